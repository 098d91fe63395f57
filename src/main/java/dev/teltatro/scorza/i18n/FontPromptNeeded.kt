/*
 * Prompt only when a sample exists and the font lacks glyphs.
 */
package dev.teltatro.scorza.i18n

fun fontPromptNeeded(coverageSample: String?, fontCovers: Boolean): Boolean =
    coverageSample != null && !fontCovers
