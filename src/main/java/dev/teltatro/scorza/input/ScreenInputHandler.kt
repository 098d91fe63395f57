/*
 * Receives directional, face, shoulder, stick-click and menu button events for one screen, with
 * press and release variants for some. Every callback has an empty default, so implementers
 * override only what they handle. The raw key hooks return false unless overridden.
 */
package dev.teltatro.scorza.input

import android.view.KeyEvent

interface ScreenInputHandler {
    fun onUp() {}
    fun onDown() {}
    fun onLeft() {}
    fun onRight() {}
    fun onConfirm() {}
    fun onConfirmUp() {}
    fun onBack() {}
    fun onNorth() {}
    fun onNorthUp() {}
    fun onWest() {}
    fun onMenu() {}
    fun onStart() {}
    fun onSelect() {}
    fun onSelectUp() {}
    fun onL1() {}
    fun onR1() {}
    fun onL2() {}
    fun onR2() {}
    fun onL3() {}
    fun onR3() {}
    fun onUpRelease() {}
    fun onDownRelease() {}
    fun onLeftRelease() {}
    fun onRightRelease() {}
    fun onRawKeyDown(keyCode: Int, event: KeyEvent): Boolean = false
    fun onRawKeyUp(keyCode: Int, event: KeyEvent): Boolean = false
}
