/*
 * Bundles a tag's platform, core and runner labels, with status defaulting to READY.
 */
package dev.teltatro.scorza.ui.screens

data class EmulatorMappingEntry(
    val tag: String,
    val platformName: String,
    val coreDisplayName: String,
    val runnerLabel: String,
    val status: EmulatorMappingStatus = EmulatorMappingStatus.READY
)
