package dev.teltatro.scorza.romm.sync

import java.io.File

/** A copy of a game's save taken before it was overwritten; [createdAt] in epoch milliseconds. */
data class SaveBackup(val tag: String, val base: String, val file: File, val createdAt: Long)
