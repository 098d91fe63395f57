package dev.teltatro.scorza.input

import dev.teltatro.scorza.navigation.LauncherScreen

/**
 * Leaves navigation untouched no matter which screen is current.
 */
internal class CreditsSectionNoop(
    private val current: () -> LauncherScreen?,
) : () -> Unit {
    override fun invoke() {
        // This screen has no action here; the current screen is only read.
        current()
    }
}
