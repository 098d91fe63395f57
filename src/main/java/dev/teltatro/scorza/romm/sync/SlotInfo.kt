package dev.teltatro.scorza.romm.sync

/** One save slot of a game; [isActive] for the one this device plays in. */
data class SlotInfo(val slot: String, val isActive: Boolean)
