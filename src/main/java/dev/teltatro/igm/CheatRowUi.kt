package dev.teltatro.igm

/** One cheat row: unsupported cheats are shown dimmed and can't be toggled. */
data class CheatRowUi(val label: String, val enabled: Boolean, val supported: Boolean)
