package dev.teltatro.scorza.input

import dev.teltatro.scorza.navigation.LauncherScreen

class RommCollectionGroupsPop(
    private val current: () -> LauncherScreen?,
    private val fallbackRouter: InputRouter,
    private val router: InputRouter,
) : () -> Unit {
    override fun invoke() {
        // If the top screen is not the groups screen, the fallback router pops instead.
        current() as LauncherScreen.RommCollectionGroups? ?: run {
            fallbackRouter.nav.pop()
            return
        }
        router.nav.pop()
    }
}
