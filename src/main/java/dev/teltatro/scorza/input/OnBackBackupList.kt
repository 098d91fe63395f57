/*
 * Going back from a restore confirmation rebuilds the backup list dialog from the confirmation's
 * fields and keeps its context-menu origin.
 */
package dev.teltatro.scorza.input

import dev.teltatro.scorza.romm.sync.SaveBackup
import dev.teltatro.scorza.ui.screens.DialogState

internal fun onBackBackupList(
    handler: DialogInputHandler, s: DialogState.SaveBackupRestoreConfirm, backups: List<SaveBackup>,
) {
    handler.nav.dialogState.value = DialogState.SaveBackupList(
        s.tag, s.base, s.displayName, backups, fromContextMenu = s.fromContextMenu,
    )
}
