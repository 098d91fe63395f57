package dev.teltatro.scorza.ui.screens

/** A row of a controller's detail screen. */
sealed class ControllerDetailEntry {
    abstract val label: String

    /** Opens another screen. */
    data class Chevron(override val label: String) : ControllerDetailEntry()
    /** A value changed with left and right. */
    data class KeyValue(override val label: String, val value: String) : ControllerDetailEntry()
    /** A value typed in. */
    data class Editable(override val label: String, val value: String) : ControllerDetailEntry()
    data class Destructive(override val label: String) : ControllerDetailEntry()
}
