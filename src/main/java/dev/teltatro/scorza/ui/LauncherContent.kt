/*
 * Picks what to draw on each recomposition from the navigation stack's top entry, passing every
 * screen one RowSizes value and one button style. Screen state comes from the view models' state
 * flows, collected here. Entries whose data lives in another source look it up here: controller
 * mappings, collection names and finished download counts. After the screen, a check decides
 * whether the current dialog is left to the screen or drawn by LauncherDialog. The portrait margin
 * marker is drawn last, outside the padded box, and only while that Settings row is selected.
 */
package dev.teltatro.scorza.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.currentStateAsState
import coil.ImageLoader
import dev.teltatro.scorza.db.CollectionsRepository
import dev.teltatro.scorza.input.DialogInputHandler
import dev.teltatro.scorza.input.EditButtonsController
import dev.teltatro.scorza.input.InputTesterController
import dev.teltatro.scorza.input.screen.resumeKeys
import dev.teltatro.scorza.navigation.LauncherScreen
import dev.teltatro.scorza.navigation.NavigationController
import dev.teltatro.scorza.navigation.editButtonsListeningLoop
import dev.teltatro.scorza.romm.RommConnectionStore
import dev.teltatro.scorza.romm.download.RommDownloader
import dev.teltatro.scorza.server.KitchenService
import dev.teltatro.scorza.settings.ContentMode
import dev.teltatro.scorza.settings.SettingsRepository
import dev.teltatro.scorza.ui.components.CreditsCategoryOverlay
import dev.teltatro.scorza.ui.components.CreditsOverlay
import dev.teltatro.scorza.ui.components.KitchenOverlay
import dev.teltatro.scorza.ui.screens.AppPickerScreen
import dev.teltatro.scorza.ui.screens.BiosStatusScreen
import dev.teltatro.scorza.ui.screens.CollectionPickerScreen
import dev.teltatro.scorza.ui.screens.ColorListScreen
import dev.teltatro.scorza.ui.screens.ControllerDetailScreen
import dev.teltatro.scorza.ui.screens.ControllersScreen
import dev.teltatro.scorza.ui.screens.DialogState
import dev.teltatro.scorza.ui.screens.DirectoryBrowserScreen
import dev.teltatro.scorza.ui.screens.EditButtonsScreen
import dev.teltatro.scorza.ui.screens.EmulatorMappingScreen
import dev.teltatro.scorza.ui.screens.GameListScreen
import dev.teltatro.scorza.ui.screens.GuidePickerScreen
import dev.teltatro.scorza.ui.screens.GuideViewerScreen
import dev.teltatro.scorza.ui.screens.InputTesterScreen
import dev.teltatro.scorza.ui.screens.InstalledCoresScreen
import dev.teltatro.scorza.ui.screens.LauncherDialog
import dev.teltatro.scorza.ui.screens.LoggingSettingsScreen
import dev.teltatro.scorza.ui.screens.OnboardingPermissionsScreen
import dev.teltatro.scorza.ui.screens.PlatformMappingScreen
import dev.teltatro.scorza.ui.screens.PlatformOverridesScreen
import dev.teltatro.scorza.ui.screens.PortraitMarginOverlay
import dev.teltatro.scorza.ui.screens.RetroAchievementsOfflinePlatformsScreen
import dev.teltatro.scorza.ui.screens.RetroAchievementsOfflineSetsScreen
import dev.teltatro.scorza.ui.screens.RommArtResultsScreen
import dev.teltatro.scorza.ui.screens.RommBrowseContent
import dev.teltatro.scorza.ui.screens.RowSizes
import dev.teltatro.scorza.ui.screens.SaveSlotsScreen
import dev.teltatro.scorza.ui.screens.SaveStatePickerScreen
import dev.teltatro.scorza.ui.screens.SettingsScreen
import dev.teltatro.scorza.ui.screens.ShortcutBindingScreen
import dev.teltatro.scorza.ui.screens.SystemListScreen
import dev.teltatro.scorza.ui.viewmodel.ControllersViewModel
import dev.teltatro.scorza.ui.viewmodel.GameListViewModel
import dev.teltatro.scorza.ui.viewmodel.InputTesterViewModel
import dev.teltatro.scorza.ui.viewmodel.RommBrowseViewModel
import dev.teltatro.scorza.ui.viewmodel.SettingsViewModel
import dev.teltatro.scorza.ui.viewmodel.SystemListViewModel
import dev.teltatro.ui.ButtonStyle
import dev.teltatro.ui.components.ColorPickerOverlay
import dev.teltatro.ui.components.HexColorInputOverlay
import dev.teltatro.ui.components.OsdController
import dev.teltatro.ui.components.OsdHost
import dev.teltatro.ui.components.pillLineHeightSp

/**
 * The launcher's content: the screen on top of [nav]'s stack (the home list when it is empty),
 * over it the dialog of [NavigationController.dialogState], then Kitchen while [kitchen] is
 * given (showing its address at [kitchenUrlIndex]) and the on-screen messages of [osdController].
 * [onListState] receives the list each list screen draws, for page jumps. Rows are drawn at the
 * `text_size` setting; all of it is laid out within the padding of Settings > Screen geometry.
 */
@Composable
fun LauncherContent(
    nav: NavigationController,
    systemListViewModel: SystemListViewModel,
    gameListViewModel: GameListViewModel,
    settingsViewModel: SettingsViewModel,
    controllersViewModel: ControllersViewModel,
    inputTesterViewModel: InputTesterViewModel,
    rommBrowseViewModel: RommBrowseViewModel,
    dialogHandler: DialogInputHandler,
    settings: SettingsRepository,
    collectionsRepository: CollectionsRepository,
    editButtonsController: EditButtonsController,
    inputTesterController: InputTesterController,
    rommStore: RommConnectionStore,
    rommImageLoader: ImageLoader,
    rommDownloader: RommDownloader,
    osdController: OsdController,
    kitchen: KitchenService.Running?,
    kitchenUrlIndex: Int,
    style: ButtonStyle,
    onListState: (LazyListState) -> Unit,
    rommDetailScrollStep: MutableIntState = remember { mutableIntStateOf(0) },
) {
    // The setting is an Int read on each recomposition; 22 becomes 22.sp.
    val text = settings.textSize.sp
    // The line height is derived from the text size, so rows grow with the text; RowSizes carries
    // both to every screen.
    val sizes = RowSizes(text, pillLineHeightSp(text).sp)
    // An empty stack gives null, which selects the home list branch below.
    val top = nav.screenStack.lastOrNull()
    // Read once here and passed to the screens and to LauncherDialog, so all of them see the same
    // dialog.
    val dialog = nav.dialogState.value
    // Passed into each resumeKeys lookup below.
    val launchManager = dialogHandler.launcherActions.launchManager
    // A state saved in a game is offered once back: the Resume lookups are made again as the launcher resumes.
    val lifecycle by LocalLifecycleOwner.current.lifecycle.currentStateAsState()
    // The padding applies to everything in this Box, overlays included.
    Box(Modifier.fillMaxSize().padding(effectiveViewportPadding())) {
        when (top) {
            null -> {
                // Recomposes this branch whenever the home list state changes.
                val home by systemListViewModel.state.collectAsState()
                // Only a game row yields a game; for a platform or collection row the cast gives
                // null, and resumeKeys gets a null item.
                val game = home.items.getOrNull(home.selectedIndex) as? SystemListViewModel.ListItem.GameItem
                // The west layout is used only in the five-game-handheld content mode.
                SystemListScreen(
                    systemListViewModel, textSize = sizes.text, lineHeight = sizes.line, dialog = dialog, onListState = onListState,
                    isTopLevel = true, artScale = settings.artScale, westLayout = settings.contentMode == ContentMode.FIVE_GAME_HANDHELD,
                    recentKeys = remember(game, lifecycle) { resumeKeys(game?.item, settings.sdCardRoot, launchManager) }, buttonStyle = style,
                )
            }
            is LauncherScreen.GameList -> {
                // Recomposes this branch whenever the game list state changes.
                val games by gameListViewModel.state.collectAsState()
                // getOrNull gives null rather than throwing when selectedIndex is past the end, as
                // with index 0 in an empty list.
                val selected = games.items.getOrNull(games.selectedIndex)
                GameListScreen(
                    gameListViewModel, textSize = sizes.text, lineHeight = sizes.line, dialogState = dialog, onListState = onListState,
                    resumeKeys = remember(selected, lifecycle) { resumeKeys(selected, settings.sdCardRoot, launchManager) }, artScale = settings.artScale,
                    buttonStyle = style,
                )
            }
            // Settings is matched by equality rather than by type, as it carries no data of its
            // own.
            LauncherScreen.Settings -> SettingsScreen(settingsViewModel, textSize = sizes.text, lineHeight = sizes.line, onListState = onListState, style = style)
            // The tester controller is stopped before the screen is popped.
            LauncherScreen.InputTester -> InputTesterScreen(inputTesterViewModel, style) {
                inputTesterController.stop()
                nav.pop()
            }
            is LauncherScreen.OnboardingPermissions -> OnboardingPermissionsScreen(
                top.permissions, top.grantedPermissions, top.storageVolumes, top.selectedStorageIndex, top.customPath, top.selectedIndex,
                top.detectedTeltatroVolume, style,
            )
            is LauncherScreen.DirectoryBrowser -> DirectoryBrowserScreen(top, sizes, style)
            is LauncherScreen.LoggingSettings -> LoggingSettingsScreen(top, textSize = sizes.text, lineHeight = sizes.line, style = style)
            is LauncherScreen.Controllers -> ControllersScreen(top, controllersViewModel, textSize = sizes.text, lineHeight = sizes.line, style = style)
            is LauncherScreen.ControllerDetail -> {
                // Collected so the detail follows controllers connecting and mappings being saved.
                val state by controllersViewModel.state.collectAsState()
                // Connected controllers' mappings come before saved ones, so a connected mapping
                // wins over a saved one with the same id; no match gives null.
                val mapping = (state.connected.map { it.mapping } + state.savedMappings).firstOrNull { it.id == top.mappingId }
                ControllerDetailScreen(top, mapping, textSize = sizes.text, lineHeight = sizes.line, buttonStyle = style)
            }
            is LauncherScreen.EditButtons -> {
                // Collected so the screen shows mapping changes as buttons are recorded.
                val state by controllersViewModel.state.collectAsState()
                // Looked up the same way as for ControllerDetail: connected before saved, null
                // when the id matches none.
                val mapping = (state.connected.map { it.mapping } + state.savedMappings).firstOrNull { it.id == top.mappingId }
                // Keyed on listeningCanonical: each change cancels the running loop and starts a
                // new one, while an unchanged value keeps the current loop.
                LaunchedEffect(top.listeningCanonical) { editButtonsListeningLoop(top, editButtonsController, nav) }
                // The title is drawn at the row text size and line height.
                EditButtonsScreen(top, mapping, titleFontSize = sizes.text, titleLineHeight = sizes.line, style = style)
            }
            is LauncherScreen.ShortcutBinding -> ShortcutBindingScreen(top, sizes, style)
            is LauncherScreen.AppPicker -> AppPickerScreen(top, sizes, style, onListState)
            is LauncherScreen.ChildPicker, is LauncherScreen.CollectionPicker -> {
                // Both picker entries carry collectionIds; the safe cast covers ChildPicker, and
                // otherwise top can only be CollectionPicker.
                val ids = (top as? LauncherScreen.ChildPicker)?.collectionIds ?: (top as LauncherScreen.CollectionPicker).collectionIds
                // Names are looked up again only when the ids change; a collection that is not
                // found gives an empty name, so names stay aligned with ids by index.
                val names = remember(ids) { ids.map { collectionsRepository.byId(it)?.displayName.orEmpty() } }
                // Receives the entry itself, so the picker reads its selection from it.
                CollectionPickerScreen(top, names, sizes, style, onListState)
            }
            is LauncherScreen.ColorList -> ColorListScreen(top, sizes, style, onListState)
            is LauncherScreen.ColorPicker -> if (top.hex != null) {
                // A non-null hex switches the picker to typed hex entry in place of the colour
                // grid.
                HexColorInputOverlay(stringResource(top.labelRes), top.hex, top.hexKey, sizes.text, sizes.line, style)
            } else ColorPickerOverlay(
                stringResource(top.labelRes), top.selectedRow, top.selectedCol, top.color, sizes.text, sizes.line, style,
            )
            is LauncherScreen.Credits -> CreditsOverlay(
                top.selectedIndex, top.scrollTarget, "", 0, sizes.text, sizes.line, sizes.padding, style, onListState,
            )
            is LauncherScreen.CreditsSection -> CreditsCategoryOverlay(
                top.category, top.selectedIndex, top.scrollTarget, "", 0, sizes.text, sizes.line, sizes.padding, style, onListState,
            )
            is LauncherScreen.EmulatorMapping -> EmulatorMappingScreen(top, sizes, style, onListState)
            is LauncherScreen.PlatformMapping -> PlatformMappingScreen(top, sizes, style, onListState)
            is LauncherScreen.BiosStatus -> BiosStatusScreen(top, sizes, style, onListState)
            is LauncherScreen.PlatformOverrides -> PlatformOverridesScreen(top, sizes, style, onListState)
            is LauncherScreen.InstalledCores -> InstalledCoresScreen(top, sizes, style, onListState)
            is LauncherScreen.RetroAchievementsOfflinePlatforms -> RetroAchievementsOfflinePlatformsScreen(
                top, textSize = sizes.text, lineHeight = sizes.line, style = style, onListState = onListState,
            )
            is LauncherScreen.RetroAchievementsOfflineSets -> RetroAchievementsOfflineSetsScreen(
                top, textSize = sizes.text, lineHeight = sizes.line, style = style, onListState = onListState,
            )
            is LauncherScreen.SaveStatePicker -> SaveStatePickerScreen(
                top.rom, top.stateBasePath, top.slotOccupied, top.selectedSlotIndex, null, 0, sizes.text, sizes.line, style,
            )
            is LauncherScreen.SaveSlots -> SaveSlotsScreen(
                top.gameName, top.slots, top.selectedIndex, top.showDeleteConfirm, "", 0, sizes.text, sizes.line, sizes.padding, style,
            )
            is LauncherScreen.GuidePicker -> GuidePickerScreen(top.files, top.selectedIndex, "", 0, sizes.text, sizes.line, sizes.padding, style)
            // The stored position is the viewer's start when it opens; passed back on each report,
            // it would replace the scroll state under a running page jump.
            is LauncherScreen.GuideViewer -> GuideViewerScreen(
                top.file.file.path, top.file.type, top.page, top.pageCount, remember(top.file) { top.scrollY },
                remember(top.file) { top.scrollX }, top.scrollDir, top.scrollXDir,
                top.pageJump, top.pageJumpDir, top.zoomStep,
                { y, x -> (nav.currentScreen as? LauncherScreen.GuideViewer)?.let { nav.replaceTop(it.copy(scrollY = y, scrollX = x)) } },
                style,
            )
            is LauncherScreen.RommArtResults -> RommArtResultsScreen(top.results, top.selectedIndex, "", 0, sizes.text, sizes.line, buttonStyle = style)
            is LauncherScreen.RommPlatformList, is LauncherScreen.RommGameList, is LauncherScreen.RommGlobalSearch,
            is LauncherScreen.RommCollectionGroups, is LauncherScreen.RommVirtualTypes, is LauncherScreen.RommCollectionList,
            is LauncherScreen.RommCollectionGameList, is LauncherScreen.RommFirmwareList, is LauncherScreen.RommGameDetail -> {
                // Collected so the count of finished downloads passed to the browse content
                // updates as each download completes.
                val downloads by rommDownloader.items.collectAsState()
                // All the RomM browse entries share this one composable, which tells them apart by
                // top.
                RommBrowseContent(
                    top, nav, rommBrowseViewModel, rommStore.baseUrl, settings.rommArtType, rommImageLoader,
                    downloads.count { it.status == RommDownloader.Status.DONE }, rommDetailScrollStep, sizes, style, onListState,
                )
            }
        }
        // The home list draws the quit question and the game list the dialogs about its rows themselves.
        val drawnByScreen = when (top) {
            // The screens named here draw these dialogs themselves, and leaving them out below
            // keeps them from being drawn twice.
            null -> dialog is DialogState.QuitConfirm
            is LauncherScreen.GameList -> dialog is DialogState.RenameResult || dialog is DialogState.CollectionCreated ||
                dialog is DialogState.MissingCore || dialog is DialogState.MissingApp || dialog is DialogState.LaunchError ||
                dialog is DialogState.DeleteConfirm || dialog is DialogState.DeleteCollectionConfirm
            else -> false
        }
        // Drawn after the screen, so the dialog sits above it.
        if (!drawnByScreen) LauncherDialog(dialog, dialogHandler, gameListViewModel, sizes, style)
        // Drawn after the dialog, so the Kitchen overlay sits above it; kitchenUrlIndex chooses
        // which of the urls is shown.
        kitchen?.let { KitchenOverlay(it.urls, kitchenUrlIndex, it.pin, style = style) }
        // Drawn last in the Box, so on-screen messages appear above everything else in it.
        OsdHost(osdController)
    }
    // The portrait margin being set is marked at the screen's bottom edge, outside the content's padding.
    val settingsState by settingsViewModel.state.collectAsState()
    // Needs both Settings on top and the portrait_margin row selected; getOrNull covers an index
    // past the end of the items.
    if (top == LauncherScreen.Settings && settingsState.items.getOrNull(settingsState.selectedIndex)?.key == "portrait_margin") {
        // Drawn outside the padded Box so the marker is placed against the real screen edge.
        PortraitMarginOverlay(settings.portraitMarginPx)
    }
}
