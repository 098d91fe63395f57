/*
 * Removes every bulk-menu path from favorites; a null favId skips removal, yet the list still
 * reloads and systems rescan.
 */
package dev.teltatro.scorza.input

import dev.teltatro.scorza.ui.screens.DialogState

internal fun DialogInputHandler.removeBulkMenuPathsFromFavorites(favId: Long?, menu: DialogState.BulkContextMenu) {
    if (favId != null) {
        for (p in menu.gamePaths) {
            removePathFromCollection(favId, p)
        }
    }
    gameListViewModel.reload()
    launcherActions.rescanSystemList()
}
