/*
 * Holds one entry's name, file and size, encoded and decoded through kotlinx.serialization.
 */
package dev.teltatro.scorza.server

import kotlinx.serialization.Serializable

@Serializable
data class ArtEntry(
    val name: String,
    val file: String,
    val size: Long,
)
