/*
 * Refreshes the view model's local state only when the done-download count is positive; zero skips
 * it.
 */
package dev.teltatro.scorza.navigation

import dev.teltatro.scorza.ui.viewmodel.RommBrowseViewModel

suspend fun rommRefreshLocalState(
    doneDownloads: Int,
    rommViewModel: RommBrowseViewModel?
) {
    if (doneDownloads > 0) rommViewModel?.refreshLocalState()
}
