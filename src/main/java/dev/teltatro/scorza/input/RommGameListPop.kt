/*
 * Backs out of a game list one layer per press: first it leaves multi-select, then it clears a
 * non-empty search, and only then does it pop the screen.
 */
package dev.teltatro.scorza.input

import dev.teltatro.scorza.navigation.LauncherScreen

class RommGameListPop(
    private val current: () -> LauncherScreen?,
    private val fallbackRouter: InputRouter,
    private val router: InputRouter,
) : () -> Unit {
    override fun invoke() {
        val screen = current() as LauncherScreen.RommGameList? ?: run {
            fallbackRouter.nav.pop()
            return
        }
        if (router.rommBrowseViewModel.isMultiSelect) {
            router.rommBrowseViewModel.cancelMultiSelect()
        } else if (screen.search.isNotEmpty()) {
            // Clearing the search also moves the selection and scroll back to 0.
            router.nav.replaceTop(screen.copy(search = "", selectedIndex = 0, scrollTarget = 0))
        } else {
            router.nav.pop()
        }
    }
}
