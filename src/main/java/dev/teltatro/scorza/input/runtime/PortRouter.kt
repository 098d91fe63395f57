package dev.teltatro.scorza.input.runtime

import android.view.KeyEvent
import dev.teltatro.igm.CanonicalButton
import dev.teltatro.scorza.input.ConnectedDevice
import dev.teltatro.scorza.input.DeviceMapping
import dev.teltatro.scorza.input.ResolvedPortConfig
import dev.teltatro.scorza.input.resolver.ResolvedMapping
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Connected controllers, their mappings and the player port each one drives. A controller takes
 * the lowest free port when it connects; one excluded from gameplay takes none. Also keeps which
 * canonical buttons each controller holds down, for the game and the in-game menu to read.
 */
class PortRouter {
    data class Device(
        val deviceId: Int,
        val device: ConnectedDevice,
        val mapping: DeviceMapping,
        val persistent: Boolean,
        val port: Int?,
        val isBuiltIn: Boolean,
    )

    private val _devices = MutableStateFlow<List<Device>>(emptyList())
    val devices: StateFlow<List<Device>> = _devices.asStateFlow()
    private val pressed = mutableMapOf<Int, MutableSet<CanonicalButton>>()
    private val listeners = CopyOnWriteArrayList<() -> Unit>()

    fun addListener(l: () -> Unit) { listeners += l }
    fun removeListener(l: () -> Unit) { listeners -= l }

    /** Returns the port given to the device, or null when it is excluded or all ports are taken. */
    fun connect(deviceId: Int, device: ConnectedDevice, resolved: ResolvedMapping, isBuiltIn: Boolean): Int? {
        val port = synchronized(this) {
            val others = _devices.value.filter { it.deviceId != deviceId }
            val port = if (resolved.mapping.excludeFromGameplay) null else freePort(others)
            _devices.value = others + Device(deviceId, device, resolved.mapping, resolved.persistent, port, isBuiltIn)
            port
        }
        notifyListeners()
        return port
    }

    fun disconnect(deviceId: Int) {
        synchronized(this) {
            _devices.value = _devices.value.filter { it.deviceId != deviceId }
            pressed.remove(deviceId)
        }
        notifyListeners()
    }

    /**
     * Puts [m] on every connected device whose mapping has its id. A device newly excluded from
     * gameplay gives up its port; one no longer excluded takes the lowest free one.
     */
    fun updateMapping(m: DeviceMapping, saveToDisk: Boolean) {
        synchronized(this) {
            val list = _devices.value.toMutableList()
            for (i in list.indices) {
                val d = list[i]
                if (d.mapping.id != m.id) continue
                val port = when {
                    m.excludeFromGameplay -> null
                    d.port != null -> d.port
                    else -> freePort(list.filterIndexed { j, _ -> j != i })
                }
                list[i] = d.copy(mapping = m, persistent = saveToDisk, port = port)
            }
            _devices.value = list
        }
        notifyListeners()
    }

    /** The players on ports [a] and [b] change places (either may be empty). */
    fun swapPorts(a: Int, b: Int) {
        synchronized(this) {
            _devices.value = _devices.value.map {
                when (it.port) {
                    a -> it.copy(port = b)
                    b -> it.copy(port = a)
                    else -> it
                }
            }
        }
        notifyListeners()
    }

    fun device(deviceId: Int): Device? = _devices.value.firstOrNull { it.deviceId == deviceId }
    fun portOf(deviceId: Int): Int? = device(deviceId)?.port
    fun mappingFor(deviceId: Int): DeviceMapping? = device(deviceId)?.mapping

    /** What the game's input for [port] is read through, or null when no controller drives it. */
    fun portConfig(port: Int): ResolvedPortConfig? {
        val d = _devices.value.firstOrNull { it.port == port } ?: return null
        return ResolvedPortConfig(port, d.mapping.id, d.mapping.bindings, RETRO_DEVICE_JOYPAD)
    }

    /** Records a key press or release of a known controller; false when the key is not bound. */
    fun onKey(event: KeyEvent): Boolean {
        val mapping = mappingFor(event.deviceId) ?: return false
        val canonicals = mapping.canonicalsForKey(event.keyCode)
        if (canonicals.isEmpty()) return false
        synchronized(this) {
            val set = pressed.getOrPut(event.deviceId) { mutableSetOf() }
            if (event.action == KeyEvent.ACTION_DOWN) set += canonicals else set -= canonicals.toSet()
        }
        return true
    }

    /** The canonical buttons held on [port]. */
    @Synchronized
    fun pressed(port: Int): Set<CanonicalButton> =
        _devices.value.filter { it.port == port }.flatMap { pressed[it.deviceId].orEmpty() }.toSet()

    private fun freePort(others: List<Device>): Int? {
        val taken = others.mapNotNull { it.port }.toSet()
        return (0 until MAX_PORTS).firstOrNull { it !in taken }
    }

    private fun notifyListeners() = listeners.forEach { it() }

    companion object {
        const val MAX_PORTS = 4
        const val RETRO_DEVICE_JOYPAD = 1
    }
}
