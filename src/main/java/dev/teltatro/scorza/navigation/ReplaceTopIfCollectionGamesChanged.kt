/*
 * Once loading ends, passes replaceTop a copy of the screen whose itemCount equals the game row
 * count, but only when the two differ; a null controller does nothing.
 */
package dev.teltatro.scorza.navigation

import dev.teltatro.scorza.ui.viewmodel.RommBrowseViewModel

fun replaceTopIfCollectionGamesChanged(
    loading: Boolean,
    currentScreen: LauncherScreen.RommCollectionGameList,
    games: List<RommBrowseViewModel.RommCollectionGameRow>,
    nav: NavigationController?,
) {
    if (!loading && currentScreen.itemCount != games.size) {
        nav?.replaceTop(currentScreen.copy(itemCount = games.size))
    }
}
