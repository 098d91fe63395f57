/*
 * Settles a save-sync conflict by applying either the local or the server save. It then clears
 * that conflict record and updates the sync status with the count of conflicts still pending.
 * Afterwards, the dialog is cleared and the pending launch resumed on the main dispatcher.
 */
package dev.teltatro.scorza.input

import dev.teltatro.scorza.ui.screens.DialogState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ResolveSaveConflict(
    private val keepLocal: Boolean,
    private val handler: DialogInputHandler,
    private val ds: DialogState.SaveSyncConflict,
    private val deviceId: String,
) {
    suspend fun run() {
        try {
            if (keepLocal) {
                handler.saveSyncService.applyConflictKeepLocal(ds.conflict, deviceId)
            } else {
                handler.saveSyncService.applyConflictUseServer(ds.conflict, deviceId)
            }
            // Runs only if the chosen apply call returned without throwing.
            handler.saveSyncService.clearResolvedConflict(ds.conflict.gameKey, ds.conflict.base, keepLocal)
            handler.saveSyncStatusHolder.settle(
                saveSyncEnabled = handler.saveSyncService.syncEnabled(),
                saveWorkWasEnqueued = true,
                unresolvedConflicts = handler.saveSyncService.pendingConflictCount(),
                saveSyncInFlight = false,
            )
        } catch (e: Throwable) {
            // The pending launch goes ahead even when resolving the conflict fails
        }
        // Reached after both success and failure, so the launch proceeds either way.
        withContext(Dispatchers.Main) {
            ClearDialogAndProceed(handler).invoke()
        }
    }
}
