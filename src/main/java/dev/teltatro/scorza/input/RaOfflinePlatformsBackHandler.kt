package dev.teltatro.scorza.input

import dev.teltatro.scorza.navigation.LauncherScreen

internal class RaOfflinePlatformsBackHandler(
    private val current: () -> LauncherScreen?,
    private val fallbackRouter: InputRouter,
    private val router: InputRouter,
) : () -> Unit {
    override fun invoke() {
        val screen = current() as LauncherScreen.RetroAchievementsOfflinePlatforms?
        if (screen != null) {
            // Pops this router's stack; with no current screen, the fallback router pops instead.
            router.nav.pop()
        } else {
            fallbackRouter.nav.pop()
        }
    }
}
