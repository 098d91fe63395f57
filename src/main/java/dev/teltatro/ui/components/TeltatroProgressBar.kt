/*
 * Draws a horizontal progress track: an 8 dp, full-width rounded bar in the text colour at 20%
 * alpha, with a fill in the highlight colour laid over it from the start edge.
 */
package dev.teltatro.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import dev.teltatro.ui.theme.LocalTeltatroColors
import dev.teltatro.ui.theme.Radius

/** A thin bar filled to [progress] (0..1) in the highlight colour. */
@Composable
fun TeltatroProgressBar(progress: Float, modifier: Modifier = Modifier) {
    val colors = LocalTeltatroColors.current
    Box(
        modifier
            .fillMaxWidth()
            .height(8.dp)
            .clip(RoundedCornerShape(Radius.sm))
            .background(colors.text.copy(alpha = 0.2f)),
    ) {
        // Out-of-range progress is clamped, so 1.4 draws a full bar and -0.2 an empty one; the
        // fill is clipped again so its own end stays rounded.
        Box(
            Modifier
                .fillMaxWidth(progress.coerceIn(0f, 1f))
                .fillMaxHeight()
                .clip(RoundedCornerShape(Radius.sm))
                .background(colors.highlight),
        )
    }
}
