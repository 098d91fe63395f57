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
    /** Box art, one folder per platform tag: Art/<TAG>/<game name>.png. */
    val artDir = File(rootDir, "Art")
    /** BIOS and firmware files the emulators ask for. */
    val biosDir = File(rootDir, "BIOS")
    val dataDir = File(rootDir, "data")
    val database = File(dataDir, "teltatro.db")
    val logsDir = File(rootDir, "logs")
}
