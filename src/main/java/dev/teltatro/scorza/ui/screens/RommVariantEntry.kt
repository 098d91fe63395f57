package dev.teltatro.scorza.ui.screens

import dev.teltatro.scorza.romm.RommGame

/** One version of a RomM game in the version picker; [present] when it is on the device. */
data class RommVariantEntry(val game: RommGame, val label: String, val present: Boolean, val isPrimary: Boolean)
