/*
 * After loading ends, passes replaceTop a copy of the screen carrying the new result count when it
 * differs.
 */
package dev.teltatro.scorza.navigation

import dev.teltatro.scorza.ui.viewmodel.RommGameRow

fun replaceTopIfGlobalSearchChanged(
    loading: Boolean, currentScreen: LauncherScreen.RommGlobalSearch,
    results: List<RommGameRow>, nav: NavigationController?,
) {
    if (!loading && currentScreen.itemCount != results.size) {
        nav?.replaceTop(currentScreen.copy(itemCount = results.size))
    }
}
