package dev.teltatro.scorza.libretro

/**
 * What the in-game menu's info screen says about the running game. [originalRomPath] is the file
 * the user picked when [romPath] is a copy unpacked from it; paths under [rootPrefix] are shown
 * relative to it. Null or empty values hide their rows.
 */
data class GameInfo(
    val coreName: String,
    val romPath: String,
    val originalRomPath: String?,
    val savePath: String? = null,
    val rendererName: String = "",
    val raStatus: String? = null,
    val raGameId: String? = null,
    val raDetection: String? = null,
    val rootPrefix: String = "",
)
