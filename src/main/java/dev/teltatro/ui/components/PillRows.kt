package dev.teltatro.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import dev.teltatro.ui.CIRCLE_EMPTY
import dev.teltatro.ui.BULLET
import dev.teltatro.ui.theme.LocalTeltatroColors
import dev.teltatro.ui.theme.Radius
import dev.teltatro.ui.theme.Spacing
import dev.teltatro.ui.theme.errorText

/**
 * A list row's pill, [pillItemHeight] tall for the text's [lineHeight] and its [verticalPadding].
 * The pill is filled only when selected.
 */
@Composable
fun PillRow(
    isSelected: Boolean,
    verticalPadding: Dp,
    lineHeight: TextUnit,
    content: @Composable () -> Unit,
) {
    val colors = LocalTeltatroColors.current
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(pillItemHeight(lineHeight, verticalPadding))
            .clip(Radius.pill)
            .then(if (isSelected) Modifier.background(colors.highlight) else Modifier)
            .padding(horizontal = pillInternalPadding(), vertical = verticalPadding),
        contentAlignment = Alignment.CenterStart,
    ) { content() }
}

/**
 * A row with one label. [showMoveArrows] marks a row being moved; [subtitle] follows the text
 * dimmed, [tag] sits at the end, and [isChecked] (when not null) shows a check mark.
 */
@Composable
fun PillRowText(
    text: String,
    selected: Boolean,
    textSize: TextUnit,
    lineHeight: TextUnit,
    rowSpacing: Dp,
    showMoveArrows: Boolean = false,
    subtitle: String? = null,
    isChecked: Boolean? = null,
    tag: String? = null,
) {
    PillRow(isSelected = selected, verticalPadding = rowSpacing, lineHeight = lineHeight) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(Spacing.sm)) {
            if (isChecked != null) RowText(if (isChecked) BULLET else CIRCLE_EMPTY, selected, textSize, lineHeight)
            if (showMoveArrows) RowText("↕", selected, textSize, lineHeight)
            RowText(text, selected, textSize, lineHeight, Modifier.weight(1f, fill = false))
            if (subtitle != null) RowText(subtitle, selected, textSize, lineHeight, alpha = 0.6f)
            if (tag != null) {
                Box(Modifier.weight(1f))
                RowText(tag, selected, textSize, lineHeight, alpha = 0.6f)
            }
        }
    }
}

/**
 * A row with a [key] at the start and its [value] at the end. Optional extras: a colour swatch,
 * a glyph [badge] before the value, a [checked] mark for what is on the device, a [pending]
 * box for multi-select, and [warning] to draw the key in the error colour.
 */
@Composable
fun PillRowKeyValue(
    key: String,
    value: String,
    isSelected: Boolean,
    textSize: TextUnit,
    lineHeight: TextUnit,
    rowSpacing: Dp,
    swatchColor: Long? = null,
    warning: Boolean = false,
    badge: String? = null,
    checked: Boolean? = null,
    pending: Boolean? = null,
) {
    PillRow(isSelected = isSelected, verticalPadding = rowSpacing, lineHeight = lineHeight) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(Spacing.sm)) {
            if (pending != null) RowText(if (pending) "☑" else "☐", isSelected, textSize, lineHeight)
            RowText(key, isSelected, textSize, lineHeight, Modifier.weight(1f), color = if (warning) errorText else null)
            if (checked == true) RowText("✓", isSelected, textSize, lineHeight)
            if (badge != null) RowText(badge, isSelected, textSize, lineHeight)
            if (swatchColor != null) {
                Box(
                    Modifier.size(20.dp).clip(RoundedCornerShape(Radius.sm)).background(Color(swatchColor))
                        .border(1.dp, Color.White.copy(alpha = 0.3f), RoundedCornerShape(Radius.sm)),
                )
            }
            if (value.isNotEmpty()) RowText(value, isSelected, textSize, lineHeight, alpha = 0.8f)
        }
    }
}

/** A section's heading in a list, in the accent colour, as tall as a pill row. */
@Composable
fun SectionHeader(label: String, fontSize: TextUnit, lineHeight: TextUnit, padding: Dp) {
    Box(
        modifier = Modifier
            .height(pillItemHeight(lineHeight, padding))
            .padding(horizontal = pillInternalPadding(), vertical = padding),
        contentAlignment = Alignment.CenterStart,
    ) {
        Text(
            text = label,
            maxLines = 1,
            style = MaterialTheme.typography.bodyLarge.copy(
                color = LocalTeltatroColors.current.accent,
                fontSize = fontSize,
                lineHeight = lineHeight,
            ),
        )
    }
}

@Composable
private fun RowText(
    text: String,
    selected: Boolean,
    fontSize: TextUnit,
    lineHeight: TextUnit,
    modifier: Modifier = Modifier,
    alpha: Float = 1f,
    color: Color? = null,
) {
    val colors = LocalTeltatroColors.current
    val base = color ?: if (selected) colors.highlightText else colors.text
    Text(
        text = text,
        modifier = modifier,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        style = MaterialTheme.typography.bodyLarge.copy(
            color = base.copy(alpha = alpha),
            fontSize = fontSize,
            lineHeight = lineHeight,
        ),
    )
}
