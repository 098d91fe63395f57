package dev.teltatro.scorza.romm.sync

import android.os.Build
import dev.teltatro.scorza.romm.RommClient
import dev.teltatro.scorza.settings.SettingsRepository

/**
 * Registers this device with the paired server once and keeps the id it is given in the settings.
 * Saves this device sends are recorded on the server under that id.
 */
class DeviceRegistrar(
    private val settings: SettingsRepository,
    private val client: RommClient,
) {
    /** This device's id on the server, registering it under [name] when it has none yet. */
    suspend fun ensureRegistered(name: String = Build.MODEL): String {
        settings.rommDeviceId.takeIf { it.isNotEmpty() }?.let { return it }
        return client.registerDevice(name).also { settings.rommDeviceId = it }
    }
}
