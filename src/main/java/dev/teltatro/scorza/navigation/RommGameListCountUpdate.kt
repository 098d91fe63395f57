/*
 * Syncs the RommGameList screen's itemCount with the number of games, but only once loading is
 * false, so counts seen while loading are never written.
 */
package dev.teltatro.scorza.navigation

import dev.teltatro.scorza.ui.viewmodel.RommGameRow

suspend fun rommGameListCountUpdate(
    loading: Boolean,
    currentScreen: LauncherScreen,
    games: List<RommGameRow>,
    nav: NavigationController?
) {
    if (!loading && (currentScreen as LauncherScreen.RommGameList).itemCount != games.size) {
        nav?.replaceTop(currentScreen.copy(
            itemCount = games.size
        ))
    }
}
