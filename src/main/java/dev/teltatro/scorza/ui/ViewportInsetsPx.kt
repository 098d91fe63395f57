package dev.teltatro.scorza.ui

/**
 * The user's screen geometry (area in percent of the screen, offset in percent from the centre)
 * and the portrait safe-zone margin in pixels; the defaults use the whole screen.
 */
data class ViewportInsetsPx(
    val geometryWidthPct: Int = 100,
    val geometryHeightPct: Int = 100,
    val geometryXPct: Int = 0,
    val geometryYPct: Int = 0,
    val portraitMarginPx: Int = 0,
)
