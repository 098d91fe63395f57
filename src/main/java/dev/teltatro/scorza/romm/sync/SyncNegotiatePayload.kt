/*
 * Holds a device id and its client save states as one serializable payload.
 */
package dev.teltatro.scorza.romm.sync

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * JSON keys are device_id and saves.
 */
@Serializable
data class SyncNegotiatePayload(
    @SerialName("device_id") val deviceId: String,
    val saves: List<ClientSaveState>,
)
