/*
 * Serializable description of one file: its name, plus size and modified as Long values.
 */
package dev.teltatro.scorza.server

import kotlinx.serialization.Serializable

@Serializable
data class FileEntry(val name: String, val size: Long, val modified: Long)
