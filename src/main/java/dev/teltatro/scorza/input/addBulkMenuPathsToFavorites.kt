/*
 * Adds every bulk-menu game path to favorites; a null favId skips adding, but the list still
 * reloads and systems rescan.
 */
package dev.teltatro.scorza.input

import dev.teltatro.scorza.ui.screens.DialogState

internal fun DialogInputHandler.addBulkMenuPathsToFavorites(favId: Long?, menu: DialogState.BulkContextMenu) {
    if (favId != null) {
        for (p in menu.gamePaths) {
            addPathToCollection(favId, p)
        }
    }
    gameListViewModel.reload()
    launcherActions.rescanSystemList()
}
