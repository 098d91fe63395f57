package dev.teltatro.scorza.input

import dev.teltatro.scorza.romm.sync.SaveBackup
import dev.teltatro.scorza.ui.screens.DialogState

internal fun onBackBackupList(
    handler: DialogInputHandler, s: DialogState, backups: List<SaveBackup>,
) {
    // Throws ClassCastException unless s is SaveBackupRestoreConfirm; smart-casts s below.
    s as DialogState.SaveBackupRestoreConfirm
    handler.nav.dialogState.value = DialogState.SaveBackupList(
        s.tag, s.base, s.displayName, backups, fromContextMenu = s.fromContextMenu,
    )
}
