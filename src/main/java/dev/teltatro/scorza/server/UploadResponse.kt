/*
 * Serializable upload reply: an ok flag that defaults to true, plus file names.
 */
package dev.teltatro.scorza.server

import kotlinx.serialization.Serializable

@Serializable
data class UploadResponse(val ok: Boolean = true, val files: List<String>)
