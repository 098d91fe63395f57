/*
 * Turns a typed server address into an ordered list of candidate URLs to try.
 */
package dev.teltatro.scorza.romm

object RommUrlCandidates {
    // Plain host (no scheme/path): guess scheme by how it looks.
    fun build(typedHost: String): List<String> {
        val t = typedHost.trim()
        // An explicit scheme is kept, so only one candidate comes back.
        if (t.startsWith("http://") || t.startsWith("https://")) return listOf(t.trimEnd(*charArrayOf()))
        // Host alone: a leading "//" is dropped, then everything from the first '/' or ':' is cut.
        val host = t.removePrefix("//").trimEnd(*charArrayOf()).substringBefore('/').substringBefore(':')
        val likelyLocal = IPV4.matches(host) || host == "localhost"
        val base = t.removePrefix("//").trimEnd(*charArrayOf())
        return if (likelyLocal) listOf("http://$base", "https://$base")
        else listOf("https://$base", "http://$base")
    }

    private val IPV4 = Regex("")
}
