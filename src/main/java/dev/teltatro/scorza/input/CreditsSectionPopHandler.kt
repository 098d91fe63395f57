package dev.teltatro.scorza.input

import dev.teltatro.scorza.navigation.LauncherScreen

internal class CreditsSectionPopHandler(
    private val current: () -> LauncherScreen?,
    private val fallbackRouter: InputRouter,
    private val router: InputRouter,
) : () -> Unit {
    override fun invoke() {
        // A current screen pops through router; with none, fallbackRouter pops instead.
        if (current() != null) router.nav.pop() else fallbackRouter.nav.pop()
    }
}
