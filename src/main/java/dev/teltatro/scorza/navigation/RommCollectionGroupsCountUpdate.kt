/*
 * Syncs the RommCollectionGroups screen's itemCount with the row count, replacing the top entry
 * only when they differ; a null controller skips it.
 */
package dev.teltatro.scorza.navigation

import dev.teltatro.scorza.ui.screens.RommGroupRow

fun rommCollectionGroupsCountUpdate(
    currentScreen: LauncherScreen,
    rows: List<RommGroupRow>,
    nav: NavigationController?
) {
    if ((currentScreen as LauncherScreen.RommCollectionGroups).itemCount != rows.size) {
        nav?.replaceTop(currentScreen.copy(
            itemCount = rows.size
        ))
    }
}
