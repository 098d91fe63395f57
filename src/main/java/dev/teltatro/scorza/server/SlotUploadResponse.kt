/*
 * Serializable upload result where ok defaults to true, so callers usually pass only the slot
 * number and file name.
 */
package dev.teltatro.scorza.server

import kotlinx.serialization.Serializable

@Serializable
data class SlotUploadResponse(val ok: Boolean = true, val slot: Int, val file: String)
