package dev.teltatro.ui.components

/** A button or key glyph shown in the keyboard help beside what it does. */
data class HelpGlyph(val label: String)
