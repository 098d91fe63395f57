package dev.teltatro.scorza.navigation

import dev.teltatro.scorza.ui.viewmodel.RommBrowseViewModel

suspend fun refreshCollectionLocalStateIfChanged(doneCount: Int, model: RommBrowseViewModel?) {
    // A zero or negative doneCount skips the refresh, as does a null model.
    if (doneCount > 0) { model?.refreshCollectionLocalState() }
}
