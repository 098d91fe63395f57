package dev.teltatro.ui.components

import dev.teltatro.ui.KEY_BACKSPACE
import dev.teltatro.ui.KEY_ENTER
import dev.teltatro.ui.KEY_SHIFT
import dev.teltatro.ui.KEY_SYMBOLS

/** The keys as [KeyboardOverlay] draws them for this state. */
private fun KeyboardState.rows() = getKeyboardRows(layout, caps, symbols)

/** Moves the selected key by rows and columns, wrapping around the keyboard's edges. */
fun KeyboardState.moveKey(rowDelta: Int, colDelta: Int): KeyboardState {
    val rows = rows()
    val row = Math.floorMod(keyRow.coerceIn(0, rows.lastIndex) + rowDelta, rows.size)
    val col = Math.floorMod(keyCol.coerceIn(0, rows[row].lastIndex) + colDelta, rows[row].size)
    return copy(keyRow = row, keyCol = col)
}

/** Presses the selected key: enter confirms, shift and symbols switch modes, others edit the text. */
fun KeyboardState.press(): KeyboardPress {
    val rows = rows()
    val row = rows[keyRow.coerceIn(0, rows.lastIndex)]
    return when (val key = row[keyCol.coerceIn(0, row.lastIndex)]) {
        KEY_ENTER -> KeyboardPress.Confirm
        KEY_SHIFT -> KeyboardPress.Update(copy(caps = !caps))
        KEY_SYMBOLS -> KeyboardPress.Update(copy(symbols = !symbols))
        KEY_BACKSPACE -> KeyboardPress.Update(backspace())
        else -> KeyboardPress.Update(type(key))
    }
}

/** Puts [s] in at the cursor. */
fun KeyboardState.type(s: String): KeyboardState {
    val at = cursorPos.coerceIn(0, text.length)
    return copy(text = text.substring(0, at) + s + text.substring(at), cursorPos = at + s.length)
}

/** Deletes the character before the cursor. */
fun KeyboardState.backspace(): KeyboardState {
    val at = cursorPos.coerceIn(0, text.length)
    if (at == 0) return this
    return copy(text = text.removeRange(at - 1, at), cursorPos = at - 1)
}

fun KeyboardState.moveCursor(delta: Int): KeyboardState = copy(cursorPos = (cursorPos + delta).coerceIn(0, text.length))
