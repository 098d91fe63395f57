/*
 * Pairs a platform string with a list of ArtEntry items, and serializing it nests each entry's own
 * fields.
 */
package dev.teltatro.scorza.server

import kotlinx.serialization.Serializable

@Serializable
data class ArtListResponse(
    val platform: String,
    val art: List<ArtEntry>,
)
