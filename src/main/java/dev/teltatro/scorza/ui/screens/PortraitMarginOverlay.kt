package dev.teltatro.scorza.ui.screens

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import dev.teltatro.ui.theme.LocalTeltatroColors
import kotlin.ranges.coerceIn

/**
 * Portrait safe-zone marker: diagonal hatching over the bottom strip of
 * [margin] pixels, with a dashed line at its upper boundary. Draws nothing
 * when [margin] is not positive.
 */
@Composable
fun PortraitMarginOverlay(margin: Int) {
    if (margin <= 0) return
    val density = LocalDensity.current
    val colors = LocalTeltatroColors.current
    Box(modifier = Modifier.fillMaxSize()) {
        Canvas(Modifier.fillMaxSize()) {
            val w = size.width
            val h = size.height
            // Clamping keeps boundaryY at or below the top edge, so a margin taller than the
            // canvas hatches the whole canvas.
            val m = margin.toFloat().coerceIn(0f, h)
            val boundaryY = h - m

            val hatch = colors.accent.copy(alpha = 0.35f)
            val spacing = with(density) { 10.dp.toPx() }
            val stroke = with(density) { 1.dp.toPx() }
            // Diagonals (///) from the bottom edge up to the boundary.
            var x = -h
            // Each line rises m over m horizontally, a 45° diagonal; starting left of zero covers
            // both corners.
            while (x < w + m) {
                drawLine(hatch, Offset(x, h), Offset(x + m, boundaryY), strokeWidth = stroke)
                x += spacing
            }
            // Drawn after the hatching so the dashed line (6dp on, 4dp off) sits on top.
            drawLine(
                color = colors.accent,
                start = Offset(0f, boundaryY),
                end = Offset(w, boundaryY),
                strokeWidth = with(density) { 2.dp.toPx() },
                pathEffect = PathEffect.dashPathEffect(
                    floatArrayOf(with(density) { 6.dp.toPx() }, with(density) { 4.dp.toPx() })
                ),
            )
        }
    }
}
