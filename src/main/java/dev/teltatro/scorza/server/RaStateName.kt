package dev.teltatro.scorza.server

/** RetroArch's name for a game's state in [slot]: "<rom>.state" for slot 0, "<rom>.state<n>" for slot n. */
fun raStateName(romName: String, slot: Int): String = if (slot == 0) "$romName.state" else "$romName.state$slot"
