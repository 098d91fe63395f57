/*
 * Holds one storage volume's id, label, and total and free byte counts, serializable with
 * kotlinx.serialization.
 */
package dev.teltatro.scorza.server

import kotlinx.serialization.Serializable

@Serializable
data class VolumeEntry(
    val id: String,
    val label: String,
    val totalBytes: Long,
    val freeBytes: Long,
)
