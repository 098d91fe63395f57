package dev.teltatro.scorza.ui.viewmodel

import dev.teltatro.igm.CanonicalButton

/**
 * One key press or release seen by the input tester. [unbound] marks a key of a mapped
 * controller that its mapping does not bind.
 */
data class EventLogEntry(
    val keyCode: Int,
    val keyName: String,
    val isDown: Boolean,
    val resolvedButton: CanonicalButton?,
    val unbound: Boolean,
)
