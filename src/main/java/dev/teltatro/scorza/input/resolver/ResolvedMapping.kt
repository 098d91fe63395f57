package dev.teltatro.scorza.input.resolver

import dev.teltatro.scorza.input.DeviceMapping

/**
 * The outcome of resolving a device.
 */
data class ResolvedMapping(
    val mapping: DeviceMapping,
    val persistent: Boolean,
)
