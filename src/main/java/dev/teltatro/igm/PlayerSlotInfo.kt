package dev.teltatro.igm

/** A connected controller and the port it plays on; a negative port means none. */
data class PlayerSlotInfo(val port: Int, val displayName: String)
