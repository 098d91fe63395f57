package dev.teltatro.scorza.input.runtime

import android.os.Handler
import android.os.Looper
import android.view.InputDevice
import android.view.MotionEvent
import dagger.hilt.android.scopes.ActivityScoped
import dev.teltatro.igm.CanonicalButton
import dev.teltatro.scorza.input.DominantAxis
import dev.teltatro.scorza.input.StickDominance
import javax.inject.Inject

/**
 * The left stick moves through menus like the d-pad: a push moves once, and holding it repeats
 * the move, first after [INITIAL_DELAY_MS] and then every [REPEAT_MS]. Only the stick's dominant
 * axis counts, so a diagonal push moves one way.
 */
@ActivityScoped
class StickAutoRepeat @Inject constructor(
    private val dispatcher: InputDispatcher,
) {
    private val handler = Handler(Looper.getMainLooper())
    private val dominance = StickDominance()
    private var held: CanonicalButton? = null
    private var heldDevice = -1

    private val repeat = object : Runnable {
        override fun run() {
            val c = held ?: return
            dispatcher.dispatch(c, true)
            handler.postDelayed(this, REPEAT_MS)
        }
    }

    fun onMotionEvent(event: MotionEvent): Boolean {
        if (!event.isFromSource(InputDevice.SOURCE_JOYSTICK) || event.action != MotionEvent.ACTION_MOVE) return false
        val x = event.getAxisValue(MotionEvent.AXIS_X)
        val y = event.getAxisValue(MotionEvent.AXIS_Y)
        val direction = when (dominance.dominantAxis(event.deviceId, x, y)) {
            DominantAxis.HORIZONTAL -> if (x > 0) CanonicalButton.BTN_RIGHT else CanonicalButton.BTN_LEFT
            DominantAxis.VERTICAL -> if (y > 0) CanonicalButton.BTN_DOWN else CanonicalButton.BTN_UP
            DominantAxis.NONE -> null
        }
        // A resting stick on another controller does not end this one's hold.
        if (direction == null && event.deviceId != heldDevice) return false
        if (direction == held) return direction != null
        handler.removeCallbacks(repeat)
        held?.let { dispatcher.dispatch(it, false) }
        held = direction
        heldDevice = event.deviceId
        if (direction != null) {
            dispatcher.dispatch(direction, true)
            handler.postDelayed(repeat, INITIAL_DELAY_MS)
        }
        return true
    }

    fun stop() {
        handler.removeCallbacks(repeat)
        held = null
        heldDevice = -1
        dominance.reset()
    }

    private companion object {
        const val INITIAL_DELAY_MS = 400L
        const val REPEAT_MS = 120L
    }
}
