package dev.teltatro.scorza.input

import dev.teltatro.scorza.navigation.LauncherScreen

internal class CollectionPickerConfirm(
    private val current: () -> LauncherScreen?,
    private val fallbackRouter: InputRouter,
    private val router: InputRouter,
    ) : () -> Unit {
    override fun invoke() {
        val screen = current()
        // The dialog handler confirms a present screen; with no screen, the fallback router pops
        // instead.
        if (screen != null) {
            router.dialogHandler.onCollectionPickerConfirm(screen as LauncherScreen.CollectionPicker)
        } else {
            fallbackRouter.nav.pop()
        }
    }
}
