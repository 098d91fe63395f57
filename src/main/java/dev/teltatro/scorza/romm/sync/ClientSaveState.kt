package dev.teltatro.scorza.romm.sync

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * What this device tells the server of one game's save when negotiating: the game, the slot the
 * device plays in, its save file's name, content hash and time (null when it has no save), and the
 * hash both sides had at the last sync (null before the first), from which the server tells which
 * side changed.
 */
@Serializable
data class ClientSaveState(
    @SerialName("rom_id") val romId: Int,
    val slot: String,
    @SerialName("file_name") val fileName: String?,
    @SerialName("content_hash") val contentHash: String?,
    @SerialName("updated_at") val updatedAt: Long?,
    @SerialName("synced_hash") val syncedHash: String?,
)
