/*
 * Tracks controllers through Android's input device callbacks. attach registers the listener and
 * then replays the devices already present through onInputDeviceAdded. There, each controller that
 * isn't blacklisted is resolved and connected to the router. A removal disconnects the device and,
 * when needed, hands the active mapping to the first remaining device. The router's device table
 * is the state that keeps a device from being connected twice.
 */
package dev.teltatro.scorza.input.runtime

import android.content.Context
import android.hardware.input.InputManager
import android.view.InputDevice
import dev.teltatro.scorza.input.ConnectedDevice
import dev.teltatro.scorza.input.ControllerBlacklist
import dev.teltatro.scorza.input.autoconfig.BundledAutoconfigEntries
import dev.teltatro.scorza.input.hints.ControllerHintTable
import dev.teltatro.scorza.input.repo.MappingRepository
import dev.teltatro.scorza.input.resolver.MappingResolver

/**
 * Follows controllers as they connect and go: each gamepad or joystick that is not blacklisted
 * gets its mapping from the resolver and a port from the router. The first one connected becomes
 * the active mapping until another is used.
 */
class ControllerBridge(
    private val resolver: MappingResolver,
    private val portRouter: PortRouter,
    private val activeMappingHolder: ActiveMappingHolder,
    private val mappingRepository: MappingRepository,
    private val blacklist: ControllerBlacklist,
    private val bundled: BundledAutoconfigEntries,
    private val hints: ControllerHintTable,
) : InputManager.InputDeviceListener {

    /** Picks up the controllers connected now and listens for changes. */
    fun attach(context: Context) {
        val inputManager = context.getSystemService(Context.INPUT_SERVICE) as InputManager
        // If a device is reported both by the listener and by the replay below, the router check
        // in onInputDeviceAdded still connects it only once.
        inputManager.registerInputDeviceListener(this, null)
        inputManager.inputDeviceIds.forEach(::onInputDeviceAdded)
    }

    fun detach(context: Context) {
        (context.getSystemService(Context.INPUT_SERVICE) as InputManager).unregisterInputDeviceListener(this)
    }

    override fun onInputDeviceAdded(deviceId: Int) {
        val device = InputDevice.getDevice(deviceId) ?: return
        // The blacklist is matched by name, and a missing name is checked as empty.
        if (!isController(device) || blacklist.isBlacklisted(device.name.orEmpty())) return
        // A device already connected is not resolved again.
        if (portRouter.device(deviceId) != null) return
        val resolved = resolver.resolve(ConnectedDevice.of(device))
        portRouter.connect(deviceId, ConnectedDevice.of(device), resolved, isBuiltIn = !device.isExternal)
        // Only fills an empty slot; later controllers take over only once the dispatcher sees a
        // key from them.
        if (activeMappingHolder.active.value == null) activeMappingHolder.set(resolved.mapping)
    }

    override fun onInputDeviceRemoved(deviceId: Int) {
        val gone = portRouter.device(deviceId) ?: return
        portRouter.disconnect(deviceId)
        // Compared by mapping id. When the active mapping belongs to the removed device, the first
        // remaining device's mapping takes over, or null when none remains.
        if (activeMappingHolder.active.value?.id == gone.mapping.id) {
            activeMappingHolder.set(portRouter.devices.value.firstOrNull()?.mapping)
        }
    }

    override fun onInputDeviceChanged(deviceId: Int) {
        // Only devices not yet connected are looked at; a connected device keeps the mapping it
        // got.
        if (portRouter.device(deviceId) == null) onInputDeviceAdded(deviceId)
    }

    /**
     * Either source is enough.
     */
    private fun isController(device: InputDevice): Boolean =
        device.supportsSource(InputDevice.SOURCE_GAMEPAD) || device.supportsSource(InputDevice.SOURCE_JOYSTICK)
}
