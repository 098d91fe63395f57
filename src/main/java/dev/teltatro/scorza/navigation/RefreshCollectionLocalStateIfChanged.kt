package dev.teltatro.scorza.navigation

import dev.teltatro.scorza.ui.viewmodel.RommBrowseViewModel

suspend fun refreshCollectionLocalStateIfChanged(doneDownloads: Int, rommViewModel: RommBrowseViewModel?) {
    // A zero or negative doneDownloads skips the refresh, as does a null view model.
    if (doneDownloads > 0) { rommViewModel?.refreshCollectionLocalState() }
}
