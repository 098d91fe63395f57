/*
 * Serializable wrapper that carries a list of FileEntry records under the property files.
 */
package dev.teltatro.scorza.server

import kotlinx.serialization.Serializable

@Serializable
data class FilesResponse(val files: List<FileEntry>)
