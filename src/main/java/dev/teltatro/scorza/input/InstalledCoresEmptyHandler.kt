package dev.teltatro.scorza.input

import dev.teltatro.scorza.navigation.LauncherScreen

/**
 * Each call still runs whatever side effects the current lambda has.
 */
internal class InstalledCoresEmptyHandler(
    private val current: () -> LauncherScreen?,
) : () -> Unit {
    // Reads the current screen but takes no action.
    override fun invoke() { current() }
}
