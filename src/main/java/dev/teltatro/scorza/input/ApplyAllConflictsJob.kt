/*
 * Applies each conflict row's chosen resolution through the save sync service and counts
 * resolutions that return false. It then settles the sync status with the remaining pending count
 * and passes the failure count to the report on the main thread. Any error other than cancellation
 * closes the dialog instead.
 */
package dev.teltatro.scorza.input

import dev.teltatro.scorza.ui.screens.ConflictChoice
import dev.teltatro.scorza.ui.screens.ConflictRow
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun applyAllConflictsJob(
    rows: List<ConflictRow>, handler: DialogInputHandler,
    resolveGame: (String) -> Triple<String, String, String>, fromSaveSyncMenu: Boolean,
) {
    try {
        val service = handler.saveSyncService
        // Only resolvePending calls that return false add to this; skipped rows never do.
        var failed = 0
        for (row in rows) {
            when (row.choice) {
                ConflictChoice.KEEP_LOCAL ->
                    if (!service.resolvePending(row.gameKey, true, resolveGame)) failed++

                ConflictChoice.USE_SERVER ->
                    if (!service.resolvePending(row.gameKey, false, resolveGame)) failed++

                ConflictChoice.SKIP -> service.skipPending(row.gameKey)
            }
        }
        val remaining = service.pendingConflictCount()
        handler.saveSyncStatusHolder.settle(service.syncEnabled(), true, remaining, failed > 0)
        withContext(Dispatchers.Main) { applyAllConflictsReport(failed, handler, fromSaveSyncMenu, remaining) }
    } catch (e: CancellationException) {
        // Rethrown so coroutine cancellation propagates instead of closing the dialog.
        throw e
    } catch (t: Throwable) {
        // Any other failure just closes the dialog.
        withContext(Dispatchers.Main) { applyAllConflictsClose(handler) }
    } finally {
        // Runs on every exit, including cancellation, so the applying flag is always cleared.
        handler.applyingConflicts.set(false)
    }
}
