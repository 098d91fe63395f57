/*
 * Replaces the current dialog with a save-sync menu built from the given conflict count.
 */
package dev.teltatro.scorza.input

internal fun DialogInputHandler.showSaveSyncMenuAfterNewSlot(count: Int) {
    nav.dialogState.value = buildSaveSyncMenu(conflictCount = count)
}
