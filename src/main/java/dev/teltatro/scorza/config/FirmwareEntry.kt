package dev.teltatro.scorza.config

/** A BIOS or firmware file a core asks for, as its core info file lists it. */
data class FirmwareEntry(
    val path: String,
    val description: String,
    val optional: Boolean,
)
