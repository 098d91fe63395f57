package dev.teltatro.scorza.navigation

import dev.teltatro.scorza.romm.RommSearchQuery
import dev.teltatro.scorza.ui.viewmodel.RommBrowseViewModel

suspend fun loadGlobalSearchIfPresent(model: RommBrowseViewModel?, currentScreen: LauncherScreen.RommGlobalSearch) {
    // The screen's term is wrapped in a RommSearchQuery; a null model skips loading.
    if (model != null) { model.loadGlobalSearch(RommSearchQuery(currentScreen.term)) }
}
