package dev.teltatro.scorza.input

/** The face-button lettering a controller carries. */
enum class GlyphStyle { PLUMBER, REDMOND, SHAPES }
