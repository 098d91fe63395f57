package dev.teltatro.igm

/**
 * What the info screen shows. [extractedPath] is set when the ROM was unpacked from an archive;
 * paths under [rootPrefix] are shown relative to it. Empty strings hide their rows.
 */
data class IgmGameInfo(
    val coreName: String,
    val romPath: String,
    val extractedPath: String = "",
    val savePath: String = "",
    val rendererName: String = "",
    val raStatus: String = "",
    val raGameId: String = "",
    val raDetection: String = "",
    val rootPrefix: String = "",
)
