/*
 * Replaces the current dialog with a failed rename result carrying the given message.
 */
package dev.teltatro.scorza.input

import dev.teltatro.scorza.ui.screens.DialogState

internal class ShowRenameFailure(
    private val handler: DialogInputHandler,
    private val msg: String,
) {
    operator fun invoke() {
        handler.nav.dialogState.value = DialogState.RenameResult(false, msg)
    }
}
