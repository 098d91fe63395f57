/*
 * Turns the current screen and the new index into a replacement screen through onMove and swaps it
 * into the navigation's top slot; with no current screen nothing happens.
 */
package dev.teltatro.scorza.input

import dev.teltatro.scorza.navigation.LauncherScreen

class ScrollableMove(
    private val current: () -> LauncherScreen?,
    private val router: InputRouter,
    private val onMove: (LauncherScreen, Int) -> LauncherScreen
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        val s = current() ?: return
        router.nav.replaceTop(onMove(s, index))
    }
}
