package dev.teltatro.scorza.config

import java.io.File

/**
 * The folder layout under the storage root (the Teltatro folder on the chosen volume).
 */
class TeltatroPaths(root: String) {
    val rootDir = File(root)
    val configDir = File(rootDir, "config")
    val settingsJson = File(configDir, "settings.json")
    /** Marker file: present while RetroAchievements runs offline. */
    val configRaOffline = File(configDir, "ra_offline")
    /** Emulator choices per platform, as picked in the platform mapping screen. */
    val platformChoicesJson = File(configDir, "platform_choices.json")
    /** Arcade short names to full titles, one "name<TAB>title" per line. */
    val arcadeTitles = File(configDir, "arcade_titles.txt")
    val romsDir = File(rootDir, "Roms")
    /** BIOS and firmware files, at the paths the cores' info files give. */
    val biosDir = File(rootDir, "Bios")
    /** Box art, one folder per platform tag: Art/<TAG>/<game name>.png. */
    val artDir = File(rootDir, "Art")
    /** Game saves, one folder per platform tag: Saves/<TAG>/<game>.srm. */
    val savesDir = File(rootDir, "Saves")
    /** Save states, one folder per game: States/<TAG>/<game>/<game>.state<n>. */
    val statesDir = File(rootDir, "States")
    val dataDir = File(rootDir, "data")
    val database = File(dataDir, "teltatro.db")
    val logsDir = File(rootDir, "logs")
}
