package dev.teltatro.scorza.util

import java.text.Normalizer
import java.util.Locale

/** Text as search compares it: no accents, lower case, punctuation and runs of spaces as one space. */
object TextNormalizer {
    private val MARKS = Regex("\\p{Mn}+")
    private val SEPARATORS = Regex("[^\\p{L}\\p{N}]+")

    fun normalize(text: String): String =
        Normalizer.normalize(text, Normalizer.Form.NFD)
            .replace(MARKS, "")
            .lowercase(Locale.ROOT)
            .replace(SEPARATORS, " ")
            .trim()
}
