/*
 * Serializable status reply: a required status string plus an optional message that defaults to
 * null.
 */
package dev.teltatro.scorza.server

import kotlinx.serialization.Serializable

@Serializable
data class ApkStatusResponse(
    val status: String,
    val message: String? = null,
)
