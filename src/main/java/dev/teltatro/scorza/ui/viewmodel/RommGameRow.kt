package dev.teltatro.scorza.ui.viewmodel

import dev.teltatro.scorza.romm.LocalState
import dev.teltatro.scorza.romm.RommGame

/**
 * One row of a RomM game list: the game standing for a group of [versionCount] versions, whether
 * it is on the device ([localState]) and whether any version is ([anyPresent]).
 */
data class RommGameRow(
    val game: RommGame,
    val versionCount: Int,
    val anyPresent: Boolean,
    val localState: LocalState,
    val groupKey: String,
)
