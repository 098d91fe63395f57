/*
 * Pairs help glyphs with a string resource id describing them.
 */
package dev.teltatro.ui.components

import androidx.annotation.StringRes

data class KeyboardHelpEntry(
    val glyphs: List<HelpGlyph>,
    @param:StringRes val descRes: Int,
)
