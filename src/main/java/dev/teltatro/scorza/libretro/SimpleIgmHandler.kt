/*
 * Turns each screen navigation callback into a fixed button id passed to onButton; its Boolean
 * result is dropped, so callers never learn whether the press was handled.
 */
package dev.teltatro.scorza.libretro

import dev.teltatro.scorza.input.ScreenInputHandler

internal class SimpleIgmHandler(
    private val onButton: (String) -> Boolean
) : ScreenInputHandler {
    override fun onUp() { onButton("btn_up") }
    override fun onDown() { onButton("btn_down") }
    override fun onLeft() { onButton("btn_left") }
    override fun onRight() { onButton("btn_right") }
    /**
     * Confirm and back send the south and east face buttons' ids.
     */
    override fun onConfirm() { onButton("btn_south") }
    override fun onBack() { onButton("btn_east") }
    override fun onStart() { onButton("btn_start") }
    override fun onSelect() { onButton("btn_select") }
    override fun onWest() { onButton("btn_west") }
    override fun onNorth() { onButton("btn_north") }
    /**
     * The first shoulder pair uses ids without a digit, unlike L2, R2, L3 and R3.
     */
    override fun onL1() { onButton("btn_l") }
    override fun onR1() { onButton("btn_r") }
    override fun onL2() { onButton("btn_l2") }
    override fun onR2() { onButton("btn_r2") }
    override fun onL3() { onButton("btn_l3") }
    override fun onR3() { onButton("btn_r3") }
    override fun onMenu() { onButton("btn_menu") }
}
