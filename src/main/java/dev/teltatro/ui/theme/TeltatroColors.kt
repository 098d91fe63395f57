package dev.teltatro.ui.theme

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/**
 * The user's colour choices that screens draw with: list text, the selected pill and its text,
 * screen titles, accents and the plain background.
 */
data class TeltatroColors(
    val text: Color = white,
    val highlight: Color = white,
    val highlightText: Color = black,
    val title: Color = white,
    val accent: Color = Color(0xFFFFC107),
    val background: Color = black,
)

val LocalTeltatroColors: ProvidableCompositionLocal<TeltatroColors> =
    staticCompositionLocalOf { TeltatroColors() }
