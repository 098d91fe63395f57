package dev.teltatro.igm

/** How the in-game menu's status bar shows the battery. */
enum class BatteryDisplayMode { HIDE, PERCENT, ICON }
