package dev.teltatro.ui.components

import androidx.compose.ui.unit.Dp

/**
 * Measured heights of a screen title and of the body text under it, see [screenTitleMetrics]:
 * the title's line, the part of it below the baseline, the gap above a body line's capitals and
 * the part of a body line below its baseline.
 */
data class ScreenTitleMetrics(
    val titleTextHeight: Dp,
    val titleBand: Dp,
    val bodyTopInset: Dp,
    val bodyBottomOverhang: Dp,
)
