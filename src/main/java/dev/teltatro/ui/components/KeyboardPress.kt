/*
 * A press either carries an updated KeyboardState or signals confirmation.
 */
package dev.teltatro.ui.components

sealed interface KeyboardPress {
    data class Update(val state: KeyboardState) : KeyboardPress
    data object Confirm : KeyboardPress
}
