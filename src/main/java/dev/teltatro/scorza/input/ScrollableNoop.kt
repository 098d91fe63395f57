package dev.teltatro.scorza.input

import dev.teltatro.scorza.navigation.LauncherScreen

// Default action for scrollable handlers: does nothing.
@Suppress("UNUSED_PARAMETER")
object ScrollableNoop : (LauncherScreen) -> Unit {
    /**
     * As an object, this one shared instance serves every handler slot.
     */
    override fun invoke(screen: LauncherScreen) {}
}
