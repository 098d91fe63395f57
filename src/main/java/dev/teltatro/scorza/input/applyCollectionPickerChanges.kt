/*
 * Applies collection-picker edits: each selected game path is added to every toAdd collection,
 * then removed from every toRemove collection.
 */
package dev.teltatro.scorza.input

import dev.teltatro.scorza.navigation.LauncherScreen

internal fun DialogInputHandler.applyCollectionPickerChanges(state: LauncherScreen.CollectionPicker, toAdd: List<Long>, toRemove: List<Long>) {
    for (path in state.gamePaths) {
        for (colId in toAdd) {
            addPathToCollection(colId, path)
        }
        for (colId in toRemove) {
            removePathFromCollection(colId, path)
        }
    }
    // Reload and rescan run once after all paths are processed, not once per path.
    gameListViewModel.reload()
    launcherActions.rescanSystemList()
}
