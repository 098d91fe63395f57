/*
 * Moves the selection to the given index on the current shortcut-binding screen, leaving the
 * screen unchanged while it is listening; no screen means no change.
 */
package dev.teltatro.scorza.input

import dev.teltatro.scorza.navigation.LauncherScreen

class ShortcutBindingSelect(
    private val current: () -> LauncherScreen?,
    private val router: InputRouter
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        val s = current() as LauncherScreen.ShortcutBinding? ?: return
        router.nav.replaceTop(if (s.listening) s else s.copy(selectedIndex = index))
    }
}
