package dev.teltatro.scorza.input

import dev.teltatro.scorza.navigation.LauncherScreen

internal class EmulatorMappingPopHandler(
    private val current: () -> LauncherScreen?,
    private val routerInline: InputRouter,
    private val router: InputRouter,
) : () -> Unit {
    /**
     * Pops through router while an EmulatorMapping screen is current, otherwise through
     * routerInline.
     */
    override fun invoke() {
        val s = current() as? LauncherScreen.EmulatorMapping
        if (s != null) router.nav.pop() else routerInline.nav.pop()
    }
}
