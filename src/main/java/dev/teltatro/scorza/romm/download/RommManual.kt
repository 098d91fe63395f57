package dev.teltatro.scorza.romm.download

import dev.teltatro.scorza.romm.RommGame

/** A game's manual as the server offers it. */
object RommManual {
    fun isAvailable(game: RommGame): Boolean = game.hasManual
}
