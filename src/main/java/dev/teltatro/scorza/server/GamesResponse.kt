package dev.teltatro.scorza.server

import kotlinx.serialization.Serializable
import java.net.URLEncoder

/**
 * A platform's games. Each entry's path is the address that downloads it, each path segment
 * percent-encoded.
 */
@Serializable
data class GamesResponse(val platform: String, val games: List<RomFileEntry>) {
    /** One path segment for a URL: spaces become "%20", not "+" as in a form. */
    fun encodePathSegment(segment: String): String = URLEncoder.encode(segment, "UTF-8").replace("+", "%20")
}
