/*
 * Turns a scroll index into a copy of the current screen with that index and its unchanged
 * scrollTarget, replacing the top screen.
 */
package dev.teltatro.scorza.input

import dev.teltatro.scorza.navigation.LauncherScreen

internal class ColorListScroll(
    private val current: () -> LauncherScreen?,
    private val router: InputRouter,
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        current()?.let { s ->
            router.nav.replaceTop((s as LauncherScreen.ScrollableScreen).withScroll(index, s.scrollTarget))
        }
    }
}
