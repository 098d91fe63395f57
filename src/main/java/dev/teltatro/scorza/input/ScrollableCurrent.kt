/*
 * Reads the router navigation's current screen on every call, so callers never keep a stale one.
 */
package dev.teltatro.scorza.input

import dev.teltatro.scorza.navigation.LauncherScreen

class ScrollableCurrent(private val router: InputRouter) : () -> LauncherScreen? {
    override fun invoke(): LauncherScreen? = router.nav.currentScreen
}
