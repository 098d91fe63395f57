package dev.teltatro.scorza.server

import kotlinx.serialization.Serializable

/** One save-state slot of a game: its number, its state file's name, size and change time. */
@Serializable
data class SlotEntry(val slot: Int, val file: String, val size: Long, val modified: Long)
