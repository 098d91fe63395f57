package dev.teltatro.scorza.romm.sync

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One save on the server: a game's save file in one slot; [updatedAt] is in epoch milliseconds. */
@Serializable
data class RommSave(
    val id: Int,
    @SerialName("rom_id") val romId: Int,
    val slot: String,
    @SerialName("file_name") val fileName: String,
    @SerialName("content_hash") val contentHash: String,
    @SerialName("updated_at") val updatedAt: Long,
)

/** The server's answer for one [ClientSaveState], in the order they were sent; [save] is its save in that slot. */
@Serializable
data class SyncDecision(val action: SyncAction, val save: RommSave? = null)

@Serializable
enum class SyncAction {
    @SerialName("none") NONE,
    @SerialName("upload") UPLOAD,
    @SerialName("download") DOWNLOAD,
    @SerialName("conflict") CONFLICT,
}
