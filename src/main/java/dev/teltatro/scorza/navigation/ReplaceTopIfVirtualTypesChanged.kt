/*
 * Passes replaceTop a copy of the screen whose itemCount matches the type row count whenever the
 * two differ.
 */
package dev.teltatro.scorza.navigation

import dev.teltatro.scorza.ui.screens.RommTypeRow

fun replaceTopIfVirtualTypesChanged(
    currentScreen: LauncherScreen.RommVirtualTypes, rows: List<RommTypeRow>,
    nav: NavigationController?,
) {
    if (currentScreen.itemCount != rows.size) {
        nav?.replaceTop(currentScreen.copy(itemCount = rows.size))
    }
}
