/*
 * Scrolls the current screen in place through withScroll with the given index and its current
 * scrollTarget; does nothing without a current screen.
 */
package dev.teltatro.scorza.input

import dev.teltatro.scorza.navigation.LauncherScreen

internal class RaOfflineSetsScrollHandler(
    private val current: () -> LauncherScreen?,
    private val router: InputRouter,
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        val screen = current() as LauncherScreen.ScrollableScreen? ?: return
        router.nav.replaceTop(screen.withScroll(index, screen.scrollTarget))
    }
}
