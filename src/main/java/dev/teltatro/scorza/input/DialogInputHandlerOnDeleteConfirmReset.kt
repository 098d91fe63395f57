/*
 * Closes the dialog by setting its state to None on the calling thread.
 */
package dev.teltatro.scorza.input

import dev.teltatro.scorza.ui.screens.DialogState

internal fun DialogInputHandler.resetDialogStateAfterDelete() {
    nav.dialogState.value = DialogState.None
}
