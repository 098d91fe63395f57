/*
 * Shows a failed rename result whose message is the localized directory error string.
 */
package dev.teltatro.scorza.input

import dev.teltatro.scorza.R
import dev.teltatro.scorza.ui.screens.DialogState

internal fun DialogInputHandler.showRenameDirectoryError() {
    nav.dialogState.value = DialogState.RenameResult(
        success = false,
        message = context.getString(R.string.rename_error_directory)
    )
}
