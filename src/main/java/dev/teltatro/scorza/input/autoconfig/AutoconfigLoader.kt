/*
 * Parses every listed file once and caches the resulting list. Files that throw while opening or
 * parsing are dropped without notice.
 */
package dev.teltatro.scorza.input.autoconfig

class AutoconfigLoader(private val source: CfgSource) {

    private var cached: List<RetroArchCfgEntry>? = null

    fun entries(): List<RetroArchCfgEntry> {
        cached?.let { return it }
        val result = source.listCfgFiles().mapNotNull { name ->
            try {
                source.open(name).use { RetroArchCfgParser.parse(it) }
            } catch (e: Exception) {
                null
            }
        }
        cached = result
        return result
    }
}
