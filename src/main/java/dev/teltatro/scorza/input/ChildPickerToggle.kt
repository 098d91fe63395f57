/*
 * Toggles whether the child picker's selected row is checked, then replaces the top screen with a
 * copy carrying the updated checked indices.
 */
package dev.teltatro.scorza.input

import dev.teltatro.scorza.navigation.LauncherScreen

internal class ChildPickerToggle(
    private val current: () -> LauncherScreen?,
    private val router: InputRouter,
) : () -> Unit {
    override fun invoke() {
        val s = current() as LauncherScreen.ChildPicker? ?: return
        // With no collections there is no row to toggle, so the screen stays unchanged.
        if (s.collectionIds.isEmpty()) return
        val newChecked = if (s.selectedIndex in s.checkedIndices) s.checkedIndices - s.selectedIndex else s.checkedIndices + s.selectedIndex
        router.nav.replaceTop(s.copy(checkedIndices = newChecked))
    }
}
