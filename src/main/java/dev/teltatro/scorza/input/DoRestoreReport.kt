/*
 * After a restore, shows the outcome message, then closes the dialog if the restore began from the
 * context menu, or otherwise reopens the save sync menu with the given conflict count.
 */
package dev.teltatro.scorza.input

import dev.teltatro.scorza.romm.sync.RestoreOutcome
import dev.teltatro.scorza.ui.screens.DialogState

internal fun doRestoreReport(
    handler: DialogInputHandler, outcome: RestoreOutcome,
    confirm: DialogState.SaveBackupRestoreConfirm, count: Int,
) {
    handler.osdController.show(handler.context.getString(handler.restoreOutcomeMessage(outcome)))
    if (confirm.fromContextMenu) handler.nav.dialogState.value = DialogState.None
    else handler.nav.dialogState.value = handler.buildSaveSyncMenu(conflictCount = count)
}
