/*
 * Deletes each chosen ROM in turn, reloads the game list, rescans systems, then closes the dialog
 * on the main thread.
 */
package dev.teltatro.scorza.input

import dev.teltatro.scorza.model.Rom
import dev.teltatro.scorza.ui.screens.DialogState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun DialogInputHandler.onDeleteConfirmRoms(toDelete: List<Rom>) {
    toDelete.forEach { deleteRom(it) }
    gameListViewModel.reload()
    launcherActions.rescanSystemList()
    withContext(Dispatchers.Main) { nav.dialogState.value = DialogState.None }
}
