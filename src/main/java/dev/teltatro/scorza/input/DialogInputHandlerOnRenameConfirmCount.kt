package dev.teltatro.scorza.input

/**
 * Replaces whatever dialog is showing with the save sync menu built for count.
 */
internal fun DialogInputHandler.showSaveSyncMenuAfterRename(count: Int) {
    nav.dialogState.value = buildSaveSyncMenu(conflictCount = count)
}
