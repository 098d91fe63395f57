/*
 * Asks the view model to load collection counts; a null view model does nothing.
 */
package dev.teltatro.scorza.navigation

import dev.teltatro.scorza.ui.viewmodel.RommBrowseViewModel

suspend fun loadCollectionCountsIfPresent(rommViewModel: RommBrowseViewModel?) {
    if (rommViewModel != null) { rommViewModel.loadCollectionCounts() }
}
