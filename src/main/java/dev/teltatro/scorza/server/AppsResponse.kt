/*
 * Serializable reply holding two required string lists, tools and ports.
 */
package dev.teltatro.scorza.server

import kotlinx.serialization.Serializable

@Serializable
data class AppsResponse(
    val tools: List<String>,
    val ports: List<String>,
)
