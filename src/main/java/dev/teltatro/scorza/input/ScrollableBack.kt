/*
 * Back action: passes the current screen to onBack, or pops the router's navigation stack when no
 * screen is current.
 */
package dev.teltatro.scorza.input

import dev.teltatro.scorza.navigation.LauncherScreen

class ScrollableBack(
    private val current: () -> LauncherScreen?,
    private val onBack: (LauncherScreen) -> Unit,
    private val router: InputRouter
) : () -> Unit {
    override fun invoke() {
        val s = current()
        if (s != null) onBack(s) else router.nav.pop()
    }
}
