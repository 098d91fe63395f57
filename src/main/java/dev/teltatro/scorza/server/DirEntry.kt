/*
 * Serializable record pairing an entry's name and type strings with a Long size.
 */
package dev.teltatro.scorza.server

import kotlinx.serialization.Serializable

@Serializable
data class DirEntry(val name: String, val type: String, val size: Long)
