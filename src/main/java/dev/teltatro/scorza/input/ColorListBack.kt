package dev.teltatro.scorza.input

import dev.teltatro.scorza.navigation.LauncherScreen

internal class ColorListBack(
    private val current: () -> LauncherScreen?,
    private val fallbackRouter: InputRouter,
    private val router: InputRouter,
    ) : () -> Unit {
    override fun invoke() {
        // Any current screen pops the main router; no screen pops the fallback router instead.
        if (current() != null) {
            router.nav.pop()
        } else {
            fallbackRouter.nav.pop()
        }
    }
}
