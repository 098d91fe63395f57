/*
 * Starts a global search for the screen's term, wrapped in a RommSearchQuery; a null view model
 * skips it.
 */
package dev.teltatro.scorza.navigation

import dev.teltatro.scorza.romm.RommSearchQuery
import dev.teltatro.scorza.ui.viewmodel.RommBrowseViewModel

suspend fun loadGlobalSearchIfPresent(rommViewModel: RommBrowseViewModel?, currentScreen: LauncherScreen.RommGlobalSearch) {
    if (rommViewModel != null) { rommViewModel.loadGlobalSearch(RommSearchQuery(currentScreen.term)) }
}
