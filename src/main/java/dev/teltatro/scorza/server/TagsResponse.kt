/*
 * Serializable response body that carries a list of tag strings.
 */
package dev.teltatro.scorza.server

import kotlinx.serialization.Serializable

@Serializable
data class TagsResponse(val tags: List<String>)
