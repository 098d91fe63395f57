/*
 * Turns the viewport insets supplied through composition into Compose padding. A rectangle is
 * computed from percentage geometry against the screen size in dp, and the space left outside it
 * on each side becomes padding, with an extra margin added at the bottom in portrait.
 */
package dev.teltatro.scorza.ui

import android.content.res.Configuration
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import dev.teltatro.ui.computeScreenGeometryRect

/**
 * Falls back to a default ViewportInsetsPx when no provider supplies one.
 */
val LocalViewportInsets = compositionLocalOf { ViewportInsetsPx() }

@Composable
fun effectiveViewportPadding(): PaddingValues {
    val insets = LocalViewportInsets.current
    val config = LocalConfiguration.current
    val isPortrait = config.orientation == Configuration.ORIENTATION_PORTRAIT
    val manualRect = computeScreenGeometryRect(
        surfaceWidth = config.screenWidthDp,
        surfaceHeight = config.screenHeightDp,
        widthPct = insets.geometryWidthPct,
        heightPct = insets.geometryHeightPct,
        xPct = insets.geometryXPct,
        yPct = insets.geometryYPct
    )
    // The portrait margin is only added below the viewport in portrait orientation.
    val extraBottomPx = if (isPortrait) insets.portraitMarginPx else 0
    // Int.toDp under this density reads the margin as pixels and converts it to dp before it joins
    // the bottom padding.
    val density = LocalDensity.current
    // End and bottom are the screen size minus the rectangle's far edge, floored at zero; a width
    // of 400 with x 20 and w 400 gives end 0 instead of -20.
    return PaddingValues(
        start = manualRect.x.dp,
        top = manualRect.y.dp,
        end = (config.screenWidthDp - manualRect.x - manualRect.w).coerceAtLeast(0).dp,
        bottom = (config.screenHeightDp - manualRect.y - manualRect.h).coerceAtLeast(0).dp + with(density) { extraBottomPx.toDp() }
    )
}
