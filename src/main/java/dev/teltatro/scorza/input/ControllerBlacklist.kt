package dev.teltatro.scorza.input

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Input devices that report themselves as gamepads or joysticks but are not controllers
 * (fingerprint readers, power and volume keys), by a part of their name.
 */
@Singleton
class ControllerBlacklist @Inject constructor() {
    fun isBlacklisted(deviceName: String): Boolean =
        NAME_PARTS.any { deviceName.contains(it, ignoreCase = true) }

    private companion object {
        val NAME_PARTS = listOf("uinput-fpc", "uinput-goodix", "fingerprint", "gpio-keys", "qpnp_pon", "pwrkey")
    }
}
