package dev.teltatro.scorza.model

/** A user collection; a collection with a [parentId] is nested inside that one. */
data class Collection(
    val id: Long,
    val displayName: String,
    val parentId: Long? = null,
)
