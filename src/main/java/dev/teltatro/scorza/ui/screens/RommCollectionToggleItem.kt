/*
 * Pairs a RommCollectionGroup with its display name and a visibility flag.
 */
package dev.teltatro.scorza.ui.screens

import dev.teltatro.scorza.romm.RommCollectionGroup

data class RommCollectionToggleItem(
    val group: RommCollectionGroup,
    val displayName: String,
    val visible: Boolean,
)
