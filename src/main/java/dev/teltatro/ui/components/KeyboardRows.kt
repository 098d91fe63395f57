package dev.teltatro.ui.components

import dev.teltatro.ui.KEY_BACKSPACE
import dev.teltatro.ui.KEY_ENTER
import dev.teltatro.ui.KEY_SHIFT
import dev.teltatro.ui.KEY_SPACE
import dev.teltatro.ui.KEY_SYMBOLS

private val LETTER_ROWS = listOf("1234567890", "qwertyuiop", "asdfghjkl", "zxcvbnm")
private val SYMBOL_ROWS = listOf("1234567890", "!@#$%&*()", "-_=+/\\:;'", "\",.?<>")
private val NUMBER_ROWS = listOf(
    listOf("1", "2", "3"), listOf("4", "5", "6"), listOf("7", "8", "9"),
    listOf(KEY_BACKSPACE, "0", KEY_ENTER),
)

/**
 * The keys of [layout], row by row, as drawn by [KeyboardOverlay]. Letters are upper case when
 * [caps] is on; [symbols] swaps the letters for punctuation. The shift, symbols and space keys
 * appear only where the layout supports them; a row holding just [KEY_SPACE] is the space bar.
 */
fun getKeyboardRows(layout: KeyboardLayout, caps: Boolean, symbols: Boolean): List<List<String>> {
    if (layout == KeyboardLayout.Number) return NUMBER_ROWS
    val base = if (symbols && layout.supportsSymbols) SYMBOL_ROWS else LETTER_ROWS
    val upper = caps && layout.supportsCaps
    val rows = base.map { row -> row.map { c -> if (upper) c.uppercase() else c.toString() } }.toMutableList()
    val last = rows.removeAt(rows.lastIndex)
    rows.add(buildList {
        if (layout.supportsCaps) add(KEY_SHIFT)
        addAll(last)
        add(KEY_BACKSPACE)
    })
    rows.add(buildList {
        if (layout.supportsSymbols) add(KEY_SYMBOLS)
        addAll(listOf(".", "-", "_", "@"))
        add(KEY_ENTER)
    })
    if (layout.supportsSpace) rows.add(listOf(KEY_SPACE))
    return rows
}
