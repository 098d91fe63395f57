package dev.teltatro.scorza.romm

import kotlinx.serialization.Serializable

/** The kinds of collections a server keeps: made by a user, filled by a rule, or grouped by metadata. */
enum class RommCollectionGroup { USER, SMART, VIRTUAL }

/**
 * One collection and the ids of its games. Virtual collections carry their [virtualType]
 * ("genre", "franchise", ...); [id] is unique within its group and type.
 */
@Serializable
data class RommCollection(
    val id: String,
    val name: String,
    val group: RommCollectionGroup,
    val virtualType: String? = null,
    val romIds: List<Int> = emptyList(),
) {
    val romCount: Int get() = romIds.size
}
