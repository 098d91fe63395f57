/*
 * Pushes a credits section screen for the selected root row when it is a category; other rows are
 * ignored.
 */
package dev.teltatro.scorza.input

import dev.teltatro.scorza.navigation.LauncherScreen
import dev.teltatro.scorza.ui.components.CREDITS_ROOT_ROWS
import dev.teltatro.scorza.ui.components.CreditsRootRow

internal class CreditsOpenSection(
    private val current: () -> LauncherScreen?,
    private val router: InputRouter,
) : () -> Unit {
    override fun invoke() {
        val s = current() as LauncherScreen.Credits? ?: return
        // selectedIndex indexes the shared CREDITS_ROOT_ROWS list; getOrNull handles an
        // out-of-range index, and the safe cast skips rows that are not categories.
        val row = CREDITS_ROOT_ROWS.getOrNull(s.selectedIndex) as? CreditsRootRow.Category ?: return
        router.nav.push(LauncherScreen.CreditsSection(row.category))
    }
}
