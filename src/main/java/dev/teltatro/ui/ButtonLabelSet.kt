package dev.teltatro.ui

/**
 * The letters printed on the four face buttons, by position on the pad.
 */
enum class ButtonLabelSet(
    val south: String,
    val east: String,
    val west: String,
    val north: String,
) {
    PLUMBER(south = "B", east = "A", west = "Y", north = "X"),
    REDMOND(south = "A", east = "B", west = "X", north = "Y"),
    SHAPES(south = "\u2715", east = "\u25CB", west = "\u25A1", north = "\u25B3"),
}
