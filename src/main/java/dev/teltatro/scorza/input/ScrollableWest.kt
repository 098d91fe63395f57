/*
 * Runs the injected action on the current screen, or does nothing when there is none.
 */
package dev.teltatro.scorza.input

import dev.teltatro.scorza.navigation.LauncherScreen

class ScrollableWest(
    private val current: () -> LauncherScreen?, private val fn: (LauncherScreen) -> Unit
) : () -> Unit {
    override fun invoke() {
        current()?.let(fn)
    }
}
