/*
 * Wraps a list of volume entries as one serializable response object.
 */
package dev.teltatro.scorza.server

import kotlinx.serialization.Serializable

@Serializable
data class VolumesResponse(val volumes: List<VolumeEntry>)
