package dev.teltatro.igm

/** Clock format of the in-game menu's status bar. */
enum class TimeFormatMode { TWELVE_HOUR, TWENTY_FOUR_HOUR }
