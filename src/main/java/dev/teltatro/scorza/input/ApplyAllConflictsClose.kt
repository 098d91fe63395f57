/*
 * Closes the conflicts dialog by setting the dialog state to None.
 */
package dev.teltatro.scorza.input

import dev.teltatro.scorza.ui.screens.DialogState

internal fun applyAllConflictsClose(handler: DialogInputHandler) {
    handler.nav.dialogState.value = DialogState.None
}
