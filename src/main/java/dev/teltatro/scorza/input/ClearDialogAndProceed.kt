/*
 * Dismisses whatever dialog is showing by setting it to None, then resumes the launcher's pending
 * launch.
 */
package dev.teltatro.scorza.input

import dev.teltatro.scorza.ui.screens.DialogState

internal class ClearDialogAndProceed(
    private val handler: DialogInputHandler,
) {
    operator fun invoke() {
        handler.nav.dialogState.value = DialogState.None
        handler.launcherActions.proceedPendingLaunch()
    }
}
