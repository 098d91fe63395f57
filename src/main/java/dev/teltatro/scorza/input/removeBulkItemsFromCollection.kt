/*
 * Removes from collection colId each ROM or app in the given list state whose recent key is in
 * pathSet, then reloads and rescans.
 */
package dev.teltatro.scorza.input

import dev.teltatro.scorza.db.LibraryRef
import dev.teltatro.scorza.model.ListItem
import dev.teltatro.scorza.model.recentKey
import dev.teltatro.scorza.ui.viewmodel.GameListViewModel

internal fun DialogInputHandler.removeBulkItemsFromCollection(
    glState: GameListViewModel.State,
    pathSet: Set<String>,
    colId: Long,
) {
    // Only items present in glState are considered, so a key in pathSet with no listed item
    // removes nothing.
    for (item in glState.items) {
        if (recentKey(item) in pathSet) {
            // Only ROMs and apps map to a library reference
            val ref = when (item) {
                is ListItem.RomItem -> LibraryRef.Rom(item.rom.id)
                is ListItem.AppItem -> LibraryRef.App(item.app.id)
                else -> null
            }
            // Items of other kinds are skipped without error, leaving the collection unchanged for
            // them.
            if (ref != null) collectionManager.removeMember(colId, ref)
        }
    }
    gameListViewModel.reload()
    launcherActions.rescanSystemList()
}
