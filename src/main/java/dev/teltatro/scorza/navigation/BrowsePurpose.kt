package dev.teltatro.scorza.navigation

/** What a folder chosen in the directory browser becomes. */
enum class BrowsePurpose { SETUP, ROM_DIRECTORY, SD_ROOT }
