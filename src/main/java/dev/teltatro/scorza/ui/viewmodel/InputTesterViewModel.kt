/*
 * Keeps one immutable State in a flow and rebuilds it on each input event: onKey and onAxes look
 * up the event's port, replace that port's entry in the map, and mark the port active and the
 * device as last seen. Key events also go to the front of a log capped at LOG_SIZE entries, and
 * they latch an exit request once every EXIT_COMBO button is held. setConnected supplies the
 * device list, and reset clears everything but that list.
 */
package dev.teltatro.scorza.ui.viewmodel

import android.view.MotionEvent.AXIS_BRAKE
import android.view.MotionEvent.AXIS_GAS
import android.view.MotionEvent.AXIS_LTRIGGER
import android.view.MotionEvent.AXIS_RTRIGGER
import android.view.MotionEvent.AXIS_RZ
import android.view.MotionEvent.AXIS_X
import android.view.MotionEvent.AXIS_Y
import android.view.MotionEvent.AXIS_Z
import androidx.compose.ui.geometry.Offset
import androidx.lifecycle.ViewModel
import dev.teltatro.igm.CanonicalButton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * The input tester: per port, the buttons held, the sticks and triggers; the devices seen; and a
 * log of the latest key events, newest first. Holding Start and Select together asks to exit.
 */
class InputTesterViewModel : ViewModel() {
    data class Device(val port: Int, val name: String, val deviceId: Int)

    data class PortState(
        val pressedButtons: Set<CanonicalButton> = emptySet(),
        val leftStick: Offset = Offset.Zero,
        val rightStick: Offset = Offset.Zero,
        val leftTrigger: Float = 0f,
        val rightTrigger: Float = 0f,
        val axisValues: Map<Int, Float> = emptyMap(),
    )

    data class State(
        val portStates: Map<Int, PortState> = emptyMap(),
        val activePort: Int = 0,
        val lastEventDevice: Device? = null,
        val connectedPorts: List<Device> = emptyList(),
        val eventLog: List<EventLogEntry> = emptyList(),
        val exitRequested: Boolean = false,
        val axisDumpEnabled: Boolean = false,
    )

    private val _state = MutableStateFlow(State())
    val state: StateFlow<State> = _state.asStateFlow()

    fun setConnected(devices: List<Device>) = _state.update { it.copy(connectedPorts = devices) }

    fun onKey(device: Device, entry: EventLogEntry) = _state.update { s ->
        val port = s.portStates[device.port] ?: PortState()
        val button = entry.resolvedButton
        // A key with no resolved button leaves the held set unchanged but is still logged and
        // still moves activePort; a repeated down adds nothing because the set already has the
        // button.
        val pressed = when {
            button == null -> port.pressedButtons
            entry.isDown -> port.pressedButtons + button
            else -> port.pressedButtons - button
        }
        // exitRequested never goes back to false here: once Start and Select are held together it
        // stays true after they are released, until reset. The log keeps the newest entry first,
        // so a thirteenth event pushes out the oldest.
        s.copy(
            portStates = s.portStates + (device.port to port.copy(pressedButtons = pressed)),
            activePort = device.port,
            lastEventDevice = device,
            eventLog = (listOf(entry) + s.eventLog).take(LOG_SIZE),
            exitRequested = s.exitRequested || pressed.containsAll(EXIT_COMBO),
        )
    }

    /** [axes] holds the axis values of one motion event, by MotionEvent axis id. */
    fun onAxes(device: Device, axes: Map<Int, Float>) = _state.update { s ->
        val port = s.portStates[device.port] ?: PortState()
        // An axis missing from the event reads as 0, so a stick the device does not report shows
        // centred.
        fun v(axis: Int) = axes[axis] ?: 0f
        // Each trigger takes whichever of its two axes is higher, e.g. LTRIGGER 0 and BRAKE 0.7
        // give a left trigger of 0.7.
        s.copy(
            portStates = s.portStates + (device.port to port.copy(
                leftStick = Offset(v(AXIS_X), v(AXIS_Y)),
                rightStick = Offset(v(AXIS_Z), v(AXIS_RZ)),
                leftTrigger = maxOf(v(AXIS_LTRIGGER), v(AXIS_BRAKE)),
                rightTrigger = maxOf(v(AXIS_RTRIGGER), v(AXIS_GAS)),
                axisValues = axes,
            )),
            activePort = device.port,
            lastEventDevice = device,
        )
    }

    /**
     * Everything else returns to its default, including exitRequested, the log and every port's
     * held buttons.
     */
    fun reset() {
        _state.value = State(connectedPorts = _state.value.connectedPorts)
    }

    private companion object {
        const val LOG_SIZE = 12
        /**
         * The check uses containsAll, so other buttons held at the same time do not block the
         * exit.
         */
        val EXIT_COMBO = setOf(CanonicalButton.BTN_START, CanonicalButton.BTN_SELECT)
    }
}
