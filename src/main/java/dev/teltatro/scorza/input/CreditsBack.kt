package dev.teltatro.scorza.input

import dev.teltatro.scorza.navigation.LauncherScreen

internal class CreditsBack(
    private val current: () -> LauncherScreen?,
    private val fallbackRouter: InputRouter,
    private val router: InputRouter,
    ) : () -> Unit {
    override fun invoke() {
        // Pops the main router when a screen exists, else the fallback router.
        if (current() != null) {
            router.nav.pop()
        } else {
            fallbackRouter.nav.pop()
        }
    }
}
