/*
 * Serializable acknowledgement body where ok defaults to true and existed stays null unless set.
 */
package dev.teltatro.scorza.server

import kotlinx.serialization.Serializable

@Serializable
data class OkResponse(
    val ok: Boolean = true,
    val existed: Boolean? = null
)
