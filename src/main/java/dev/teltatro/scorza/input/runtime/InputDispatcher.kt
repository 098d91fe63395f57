/*
 * Turns key events into screen handler callbacks in two stages. dispatchKeyEvent first gives the
 * current handler a raw look at each key down and up. It then resolves the key code to canonical
 * buttons and passes each one to dispatch, which calls the matching callback. The mapping in use
 * decides which buttons mean confirm and back. Any key down from a device with its own mapping
 * makes that mapping active. The event is reported unhandled only when no handler is registered or
 * no button resolves.
 */
package dev.teltatro.scorza.input.runtime

import android.view.KeyEvent
import dev.teltatro.igm.CanonicalButton
import dev.teltatro.igm.CanonicalButton.BTN_DOWN
import dev.teltatro.igm.CanonicalButton.BTN_EAST
import dev.teltatro.igm.CanonicalButton.BTN_L
import dev.teltatro.igm.CanonicalButton.BTN_L2
import dev.teltatro.igm.CanonicalButton.BTN_L3
import dev.teltatro.igm.CanonicalButton.BTN_LEFT
import dev.teltatro.igm.CanonicalButton.BTN_MENU
import dev.teltatro.igm.CanonicalButton.BTN_NORTH
import dev.teltatro.igm.CanonicalButton.BTN_R
import dev.teltatro.igm.CanonicalButton.BTN_R2
import dev.teltatro.igm.CanonicalButton.BTN_R3
import dev.teltatro.igm.CanonicalButton.BTN_RIGHT
import dev.teltatro.igm.CanonicalButton.BTN_SELECT
import dev.teltatro.igm.CanonicalButton.BTN_SOUTH
import dev.teltatro.igm.CanonicalButton.BTN_START
import dev.teltatro.igm.CanonicalButton.BTN_UP
import dev.teltatro.igm.CanonicalButton.BTN_WEST
import dev.teltatro.scorza.input.DeviceMapping
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Turns key events into the registered screen handler's callbacks. A controller's own mapping
 * names the canonical button; a device without one (a keyboard) goes through the active
 * mapping, else plain arrow, Enter and Escape keys. Confirm and back follow the mapping.
 */
@Singleton
class InputDispatcher @Inject constructor(
    private val portRouter: PortRouter,
    private val activeMappingHolder: ActiveMappingHolder,
    private val screenInputRegistry: ScreenInputRegistry,
) {
    fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // With no handler registered, nothing is consumed.
        val handler = screenInputRegistry.current ?: return false
        val down = event.action == KeyEvent.ACTION_DOWN
        // A raw handler that returns true stops all canonical handling, including the
        // active-mapping switch below.
        if (down && handler.onRawKeyDown(event.keyCode, event)) return true
        if (event.action == KeyEvent.ACTION_UP && handler.onRawKeyUp(event.keyCode, event)) return true
        val own = portRouter.mappingFor(event.deviceId)
        // Only on key down, so releasing a key of the previous controller doesn't switch mappings.
        if (own != null && down && activeMappingHolder.active.value != own) activeMappingHolder.set(own)
        val mapping = own ?: activeMappingHolder.active.value
        // The mapping's bindings come first. When they give nothing, or there is no mapping,
        // KEYBOARD is used, with its confirm and back entries turned into the mapping's own menu
        // buttons. For example, with menuConfirm BTN_SOUTH, Enter resolves to BTN_SOUTH.
        val canonicals = mapping?.canonicalsForKey(event.keyCode)?.ifEmpty { null }
            ?: listOfNotNull(KEYBOARD[event.keyCode]?.let { if (it == CONFIRM) confirmOf(mapping) else if (it == BACK) backOf(mapping) else it })
        if (canonicals.isEmpty()) return false
        // Held keys repeat as moves only.
        if (event.repeatCount > 0 && canonicals.none { it in DIRECTIONS }) return true
        // Any action other than ACTION_DOWN is dispatched as a release.
        canonicals.forEach { dispatch(it, down, mapping) }
        return true
    }

    /** Sends one canonical press or release to the registered handler. */
    fun dispatch(canonical: CanonicalButton, pressed: Boolean, mapping: DeviceMapping? = activeMappingHolder.active.value) {
        val handler = screenInputRegistry.current ?: return
        // Directions are checked before confirm, and confirm before back and the other buttons. So
        // a mapping that confirms with BTN_NORTH calls onConfirm and never onNorth, and when
        // confirm and back are the same button, confirm wins.
        val confirm = confirmOf(mapping)
        val back = backOf(mapping)
        if (pressed) when (canonical) {
            BTN_UP -> handler.onUp()
            BTN_DOWN -> handler.onDown()
            BTN_LEFT -> handler.onLeft()
            BTN_RIGHT -> handler.onRight()
            confirm -> handler.onConfirm()
            back -> handler.onBack()
            BTN_NORTH -> handler.onNorth()
            BTN_WEST -> handler.onWest()
            BTN_START -> handler.onStart()
            BTN_SELECT -> handler.onSelect()
            BTN_MENU -> handler.onMenu()
            BTN_L -> handler.onL1()
            BTN_R -> handler.onR1()
            BTN_L2 -> handler.onL2()
            BTN_R2 -> handler.onR2()
            BTN_L3 -> handler.onL3()
            BTN_R3 -> handler.onR3()
            else -> Unit
        } else when (canonical) {
            BTN_UP -> handler.onUpRelease()
            BTN_DOWN -> handler.onDownRelease()
            BTN_LEFT -> handler.onLeftRelease()
            BTN_RIGHT -> handler.onRightRelease()
            // Checked before BTN_NORTH, so with confirm on north the release goes to onConfirmUp.
            confirm -> handler.onConfirmUp()
            BTN_NORTH -> handler.onNorthUp()
            BTN_SELECT -> handler.onSelectUp()
            else -> Unit
        }
    }

    /**
     * Without a mapping, east confirms and south goes back.
     */
    private fun confirmOf(m: DeviceMapping?) = m?.menuConfirm ?: BTN_EAST
    private fun backOf(m: DeviceMapping?) = m?.menuBack ?: BTN_SOUTH

    private companion object {
        // Stand-ins in KEYBOARD for "whichever button confirms" and "whichever goes back".
        val CONFIRM = BTN_EAST
        val BACK = BTN_SOUTH
        val DIRECTIONS = setOf(BTN_UP, BTN_DOWN, BTN_LEFT, BTN_RIGHT)
        /**
         * Used only when the mapping resolves nothing: Enter and D-pad centre confirm, while
         * Escape and Back go back.
         */
        val KEYBOARD = mapOf(
            KeyEvent.KEYCODE_DPAD_UP to BTN_UP, KeyEvent.KEYCODE_DPAD_DOWN to BTN_DOWN,
            KeyEvent.KEYCODE_DPAD_LEFT to BTN_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT to BTN_RIGHT,
            KeyEvent.KEYCODE_ENTER to CONFIRM, KeyEvent.KEYCODE_DPAD_CENTER to CONFIRM,
            KeyEvent.KEYCODE_ESCAPE to BACK, KeyEvent.KEYCODE_BACK to BACK,
        )
    }
}
