/*
 * Serializable body that carries a list of platform names as strings.
 */
package dev.teltatro.scorza.server

import kotlinx.serialization.Serializable

@Serializable
data class PlatformsResponse(
    val platforms: List<String>
)
