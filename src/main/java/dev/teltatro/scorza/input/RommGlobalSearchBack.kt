package dev.teltatro.scorza.input

import dev.teltatro.scorza.navigation.LauncherScreen

class RommGlobalSearchBack(
    private val current: () -> LauncherScreen?, private val fallbackRouter: InputRouter, private val router: InputRouter
) : () -> Unit {
    override fun invoke() {
        // With no current screen, the fallback router's stack is popped instead.
        if (current() != null) router.nav.pop() else fallbackRouter.nav.pop()
    }
}
