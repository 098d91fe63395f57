/*
 * Pairs a firmware entry with whether it is present.
 */
package dev.teltatro.scorza.ui.screens

import dev.teltatro.scorza.config.FirmwareEntry

data class FirmwareStatus(
    val entry: FirmwareEntry,
    val present: Boolean
)
