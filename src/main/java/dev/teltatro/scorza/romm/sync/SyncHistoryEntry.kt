package dev.teltatro.scorza.romm.sync

/** One line of the sync history; [createdAt] in epoch milliseconds, [detail] the slot or the error. */
data class SyncHistoryEntry(
    val createdAt: Long,
    val displayName: String,
    val direction: SyncDirection,
    val detail: String?,
)
