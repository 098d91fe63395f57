package dev.teltatro.scorza.input

import dev.teltatro.scorza.navigation.LauncherScreen

internal class PlatformOverridesIgnoreHandler(
    private val current: () -> LauncherScreen?,
) : () -> Unit {
    /**
     * Reads the current screen and discards it, so confirm never changes the stack.
     */
    override fun invoke() {
        // Confirm has no action on this screen.
        current()
    }
}
