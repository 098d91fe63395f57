package dev.teltatro.scorza.input

import dev.teltatro.scorza.navigation.LauncherScreen

internal class CreditsBack(
    private val current: () -> LauncherScreen?,
    private val inlineRouter: InputRouter,
    private val router: InputRouter,
    ) : () -> Unit {
    override fun invoke() {
        // Pops the main router when a screen exists, else the inline router.
        if (current() != null) {
            router.nav.pop()
        } else {
            inlineRouter.nav.pop()
        }
    }
}
