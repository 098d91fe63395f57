/*
 * Holds the free-text search string, which is empty unless one is given.
 */
package dev.teltatro.scorza.romm

data class RommSearchQuery(val text: String = "")
