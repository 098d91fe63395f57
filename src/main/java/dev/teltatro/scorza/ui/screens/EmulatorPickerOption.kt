/*
 * Describes one pickable core and its source, with appPackage defaulting to null and available to
 * true.
 */
package dev.teltatro.scorza.ui.screens

import dev.teltatro.scorza.config.EmulatorSource

data class EmulatorPickerOption(
    val coreId: String,
    val displayName: String,
    val source: EmulatorSource,
    val runnerLabel: String,
    val appPackage: String? = null,
    val available: Boolean = true
)
