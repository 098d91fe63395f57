package dev.teltatro.ui.theme

import androidx.compose.ui.graphics.Color

val white = Color(0xFFFFFFFF)
val black = Color(0xFF000000)
val darkGray = Color(0xFF202020)
val grayText = Color(0xFF9E9E9E)
val success = Color(0xFF4CAF50)
val surfaceDim = Color(0xFF1A1A1A)
val errorText = Color(0xFFFF6B6B)
val errorHighlight = Color(0xFFFF5252)
val polaroidDark = Color(0xFF141414)
val polaroidInactive = Color(0xFF5A5A5A)
val polaroidSelect = Color(0xFFF5F5F0)

/**
 * A colour the user can pick in the colour picker; [color] is a full ARGB value.
 */
data class ColorPreset(val name: String, val color: Long)

/**
 * The colour picker's grid, four to a row.
 */
val COLOR_PRESETS = listOf(
    ColorPreset("White", 0xFFFFFFFF),
    ColorPreset("Red", 0xFFE53935),
    ColorPreset("Orange", 0xFFFB8C00),
    ColorPreset("Yellow", 0xFFFDD835),
    ColorPreset("Green", 0xFF43A047),
    ColorPreset("Teal", 0xFF00897B),
    ColorPreset("Blue", 0xFF1E88E5),
    ColorPreset("Purple", 0xFF8E24AA),
    ColorPreset("Pink", 0xFFD81B60),
    ColorPreset("Gray", 0xFF757575),
)
