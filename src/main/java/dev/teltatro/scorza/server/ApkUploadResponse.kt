/*
 * Serializable upload reply that carries an install id, with ok defaulting to true.
 */
package dev.teltatro.scorza.server

import kotlinx.serialization.Serializable

@Serializable
data class ApkUploadResponse(
    val ok: Boolean = true,
    val installId: String,
)
