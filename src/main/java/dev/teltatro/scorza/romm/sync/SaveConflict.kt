package dev.teltatro.scorza.romm.sync

/**
 * A game whose save changed on this device and on the server since they last agreed. [gameKey] is
 * "<tag>/<base>" (see [LocalSaveResolver.gameKey]), [base] the ROM's file name without extension;
 * the times are the local and the server save's, in epoch milliseconds.
 */
data class SaveConflict(
    val gameKey: String,
    val tag: String,
    val base: String,
    val romId: Int,
    val slot: String,
    val localMillis: Long?,
    val serverMillis: Long?,
)
