/*
 * One display row of sync history, with its age already formatted as text.
 */
package dev.teltatro.scorza.ui.screens

import dev.teltatro.scorza.romm.sync.SyncDirection

data class SyncHistoryRow(
    val name: String,
    val direction: SyncDirection,
    val relativeTime: String,
    val detail: String? = null,
)
