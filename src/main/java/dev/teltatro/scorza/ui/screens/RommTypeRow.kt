package dev.teltatro.scorza.ui.screens

/** One virtual collection type on the virtual types screen, with how many collections it holds. */
data class RommTypeRow(val label: String, val count: Int)
