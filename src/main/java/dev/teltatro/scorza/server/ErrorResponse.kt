/*
 * Serializable holder for one error message string, e.g. for responses.
 */
package dev.teltatro.scorza.server

import kotlinx.serialization.Serializable

@Serializable
data class ErrorResponse(val error: String)
