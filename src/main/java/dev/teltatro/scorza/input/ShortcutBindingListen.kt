/*
 * Switches the current shortcut-binding screen into listening mode, with its keys cleared and
 * scrollTarget reset to 0, then starts the router's binding controller.
 */
package dev.teltatro.scorza.input

import dev.teltatro.scorza.navigation.LauncherScreen

class ShortcutBindingListen(
    private val current: () -> LauncherScreen?,
    private val router: InputRouter
) : () -> Unit {
    override fun invoke() {
        val s = current() as LauncherScreen.ShortcutBinding? ?: return
        // While already listening, repeated calls return here, so captured keys are not wiped and
        // startListening is not called again.
        if (s.listening) return
        router.nav.replaceTop(s.copy(listening = true, keys = emptySet(), scrollTarget = 0))
        router.bindingController.startListening()
    }
}
