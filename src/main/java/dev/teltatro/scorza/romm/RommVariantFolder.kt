/*
 * Maps a region list to a rank from 0 to 3, compared case-insensitively.
 */
package dev.teltatro.scorza.romm

object RommVariantFolder {

    fun regionRank(regions: List<String>): Int {
        val lower = regions.map { it.lowercase() }
        // The best tier present wins, e.g. ["Japan","Europe"] gives 1; an empty list gives 3.
        if (lower.any { it.isEmpty() || it == "world" }) return 0
        if (lower.any { it == "europe" }) return 1
        if (lower.any { it == "japan" }) return 2
        return 3
    }
}
