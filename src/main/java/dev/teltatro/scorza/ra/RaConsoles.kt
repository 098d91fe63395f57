package dev.teltatro.scorza.ra

/** RetroAchievements' console id for each platform tag that it covers. */
object RaConsoles {
    val MAP: Map<String, Int> = mapOf(
        "MD" to 1, "N64" to 2, "SNES" to 3, "GB" to 4, "GBA" to 5, "GBC" to 6, "NES" to 7, "PCE" to 8,
        "SEGACD" to 9, "32X" to 10, "SMS" to 11, "PS" to 12, "LYNX" to 13, "NGP" to 14, "GG" to 15,
        "GC" to 16, "NDS" to 18, "WII" to 19, "ATARI2600" to 25, "ARCADE" to 27, "NEOGEO" to 27,
        "SATURN" to 39, "DC" to 40, "PSP" to 41, "WS" to 53,
    )
}
