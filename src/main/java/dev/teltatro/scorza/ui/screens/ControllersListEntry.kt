package dev.teltatro.scorza.ui.screens

import dev.teltatro.scorza.input.DeviceMapping
import dev.teltatro.scorza.ui.viewmodel.ConnectedRow

/** A row of the controllers screen; headers and hints can't be selected. */
sealed class ControllersListEntry(val isSelectable: Boolean) {
    data class Header(val label: String) : ControllersListEntry(false)
    data class Hint(val text: String) : ControllersListEntry(false)
    data class ConnectedItem(val row: ConnectedRow) : ControllersListEntry(true)
    data class SavedItem(val mapping: DeviceMapping) : ControllersListEntry(true)
}
