package dev.teltatro.scorza.input

import dev.teltatro.scorza.navigation.LauncherScreen

internal class ChildPickerConfirm(
    private val current: () -> LauncherScreen?,
    private val fallbackRouter: InputRouter,
    private val router: InputRouter,
    ) : () -> Unit {
    override fun invoke() {
        val screen = current()
        // A screen goes to the dialog handler; without one, the fallback router pops.
        if (screen != null) {
            router.dialogHandler.onChildPickerConfirm(screen as LauncherScreen.ChildPicker)
        } else {
            fallbackRouter.nav.pop()
        }
    }
}
