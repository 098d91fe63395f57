/*
 * Handles back on the collection game list one layer at a time. It cancels multi-select first,
 * then clears an active search. It pops the screen only when neither applies.
 */
package dev.teltatro.scorza.input

import dev.teltatro.scorza.navigation.LauncherScreen

internal class RommCollectionGameListBackHandler(
    private val current: () -> LauncherScreen?,
    private val fallbackRouter: InputRouter,
    private val router: InputRouter,
) : () -> Unit {
    override fun invoke() {
        val screen = current() as LauncherScreen.RommCollectionGameList?
        if (screen != null) {
            if (router.rommBrowseViewModel.isMultiSelect) {
                router.rommBrowseViewModel.cancelMultiSelect()
            } else if (screen.search.isNotEmpty()) {
                // Clearing the search resets selectedIndex and scrollTarget to 0 and leaves the
                // screen on the stack.
                router.nav.replaceTop(screen.copy(search = "", selectedIndex = 0, scrollTarget = 0))
            } else {
                router.nav.pop()
            }
        } else {
            fallbackRouter.nav.pop()
        }
    }
}
