package dev.teltatro.scorza.romm.sync

import dev.teltatro.ui.components.SaveSyncStatus
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** Where save sync stands, for the status bar. */
class SaveSyncStatusHolder {
    private val _status = MutableStateFlow(SaveSyncStatus.DISABLED)
    val status: StateFlow<SaveSyncStatus> = _status

    fun set(status: SaveSyncStatus) {
        _status.value = status
    }

    /**
     * Sets the status a round of sync work ends in: off, offline when no work could be started,
     * with conflicts waiting, still busy, or done.
     */
    fun settle(saveSyncEnabled: Boolean, saveWorkWasEnqueued: Boolean, unresolvedConflicts: Int, saveSyncInFlight: Boolean) {
        _status.value = when {
            !saveSyncEnabled -> SaveSyncStatus.DISABLED
            !saveWorkWasEnqueued -> SaveSyncStatus.OFFLINE
            unresolvedConflicts > 0 -> SaveSyncStatus.CONFLICT
            saveSyncInFlight -> SaveSyncStatus.CHECKING
            else -> SaveSyncStatus.UP_TO_DATE
        }
    }
}
