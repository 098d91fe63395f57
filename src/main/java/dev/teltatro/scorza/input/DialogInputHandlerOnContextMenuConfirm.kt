/*
 * Clears the recent-play entry for a context-menu item, then reloads the recent list and rescans
 * systems.
 */
package dev.teltatro.scorza.input

import dev.teltatro.scorza.model.ListItem
import dev.teltatro.scorza.model.recentKey

internal suspend fun DialogInputHandler.onContextMenuConfirmRecent(item: ListItem) {
    // Items with no recent key are skipped, but the reload and rescan still run.
    recentKey(item)?.let { path -> clearRecentlyPlayedByPath(path) }
    gameListViewModel.loadRecentlyPlayed()
    launcherActions.rescanSystemList()
}
