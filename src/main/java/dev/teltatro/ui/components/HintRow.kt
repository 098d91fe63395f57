/*
 * Draws one dimmed line of hint text in a box whose height comes from pillItemHeight with the
 * given line height and vertical padding. Its horizontal inset comes from pillInternalPadding, and
 * the text sits at the start, centered vertically.
 */
package dev.teltatro.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import dev.teltatro.ui.theme.LocalTeltatroColors

@Composable
fun HintRow(
    text: String,
    fontSize: TextUnit,
    lineHeight: TextUnit,
    verticalPadding: Dp,
) {
    // Height is applied before padding, so the padding falls inside the fixed height and does not
    // add to it.
    Box(
        modifier = Modifier
            .height(pillItemHeight(lineHeight, verticalPadding))
            .padding(horizontal = pillInternalPadding(), vertical = verticalPadding),
        contentAlignment = Alignment.CenterStart,
    ) {
        // The theme text color at 0.6 alpha dims the hint; the other style fields come from
        // bodyLarge.
        Text(
            text = text,
            style = MaterialTheme.typography.bodyLarge.copy(
                color = LocalTeltatroColors.current.text.copy(alpha = 0.6f),
                fontSize = fontSize,
                lineHeight = lineHeight,
            ),
        )
    }
}
