/*
 * Connects fake input devices through InputGraph and checks what the port router gives them. A pad
 * with known vendor and product ids gets its autoconfig mapping and any other pad gets the Android
 * default, each taking the lowest free port. Blacklisted names and non-gamepad sources get no
 * entry, and a saved mapping wins on reconnect. The active mapping stays with the first pad until
 * another pad sends input or the first is removed, and key events pass through the dispatcher to a
 * registered handler as confirm or back.
 */
package dev.teltatro.scorza.input

import android.app.Application
import android.view.InputDevice
import android.view.KeyEvent
import androidx.test.ext.junit.runners.AndroidJUnit4
import dev.teltatro.igm.CanonicalButton
import dev.teltatro.scorza.input.InputGraph.Companion.XBOX_PRODUCT
import dev.teltatro.scorza.input.InputGraph.Companion.XBOX_VENDOR
import dev.teltatro.scorza.input.InputGraph.Companion.key
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class ControllerConnectTest {
    @get:Rule val tmp = TemporaryFolder()
    /**
     * The root is passed as a path string with a trailing slash.
     */
    private val g by lazy { InputGraph(tmp.newFolder("Teltatro").path + "/") }

    @Test
    fun newPadsGetTheirAutoconfigOrAndroidDefaultMappingAndTheNextFreePort() {
        g.connect(5, "Xbox Wireless Controller", XBOX_VENDOR, XBOX_PRODUCT)
        g.connect(6, "Generic Pad", 0x1234, 0x0001)

        val xbox = g.portRouter.device(5)!!
        assertEquals(MappingSource.AUTOCONFIG, xbox.mapping.source)
        assertEquals(GlyphStyle.REDMOND, xbox.mapping.glyphStyle)
        // The d-pad up comes from hat 0, while L2 comes from an axis read in the positive
        // direction.
        assertEquals(listOf(InputBinding.Hat(0, HatDirection.UP)), xbox.mapping.bindings[CanonicalButton.BTN_UP])
        assertEquals(listOf(InputBinding.Axis(23, 1f)), xbox.mapping.bindings[CanonicalButton.BTN_L2])
        // Ports follow connection order, starting at 0.
        assertEquals(0, xbox.port)
        val generic = g.portRouter.device(6)!!
        assertEquals(MappingSource.ANDROID_DEFAULT, generic.mapping.source)
        assertEquals(GlyphStyle.PLUMBER, generic.mapping.glyphStyle)
        assertEquals(1, generic.port)
        // The first pad's mapping stays active although the second connected later.
        assertEquals(xbox.mapping, g.activeMappingHolder.active.value)

        // The Xbox pad confirms with its south button (A) and goes back with east (B).
        val handler = RecordingHandler().also(g.registry::register)
        g.dispatcher.dispatchKeyEvent(key(5, KeyEvent.KEYCODE_BUTTON_A))
        g.dispatcher.dispatchKeyEvent(key(5, KeyEvent.KEYCODE_BUTTON_B))
        // The generic pad confirms with east, which Android reports as B.
        g.dispatcher.dispatchKeyEvent(key(6, KeyEvent.KEYCODE_BUTTON_B))
        // Both pads yield confirm from different physical buttons, because each pad's mapping
        // decides what a keycode means.
        assertEquals(listOf("confirm", "back", "confirm"), handler.calls)
        // Input from pad 6 makes its mapping the active one.
        assertEquals(generic.mapping, g.activeMappingHolder.active.value)
    }

    @Test
    fun aFreedPortIsTakenAgainAndBlacklistedOrNonPadDevicesGetNone() {
        g.connect(1, "Pad One", 0x1111, 1)
        g.connect(2, "Pad Two", 0x2222, 2)
        g.bridge.onInputDeviceRemoved(1)
        // Removing pad 1 frees port 0 and passes the active mapping to the remaining pad.
        assertEquals(g.portRouter.device(2)!!.mapping, g.activeMappingHolder.active.value)
        g.connect(3, "Pad Three", 0x3333, 3)
        // The lowest free port is taken, 0 rather than 2.
        assertEquals(0, g.portRouter.portOf(3))

        g.connect(4, "uinput-fpc", 0x4444, 4)
        // A keyboard source is not a pad, so this device gets no entry, like the blacklisted name
        // above.
        g.connect(7, "Touch Keyboard", 0x5555, 5, sources = InputDevice.SOURCE_KEYBOARD)
        assertNull(g.portRouter.device(4))
        assertNull(g.portRouter.device(7))
    }

    @Test
    fun aSavedMappingWinsOnReconnectAndAnExcludedPadTakesNoPort() {
        g.connect(5, "Xbox Wireless Controller", XBOX_VENDOR, XBOX_PRODUCT)
        // Marked as user-edited and excluded from gameplay before saving, so the reconnect can
        // show that the saved copy is the one used.
        val saved = g.portRouter.mappingFor(5)!!.copy(displayName = "Lounge pad", excludeFromGameplay = true, userEdited = true)
        g.repository.save(saved)
        g.bridge.onInputDeviceRemoved(5)

        g.connect(5, "Xbox Wireless Controller", XBOX_VENDOR, XBOX_PRODUCT)
        val back = g.portRouter.device(5)!!
        assertEquals(saved, back.mapping)
        assertTrue(back.persistent)
        // A persistent entry with no port, because the pad is excluded from gameplay.
        assertNull(back.port)
        assertFalse(g.repository.all().isEmpty())
    }
}
