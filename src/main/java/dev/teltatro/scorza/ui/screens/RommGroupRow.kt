package dev.teltatro.scorza.ui.screens

/** One collection group on the groups screen, with how many collections it holds. */
data class RommGroupRow(val label: String, val count: Int)
