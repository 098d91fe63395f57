package dev.teltatro.scorza.input

import dev.teltatro.scorza.navigation.LauncherScreen

class RommVirtualTypesBack(
    private val current: () -> LauncherScreen?, private val fallbackRouter: InputRouter, private val router: InputRouter
) : () -> Unit {
    override fun invoke() {
        val screen = current()
        if (screen != null) {
            // Any current screen other than RommVirtualTypes fails here. With no screen, the
            // fallback router pops.
            screen as LauncherScreen.RommVirtualTypes
            router.nav.pop()
        } else {
            fallbackRouter.nav.pop()
        }
    }
}
