package dev.teltatro.scorza.input

import android.content.Context
import android.view.KeyEvent
import androidx.compose.foundation.lazy.LazyListState
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.android.scopes.ActivityScoped
import dev.teltatro.scorza.R
import dev.teltatro.scorza.config.EmulatorChoice
import dev.teltatro.scorza.config.EmulatorSource
import dev.teltatro.scorza.config.PlatformConfig
import dev.teltatro.scorza.db.GameOverrideStore
import dev.teltatro.scorza.di.IoScope
import dev.teltatro.scorza.input.runtime.ScreenInputRegistry
import dev.teltatro.scorza.input.screen.ControllerDetailInputHandler
import dev.teltatro.scorza.input.screen.ControllersInputHandler
import dev.teltatro.scorza.input.screen.EditButtonsInputHandler
import dev.teltatro.scorza.input.screen.EmptyScreenInputHandler
import dev.teltatro.scorza.input.screen.GameListInputHandler
import dev.teltatro.scorza.input.screen.GuideInputHandler
import dev.teltatro.scorza.input.screen.InputTesterInputHandler
import dev.teltatro.scorza.input.screen.LoggingSettingsInputHandler
import dev.teltatro.scorza.input.screen.OnboardingInputHandler
import dev.teltatro.scorza.input.screen.SaveSlotsInputHandler
import dev.teltatro.scorza.input.screen.SaveStatePickerInputHandler
import dev.teltatro.scorza.input.screen.ScrollListInputHandler
import dev.teltatro.scorza.input.screen.SettingsInputHandler
import dev.teltatro.scorza.input.screen.SystemListInputHandler
import dev.teltatro.scorza.launcher.InstalledCoreService
import dev.teltatro.scorza.libretro.LibretroActivity
import dev.teltatro.scorza.navigation.LauncherScreen
import dev.teltatro.scorza.navigation.LauncherScreen.RaOfflinePlatform
import dev.teltatro.scorza.navigation.NavigationController
import dev.teltatro.scorza.ra.RaOfflineStore
import dev.teltatro.scorza.ra.RaPreloadController
import dev.teltatro.scorza.romm.LocalState
import dev.teltatro.scorza.romm.download.RommDownloader
import dev.teltatro.scorza.romm.download.RommManual
import dev.teltatro.scorza.settings.GlobalOverridesManager
import dev.teltatro.scorza.settings.SettingsRepository
import dev.teltatro.scorza.ui.screens.DialogState
import dev.teltatro.scorza.ui.viewmodel.RommBrowseViewModel
import dev.teltatro.ui.KEY_BACKSPACE
import dev.teltatro.ui.KEY_ENTER
import dev.teltatro.ui.components.COLOR_GRID_COLS
import dev.teltatro.ui.components.HEX_KEYS
import dev.teltatro.ui.components.HEX_ROW_SIZE
import dev.teltatro.ui.components.OsdController
import dev.teltatro.ui.theme.COLOR_PRESETS
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.inject.Inject

/**
 * The launcher's input: the activity's input runtime delivers every key to it, and it hands each
 * one on. While a dialog is shown, keys go to the dialog handler; otherwise to the handler of the
 * screen on top (the home list while the stack is empty). The list screens of settings, emulator
 * mapping, credits, RetroAchievements and RomM get a [ScrollListInputHandler] each, built here
 * from their callbacks; the colour picker, shortcut capture and a RomM game's page are handled
 * here too.
 */
@ActivityScoped
class InputRouter @Inject constructor(
    val nav: NavigationController,
    val dialogHandler: DialogInputHandler,
    val systemListHandler: SystemListInputHandler,
    val gameListHandler: GameListInputHandler,
    val settingsHandler: SettingsInputHandler,
    val onboardingHandler: OnboardingInputHandler,
    private val inputTesterHandler: InputTesterInputHandler,
    private val saveStatePickerHandler: SaveStatePickerInputHandler,
    private val saveSlotsHandler: SaveSlotsInputHandler,
    private val guideHandler: GuideInputHandler,
    private val controllerDetailHandler: ControllerDetailInputHandler,
    private val controllersHandler: ControllersInputHandler,
    private val editButtonsHandler: EditButtonsInputHandler,
    private val loggingSettingsHandler: LoggingSettingsInputHandler,
    private val scrollListFactory: ScrollListInputHandler.Factory,
    val platformConfig: PlatformConfig,
    val gameOverrideStore: GameOverrideStore,
    installedCoreService: InstalledCoreService,
    val emulatorMappingBuilder: EmulatorMappingBuilder,
    val globalOverrides: GlobalOverridesManager,
    val launcherActions: LauncherActions,
    val bindingController: BindingController,
    private val screenInputRegistry: ScreenInputRegistry,
    @ApplicationContext context: Context,
    private val settings: SettingsRepository,
    private val coreInstaller: CoreInstaller,
    val rommBrowseViewModel: RommBrowseViewModel,
    val rommDownloader: RommDownloader,
    osdController: OsdController,
    private val raPreloadController: RaPreloadController,
    @IoScope val ioScope: CoroutineScope,
) : ScreenInputHandler {

    /** Starts pairing with the RomM server (Settings > RomM); set by the activity that runs it. */
    var onRommPair by settingsHandler::onRommPair

    /** Starts Kitchen from the empty home list or from the settings; set by the activity that runs it. */
    var onKitchen: (() -> Unit)?
        get() = systemListHandler.onKitchen
        set(value) {
            systemListHandler.onKitchen = value
            settingsHandler.onKitchen = value
        }

    /** Setup goes on with the storage folder chosen at onboarding; set by the activity. */
    var onFolderChosen by onboardingHandler::onFolderChosen

    /** Asks the system for a permission onboarding lists; set by the activity. */
    var onRequestPermission by onboardingHandler::onRequestPermission

    /** The list drawn by the list screen on top, set by that screen; page jumps land on its visible edges. */
    var listState: LazyListState? = null

    init {
        gameListHandler.onContextMenu = dialogHandler::openContextMenu
        gameListHandler.onNewCollection = dialogHandler::openNewCollectionInput
        settingsHandler.onRaOfflineSets = ::openOfflinePlatforms
        settingsHandler.onRommArt = dialogHandler::fetchRommArt
        dialogHandler.guidesOf = guideHandler::guides
        dialogHandler.onGuides = GuideStartFn(guideHandler)
    }

    /** Makes this the handler the input runtime delivers keys to (the launcher is in front). */
    fun attach() = screenInputRegistry.register(this)

    fun detach() = screenInputRegistry.unregister(this)

    private val current = ScrollableCurrent(this)

    /** A list screen's handler: its own move, confirm and back, and what its other buttons do to the screen on top. */
    private fun scrollList(
        onMove: (Int) -> Unit = ScrollableMove(current, this, ScrollableWithScroll),
        onConfirm: () -> Unit = ScrollableConfirm(current, ScrollableNoop),
        onBack: () -> Unit = ScrollableBack(current, ScrollablePop(this), this),
        onStart: (LauncherScreen) -> Unit = ScrollableNoop,
        onWest: (LauncherScreen) -> Unit = ScrollableNoop,
        onNorth: (LauncherScreen) -> Unit = ScrollableNoop,
        onLeft: ((LauncherScreen) -> Unit)? = null,
        onRight: ((LauncherScreen) -> Unit)? = null,
        onSelect: ((LauncherScreen) -> Unit)? = null,
        onR1: ((LauncherScreen) -> Unit)? = null,
    ): ScrollListInputHandler = scrollListFactory.create(
        ScrollableItemCount(current), ScrollableSelectedIndex(current), onMove, onConfirm, onBack,
        ScrollableStart(current, onStart), ScrollableWest(current, onWest), ScrollableNorth(current, onNorth),
        onLeft?.let { ScrollableLeft(current, it) }, onRight?.let { ScrollableRight(current, it) },
        onSelect?.let { ScrollableSelect(current, it) }, onR1?.let { ScrollableR1(current, it) },
    )

    private val listHandlers: Map<Class<out LauncherScreen>, ScrollListInputHandler> by lazy {
        val c = current
        mapOf(
            LauncherScreen.AppPicker::class.java to scrollList(AppPickerScroll(c, this), AppPickerToggle(c, this), AppPickerConfirm(c, this, this)),
            LauncherScreen.CollectionPicker::class.java to
                scrollList(
                    CollectionPickerScroll(c, this), CollectionPickerToggle(c, this), CollectionPickerConfirm(c, this, this),
                    onWest = { dialogHandler.openNewCollectionInput() },
                ),
            LauncherScreen.ChildPicker::class.java to
                scrollList(ChildPickerScroll(c, this), ChildPickerToggle(c, this), ChildPickerConfirm(c, this, this)),
            LauncherScreen.ColorList::class.java to scrollList(ColorListScroll(c, this), ColorListOpen(c, this), ColorListBack(c, this, this)),
            LauncherScreen.Credits::class.java to scrollList(CreditsScroll(c, this), CreditsOpenSection(c, this), CreditsBack(c, this, this)),
            LauncherScreen.CreditsSection::class.java to
                scrollList(CreditsSectionScroll(c, this), CreditsSectionNoop(c), CreditsSectionPopHandler(c, this, this)),
            LauncherScreen.EmulatorMapping::class.java to
                scrollList(EmulatorMappingScrollHandler(c, this), EmulatorMappingEntryHandler(c, this), EmulatorMappingPopHandler(c, this, this)),
            LauncherScreen.PlatformMapping::class.java to
                scrollList(PlatformMappingScrollHandler(c, this), PlatformMappingSelectHandler(c, this), PlatformMappingBackHandler(c, this, this)),
            LauncherScreen.BiosStatus::class.java to scrollList(BiosStatusScroll(c, this), BiosStatusNoop(c), BiosStatusBack(c, this, this)),
            LauncherScreen.PlatformOverrides::class.java to
                scrollList(PlatformOverridesScrollHandler(c, this), PlatformOverridesIgnoreHandler(c), PlatformOverridesBackHandler(c, this, this)),
            LauncherScreen.InstalledCores::class.java to
                scrollList(InstalledCoresScrollHandler(c, this), InstalledCoresEmptyHandler(c), InstalledCoresExitHandler(c, this, this)),
            LauncherScreen.RetroAchievementsOfflinePlatforms::class.java to scrollList(
                RaOfflinePlatformsScrollHandler(c, this), RaOfflinePlatformsSelectHandler(c, this), RaOfflinePlatformsBackHandler(c, this, this),
            ),
            LauncherScreen.RetroAchievementsOfflineSets::class.java to scrollList(
                RaOfflineSetsScrollHandler(c, this), RaOfflineSetsIgnoreHandler(c), RaOfflineSetsBackHandler(c, this, this),
                onNorth = { s -> offlineSet(s)?.let(raPreloadController::refresh) },
                onWest = { s -> offlineSet(s)?.let(raPreloadController::delete) },
            ),
            LauncherScreen.RommPlatformList::class.java to scrollList(
                RommPlatformListScroll(c, this), RommPlatformListSelect(c, this), RommPlatformListBack(c, this, this),
                onNorth = { openRommSettings() },
            ),
            LauncherScreen.RommGameList::class.java to scrollList(
                RommGameListScroll(c, this), RommGameListOpen(c, this), RommGameListPop(c, this, this),
                onStart = ::downloadCheckedGames, onWest = ::openFirmware, onSelect = { toggleMultiSelect() },
            ),
            LauncherScreen.RommGlobalSearch::class.java to
                scrollList(RommGlobalSearchScroll(c, this), RommGlobalSearchSelect(c, this), RommGlobalSearchBack(c, this, this)),
            LauncherScreen.RommCollectionGroups::class.java to scrollList(
                RommCollectionGroupsScrollHandler(c, this), RommCollectionGroupsSelect(c, this), RommCollectionGroupsPop(c, this, this),
            ),
            LauncherScreen.RommVirtualTypes::class.java to
                scrollList(RommVirtualTypesScroll(c, this), RommVirtualTypesSelect(c, this), RommVirtualTypesBack(c, this, this)),
            LauncherScreen.RommCollectionList::class.java to
                scrollList(RommCollectionListScroll(c, this), RommCollectionListOpen(c, this), RommCollectionListPop(c, this, this)),
            LauncherScreen.RommCollectionGameList::class.java to scrollList(
                RommCollectionGameListScrollHandler(c, this), RommCollectionGameListSelectHandler(c, this),
                RommCollectionGameListBackHandler(c, this, this),
                onStart = ::downloadCheckedGames, onSelect = { toggleMultiSelect() },
            ),
            LauncherScreen.RommFirmwareList::class.java to scrollList(
                RommFirmwareListScroll(c, this), RommFirmwareListToggle(c, this), RommFirmwareListPop(c, this, this),
                onStart = ::downloadCheckedFirmware,
            ),
            LauncherScreen.RommArtResults::class.java to scrollList(onConfirm = { nav.pop() }),
        )
    }

    /**
     * Global hotkeys: a row is a shortcut action; confirm listens for its keys (caught in
     * [onRawKeyDown] and [onRawKeyUp]), back saves them all.
     */
    private val shortcutBindingHandler by lazy {
        scrollListFactory.create(
            { LibretroActivity.SHORTCUT_ACTIONS.size }, { (nav.currentScreen as? LauncherScreen.ShortcutBinding)?.selectedIndex },
            ShortcutBindingSelect(current, this), ShortcutBindingListen(current, this), ShortcutBindingSave(current, this, this),
            {}, {}, {}, null, null, null, null,
        )
    }

    /** The preset grid: the directions move (wrapping), confirm keeps the colour shown, back keeps the old one, north types its hex code. */
    private val colorPickerHandler = object : ScreenInputHandler {
        private val rows = COLOR_PRESETS.chunked(COLOR_GRID_COLS)

        override fun onUp() = move(-1, 0)
        override fun onDown() = move(1, 0)
        override fun onLeft() = move(0, -1)
        override fun onRight() = move(0, 1)
        override fun onBack() = nav.pop()

        override fun onConfirm() {
            val s = nav.currentScreen as? LauncherScreen.ColorPicker ?: return
            take(s, s.color)
        }

        override fun onNorth() {
            val s = nav.currentScreen as? LauncherScreen.ColorPicker ?: return
            nav.replaceTop(s.copy(hex = "%06X".format(s.color and 0xFFFFFF), hexKey = 0))
        }

        /** Keeps [color] for the picker's setting and shows it on the colour list below. */
        fun take(s: LauncherScreen.ColorPicker, color: Long) {
            settings.setColor(s.key, color)
            nav.pop()
            val list = nav.currentScreen as? LauncherScreen.ColorList ?: return
            nav.replaceTop(list.copy(colors = list.colors.map { if (it.key == s.key) it.copy(hex = "#%06X".format(color and 0xFFFFFF), color = color) else it }))
        }

        private fun move(dRow: Int, dCol: Int) {
            val s = nav.currentScreen as? LauncherScreen.ColorPicker ?: return
            val row = Math.floorMod(s.selectedRow + dRow, rows.size)
            val col = if (dCol == 0) s.selectedCol.coerceAtMost(rows[row].lastIndex) else Math.floorMod(s.selectedCol + dCol, rows[row].size)
            nav.replaceTop(s.copy(selectedRow = row, selectedCol = col, color = rows[row][col].color))
        }
    }

    /**
     * The colour's hex code: the directions move over [HEX_KEYS] (two rows), confirm presses one (a
     * digit adds one, up to six; ← deletes; ↵ is start), back deletes, west goes back to the grid,
     * start keeps the colour once six digits are typed.
     */
    private val hexInputHandler = object : ScreenInputHandler {
        private val s get() = nav.currentScreen as LauncherScreen.ColorPicker
        private val hex get() = s.hex.orEmpty()

        override fun onUp() = move(-HEX_ROW_SIZE)
        override fun onDown() = move(HEX_ROW_SIZE)
        override fun onLeft() = move(-1)
        override fun onRight() = move(1)
        override fun onBack() = nav.replaceTop(s.copy(hex = hex.dropLast(1)))
        override fun onWest() = nav.replaceTop(s.copy(hex = null))

        override fun onStart() {
            if (hex.length == 6) colorPickerHandler.take(s, hex.toLong(16) or 0xFF000000L)
        }

        override fun onConfirm() {
            when (val key = HEX_KEYS[s.hexKey]) {
                KEY_BACKSPACE -> onBack()
                KEY_ENTER -> onStart()
                else -> if (hex.length < 6) nav.replaceTop(s.copy(hex = hex + key))
            }
        }

        private fun move(by: Int) = nav.replaceTop(s.copy(hexKey = Math.floorMod(s.hexKey + by, HEX_KEYS.size)))
    }

    /** A RomM game: north downloads it, or picks which of its versions to download; back leaves. */
    private val rommGameDetailHandler = object : ScreenInputHandler {
        override fun onBack() = nav.pop()

        /** West queues the game's manual, saved as its guide. */
        override fun onWest() {
            val s = nav.currentScreen as? LauncherScreen.RommGameDetail ?: return
            if (!RommManual.isAvailable(s.game)) return
            if (rommDownloader.enqueueManual(s.game, s.platformTag, context.getString(R.string.romm_download_manual, s.game.name))) {
                osdController.show(context.getString(R.string.romm_osd_manual_queued, s.game.name))
            }
        }

        override fun onNorth() {
            val s = nav.currentScreen as? LauncherScreen.RommGameDetail ?: return
            if (s.versionCount > 1) ioScope.launch { openVariantPicker(s) }
            else if (s.localState == LocalState.REMOTE) rommDownloader.enqueue(s.game, s.platformTag)
        }
    }

    /** Where a key goes now. */
    private val handler: ScreenInputHandler
        get() {
            if (nav.dialogState.value !is DialogState.None) return dialogHandler
            return when (val s = nav.currentScreen) {
                null -> systemListHandler
                is LauncherScreen.GameList -> gameListHandler
                LauncherScreen.Settings -> settingsHandler
                is LauncherScreen.OnboardingPermissions, is LauncherScreen.DirectoryBrowser -> onboardingHandler
                LauncherScreen.InputTester -> inputTesterHandler
                is LauncherScreen.SaveStatePicker -> saveStatePickerHandler
                is LauncherScreen.SaveSlots -> saveSlotsHandler
                is LauncherScreen.GuidePicker, is LauncherScreen.GuideViewer -> guideHandler
                is LauncherScreen.Controllers -> controllersHandler
                is LauncherScreen.ControllerDetail -> controllerDetailHandler
                is LauncherScreen.EditButtons -> editButtonsHandler
                is LauncherScreen.LoggingSettings -> loggingSettingsHandler
                is LauncherScreen.ColorPicker -> if (s.hex != null) hexInputHandler else colorPickerHandler
                is LauncherScreen.ShortcutBinding -> shortcutBindingHandler
                is LauncherScreen.RommGameDetail -> rommGameDetailHandler
                else -> listHandlers[s.javaClass]?.also { it.listState = listState } ?: EmptyScreenInputHandler
            }
        }

    override fun onUp() = handler.onUp()
    override fun onDown() = handler.onDown()
    override fun onLeft() = handler.onLeft()
    override fun onRight() = handler.onRight()
    override fun onConfirm() = handler.onConfirm()
    override fun onConfirmUp() = handler.onConfirmUp()
    override fun onBack() = handler.onBack()
    override fun onNorth() = handler.onNorth()
    override fun onNorthUp() = handler.onNorthUp()
    override fun onWest() = handler.onWest()
    override fun onMenu() = handler.onMenu()
    override fun onStart() = handler.onStart()
    override fun onSelect() = handler.onSelect()
    override fun onSelectUp() = handler.onSelectUp()
    override fun onL1() = handler.onL1()
    override fun onR1() = handler.onR1()
    override fun onL2() = handler.onL2()
    override fun onR2() = handler.onR2()
    override fun onL3() = handler.onL3()
    override fun onR3() = handler.onR3()
    override fun onUpRelease() = handler.onUpRelease()
    override fun onDownRelease() = handler.onDownRelease()
    override fun onLeftRelease() = handler.onLeftRelease()
    override fun onRightRelease() = handler.onRightRelease()

    /** While a shortcut listens, every key pressed joins its keys and reaches no screen. */
    override fun onRawKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        val s = listeningShortcut() ?: return handler.onRawKeyDown(keyCode, event)
        bindingController.onKeyEvent(event)
        nav.replaceTop(s.copy(keys = bindingController.keys.value))
        return true
    }

    /** The first key let go ends the capture: the keys held become the selected shortcut's. */
    override fun onRawKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        val s = listeningShortcut() ?: return handler.onRawKeyUp(keyCode, event)
        if (s.keys.isEmpty()) return true
        bindingController.stopListening()
        val action = LibretroActivity.SHORTCUT_ACTIONS[s.selectedIndex].first
        nav.replaceTop(s.copy(shortcuts = s.shortcuts + (action to s.keys.toList()), listening = false, keys = emptySet()))
        return true
    }

    private fun listeningShortcut(): LauncherScreen.ShortcutBinding? =
        (nav.currentScreen as? LauncherScreen.ShortcutBinding)?.takeIf { it.listening && nav.dialogState.value is DialogState.None }

    /** The installed cores are read from the cores folder when their screen opens; no query is left to stop. */
    fun unregisterCoreQueryReceiver() {}

    /** An emulator choice changed: the home list and the game list shown follow it. */
    fun mappingChanged() = launcherActions.refreshLauncherLists()

    /** The emulator mapping list on the stack shows each platform's emulator as it is now. */
    fun refreshEmulatorMappingOnStack() {
        val stack = nav.screenStack
        for (i in stack.indices) {
            val s = stack[i] as? LauncherScreen.EmulatorMapping ?: continue
            stack[i] = s.copy(mappings = settingsHandler.emulatorMappings())
        }
    }

    /** Downloads a built-in core picked on the mapping screen, then makes it the platform's (or the game's) emulator. */
    fun downloadCoreThenAssign(screen: LauncherScreen.PlatformMapping, coreId: String) {
        coreInstaller.install(coreId, platformConfig.coreInfo.displayName(coreId)) {
            ioScope.launch(Dispatchers.Main) {
                val choice = EmulatorChoice(EmulatorSource.BUILTIN, coreId)
                val romId = screen.romId
                if (romId != null) gameOverrideStore.put(romId, choice) else platformConfig.setPlatformChoice(screen.tag, choice)
                mappingChanged()
                val stack = nav.screenStack
                for (i in stack.indices) {
                    val s = stack[i] as? LauncherScreen.PlatformMapping ?: continue
                    if (s.tag == screen.tag && s.romId == romId) stack[i] = emulatorMappingBuilder.rebuild(s)
                }
                refreshEmulatorMappingOnStack()
            }
        }
    }

    fun raOfflineStore(): RaOfflineStore = raPreloadController.store

    /** The platforms with RetroAchievements sets kept for offline play (Settings > RetroAchievements). */
    fun openOfflinePlatforms() = nav.push(LauncherScreen.RetroAchievementsOfflinePlatforms(offlinePlatforms(PlatformNameComparator())))

    /** The offline platforms list on top counts the sets as they are now. */
    fun refreshOfflinePlatforms() {
        val s = nav.currentScreen as? LauncherScreen.RetroAchievementsOfflinePlatforms ?: return
        val platforms = offlinePlatforms(RefreshOfflinePlatformsComparator())
        nav.replaceTop(s.copy(platforms = platforms, selectedIndex = s.selectedIndex.coerceAtMost(maxOf(platforms.lastIndex, 0))))
    }

    private fun offlinePlatforms(order: Comparator<RaOfflinePlatform>): List<RaOfflinePlatform> =
        raOfflineStore().entries().groupBy { it.platformTag }
            .map { (tag, sets) -> RaOfflinePlatform(platformConfig.displayName(tag), tag, sets.size) }
            .sortedWith(order)

    private fun offlineSet(s: LauncherScreen) = (s as LauncherScreen.RetroAchievementsOfflineSets).entries.getOrNull(s.selectedIndex)

    /** North on the RomM platforms: the list is left for the settings (opened when they are not below it), at the RomM category. */
    private fun openRommSettings() {
        RommPlatformListBack(current, this, this)()
        if (nav.currentScreen != LauncherScreen.Settings) nav.push(LauncherScreen.Settings)
        settingsHandler.openCategory("romm")
    }

    /** Select starts checking RomM games to download together, or stops. */
    private fun toggleMultiSelect() =
        if (rommBrowseViewModel.isMultiSelect) rommBrowseViewModel.cancelMultiSelect() else rommBrowseViewModel.startMultiSelect()

    /** Start downloads the RomM games checked that the screen offers (those not on the device), each into its platform's folder, and ends multi-select. */
    private fun downloadCheckedGames(s: LauncherScreen) {
        if (!rommBrowseViewModel.isMultiSelect) return
        val checked = rommBrowseViewModel.checkedIds.value
        when (s) {
            is LauncherScreen.RommGameList -> rommBrowseViewModel.games.value?.rows.orEmpty()
                .filter { it.game.id in checked && it.localState == LocalState.REMOTE }.forEach { rommDownloader.enqueue(it.game, s.platform.teltatroTag) }
            is LauncherScreen.RommCollectionGameList -> rommBrowseViewModel.collectionGames.value?.rows.orEmpty()
                .filter { it.game.id in checked && it.localState == LocalState.REMOTE }.forEach { rommDownloader.enqueue(it.game, it.platform.teltatroTag) }
            else -> return
        }
        rommBrowseViewModel.cancelMultiSelect()
    }

    /** West on a RomM platform's games lists its firmware on the server. */
    private fun openFirmware(s: LauncherScreen) {
        val platform = (s as LauncherScreen.RommGameList).platform
        if (rommBrowseViewModel.isMultiSelect || platform.firmwareCount == 0) return
        ioScope.launch {
            val rows = rommBrowseViewModel.firmwareRows(platform)
            withContext(Dispatchers.Main) { nav.push(LauncherScreen.RommFirmwareList(platform, rows)) }
        }
    }

    /** Start downloads the firmware checked into the BIOS folder. */
    private fun downloadCheckedFirmware(s: LauncherScreen) {
        val list = s as LauncherScreen.RommFirmwareList
        list.rows.filter { it.firmware.id in list.checkedIds }.forEach { rommDownloader.enqueueFirmware(it.firmware) }
        nav.replaceTop(list.copy(checkedIds = emptySet()))
    }
}
