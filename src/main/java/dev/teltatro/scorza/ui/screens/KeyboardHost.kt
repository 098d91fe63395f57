/*
 * Common contract for dialog states that wrap a text keyboard; withKeyboard returns the updated
 * DialogState.
 */
package dev.teltatro.scorza.ui.screens

import dev.teltatro.ui.components.KeyboardState

sealed interface KeyboardHost {
    val keyboard: KeyboardState
    fun withKeyboard(keyboard: KeyboardState): DialogState
    val titleRes: Int? get() = null

    val currentName: String get() = keyboard.text
    val cursorPos: Int get() = keyboard.cursorPos
}
