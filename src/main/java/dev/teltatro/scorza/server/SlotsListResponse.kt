/*
 * Serializable listing that pairs one game name with its SlotEntry items, kept in list order.
 */
package dev.teltatro.scorza.server

import kotlinx.serialization.Serializable

@Serializable
data class SlotsListResponse(val game: String, val slots: List<SlotEntry>)
