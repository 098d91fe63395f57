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
}
