/*
 * Stateless move function: rebuilds a scrollable screen through withScroll with the new index and
 * the screen's own scrollTarget, so the scroll target carries over unchanged.
 */
package dev.teltatro.scorza.input

import dev.teltatro.scorza.navigation.LauncherScreen

object ScrollableWithScroll : (LauncherScreen, Int) -> LauncherScreen {
    override fun invoke(screen: LauncherScreen, index: Int): LauncherScreen {
        val s = screen as LauncherScreen.ScrollableScreen
        return s.withScroll(index, s.scrollTarget)
    }
}
