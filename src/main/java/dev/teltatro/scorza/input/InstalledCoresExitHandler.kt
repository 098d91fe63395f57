package dev.teltatro.scorza.input

import dev.teltatro.scorza.navigation.LauncherScreen

internal class InstalledCoresExitHandler(
    private val current: () -> LauncherScreen?,
    private val routerInline: InputRouter,
    private val router: InputRouter,
) : () -> Unit {
    override fun invoke() {
        val s = current() as LauncherScreen.InstalledCores?
        if (s != null) {
            // Receiver is unregistered only when leaving InstalledCores; routerInline's pop skips
            // it.
            router.unregisterCoreQueryReceiver()
            router.nav.pop()
        } else {
            routerInline.nav.pop()
        }
    }
}
