/*
 * Feeds the input tester's view model while it is active. start clears the view model and lists
 * the devices that hold a port. Each key event is then resolved to a canonical button, through the
 * sending device's own mapping or else the active one, and joystick motion is sampled over the
 * device's axes. Both handlers report an event as unhandled while inactive and consume it
 * otherwise. A device's label comes from its router mapping's name, then the system device name,
 * then a string resource.
 */
package dev.teltatro.scorza.input

import android.app.Activity
import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent
import dev.teltatro.scorza.R
import dev.teltatro.scorza.input.runtime.ActiveMappingHolder
import dev.teltatro.scorza.input.runtime.PortRouter
import dev.teltatro.scorza.ui.viewmodel.EventLogEntry
import dev.teltatro.scorza.ui.viewmodel.InputTesterViewModel

/**
 * While the input tester is open, every key and joystick event goes to its view model, resolved
 * through the sending controller's mapping, and to nothing else.
 */
class InputTesterController(
    private val activity: Activity,
    private val viewModel: InputTesterViewModel,
    private val portRouter: PortRouter,
    private val activeMappingHolder: ActiveMappingHolder,
) {
    /**
     * Written by start and stop and read on every event; volatile makes the latest write visible
     * to whichever thread reads it.
     */
    @Volatile
    var isActive = false
        private set

    fun start() {
        viewModel.reset()
        // Devices whose port is null are left out of the list.
        viewModel.setConnected(portRouter.devices.value.mapNotNull { d ->
            d.port?.let { InputTesterViewModel.Device(it, d.mapping.displayName, d.deviceId) }
        })
        // Set last, so no event is logged before the reset and the device list are in place.
        isActive = true
    }

    fun stop() {
        isActive = false
    }

    fun onKeyEvent(event: KeyEvent): Boolean {
        if (!isActive) return false
        // Repeats of a held key are consumed without logging, so one hold shows as one down and
        // one up entry.
        if (event.repeatCount > 0) return true
        val own = portRouter.mappingFor(event.deviceId)
        // A device the router has no mapping for is read through the active mapping and labelled
        // as a keyboard.
        val mapping = own ?: activeMappingHolder.active.value
        // A key bound to several canonicals shows only the first.
        val canonical = mapping?.canonicalsForKey(event.keyCode)?.firstOrNull()
        // unbound is true only when a mapping exists but binds nothing to the key; with no mapping
        // at all, both it and resolvedButton say nothing.
        viewModel.onKey(
            device(event.deviceId, keyboard = own == null),
            EventLogEntry(
                keyCode = event.keyCode,
                keyName = KeyEvent.keyCodeToString(event.keyCode).removePrefix("KEYCODE_"),
                isDown = event.action == KeyEvent.ACTION_DOWN,
                resolvedButton = canonical,
                unbound = mapping != null && canonical == null,
            ),
        )
        return true
    }

    fun onMotionEvent(event: MotionEvent): Boolean {
        // Motion from sources other than a joystick is not claimed.
        if (!isActive || !event.isFromSource(InputDevice.SOURCE_JOYSTICK)) return false
        // Each axis the device reports is read once; a device with no ranges, or one already gone,
        // is read on DEFAULT_AXES instead.
        val axes = event.device?.motionRanges?.map { it.axis }?.distinct()?.ifEmpty { null } ?: DEFAULT_AXES
        viewModel.onAxes(device(event.deviceId, keyboard = false), axes.associateWith { event.getAxisValue(it) })
        return true
    }

    private fun device(deviceId: Int, keyboard: Boolean): InputTesterViewModel.Device {
        val known = portRouter.device(deviceId)
        // A keyboard without a router entry skips its system name and goes straight to the
        // keyboard string.
        val name = known?.mapping?.displayName
            ?: InputDevice.getDevice(deviceId)?.name?.takeIf { !keyboard && it.isNotEmpty() }
            ?: activity.getString(if (keyboard) R.string.input_tester_device_keyboard else R.string.input_tester_device_unknown)
        // A device the router doesn't know is shown on port 0.
        return InputTesterViewModel.Device(known?.port ?: 0, name, deviceId)
    }

    private companion object {
        val DEFAULT_AXES = listOf(
            MotionEvent.AXIS_X, MotionEvent.AXIS_Y, MotionEvent.AXIS_Z, MotionEvent.AXIS_RZ,
            MotionEvent.AXIS_LTRIGGER, MotionEvent.AXIS_RTRIGGER, MotionEvent.AXIS_BRAKE, MotionEvent.AXIS_GAS,
            MotionEvent.AXIS_HAT_X, MotionEvent.AXIS_HAT_Y,
        )
    }
}
