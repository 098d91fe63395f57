/*
 * Checks whether a typeface has a glyph for every code point of a sample string. It stops at the
 * first one missing, and an empty sample returns true.
 */
package dev.teltatro.scorza.i18n

import android.graphics.Paint
import android.graphics.Typeface

object FontCoverage {
    fun covers(typeface: Typeface, sample: String): Boolean {
        val paint = Paint().apply { this.typeface = typeface }
        var i = 0
        while (i < sample.length) {
            val cp = sample.codePointAt(i)
            if (!paint.hasGlyph(String(Character.toChars(cp)))) return false
            // Advances by two chars for a supplementary code point, which is stored as a surrogate
            // pair.
            i += Character.charCount(cp)
        }
        return true
    }
}
