/*
 * Clears recently-played history for each bulk-menu path in turn, then refreshes only the recent
 * list and rescans systems.
 */
package dev.teltatro.scorza.input

import dev.teltatro.scorza.ui.screens.DialogState

internal suspend fun DialogInputHandler.clearRecentlyPlayedForBulkMenu(menu: DialogState.BulkContextMenu) {
    for (p in menu.gamePaths) {
        clearRecentlyPlayedByPath(p)
    }
    gameListViewModel.loadRecentlyPlayed()
    launcherActions.rescanSystemList()
}
