package dev.teltatro.igm

/**
 * The main menu's rows, and which of them are the save-state, load-state and disc rows (-1 when
 * absent). [discLabel] is the current disc, shown as the disc row's value.
 */
data class InGameMenuOptions(
    val options: List<String>,
    val saveStateIndex: Int = -1,
    val loadStateIndex: Int = -1,
    val switchDiscIndex: Int = -1,
    val discLabel: String = "",
)
