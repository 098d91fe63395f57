/*
 * Serializable payload holding one Boolean flag, required, for kotlinx.serialization encoding.
 */
package dev.teltatro.scorza.server

import kotlinx.serialization.Serializable

@Serializable
data class AuthStatusResponse(val required: Boolean)
