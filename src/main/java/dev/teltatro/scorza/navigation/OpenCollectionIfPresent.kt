/*
 * Opens the screen's collection; a blank search string, such as spaces only, is passed as null.
 */
package dev.teltatro.scorza.navigation

import dev.teltatro.scorza.ui.viewmodel.RommBrowseViewModel

suspend fun openCollectionIfPresent(rommViewModel: RommBrowseViewModel?, currentScreen: LauncherScreen.RommCollectionGameList) {
    if (rommViewModel != null) { rommViewModel.openCollection(currentScreen.collection, currentScreen.search.ifBlank { null }) }
}
