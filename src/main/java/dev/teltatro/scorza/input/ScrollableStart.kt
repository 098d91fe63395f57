/*
 * Start action that passes the current screen to fn and skips the call when no screen is current.
 */
package dev.teltatro.scorza.input

import dev.teltatro.scorza.navigation.LauncherScreen

class ScrollableStart(
    private val current: () -> LauncherScreen?,
    private val fn: (LauncherScreen) -> Unit
) : () -> Unit {
    override fun invoke() {
        val s = current() ?: return
        fn(s)
    }
}
