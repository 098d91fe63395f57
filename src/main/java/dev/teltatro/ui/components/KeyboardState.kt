package dev.teltatro.ui.components

/**
 * The on-screen keyboard: the text typed so far with its cursor, the selected key (row and
 * column in [getKeyboardRows]), the caps and symbols modes, and [help] while its help is shown
 * over it (MENU).
 */
data class KeyboardState(
    val text: String = "",
    val cursorPos: Int = text.length,
    val keyRow: Int = 0,
    val keyCol: Int = 0,
    val caps: Boolean = false,
    val symbols: Boolean = false,
    val layout: KeyboardLayout = KeyboardLayout.Default,
    val help: Boolean = false,
)
