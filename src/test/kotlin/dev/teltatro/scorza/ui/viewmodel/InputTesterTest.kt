/*
 * Wires an input tester controller to a view model and to the InputGraph's port router and mapping
 * holder, then feeds it synthetic key and motion events from the second of two pads. The
 * controller ignores events until start is called. After that, each event updates the per-port
 * state and the event log held in the view model. The last part releases A, then holds Start and
 * presses Select to request exit.
 */
package dev.teltatro.scorza.ui.viewmodel

import android.app.Activity
import android.app.Application
import android.view.KeyEvent
import android.view.MotionEvent
import androidx.compose.ui.geometry.Offset
import androidx.test.ext.junit.runners.AndroidJUnit4
import dev.teltatro.igm.CanonicalButton
import dev.teltatro.scorza.di.InputModule_ProvideInputTesterControllerFactory
import dev.teltatro.scorza.input.InputGraph
import dev.teltatro.scorza.input.InputGraph.Companion.key
import dev.teltatro.scorza.input.InputGraph.Companion.motion
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class InputTesterTest {
    @get:Rule val tmp = TemporaryFolder()

    @Test
    fun theTesterShowsPressesSticksAndTriggersAndLogsEvents() {
        val g = InputGraph(tmp.newFolder("Teltatro").path + "/")
        // Device 4 is connected first and ends up on port 0. Device 9 is connected second and ends
        // up on port 1, the port every event below reports.
        g.connect(4, "Pad One", 0x1111, 1)
        g.connect(9, "Pad Two", 0x2222, 2)
        val vm = InputTesterViewModel_Factory.newInstance()
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        val tester = InputModule_ProvideInputTesterControllerFactory.provideInputTesterController(activity, vm, g.portRouter, g.activeMappingHolder)
        // Before start the controller returns false, so the key is not consumed.
        assertFalse(tester.onKeyEvent(key(9, KeyEvent.KEYCODE_BUTTON_A)))
        tester.start()

        tester.onKeyEvent(key(9, KeyEvent.KEYCODE_BUTTON_A))
        // BUTTON_Z has no binding, so it is logged as unbound and never enters the pressed set.
        tester.onKeyEvent(key(9, KeyEvent.KEYCODE_BUTTON_Z))
        // X and Y feed the left stick. RZ alone gives the right stick (0, 1), and GAS gives the
        // right trigger.
        tester.onMotionEvent(motion(9, MotionEvent.AXIS_X to 0.5f, MotionEvent.AXIS_Y to -0.25f, MotionEvent.AXIS_RZ to 1f, MotionEvent.AXIS_GAS to 0.7f))
        val s = vm.state.value
        assertEquals(1, s.activePort)
        assertEquals(listOf(0, 1), s.connectedPorts.map { it.port })
        // The last event device records port 1, the pad's name and device id 9.
        assertEquals(InputTesterViewModel.Device(1, "Pad Two", 9), s.lastEventDevice)
        val port = s.portStates.getValue(1)
        assertEquals(setOf(CanonicalButton.BTN_SOUTH), port.pressedButtons)
        assertEquals(Offset(0.5f, -0.25f), port.leftStick)
        assertEquals(Offset(0f, 1f), port.rightStick)
        assertEquals(0.7f, port.rightTrigger)
        // The log is newest first: Z was sent after A, so Z sits at index 0.
        assertEquals(listOf(KeyEvent.KEYCODE_BUTTON_Z, KeyEvent.KEYCODE_BUTTON_A), s.eventLog.map { it.keyCode })
        assertTrue(s.eventLog[0].unbound)
        assertEquals(CanonicalButton.BTN_SOUTH, s.eventLog[1].resolvedButton)

        // Releasing A removes it from the pressed set. Start alone does not request exit, but
        // Select while Start is held does, and both stay pressed.
        tester.onKeyEvent(key(9, KeyEvent.KEYCODE_BUTTON_A, down = false))
        tester.onKeyEvent(key(9, KeyEvent.KEYCODE_BUTTON_START))
        assertFalse(vm.state.value.exitRequested)
        tester.onKeyEvent(key(9, KeyEvent.KEYCODE_BUTTON_SELECT))
        assertTrue(vm.state.value.exitRequested)
        assertEquals(setOf(CanonicalButton.BTN_START, CanonicalButton.BTN_SELECT), vm.state.value.portStates.getValue(1).pressedButtons)
    }
}
