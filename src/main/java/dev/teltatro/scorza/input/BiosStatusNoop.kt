package dev.teltatro.scorza.input

import dev.teltatro.scorza.navigation.LauncherScreen

/**
 * Changes no navigation state, whatever the current screen is.
 */
internal class BiosStatusNoop(
    private val current: () -> LauncherScreen?,
) : () -> Unit {
    override fun invoke() {
        // This screen has no action here; the current screen is only read.
        current()
    }
}
