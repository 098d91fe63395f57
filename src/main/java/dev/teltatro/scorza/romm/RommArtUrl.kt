package dev.teltatro.scorza.romm

/** Where a game's art lies on the server. */
object RommArtUrl {
    /**
     * The URL of [game]'s picture of [type] on the server at [host] (its base URL), falling back
     * to the cover when the game lacks that media; null for [RommArtType.NONE] or no art at all.
     */
    fun forType(host: String, game: RommGame, type: RommArtType?): String? {
        val media = game.ssMedia
        val path = when (type) {
            null, RommArtType.NONE -> return null
            RommArtType.DEFAULT -> null
            RommArtType.BOX3D -> media?.box3dPath
            RommArtType.MIX -> media?.mixPath
            RommArtType.SCREENSHOT -> media?.titleScreenPath
            RommArtType.MARQUEE -> media?.marqueePath
        } ?: game.coverPath ?: return null
        return "${host.trimEnd('/')}/assets/romm/resources/${path.trimStart('/')}"
    }
}
