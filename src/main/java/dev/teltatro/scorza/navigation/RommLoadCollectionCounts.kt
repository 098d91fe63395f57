/*
 * Starts the view model's collection-count load; a null view model means nothing happens.
 */
package dev.teltatro.scorza.navigation

import dev.teltatro.scorza.ui.viewmodel.RommBrowseViewModel

suspend fun rommLoadCollectionCounts(
    rommViewModel: RommBrowseViewModel?
) {
    rommViewModel?.loadCollectionCounts()
}
