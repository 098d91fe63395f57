package dev.teltatro.scorza.input

import dev.teltatro.scorza.navigation.LauncherScreen

class RommCollectionListPop(
    private val current: () -> LauncherScreen?,
    private val inlineRouter: InputRouter,
    private val router: InputRouter,
) : () -> Unit {
    override fun invoke() {
        // If the top screen is not this list, the inline router pops instead.
        current() as LauncherScreen.RommCollectionList? ?: run {
            inlineRouter.nav.pop()
            return
        }
        router.nav.pop()
    }
}
