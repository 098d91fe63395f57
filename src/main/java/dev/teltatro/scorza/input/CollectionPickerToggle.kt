/*
 * Adds or removes the collection picker's selected index in its checked indices and replaces the
 * top screen with the updated copy.
 */
package dev.teltatro.scorza.input

import dev.teltatro.scorza.navigation.LauncherScreen

internal class CollectionPickerToggle(
    private val current: () -> LauncherScreen?,
    private val router: InputRouter,
) : () -> Unit {
    override fun invoke() {
        val s = current() as LauncherScreen.CollectionPicker? ?: return
        // An empty collection list has no row to check, so the toggle returns early.
        if (s.collectionIds.isEmpty()) return
        val newChecked = if (s.selectedIndex in s.checkedIndices) s.checkedIndices - s.selectedIndex else s.checkedIndices + s.selectedIndex
        router.nav.replaceTop(s.copy(checkedIndices = newChecked))
    }
}
