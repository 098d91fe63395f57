/*
 * Checks that StickAutoRepeat turns stick motion events into dpad actions on the dispatcher, with
 * the timing driven by Robolectric's main looper. The assertions require a single press when the
 * stick is first pushed, repeats only after a held delay, and a release when the stick returns to
 * the centre.
 */
package dev.teltatro.scorza.input

import android.app.Application
import android.os.Looper
import android.view.MotionEvent.AXIS_X
import android.view.MotionEvent.AXIS_Y
import androidx.test.ext.junit.runners.AndroidJUnit4
import dev.teltatro.scorza.input.InputGraph.Companion.motion
import dev.teltatro.scorza.input.runtime.StickAutoRepeat_Factory
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class StickAutoRepeatTest {
    @get:Rule val tmp = TemporaryFolder()

    @Test
    fun aHeldStickRepeatsAsDpadMovesOnItsDominantAxis() {
        val g = InputGraph(tmp.newFolder("Teltatro").path + "/")
        val handler = RecordingHandler().also(g.registry::register)
        val stick = StickAutoRepeat_Factory.newInstance(g.dispatcher)
        fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

        // x at 0.8 is larger than y at 0.55, so the stick counts as right, and one press is
        // recorded at once.
        stick.onMotionEvent(motion(3, AXIS_X to 0.8f, AXIS_Y to 0.55f))
        // At 399 ms there is still only the first press.
        idle(399)
        assertEquals(listOf("right"), handler.calls)
        idle(1)
        idle(120)
        // By 400 ms and then 120 ms more, two repeats have followed the first press.
        assertEquals(listOf("right", "right", "right"), handler.calls)

        // The stick drifts towards down, but right stays latched while x holds past 0.3.
        stick.onMotionEvent(motion(3, AXIS_X to 0.35f, AXIS_Y to 0.9f))
        // With the stick back at the centre, the latched direction is released, which records
        // "right-release".
        stick.onMotionEvent(motion(3, AXIS_X to 0f, AXIS_Y to 0f))
        idle(1000)
        // y at -0.7 against x at 0.1 makes up the dominant direction, so a new press of up
        // follows.
        stick.onMotionEvent(motion(3, AXIS_X to 0.1f, AXIS_Y to -0.7f))
        assertEquals(listOf("right", "right", "right", "right-release", "up"), handler.calls)
    }
}
