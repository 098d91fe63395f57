package dev.teltatro.scorza.input

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.android.scopes.ActivityScoped
import dev.teltatro.scorza.R
import dev.teltatro.scorza.config.PlatformConfig
import dev.teltatro.scorza.db.AppsRepository
import dev.teltatro.scorza.db.CollectionsRepository
import dev.teltatro.scorza.db.GameOverrideStore
import dev.teltatro.scorza.db.RecentlyPlayedRepository
import dev.teltatro.scorza.db.RomsRepository
import dev.teltatro.scorza.di.IoScope
import dev.teltatro.scorza.di.TeltatroPathsProvider
import dev.teltatro.scorza.launcher.LaunchManager
import dev.teltatro.scorza.launcher.LaunchResult
import dev.teltatro.scorza.model.ListItem
import dev.teltatro.scorza.model.Rom
import dev.teltatro.scorza.model.recentKey
import dev.teltatro.scorza.navigation.LauncherScreen
import dev.teltatro.scorza.navigation.NavigationController
import dev.teltatro.scorza.romm.sync.SaveSyncService
import dev.teltatro.scorza.settings.SettingsRepository
import dev.teltatro.scorza.ui.screens.DialogState
import dev.teltatro.scorza.ui.viewmodel.GameListViewModel
import dev.teltatro.scorza.ui.viewmodel.SettingsViewModel
import dev.teltatro.scorza.ui.viewmodel.SystemListViewModel
import dev.teltatro.scorza.util.ArcadeTitleLookup
import dev.teltatro.scorza.util.ArtworkLookup
import dev.teltatro.ui.components.COLOR_GRID_COLS
import dev.teltatro.ui.theme.COLOR_PRESETS
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.inject.Inject

/**
 * What the launcher's screens and dialogs do beyond moving between screens: starting games and
 * apps (a game's save synced first), and bringing the home list and the game list up to date.
 */
@ActivityScoped
class LauncherActions @Inject constructor(
    @ApplicationContext private val context: Context,
    @IoScope private val ioScope: CoroutineScope,
    private val settings: SettingsRepository,
    collectionsRepository: CollectionsRepository,
    private val recentlyPlayedRepository: RecentlyPlayedRepository,
    romsRepository: RomsRepository,
    appsRepository: AppsRepository,
    val launchManager: LaunchManager,
    platformConfig: PlatformConfig,
    gameOverrideStore: GameOverrideStore,
    artworkLookup: ArtworkLookup,
    arcadeTitleLookup: ArcadeTitleLookup,
    private val nav: NavigationController,
    private val systemListViewModel: SystemListViewModel,
    private val gameListViewModel: GameListViewModel,
    private val settingsViewModel: SettingsViewModel,
    private val saveSyncService: SaveSyncService,
    paths: TeltatroPathsProvider,
) {
    init {
        settingsViewModel.collections = collectionsRepository::topLevel
    }

    /** The game (and save-state slot) whose launch waits for its save conflict to be settled. */
    private var pendingLaunch: Pair<Rom, Int>? = null

    /** Starts a game or an app of a list; other rows start nothing. */
    fun launch(item: ListItem) {
        when (item) {
            is ListItem.RomItem -> launchRom(item.rom)
            is ListItem.AppItem -> showResult(item, launchManager.launch(item.app), null)
            else -> {}
        }
    }

    /**
     * Starts [rom], from save-state slot [resumeSlot] when one is given. With save sync on, its save is brought up to date first; when it changed here
     * and on the server both, the launch waits while the conflict dialog asks which to keep, and
     * [proceedPendingLaunch] goes on with it.
     */
    fun launchRom(rom: Rom, resumeSlot: Int = -1) {
        if (!saveSyncService.syncEnabled()) return start(rom, resumeSlot)
        ioScope.launch {
            val conflict = saveSyncService.syncBeforeLaunch(rom)
            withContext(Dispatchers.Main) {
                if (conflict == null) {
                    start(rom, resumeSlot)
                } else {
                    pendingLaunch = rom to resumeSlot
                    nav.dialogState.value = DialogState.SaveSyncConflict(conflict)
                }
            }
        }
    }

    /** Starts the game that waited for its save conflict; nothing when none waits. */
    fun proceedPendingLaunch() {
        val (rom, resumeSlot) = pendingLaunch ?: return
        pendingLaunch = null
        start(rom, resumeSlot)
    }

    /** Builds the home list again from the library, as the settings show it now. */
    fun rescanSystemList() {
        systemListViewModel.load(
            scanDisk = false,
            contentMode = settings.contentMode,
            fghCollectionId = settings.fghCollectionId,
            showRecentlyPlayed = settings.showRecentlyPlayed,
            showFavorites = settings.showFavorites,
            portsName = context.getString(R.string.origin_ports),
            toolsName = context.getString(R.string.origin_tools),
        )
    }

    /** The library changed (games downloaded): the home list and the game list shown load again. */
    fun refreshLauncherLists() {
        rescanSystemList()
        gameListViewModel.reload()
    }

    /** Opens the colour picker for the colour [key] of the colour list on top. */
    fun openColorPicker(key: String) {
        val entry = (nav.currentScreen as? LauncherScreen.ColorList)?.colors?.firstOrNull { it.key == key } ?: return
        val preset = COLOR_PRESETS.indexOfFirst { it.color == entry.color }.coerceAtLeast(0)
        nav.push(LauncherScreen.ColorPicker(key, entry.labelRes, entry.color, preset / COLOR_GRID_COLS, preset % COLOR_GRID_COLS))
    }

    /**
     * The ROM folder changed: the game list shown and the settings' values point at the old one,
     * so the list is dropped, the values read again and the home list built anew.
     */
    fun invalidateAllLibraryCaches() {
        gameListViewModel._state.value = GameListViewModel.State()
        settingsViewModel.refresh()
        rescanSystemList()
    }

    private fun start(rom: Rom, resumeSlot: Int) =
        showResult(ListItem.RomItem(rom), launchManager.launch(rom, resumeSlot), rom.platformTag)

    /** A started game or app goes to the top of recently played; a failed launch shows why. */
    private fun showResult(item: ListItem, result: LaunchResult, platformTag: String?) {
        nav.dialogState.value = when (result) {
            LaunchResult.Success -> {
                recentKey(item)?.let { recentlyPlayedRepository.record(it) }
                rescanSystemList()
                return
            }
            is LaunchResult.Error -> DialogState.LaunchError(result.message)
            is LaunchResult.MissingCore -> DialogState.MissingCore(result.coreName, result.packageLabel, platformTag)
            is LaunchResult.MissingApp -> DialogState.MissingApp(result.appName, platformTag)
        }
    }
}
