/*
 * Asks the view model to open the list screen's platform, passing its search text, or null when
 * that text is empty or whitespace.
 */
package dev.teltatro.scorza.navigation

import dev.teltatro.scorza.ui.viewmodel.RommBrowseViewModel

suspend fun rommGameListOpenPlatform(
    rommViewModel: RommBrowseViewModel?,
    currentScreen: LauncherScreen
) {
    rommViewModel?.openPlatform(
    platform = (currentScreen as LauncherScreen.RommGameList).platform,
    search = currentScreen.search.ifBlank { null })
}
