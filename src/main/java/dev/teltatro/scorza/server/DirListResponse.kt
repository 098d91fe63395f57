/*
 * Serializable payload pairing a path string with its list of DirEntry records.
 */
package dev.teltatro.scorza.server

import kotlinx.serialization.Serializable

@Serializable
data class DirListResponse(val path: String, val entries: List<DirEntry>)
