/*
 * One conflicting game entry; choice defaults to SKIP and both timestamps are optional.
 */
package dev.teltatro.scorza.ui.screens

data class ConflictRow(val gameKey: String, val name: String, val choice: ConflictChoice = ConflictChoice.SKIP,
                       val localMillis: Long? = null, val serverMillis: Long? = null)
