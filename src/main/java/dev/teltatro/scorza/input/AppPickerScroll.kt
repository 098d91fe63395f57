/*
 * Builds a copy of the current screen via withScroll with the new index and its existing
 * scrollTarget, then replaces the top of the stack.
 */
package dev.teltatro.scorza.input

import dev.teltatro.scorza.navigation.LauncherScreen

internal class AppPickerScroll(
    private val current: () -> LauncherScreen?,
    private val router: InputRouter,
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        current()?.let { s ->
            router.nav.replaceTop((s as LauncherScreen.ScrollableScreen).withScroll(index, s.scrollTarget))
        }
    }
}
