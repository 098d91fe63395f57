package dev.teltatro.scorza.romm

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A BIOS or firmware file the server keeps for a platform. */
@Serializable
data class RommFirmware(
    val id: Int,
    @SerialName("file_name") val fileName: String,
    @SerialName("file_size_bytes") val sizeBytes: Long = 0,
    @SerialName("platform_id") val platformId: Int = 0,
)
