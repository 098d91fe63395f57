package dev.teltatro.scorza.romm

/** Which picture of a game is shown or fetched: none, the server's cover, or one of its scraped media. */
enum class RommArtType { NONE, DEFAULT, BOX3D, MIX, SCREENSHOT, MARQUEE }
