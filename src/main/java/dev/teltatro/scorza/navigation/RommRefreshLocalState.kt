package dev.teltatro.scorza.navigation

import dev.teltatro.scorza.ui.viewmodel.RommBrowseViewModel

suspend fun rommRefreshLocalState(
    doneForPlatform: Int,
    rommViewModel: RommBrowseViewModel?
) {
    // Zero or a negative count skips the refresh.
    if (doneForPlatform > 0) rommViewModel?.refreshLocalState()
}
