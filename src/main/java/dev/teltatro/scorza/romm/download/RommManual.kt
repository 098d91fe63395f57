package dev.teltatro.scorza.romm.download

import dev.teltatro.scorza.romm.RommGame

/** A game's manual as the server offers it. */
object RommManual {
    fun isAvailable(game: RommGame): Boolean = game.hasManual

    /** Where [game]'s manual lies on the server at [host] (its base URL), as its art does; null when it has none. */
    fun url(host: String, game: RommGame): String? =
        game.manualPath?.let { "${host.trimEnd('/')}/assets/romm/resources/${it.trimStart('/')}" }
}
