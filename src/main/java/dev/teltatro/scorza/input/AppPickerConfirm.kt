package dev.teltatro.scorza.input

import dev.teltatro.scorza.navigation.LauncherScreen

internal class AppPickerConfirm(
    private val current: () -> LauncherScreen?,
    private val fallbackRouter: InputRouter,
    private val router: InputRouter,
    ) : () -> Unit {
    override fun invoke() {
        val screen = current()
        // A screen goes to the settings handler to confirm; without one, the fallback router pops.
        if (screen != null) {
            router.settingsHandler.confirmAppPicker(screen as LauncherScreen.AppPicker)
        } else {
            fallbackRouter.nav.pop()
        }
    }
}
