/*
 * Handles back on the BIOS status screen by popping the main router's stack when a screen exists,
 * else the fallback router's stack.
 */
package dev.teltatro.scorza.input

import dev.teltatro.scorza.navigation.LauncherScreen

internal class BiosStatusBack(
    private val current: () -> LauncherScreen?,
    private val fallbackRouter: InputRouter,
    private val router: InputRouter,
    ) : () -> Unit {
    override fun invoke() {
        val screen = current()
        if (screen != null) {
            // The bare cast only asserts the screen type before popping.
            screen as LauncherScreen.BiosStatus
            router.nav.pop()
        } else {
            fallbackRouter.nav.pop()
        }
    }
}
