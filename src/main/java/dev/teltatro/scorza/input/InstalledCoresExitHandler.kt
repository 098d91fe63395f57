/*
 * Handles leaving InstalledCores: when that screen is current, router unregisters its core query
 * receiver and pops its own stack; otherwise fallbackRouter pops instead.
 */
package dev.teltatro.scorza.input

import dev.teltatro.scorza.navigation.LauncherScreen

internal class InstalledCoresExitHandler(
    private val current: () -> LauncherScreen?,
    private val fallbackRouter: InputRouter,
    private val router: InputRouter,
) : () -> Unit {
    override fun invoke() {
        val s = current() as LauncherScreen.InstalledCores?
        if (s != null) {
            // Receiver is unregistered only when leaving InstalledCores; fallbackRouter's pop skips
            // it.
            router.unregisterCoreQueryReceiver()
            router.nav.pop()
        } else {
            fallbackRouter.nav.pop()
        }
    }
}
