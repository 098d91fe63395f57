/*
 * Deserializes a heartbeat reply's "SYSTEM" object, using a default SystemDict when the key is
 * absent.
 */
package dev.teltatro.scorza.romm

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class HeartbeatResponse(
    @SerialName("SYSTEM")
    val system: SystemDict = SystemDict(),
)
