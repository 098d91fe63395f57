/*
 * Immutable controller screen state with connected rows and saved mappings, both empty by default.
 */
package dev.teltatro.scorza.ui.viewmodel

import dev.teltatro.scorza.input.DeviceMapping

data class ControllersUiState(
    val connected: List<ConnectedRow> = emptyList(),
    val savedMappings: List<DeviceMapping> = emptyList(),
)
