/*
 * Turns controller presses on the home list into changes of SystemListViewModel's selection, which
 * it writes straight into the view model's state flow, or into screen pushes and dialogs on
 * NavigationController. Opening a row goes through GameListViewModel: each load call gets a
 * callback that pushes the GameList screen, so the screen is pushed from the load rather than
 * here. Settings are opened only after their category is closed. In five-game-handheld mode, north
 * and west trade roles.
 */
package dev.teltatro.scorza.input.screen

import androidx.compose.foundation.lazy.LazyListState
import dagger.hilt.android.scopes.ActivityScoped
import dev.teltatro.scorza.config.PlatformConfig
import dev.teltatro.scorza.db.CollectionsRepository
import dev.teltatro.scorza.di.IoScope
import dev.teltatro.scorza.input.LauncherActions
import dev.teltatro.scorza.input.PageJump
import dev.teltatro.scorza.input.ScreenInputHandler
import dev.teltatro.scorza.navigation.LauncherScreen
import dev.teltatro.scorza.navigation.NavigationController
import dev.teltatro.scorza.romm.RommConnectionStore
import dev.teltatro.scorza.settings.ContentMode
import dev.teltatro.scorza.settings.SettingsRepository
import dev.teltatro.scorza.ui.screens.DialogState
import dev.teltatro.scorza.ui.viewmodel.GameListViewModel
import dev.teltatro.scorza.ui.viewmodel.SettingsViewModel
import dev.teltatro.scorza.ui.viewmodel.SystemListViewModel
import dev.teltatro.scorza.ui.viewmodel.SystemListViewModel.ListItem
import dev.teltatro.scorza.updater.UpdateManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import javax.inject.Inject

/**
 * The home list, shown while the screen stack is empty: up and down move (wrapping), L1/R1 and
 * left/right jump a page, confirm opens the selected row's games (or starts the game of a
 * five-game-handheld list), north (west in five-game-handheld mode) opens the settings, and back
 * asks whether to quit. West on an empty list starts Kitchen.
 */
@ActivityScoped
class SystemListInputHandler @Inject constructor(
    private val nav: NavigationController,
    @IoScope ioScope: CoroutineScope,
    private val settings: SettingsRepository,
    private val collectionsRepository: CollectionsRepository,
    platformConfig: PlatformConfig,
    updateManager: UpdateManager,
    private val systemListViewModel: SystemListViewModel,
    private val gameListViewModel: GameListViewModel,
    private val settingsViewModel: SettingsViewModel,
    private val launcherActions: LauncherActions,
    rommConnectionStore: RommConnectionStore,
) : ScreenInputHandler {

    /** The list as drawn, set by the screen; page jumps land on its visible edges. */
    var listState: LazyListState? = null

    /** Starts Kitchen; set by the activity that runs it. */
    var onKitchen: (() -> Unit)? = null

    /**
     * Read afresh on every press, so each handler sees the current list and selection.
     */
    private val state get() = systemListViewModel.state.value
    private val fiveGameHandheld get() = settings.contentMode == ContentMode.FIVE_GAME_HANDHELD

    /**
     * floorMod wraps both ends: with 5 items, up from 0 gives floorMod(-1, 5) = 4, and down from 4
     * gives 0.
     */
    override fun onUp() = move { Math.floorMod(it - 1, state.items.size) }
    override fun onDown() = move { Math.floorMod(it + 1, state.items.size) }
    /**
     * PageJump gets the item count, the current index and the drawn list; a null listState is
     * passed on as it is.
     */
    override fun onL1() = move { PageJump.compute(-1, state.items.size, it, listState) }
    override fun onR1() = move { PageJump.compute(1, state.items.size, it, listState) }
    /**
     * Left and right do the same page jumps as the shoulder buttons.
     */
    override fun onLeft() = onL1()
    override fun onRight() = onR1()

    override fun onConfirm() {
        val item = state.items.getOrNull(state.selectedIndex) ?: return
        // Handed to each load call, which pushes the game list through it.
        val open = { nav.push(LauncherScreen.GameList()) }
        when (item) {
            is ListItem.PlatformItem -> gameListViewModel.loadPlatform(item.platform.tag, open)
            ListItem.RecentlyPlayedItem -> gameListViewModel.loadRecentlyPlayed(open)
            // With no favourites collection id, confirm does nothing.
            ListItem.FavoritesItem -> collectionsRepository.favoritesId()?.let { gameListViewModel.loadCollection(it, open) }
            ListItem.CollectionsFolder -> gameListViewModel.loadCollectionsList(open)
            is ListItem.CollectionItem -> gameListViewModel.loadCollection(item.id, open)
            is ListItem.ToolsFolder -> gameListViewModel.loadApps(GameListViewModel.TOOLS, item.name, open)
            is ListItem.PortsFolder -> gameListViewModel.loadApps(GameListViewModel.PORTS, item.name, open)
            is ListItem.GameItem -> launcherActions.launch(item.item)
        }
    }

    override fun onNorth() {
        // The model's ListItem clashes with the imported view-model ListItem, so it is written out
        // in full below.
        val game = state.items.getOrNull(state.selectedIndex) as? ListItem.GameItem
        // Outside five-game-handheld mode, north opens the settings whatever row is selected.
        if (!fiveGameHandheld) return openSettings()
        // Only a game row holding a ROM gets a save-state picker; any other row does nothing, as
        // does a null picker.
        val rom = (game?.item as? dev.teltatro.scorza.model.ListItem.RomItem)?.rom ?: return
        saveStatePickerFor(rom, settings.sdCardRoot, launcherActions.launchManager)?.let(nav::push)
    }

    override fun onWest() {
        when {
            // In this mode west always opens the settings, so Kitchen starts from west only in the
            // other mode and on an empty list.
            fiveGameHandheld -> openSettings()
            state.items.isEmpty() -> onKitchen?.invoke()
        }
    }

    override fun onBack() {
        // Back never pops here; the quit dialog decides.
        nav.dialogState.value = DialogState.QuitConfirm
    }

    private fun openSettings() {
        // Resets the settings to the category list, so they do not reopen inside a category left
        // open earlier.
        settingsViewModel.closeCategory()
        nav.push(LauncherScreen.Settings)
    }

    private fun move(to: (Int) -> Int) {
        // Also keeps floorMod from dividing by zero when the list is empty.
        if (state.items.isEmpty()) return
        // The new index is computed from the value inside update, not from the earlier read of
        // state.
        systemListViewModel._state.update { it.copy(selectedIndex = to(it.selectedIndex)) }
    }
}
