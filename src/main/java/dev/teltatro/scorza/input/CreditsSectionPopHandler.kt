package dev.teltatro.scorza.input

import dev.teltatro.scorza.navigation.LauncherScreen

internal class CreditsSectionPopHandler(
    private val current: () -> LauncherScreen?,
    private val routerInline: InputRouter,
    private val router: InputRouter,
) : () -> Unit {
    override fun invoke() {
        // A current screen pops through router; with none, routerInline pops instead.
        if (current() != null) router.nav.pop() else routerInline.nav.pop()
    }
}
