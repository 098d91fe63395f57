/*
 * Handles confirm on a game list: the selected index is read against the browse view model's
 * current rows, not the screen, and the detail screen is built from that row plus the screen's
 * platform.
 */
package dev.teltatro.scorza.input

import dev.teltatro.scorza.navigation.LauncherScreen

class RommGameListOpen(
    private val current: () -> LauncherScreen?,
    private val router: InputRouter,
) : () -> Unit {
    override fun invoke() {
        val screen = current() as LauncherScreen.RommGameList? ?: return
        // Returns when games or its rows are not loaded yet, or when the index is past the end.
        val state = router.rommBrowseViewModel.games.value ?: return
        val displayRows = state.rows ?: return
        val row = displayRows.getOrNull(screen.selectedIndex) ?: return
        // In multi-select mode the confirm button toggles the row instead of opening it
        if (router.rommBrowseViewModel.isMultiSelect) {
            router.rommBrowseViewModel.toggleChecked(row.game.id)
            return
        }
        router.nav.push(
            LauncherScreen.RommGameDetail(
                game = row.game,
                localState = row.localState,
                platformName = screen.platform.displayName,
                platformTag = screen.platform.teltatroTag,
                groupKey = row.groupKey,
                versionCount = row.versionCount,
            )
        )
    }
}
