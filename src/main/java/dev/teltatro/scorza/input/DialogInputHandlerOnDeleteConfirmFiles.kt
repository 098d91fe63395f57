/*
 * Deletes a directory tree and the repository's ROM records under the tag and prefix, then
 * refreshes the lists and closes the dialog.
 */
package dev.teltatro.scorza.input

import dev.teltatro.scorza.ui.screens.DialogState
import java.io.File
import kotlin.io.deleteRecursively
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun DialogInputHandler.onDeleteConfirmFiles(dir: File, tag: String, prefix: String) {
    dir.deleteRecursively()
    romsRepository.deleteRomsUnderPrefix(tag, prefix)
    scanner.markLauncherMutation(tag)
    gameListViewModel.reload()
    launcherActions.rescanSystemList()
    // The dialog state is written on the main dispatcher, only after the deletes and reloads above
    // finish.
    withContext(Dispatchers.Main) { nav.dialogState.value = DialogState.None }
}
