/*
 * Save action: on a shortcut-binding screen it stops the binding controller, saves the screen's
 * shortcuts to the router's global overrides and pops the screen; otherwise it pops
 * fallbackRouter's stack.
 */
package dev.teltatro.scorza.input

import dev.teltatro.scorza.navigation.LauncherScreen

class ShortcutBindingSave(
    private val current: () -> LauncherScreen?,
    private val fallbackRouter: InputRouter,
    private val router: InputRouter
) : () -> Unit {
    override fun invoke() {
        // The cast throws for any other screen type, so the fallback below runs only when no
        // screen is current.
        val s = current() as LauncherScreen.ShortcutBinding?
        if (s != null) {
            router.bindingController.stopListening()
            router.globalOverrides.saveShortcuts(s.shortcuts)
            router.nav.pop()
            return
        }
        // Without a binding screen, only the fallback router's stack is popped.
        fallbackRouter.nav.pop()
    }
}
