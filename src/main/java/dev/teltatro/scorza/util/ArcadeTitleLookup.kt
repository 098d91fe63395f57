package dev.teltatro.scorza.util

import dev.teltatro.scorza.di.TeltatroPathsProvider
import java.io.File

/**
 * Full titles of arcade games by short name, from config/arcade_titles.txt under the root: one
 * "shortname<TAB>Title" per line. The file is read again when it changes.
 */
class ArcadeTitleLookup(private val paths: TeltatroPathsProvider) {
    private var loadedFrom: Pair<File, Long>? = null
    private var titles: Map<String, String> = emptyMap()

    @Synchronized
    fun title(shortName: String): String? {
        val file = paths.paths.arcadeTitles
        val stamp = file to file.lastModified()
        if (stamp != loadedFrom) {
            titles = if (file.isFile) {
                file.readLines().mapNotNull { line ->
                    val tab = line.indexOf('\t')
                    if (tab <= 0) null else line.substring(0, tab).trim().lowercase() to line.substring(tab + 1).trim()
                }.toMap()
            } else emptyMap()
            loadedFrom = stamp
        }
        return titles[shortName.lowercase()]?.takeIf { it.isNotEmpty() }
    }
}
