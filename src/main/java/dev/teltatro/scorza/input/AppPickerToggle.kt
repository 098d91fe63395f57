/*
 * Flips the checked state of the app picker's selected row and replaces the top screen with a copy
 * holding the new checked indices.
 */
package dev.teltatro.scorza.input

import dev.teltatro.scorza.navigation.LauncherScreen

internal class AppPickerToggle(
    private val current: () -> LauncherScreen?,
    private val router: InputRouter,
) : () -> Unit {
    override fun invoke() {
        val screen = current() as LauncherScreen.AppPicker? ?: return
        // A selected index already checked is removed, otherwise added: selected 2 with checked
        // {1, 2} gives {1}, with {1} gives {1, 2}.
        val newChecked = if (screen.selectedIndex in screen.checkedIndices) {
            screen.checkedIndices - screen.selectedIndex
        } else {
            screen.checkedIndices + screen.selectedIndex
        }
        router.nav.replaceTop(screen.copy(checkedIndices = newChecked))
    }
}
