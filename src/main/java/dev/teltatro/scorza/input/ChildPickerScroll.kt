/*
 * Replaces the top screen with a copy of the current one scrolled to the given index, keeping
 * scrollTarget; no screen leaves navigation untouched.
 */
package dev.teltatro.scorza.input

import dev.teltatro.scorza.navigation.LauncherScreen

internal class ChildPickerScroll(
    private val current: () -> LauncherScreen?,
    private val router: InputRouter,
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        current()?.let { s ->
            router.nav.replaceTop((s as LauncherScreen.ScrollableScreen).withScroll(index, s.scrollTarget))
        }
    }
}
