package dev.teltatro.scorza.boot

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.android.scopes.ActivityScoped
import dev.teltatro.scorza.R
import dev.teltatro.scorza.config.PlatformConfig
import dev.teltatro.scorza.db.CollectionsRepository
import dev.teltatro.scorza.db.RomsRepository
import dev.teltatro.scorza.db.ScanScheduler
import dev.teltatro.scorza.db.TeltatroDatabase
import dev.teltatro.scorza.di.IoScope
import dev.teltatro.scorza.di.TeltatroPathsProvider
import dev.teltatro.scorza.input.BindingController
import dev.teltatro.scorza.input.LauncherActions
import dev.teltatro.scorza.launcher.InstalledCoreService
import dev.teltatro.scorza.launcher.LaunchManager
import dev.teltatro.scorza.navigation.NavigationController
import dev.teltatro.scorza.settings.SettingsRepository
import dev.teltatro.scorza.setup.SetupCoordinator
import dev.teltatro.scorza.ui.viewmodel.GameListViewModel
import dev.teltatro.scorza.ui.viewmodel.SettingsViewModel
import dev.teltatro.scorza.updater.UpdateManager
import dev.teltatro.scorza.util.LoggingPrefs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.inject.Inject

/**
 * The start-up work, run on every start once the storage root is set up and its settings file
 * can be read: the logging choices saved in the settings put in force again, the library
 * database opened (made on the first start), the ROM folder scanned (the first scan, or the
 * refresh of a later start), an update check begun, and the launcher left on its home list built
 * from the library. The bundled cores are in place already: building [PlatformConfig] extracts
 * them.
 */
@ActivityScoped
class BootInitializer @Inject constructor(
    @ApplicationContext private val context: Context,
    private val settings: SettingsRepository,
    platformConfig: PlatformConfig,
    private val teltatroDatabase: TeltatroDatabase,
    private val scanScheduler: ScanScheduler,
    private val teltatroPathsProvider: TeltatroPathsProvider,
    @IoScope private val ioScope: CoroutineScope,
    installedCoreService: InstalledCoreService,
    gameListViewModel: GameListViewModel,
    settingsViewModel: SettingsViewModel,
    collectionsRepository: CollectionsRepository,
    private val updateManager: UpdateManager,
    bindingController: BindingController,
    private val nav: NavigationController,
    romsRepository: RomsRepository,
    launchManager: LaunchManager,
    private val launcherActions: LauncherActions,
    setupCoordinator: SetupCoordinator,
) {
    suspend fun run(onPhase: (BootPhase, Float, String) -> Unit): BootResult {
        restoreLogging()
        val firstStart = !teltatroPathsProvider.paths.database.isFile
        if (firstStart) onPhase(BootPhase.IMPORT, 0f, "")
        try {
            teltatroDatabase.db
        } catch (e: Exception) {
            return BootResult.Failed(context.getString(R.string.boot_import_failed, e.message ?: e.toString()))
        }
        val phase = if (firstStart) BootPhase.INITIAL_SCAN else BootPhase.LIBRARY_REFRESH
        onPhase(phase, 0f, "")
        scanScheduler.scanAll { name, done, total -> onPhase(phase, done.toFloat() / total, name) }
        onPhase(phase, 1f, "")
        ioScope.launch { updateManager.checkForUpdate() }
        withContext(Dispatchers.Main) {
            // Onboarding, when this start had it, is done with: the home list shows.
            nav.screenStack.clear()
            launcherActions.rescanSystemList()
        }
        return BootResult.Success
    }

    private fun restoreLogging() {
        LoggingPrefs.set(LoggingPrefs.Category.ROM_SCAN, settings.loggingRomScan)
        LoggingPrefs.set(LoggingPrefs.Category.INPUT, settings.loggingInput)
        LoggingPrefs.set(LoggingPrefs.Category.SESSION, settings.loggingSession)
        LoggingPrefs.set(LoggingPrefs.Category.KITCHEN, settings.loggingKitchen)
        LoggingPrefs.set(LoggingPrefs.Category.STORAGE, settings.loggingStorage)
        LoggingPrefs.set(LoggingPrefs.Category.ROMM, settings.loggingRomm)
    }
}
