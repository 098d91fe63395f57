/*
 * Confirm action that hands the current screen to onConfirm and does nothing when no screen is
 * current.
 */
package dev.teltatro.scorza.input

import dev.teltatro.scorza.navigation.LauncherScreen

class ScrollableConfirm(
    private val current: () -> LauncherScreen?,
    private val onConfirm: (LauncherScreen) -> Unit
) : () -> Unit {
    override fun invoke() {
        val s = current() ?: return
        onConfirm(s)
    }
}
