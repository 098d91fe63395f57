package dev.teltatro.scorza.romm

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * One platform on the server. [teltatroTag] is the local platform it maps to (its ROM folder
 * name), set by the library sync; empty when the platform has no local counterpart.
 */
@Serializable
data class RommPlatform(
    val id: Int,
    val slug: String,
    val name: String,
    @SerialName("display_name") val displayName: String = name,
    @SerialName("rom_count") val romCount: Int = 0,
    @SerialName("firmware_count") val firmwareCount: Int = 0,
    @Transient val teltatroTag: String = "",
)
