package dev.teltatro.scorza.input.screen

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.graphics.toArgb
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.android.scopes.ActivityScoped
import dev.teltatro.scorza.R
import dev.teltatro.scorza.config.EmulatorSource
import dev.teltatro.scorza.config.PlatformConfig
import dev.teltatro.scorza.db.AppsRepository
import dev.teltatro.scorza.di.IoScope
import dev.teltatro.scorza.di.TeltatroPathsProvider
import dev.teltatro.scorza.input.ActivityActions
import dev.teltatro.scorza.input.EmulatorMappingBuilder
import dev.teltatro.scorza.input.InputTesterController
import dev.teltatro.scorza.input.LauncherActions
import dev.teltatro.scorza.input.PageJump
import dev.teltatro.scorza.input.ScreenInputHandler
import dev.teltatro.scorza.launcher.InstalledCoreService
import dev.teltatro.scorza.launcher.IntentAuditor
import dev.teltatro.scorza.launcher.RetroArchLauncher
import dev.teltatro.scorza.model.AppType
import dev.teltatro.scorza.navigation.BrowsePurpose
import dev.teltatro.scorza.navigation.LauncherScreen
import dev.teltatro.scorza.navigation.NavigationController
import dev.teltatro.scorza.romm.RommConnectionStore
import dev.teltatro.scorza.server.ApkInstaller
import dev.teltatro.scorza.server.InstallStatus
import dev.teltatro.scorza.settings.GlobalOverridesManager
import dev.teltatro.scorza.settings.SettingsRepository
import dev.teltatro.scorza.setup.SetupCoordinator
import dev.teltatro.scorza.setup.SetupCoordinator.Companion.STORAGE_ROOT
import dev.teltatro.scorza.ui.screens.ColorEntry
import dev.teltatro.scorza.ui.screens.DialogState
import dev.teltatro.scorza.ui.screens.EmulatorMappingEntry
import dev.teltatro.scorza.ui.screens.EmulatorMappingStatus
import dev.teltatro.scorza.ui.viewmodel.SettingsViewModel
import dev.teltatro.scorza.updater.UpdateManager
import dev.teltatro.ui.components.KeyboardState
import dev.teltatro.ui.theme.TeltatroColors
import dev.teltatro.ui.R as UiR
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException
import javax.inject.Inject

/**
 * The settings: up and down move through the categories, or a category's items (wrapping), L1/R1
 * jump a page, confirm opens a category or the selected item (a folder browser, a list screen, a
 * text entry or a picker) or runs the emulator intent audit, left and right change a value, north
 * resets the screen geometry, clears the ROM folder or opens the credits from About, west fetches
 * and installs the update About offers, and back leaves the category, then the settings.
 */
@ActivityScoped
class SettingsInputHandler @Inject constructor(
    private val nav: NavigationController,
    @IoScope private val ioScope: CoroutineScope,
    private val settings: SettingsRepository,
    private val platformConfig: PlatformConfig,
    private val installedCoreService: InstalledCoreService,
    private val globalOverrides: GlobalOverridesManager,
    private val appsRepository: AppsRepository,
    private val setupCoordinator: SetupCoordinator,
    private val inputTesterController: InputTesterController,
    private val updateManager: UpdateManager,
    private val intentAuditor: IntentAuditor,
    private val settingsViewModel: SettingsViewModel,
    private val launcherActions: LauncherActions,
    activityActions: ActivityActions,
    emulatorMappingBuilder: EmulatorMappingBuilder,
    @ApplicationContext private val context: Context,
    private val rommStore: RommConnectionStore,
    private val teltatroPaths: TeltatroPathsProvider,
) : ScreenInputHandler {

    companion object {
        /** Prefix of the text entry's key for a typed-in setting; the setting's key follows. */
        const val EDIT_KEY_PREFIX = "setting:"
    }

    /** The update's download and install while they run. */
    private var updating: Job? = null

    /** The list as drawn, set by the screen; page jumps land on its visible edges. */
    var listState: LazyListState? = null

    /** Starts pairing with the RomM server; set by the activity that runs it. */
    var onRommPair: (() -> Unit)? = null

    /** Starts Kitchen (Settings > Library); set by the activity that runs it. */
    var onKitchen: (() -> Unit)? = null

    /** Opens the RetroAchievements sets kept for offline play; set by the router. */
    var onRaOfflineSets: (() -> Unit)? = null

    /** Fetches art from RomM for the games that have none, then shows what it did; set by the router. */
    var onRommArt: (() -> Unit)? = null

    private val state get() = settingsViewModel.state.value
    private val selectedKey get() = state.items.getOrNull(state.selectedIndex)?.key

    override fun onUp() = move(-1)
    override fun onDown() = move(1)

    override fun onL1() = page(-1)
    override fun onR1() = page(1)

    override fun onLeft() = settingsViewModel.cycle(-1)
    override fun onRight() = settingsViewModel.cycle(1)

    override fun onConfirm() {
        if (!state.inSubList) return settingsViewModel.openCategory()
        val item = state.items.getOrNull(state.selectedIndex)?.takeIf { it.isEditable && !it.disabled } ?: return
        when (item.key) {
            "rom_directory" -> browse(BrowsePurpose.ROM_DIRECTORY)
            "sd_root" -> browse(BrowsePurpose.SD_ROOT)
            "romm_host" -> textEntry(item.key, item.labelRes, rommStore.host)
            "ra_username" -> textEntry(item.key, item.labelRes, settings.raUsername)
            "ra_password" -> textEntry(item.key, item.labelRes, "")
            "romm_pair" -> onRommPair?.invoke()
            "romm_pair_code" -> textEntry(item.key, item.labelRes, "")
            "kitchen" -> onKitchen?.invoke()
            "romm_browse" -> nav.push(LauncherScreen.RommPlatformList())
            "romm_art" -> onRommArt?.invoke()
            "ra_offline_sets" -> onRaOfflineSets?.invoke()
            "manage_tools" -> nav.push(appPicker(AppType.TOOL))
            "manage_ports" -> nav.push(appPicker(AppType.PORT))
            "emulator_mapping" -> nav.push(LauncherScreen.EmulatorMapping(emulatorMappings()))
            "installed_cores" -> nav.push(LauncherScreen.InstalledCores(installedCoreService.installed()))
            "audit_emulator_intents" -> ioScope.launch {
                val rows = intentAuditor.audit()
                val report = File(teltatroPaths.paths.logsDir, "intent_audit.txt").path
                val text = context.getString(UiR.string.intent_audit_done, rows.count { it.resolves }, rows.size, report)
                withContext(Dispatchers.Main) { nav.dialogState.value = DialogState.Message(text) }
            }
            "language", "fgh_collection" -> settingsViewModel.choices(item.key).let {
                nav.dialogState.value = DialogState.SettingPicker(item.key, item.labelRes, it, it.indexOf(item.valueText).coerceAtLeast(0))
            }
            "colors" -> nav.push(LauncherScreen.ColorList(colors()))
            "shortcuts" -> nav.push(LauncherScreen.ShortcutBinding(globalOverrides.shortcuts()))
            "controllers" -> nav.push(LauncherScreen.Controllers())
            "input_tester" -> {
                inputTesterController.start()
                nav.push(LauncherScreen.InputTester)
            }
            "logging" -> nav.push(LauncherScreen.LoggingSettings())
        }
    }

    override fun onNorth() {
        when {
            state.activeCategory == "about" -> nav.push(LauncherScreen.Credits())
            state.activeCategory == "screen_geometry" -> {
                settings.screenGeometryX = 0
                settings.screenGeometryY = 0
                settings.screenGeometryWidth = 100
                settings.screenGeometryHeight = 100
                settingsViewModel.refresh()
            }
            selectedKey == "rom_directory" && settings.romDirectory.isNotEmpty() -> {
                settingsViewModel.edit("rom_directory", "")
                launcherActions.invalidateAllLibraryCaches()
                nav.dialogState.value = DialogState.RestartRequired
            }
        }
    }

    /**
     * On About: downloads the update on offer into the cache, the status line showing how far,
     * then installs it as Kitchen installs an APK and shows the installer's answer. A failed
     * download says why, and west tries again.
     */
    override fun onWest() {
        val info = state.update?.takeIf { state.activeCategory == "about" && updating?.isActive != true } ?: return
        updating = ioScope.launch {
            val apk = try {
                updateManager.download(info) { settingsViewModel.setAboutStatus(context.getString(R.string.download_percent, it)) }
            } catch (e: Exception) {
                val error = if (e is IOException) R.string.update_download_error_network else R.string.update_download_error_server
                return@launch settingsViewModel.setAboutStatus(context.getString(error), failed = true)
            }
            // Kitchen's installer; Android's answer, which ApkInstallReceiver reports, is every installer's to read.
            val installer = ApkInstaller(context)
            val id = try {
                installer.install(apk)
            } finally {
                apk.delete()
            }
            while (true) {
                val answer = installer.status(id) ?: break
                settingsViewModel.setAboutStatus(when (answer.status) {
                    InstallStatus.SUCCESS -> context.getString(UiR.string.update_installed, info.versionName)
                    InstallStatus.FAILURE -> context.getString(UiR.string.update_install_failed, answer.message ?: answer.status)
                    else -> context.getString(UiR.string.update_install_pending)
                })
                if (answer.status != InstallStatus.PENDING_USER) break
                delay(200)
            }
        }
    }

    /** Leaves the category; at the category list, leaves the settings and rebuilds the home list as they now say. */
    override fun onBack() {
        if (state.inSubList) return settingsViewModel.closeCategory()
        nav.pop()
        launcherActions.rescanSystemList()
    }

    /** Opens the category [key], as if it were picked from the list. */
    fun openCategory(key: String) {
        settingsViewModel.moveCategory(state.categories.indexOfFirst { it.key == key } - state.categoryIndex)
        settingsViewModel.openCategory()
    }

    /**
     * Lists the apps checked on the picker as its type (tools or ports), and no others, then goes
     * back; the home list shows the new counts.
     */
    fun confirmAppPicker(s: LauncherScreen.AppPicker) {
        val listed = appsRepository.all(s.type).associateBy { it.packageName }
        s.apps.forEachIndexed { i, (packageName, label) ->
            val app = listed[packageName]
            if (i in s.checkedIndices && app == null) appsRepository.add(packageName, label, s.type)
            if (i !in s.checkedIndices && app != null) appsRepository.delete(app.id)
        }
        nav.pop()
        launcherActions.rescanSystemList()
    }

    private fun move(delta: Int) = if (state.inSubList) settingsViewModel.moveSelection(delta) else settingsViewModel.moveCategory(delta)

    private fun page(direction: Int) {
        val (count, from) = if (state.inSubList) state.items.size to state.selectedIndex else state.categories.size to state.categoryIndex
        val to = PageJump.compute(direction, count, from, listState)
        if (to != from) move(to - from)
    }

    private fun browse(purpose: BrowsePurpose) =
        nav.push(LauncherScreen.DirectoryBrowser(purpose, STORAGE_ROOT, setupCoordinator.listDirectories(STORAGE_ROOT)))

    private fun textEntry(key: String, titleRes: Int, text: String) {
        nav.dialogState.value = DialogState.RenameInput(EDIT_KEY_PREFIX + key, titleRes, KeyboardState(text = text))
    }

    /** The apps with a launcher entry, by name, those listed as [type] already checked. */
    private fun appPicker(type: AppType): LauncherScreen.AppPicker {
        val pm = context.packageManager
        val apps = pm.queryIntentActivities(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0)
            .map { it.activityInfo.packageName to it.loadLabel(pm).toString() }
            .filter { it.first != context.packageName }.distinctBy { it.first }.sortedBy { it.second.lowercase() }
        val listed = appsRepository.all(type).map { it.packageName }.toSet()
        return LauncherScreen.AppPicker(type, apps, apps.indices.filter { apps[it].first in listed }.toSet())
    }

    /** Every platform with the emulator that runs it, and whether that is ready. */
    fun emulatorMappings(): List<EmulatorMappingEntry> = platformConfig.platforms.sortedBy { it.name }.map { def ->
        val choice = platformConfig.platformChoice(def.tag)
        EmulatorMappingEntry(
            tag = def.tag,
            platformName = def.name,
            coreDisplayName = platformConfig.choiceLabel(def.tag),
            runnerLabel = when (choice?.kind) {
                EmulatorSource.BUILTIN -> context.getString(R.string.app_name)
                EmulatorSource.RETROARCH -> RetroArchLauncher.LABEL
                EmulatorSource.STANDALONE -> def.emulators.firstOrNull { it.id == choice.id }?.name ?: choice.id
                null -> ""
            },
            status = when {
                choice == null -> EmulatorMappingStatus.NEEDS_SETUP
                choice.kind == EmulatorSource.BUILTIN && !installedCoreService.isInstalled(choice.id) -> EmulatorMappingStatus.NOT_INSTALLED
                else -> EmulatorMappingStatus.READY
            },
        )
    }

    /** The theme colours as set, else as the theme has them. */
    private fun colors(): List<ColorEntry> {
        val theme = TeltatroColors()
        return listOf(
            Triple("color_text", R.string.setting_color_text, theme.text),
            Triple("color_highlight", R.string.setting_color_highlight, theme.highlight),
            Triple("color_highlight_text", R.string.setting_color_highlight_text, theme.highlightText),
            Triple("color_title", R.string.setting_color_title, theme.title),
            Triple("color_accent", R.string.setting_color_accent, theme.accent),
            Triple("color_background", R.string.setting_color_background, theme.background),
        ).map { (key, label, default) ->
            val color = settings.color(key, default.toArgb().toLong() and 0xFFFFFFFFL)
            ColorEntry(key, label, "#%06X".format(color and 0xFFFFFF), color)
        }
    }
}
