package dev.teltatro.scorza.navigation

import dev.teltatro.scorza.ui.viewmodel.RommBrowseViewModel

suspend fun openCollectionIfPresent(model: RommBrowseViewModel?, currentScreen: LauncherScreen.RommCollectionGameList) {
    // A blank search term, such as "  ", is passed as null, not text.
    if (model != null) { model.openCollection(currentScreen.collection, currentScreen.search.ifBlank { null }) }
}
