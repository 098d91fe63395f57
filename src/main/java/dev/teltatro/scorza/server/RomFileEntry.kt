/*
 * Serializable description of one file, with its size and modified values stored as Long numbers.
 */
package dev.teltatro.scorza.server

import kotlinx.serialization.Serializable

@Serializable
data class RomFileEntry(
    val name: String,
    val path: String,
    val size: Long,
    val modified: Long
)
