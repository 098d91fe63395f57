package dev.teltatro.scorza.input

import dev.teltatro.scorza.navigation.LauncherScreen

internal class RaOfflineSetsBackHandler(
    private val current: () -> LauncherScreen?,
    private val fallbackRouter: InputRouter,
    private val router: InputRouter,
) : () -> Unit {
    override fun invoke() {
        val screen = current() as LauncherScreen.RetroAchievementsOfflineSets?
        if (screen != null) {
            router.nav.pop()
            // The refresh runs only after the sets screen is popped, and never on the fallback-router
            // path.
            router.refreshOfflinePlatforms()
        } else {
            fallbackRouter.nav.pop()
        }
    }
}
