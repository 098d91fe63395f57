package dev.teltatro.scorza.input.screen

import androidx.compose.foundation.lazy.LazyListState
import dagger.hilt.android.scopes.ActivityScoped
import dev.teltatro.scorza.di.IoScope
import dev.teltatro.scorza.input.LauncherActions
import dev.teltatro.scorza.input.PageJump
import dev.teltatro.scorza.input.ScreenInputHandler
import dev.teltatro.scorza.model.ListItem
import dev.teltatro.scorza.model.recentKey
import dev.teltatro.scorza.navigation.LauncherScreen
import dev.teltatro.scorza.navigation.NavigationController
import dev.teltatro.scorza.settings.SettingsRepository
import dev.teltatro.scorza.ui.screens.DialogState
import dev.teltatro.scorza.ui.viewmodel.GameListViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import javax.inject.Inject

/**
 * The game list: up and down move (wrapping), L1/R1 and left/right jump a page, confirm starts
 * the game or app (or opens the collection), north resumes a game from a save state, start opens
 * the selected game's menu, west makes a new collection where one can go, and back goes to the
 * list this one was opened from. Select switches multi-select, where confirm checks rows, start
 * opens the menu for the checked ones and back leaves it.
 */
@ActivityScoped
class GameListInputHandler @Inject constructor(
    private val nav: NavigationController,
    @IoScope ioScope: CoroutineScope,
    private val settings: SettingsRepository,
    private val gameListViewModel: GameListViewModel,
    private val launcherActions: LauncherActions,
) : ScreenInputHandler {

    /** The list as drawn, set by the screen; page jumps land on its visible edges. */
    var listState: LazyListState? = null

    /** Opens the menu of one game or app (rename, delete, favourite, collections...); set by the router. */
    var onContextMenu: ((ListItem) -> Unit)? = null

    /** Asks for the name of a new collection; set by the router. */
    var onNewCollection: (() -> Unit)? = null

    private val state get() = gameListViewModel.state.value
    private val selected get() = state.items.getOrNull(state.selectedIndex)

    override fun onUp() = move { Math.floorMod(it - 1, state.items.size) }
    override fun onDown() = move { Math.floorMod(it + 1, state.items.size) }
    override fun onL1() = move { PageJump.compute(-1, state.items.size, it, listState) }
    override fun onR1() = move { PageJump.compute(1, state.items.size, it, listState) }
    override fun onLeft() = onL1()
    override fun onRight() = onR1()

    override fun onConfirm() {
        val item = selected ?: return
        if (state.multiSelectMode) {
            val i = state.selectedIndex
            gameListViewModel._state.update { it.copy(checkedIndices = if (i in it.checkedIndices) it.checkedIndices - i else it.checkedIndices + i) }
            return
        }
        when (item) {
            is ListItem.CollectionItem -> openCollection(item.collection.id)
            is ListItem.ChildCollectionItem -> openCollection(item.collection.id)
            else -> launcherActions.launch(item)
        }
    }

    override fun onNorth() {
        val rom = (selected as? ListItem.RomItem)?.rom ?: return
        if (!state.multiSelectMode) saveStatePickerFor(rom, settings.sdCardRoot, launcherActions.launchManager)?.let(nav::push)
    }

    override fun onStart() {
        if (state.multiSelectMode) {
            val paths = state.checkedIndices.sorted().mapNotNull { state.items.getOrNull(it)?.let(::recentKey) }
            if (paths.isNotEmpty()) nav.dialogState.value = DialogState.BulkContextMenu(paths)
        } else {
            selected?.let { onContextMenu?.invoke(it) }
        }
    }

    override fun onMenu() = onStart()

    override fun onSelect() {
        if (state.items.isEmpty() || state.isCollectionsList) return
        gameListViewModel._state.update { it.copy(multiSelectMode = !it.multiSelectMode, checkedIndices = emptySet()) }
    }

    override fun onWest() {
        if (!state.multiSelectMode && (state.isCollectionsList || (state.isCollection && !state.isFavorites))) onNewCollection?.invoke()
    }

    /** Leaves multi-select; else back to the list below: another game list loads again, the home list is rebuilt. */
    override fun onBack() {
        if (state.multiSelectMode) {
            gameListViewModel._state.update { it.copy(multiSelectMode = false, checkedIndices = emptySet()) }
            return
        }
        nav.pop()
        val below = nav.currentScreen
        if (below is LauncherScreen.GameList && below.saved != null) {
            nav.replaceTop(LauncherScreen.GameList())
            gameListViewModel._state.value = below.saved
            gameListViewModel.reload()
        } else if (below == null) {
            launcherActions.rescanSystemList()
        }
    }

    /** Keeps this list to come back to, and shows the collection over it. */
    private fun openCollection(id: Long) {
        val saved = state
        gameListViewModel.loadCollection(id) {
            nav.replaceTop(LauncherScreen.GameList(saved))
            nav.push(LauncherScreen.GameList())
        }
    }

    private fun move(to: (Int) -> Int) {
        if (state.items.isEmpty()) return
        gameListViewModel._state.update { it.copy(selectedIndex = to(it.selectedIndex)) }
    }
}
