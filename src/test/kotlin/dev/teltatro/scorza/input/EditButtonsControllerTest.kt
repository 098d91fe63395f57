/*
 * Tests the button-binding listener built from an InputGraph's repository, port router and active
 * mapping holder. A listen that gets no input expires after the listen timeout and saves nothing.
 * A listen that gets a hat push and then a stick move binds the hat. Time moves forward by idling
 * Robolectric's main looper, not by waiting.
 */
package dev.teltatro.scorza.input

import android.app.Application
import android.os.Looper
import android.view.KeyEvent
import android.view.MotionEvent
import androidx.test.ext.junit.runners.AndroidJUnit4
import dev.teltatro.igm.CanonicalButton
import dev.teltatro.scorza.input.InputGraph.Companion.key
import dev.teltatro.scorza.input.InputGraph.Companion.motion
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class EditButtonsControllerTest {
    @get:Rule val tmp = TemporaryFolder()
    private val g by lazy { InputGraph(tmp.newFolder("Teltatro").path + "/") }
    private val controller by lazy { EditButtonsController_Factory.newInstance(g.repository, g.portRouter, g.activeMappingHolder) }

    /**
     * Runs the main looper's queued work that falls due within the given fake milliseconds, so
     * timeouts fire at once.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun nothingPressedTimesOutUnsavedAndAHatPushIsTakenAsAHatBinding() {
        g.connect(8, "Generic Pad", 0x1234, 1)
        val mapping = g.portRouter.mappingFor(8)!!
        controller.startListening(mapping, CanonicalButton.BTN_L)
        // Idling exactly the listen timeout is enough for the next tick to report TimedOut for
        // BTN_L.
        idle(EditButtonsController.LISTEN_TIMEOUT_MS)
        assertEquals(EditButtonsController.Event.TimedOut(CanonicalButton.BTN_L), controller.tickAndMaybeFinalize())
        assertNull(g.repository.findById(mapping.id))
        // Once the listen has timed out, a key from the same device is not taken: onKeyEvent
        // returns false.
        assertFalse(controller.onKeyEvent(key(8, KeyEvent.KEYCODE_BUTTON_C)))

        controller.startListening(mapping, CanonicalButton.BTN_UP)
        // The hat push comes first, and the later X-axis move does not replace it: the finalized
        // binding for BTN_UP is hat 0, UP.
        controller.onMotionEvent(motion(8, MotionEvent.AXIS_HAT_Y to -1f))
        controller.onMotionEvent(motion(8, MotionEvent.AXIS_X to 1f))
        val bound = controller.tickAndMaybeFinalize() as EditButtonsController.Event.Bound
        assertEquals(listOf(InputBinding.Hat(0, HatDirection.UP)), bound.mapping.bindings[CanonicalButton.BTN_UP])
    }
}
