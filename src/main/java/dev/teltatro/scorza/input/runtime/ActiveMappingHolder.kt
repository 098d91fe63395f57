package dev.teltatro.scorza.input.runtime

import dev.teltatro.scorza.input.DeviceMapping
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The mapping of the controller last used; its confirm button and lettering drive the menus.
 */
class ActiveMappingHolder {
    private val _active = MutableStateFlow<DeviceMapping?>(null)
    val active: StateFlow<DeviceMapping?> = _active.asStateFlow()

    fun set(m: DeviceMapping?) {
        _active.value = m
    }
}
