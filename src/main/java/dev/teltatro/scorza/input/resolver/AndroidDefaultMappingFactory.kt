/*
 * Builds a default input mapping for a connected Android controller from a fixed table of Android
 * keycodes. The single entry point, create, first looks up a controller hint to choose the menu
 * confirm button and the glyph style. It then derives a mapping id and a match rule from the
 * device's descriptor, vendor, product and name. Last, it wraps every keycode in the table as a
 * button binding, so each mapping it returns carries the same default bindings.
 */
package dev.teltatro.scorza.input.resolver

import android.view.KeyEvent.KEYCODE_BACK
import android.view.KeyEvent.KEYCODE_BUTTON_A
import android.view.KeyEvent.KEYCODE_BUTTON_B
import android.view.KeyEvent.KEYCODE_BUTTON_L1
import android.view.KeyEvent.KEYCODE_BUTTON_L2
import android.view.KeyEvent.KEYCODE_BUTTON_MODE
import android.view.KeyEvent.KEYCODE_BUTTON_R1
import android.view.KeyEvent.KEYCODE_BUTTON_R2
import android.view.KeyEvent.KEYCODE_BUTTON_SELECT
import android.view.KeyEvent.KEYCODE_BUTTON_START
import android.view.KeyEvent.KEYCODE_BUTTON_THUMBL
import android.view.KeyEvent.KEYCODE_BUTTON_THUMBR
import android.view.KeyEvent.KEYCODE_BUTTON_X
import android.view.KeyEvent.KEYCODE_BUTTON_Y
import android.view.KeyEvent.KEYCODE_DPAD_DOWN
import android.view.KeyEvent.KEYCODE_DPAD_LEFT
import android.view.KeyEvent.KEYCODE_DPAD_RIGHT
import android.view.KeyEvent.KEYCODE_DPAD_UP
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
import dev.teltatro.scorza.input.ConnectedDevice
import dev.teltatro.scorza.input.DeviceMapping
import dev.teltatro.scorza.input.DeviceMatchRule
import dev.teltatro.scorza.input.InputBinding
import dev.teltatro.scorza.input.MappingSource
import dev.teltatro.scorza.input.hints.ControllerHintTable

object AndroidDefaultMappingFactory {

    // Android keycodes bound to each canonical button by default. BTN_MENU
    // answers to both the back key and the controller's mode button.
    private val DEFAULT_BINDINGS: Map<CanonicalButton, List<Int>> = mapOf(
        BTN_SOUTH to listOf(KEYCODE_BUTTON_A),
        BTN_EAST to listOf(KEYCODE_BUTTON_B),
        BTN_WEST to listOf(KEYCODE_BUTTON_X),
        BTN_NORTH to listOf(KEYCODE_BUTTON_Y),
        BTN_L to listOf(KEYCODE_BUTTON_L1),
        BTN_R to listOf(KEYCODE_BUTTON_R1),
        BTN_L2 to listOf(KEYCODE_BUTTON_L2),
        BTN_R2 to listOf(KEYCODE_BUTTON_R2),
        BTN_L3 to listOf(KEYCODE_BUTTON_THUMBL),
        BTN_R3 to listOf(KEYCODE_BUTTON_THUMBR),
        BTN_START to listOf(KEYCODE_BUTTON_START),
        BTN_SELECT to listOf(KEYCODE_BUTTON_SELECT),
        BTN_UP to listOf(KEYCODE_DPAD_UP),
        BTN_DOWN to listOf(KEYCODE_DPAD_DOWN),
        BTN_LEFT to listOf(KEYCODE_DPAD_LEFT),
        BTN_RIGHT to listOf(KEYCODE_DPAD_RIGHT),
        BTN_MENU to listOf(KEYCODE_BACK, KEYCODE_BUTTON_MODE),
    )

    /**
     * The persistenceDescriptor argument takes precedence over the device's own descriptor when it
     * is non-empty, so the caller can supply the key that the id and match rule are built on.
     */
    fun create(device: ConnectedDevice, hints: ControllerHintTable, persistenceDescriptor: String? = null): DeviceMapping {
        // The hint is looked up by vendor id, product id and build model. Only its menuConfirm and
        // glyphStyle are read below.
        val hint = hints.lookup(device.vendorId, device.productId, device.androidBuildModel)
        // Both sources are filtered for emptiness, so an empty string falls through to the next
        // source and finally to null rather than becoming part of the id.
        val stableDescriptor = persistenceDescriptor?.takeIf { it.isNotEmpty() }
            ?: device.descriptor.takeIf { it.isNotEmpty() }
        // With stable descriptor "abc", the id is "android_default_abc_" followed by hex digits of
        // "abc".hashCode(). Without one it becomes, for example, "android_default_1_2_" plus the
        // name's hash, with no suffix. A negative name hash keeps its minus sign.
        val uid = buildString {
            append("android_default_")
            append(stableDescriptor ?: "${device.vendorId}_${device.productId}_${device.name.hashCode()}")
            stableDescriptor?.let {
                append("_")
                // toHexString of a negative hash yields eight digits, and takeLast(6) keeps at
                // most six; a small hash gives fewer.
                append(Integer.toHexString(it.hashCode()).takeLast(6).lowercase())
            }
        }
        val displayName = device.name.ifEmpty { "Generic Controller" }
        // An empty name and a zero vendor or product id become null here rather than being stored
        // as values.
        val matchRule = DeviceMatchRule(
            nameContains = device.name.takeIf { it.isNotEmpty() },
            vendorId = device.vendorId.takeIf { it != 0 },
            productId = device.productId.takeIf { it != 0 },
            descriptor = stableDescriptor,
        )
        // One Button binding is created per keycode, so BTN_MENU ends up with two bindings.
        val bindings: Map<CanonicalButton, List<InputBinding>> = DEFAULT_BINDINGS.mapValues { (_, keycodes) ->
            keycodes.map { InputBinding.Button(it) }
        }
        // menuBack is BTN_SOUTH only when the hint confirms with BTN_EAST. Any other confirm
        // button gives BTN_EAST as back.
        return DeviceMapping(
            id = uid,
            displayName = displayName,
            matchRule = matchRule,
            bindings = bindings,
            menuConfirm = hint.menuConfirm,
            menuBack = if (hint.menuConfirm == BTN_EAST) BTN_SOUTH else BTN_EAST,
            glyphStyle = hint.glyphStyle,
            source = MappingSource.ANDROID_DEFAULT,
        )
    }
}
