/*
 * Serializable JSON body that carries a name and an integer version.
 */
package dev.teltatro.scorza.server

import kotlinx.serialization.Serializable

@Serializable
data class InfoResponse(
    val name: String,
    val version: Int
)
