/*
 * Maps sync history entries to display rows and replaces each creation time with a short age
 * label, measured from now in milliseconds.
 */
package dev.teltatro.scorza.ui.screens

import dev.teltatro.scorza.romm.sync.SyncHistoryEntry

fun buildHistoryRows(
    entries: List<SyncHistoryEntry>,
    now: Long,
    nowLabel: String,
): List<SyncHistoryRow> {
    return entries.map { entry ->
        val secs = ((now - entry.createdAt) / 1000).coerceAtLeast(0)
        // Integer division truncates, so 5400 s gives "1h".
        val relative = when {
            secs < 60 -> nowLabel
            secs < 3600 -> "${secs / 60}m"
            secs < 86400 -> "${secs / 3600}h"
            else -> "${secs / 86400}d"
        }
        SyncHistoryRow(
            name = entry.displayName,
            direction = entry.direction,
            relativeTime = relative,
            detail = entry.detail,
        )
    }
}
