package dev.teltatro.scorza.input

import dev.teltatro.scorza.navigation.LauncherScreen

internal class EmulatorMappingPopHandler(
    private val current: () -> LauncherScreen?,
    private val fallbackRouter: InputRouter,
    private val router: InputRouter,
) : () -> Unit {
    /**
     * Pops through router while an EmulatorMapping screen is current, otherwise through
     * fallbackRouter.
     */
    override fun invoke() {
        val s = current() as? LauncherScreen.EmulatorMapping
        if (s != null) router.nav.pop() else fallbackRouter.nav.pop()
    }
}
