/*
 * Replaces the top scrollable screen with its withScroll copy for the given index, passing its
 * current scrollTarget back unchanged.
 */
package dev.teltatro.scorza.input

import dev.teltatro.scorza.navigation.LauncherScreen

class RommFirmwareListScroll(
    private val current: () -> LauncherScreen?,
    private val router: InputRouter,
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        // Returns without change when current() gives null.
        val screen = current() as LauncherScreen.ScrollableScreen? ?: return
        router.nav.replaceTop(screen.withScroll(index, screen.scrollTarget))
    }
}
