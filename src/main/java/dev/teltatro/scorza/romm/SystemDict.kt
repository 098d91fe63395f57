package dev.teltatro.scorza.romm

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The "SYSTEM" part of the server's heartbeat; a missing version decodes as empty. */
@Serializable
data class SystemDict(
    @SerialName("VERSION") val version: String = "",
)
