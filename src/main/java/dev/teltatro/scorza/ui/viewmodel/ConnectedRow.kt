/*
 * Holds one connected device's id, mapping, optional port and built-in flag.
 */
package dev.teltatro.scorza.ui.viewmodel

import dev.teltatro.scorza.input.DeviceMapping

data class ConnectedRow(
    val androidDeviceId: Int,
    val mapping: DeviceMapping,
    val port: Int?,
    val isBuiltIn: Boolean,
)
