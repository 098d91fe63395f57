package dev.teltatro.scorza.model

/** What the user typed into the global search. */
data class GameSearchQuery(val text: String)
