/*
 * Draws the button legend strip along the bottom of a screen. A fixed-height row splits its
 * entries into a start group and an end group. Each entry is a translucent rounded pill showing
 * the button glyph in bold, followed by the dimmed action label. The overlays and the keyboard
 * help also use the pill on its own.
 */
package dev.teltatro.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dev.teltatro.ui.theme.LocalTeltatroColors
import dev.teltatro.ui.theme.Radius
import dev.teltatro.ui.theme.Spacing

/**
 * The legend along the bottom of a screen: each pair is (button glyph, action label). [left] sits
 * at the start, [right] at the end.
 */
@Composable
fun BottomBar(
    modifier: Modifier = Modifier,
    left: List<Pair<String, String>>,
    right: List<Pair<String, String>>,
) {
    // SpaceBetween pushes the two groups to opposite ends. If one list is empty, the other group
    // still stays on its own side.
    Row(
        modifier = modifier.fillMaxWidth().height(BOTTOM_BAR_HEIGHT),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Pills keep their list order, with a small gap between neighbours.
        Row(horizontalArrangement = Arrangement.spacedBy(Spacing.sm)) {
            left.forEach { (button, label) -> LegendPill(button, label) }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(Spacing.sm)) {
            right.forEach { (button, label) -> LegendPill(button, label) }
        }
    }
}

/** One legend entry: the button glyph, then what it does. */
@Composable
fun LegendPill(button: String, label: String) {
    val colors = LocalTeltatroColors.current
    // The pill background is white at low alpha, so it lightens whatever lies under the bar
    // instead of hiding it.
    Row(
        modifier = Modifier
            .clip(Radius.pill)
            .background(Color.White.copy(alpha = 0.12f))
            .padding(horizontal = 12.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = button,
            color = colors.text,
            style = MaterialTheme.typography.labelLarge.copy(fontWeight = FontWeight.Bold, fontSize = 14.sp),
        )
        // A fixed gap between the glyph and its label, so every pill spaces them the same way.
        Spacer(Modifier.width(6.dp))
        // The label is drawn at 0.8 alpha, so the bold glyph reads first.
        Text(
            text = label,
            color = colors.text.copy(alpha = 0.8f),
            style = MaterialTheme.typography.labelLarge.copy(fontSize = 14.sp),
        )
    }
}
