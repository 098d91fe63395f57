/*
 * Forwards to the view model's enterBrowse, doing nothing when there is no view model.
 */
package dev.teltatro.scorza.navigation

import dev.teltatro.scorza.ui.viewmodel.RommBrowseViewModel

suspend fun rommBrowseEnterBrowse(
    rommViewModel: RommBrowseViewModel?
) {
    rommViewModel?.enterBrowse()
}
