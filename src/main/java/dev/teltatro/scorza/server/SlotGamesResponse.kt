/*
 * Serializable response that pairs one platform name with a list of game-name strings.
 */
package dev.teltatro.scorza.server

import kotlinx.serialization.Serializable

@Serializable
data class SlotGamesResponse(val platform: String, val games: List<String>)
