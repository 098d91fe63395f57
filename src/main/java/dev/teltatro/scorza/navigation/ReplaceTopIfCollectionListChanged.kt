/*
 * Passes replaceTop a copy of the screen holding the current collection count; equal counts or a
 * null controller leave it untouched.
 */
package dev.teltatro.scorza.navigation

import dev.teltatro.scorza.romm.RommCollection

fun replaceTopIfCollectionListChanged(
    currentScreen: LauncherScreen.RommCollectionList,
    items: List<RommCollection>,
    nav: NavigationController?,
) {
    if (currentScreen.itemCount != items.size) {
        nav?.replaceTop(currentScreen.copy(itemCount = items.size))
    }
}
