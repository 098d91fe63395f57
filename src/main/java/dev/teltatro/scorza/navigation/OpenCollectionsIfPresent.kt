/*
 * Opens collections for the screen's group and virtual type; nothing happens without a view model.
 */
package dev.teltatro.scorza.navigation

import dev.teltatro.scorza.ui.viewmodel.RommBrowseViewModel

suspend fun openCollectionsIfPresent(rommViewModel: RommBrowseViewModel?, currentScreen: LauncherScreen.RommCollectionList) {
    if (rommViewModel != null) { rommViewModel.openCollections(currentScreen.group, currentScreen.virtualType) }
}
