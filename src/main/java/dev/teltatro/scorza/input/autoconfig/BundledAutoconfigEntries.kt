/*
 * Wraps a fixed entry list given at construction; forTest just calls the constructor.
 */
package dev.teltatro.scorza.input.autoconfig

class BundledAutoconfigEntries(
    private val eager: List<RetroArchCfgEntry>,
) {
    fun entries(): List<RetroArchCfgEntry> = eager

    companion object {
        fun forTest(entries: List<RetroArchCfgEntry>): BundledAutoconfigEntries =
            BundledAutoconfigEntries(entries)
    }
}
