/*
 * Shared display strings for status markers, controller button hints and on-screen keyboard keys,
 * mostly single symbol characters.
 */
package dev.teltatro.ui

const val CIRCLE_EMPTY = "○"
const val BULLET = "●"
const val HALF_CIRCLE = "◐"
const val STAR = "★"
const val ELLIPSIS = "..."
const val DPAD_HORIZONTAL = "L/R"
const val START_GLYPH = "START"
const val MENU_GLYPH = "MENU"

const val KEY_BACKSPACE = "←"
const val KEY_ENTER = "↵"
const val KEY_SHIFT = "⇧"
const val KEY_SPACE = " "
const val KEY_SYMBOLS = "⌨"
