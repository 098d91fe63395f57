/*
 * Applies a scroll index to the current screen through withScroll, keeping its scrollTarget, and
 * swaps that copy onto the top of the stack.
 */
package dev.teltatro.scorza.input

import dev.teltatro.scorza.navigation.LauncherScreen

internal class BiosStatusScroll(
    private val current: () -> LauncherScreen?,
    private val router: InputRouter,
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        current()?.let { s ->
            router.nav.replaceTop((s as LauncherScreen.ScrollableScreen).withScroll(index, s.scrollTarget))
        }
    }
}
