package dev.teltatro.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.floor

// The row rhythm that list content lays out against; null when none is provided.
val LocalListRhythm = staticCompositionLocalOf<ListRhythm?> { null }

/**
 * The rhythm for screens without a title; [WithoutScreenTitle] hands it on as
 * [LocalListRhythm]. Null when none is provided.
 */
val LocalUntitledListRhythm = staticCompositionLocalOf<ListRhythm?> { null }

// Rounds down to a whole multiple of unit; a non-positive unit leaves the value as is.
private fun Dp.floorTo(unit: Dp): Dp {
    if (unit <= 0.dp) return this
    val units = this / unit
    // The small epsilon keeps a quotient that float error leaves just under a whole number, such
    // as 2.99999, from flooring one unit short.
    val floored = floor(units + 0.0001f)
    return unit * floored
}

/**
 * Lays out [content] with the untitled rhythm from [LocalUntitledListRhythm] as its
 * [LocalListRhythm]. When [used] is false or no untitled rhythm is provided, the
 * content is shown unchanged.
 */
@Composable
fun WithoutScreenTitle(used: Boolean = true, content: @Composable () -> Unit) {
    val rhythm = LocalUntitledListRhythm.current
    if (used && rhythm != null) {
        CompositionLocalProvider(LocalListRhythm provides rhythm, content = content)
    } else {
        content()
    }
}

/**
 * Solves how many rows of [rowHeight] fit into [available] after the title
 * ([titleHeight], only when [titled]), the footer bar ([barHeight]) and the
 * non-negative extra padding ([topExtra], only when [titled], and [bottomExtra]).
 * The space left beside the rows is spread evenly as item spacing, floored to
 * [pixel]; the remainder is added to both the title spacer and the footer reserve
 * (halved when [titled]). When not even one row fits, a single row without
 * spacing is returned.
 */
fun solveListRhythm(
    available: Dp,
    titleHeight: Dp,
    barHeight: Dp,
    rowHeight: Dp,
    topExtra: Dp,
    bottomExtra: Dp,
    titled: Boolean = true,
    pixel: Dp = 0.dp,
): ListRhythm {
    val topChrome = if (titled) topExtra.coerceAtLeast(0.dp) else 0.dp
    val bottomChrome = bottomExtra.coerceAtLeast(0.dp)
    val title = if (titled) titleHeight else 0.dp
    val spare = available - title - barHeight
    val chrome = topChrome + bottomChrome
    // Requires room for more than one row beyond the padding. The check on rowHeight also keeps
    // the division below from dividing by zero.
    return if (rowHeight > 0.dp && spare > chrome + rowHeight) {
        val budget = spare - chrome
        val itemsWithSpacing = (budget / rowHeight).toInt().coerceAtLeast(1)
        // When titled, the leftover is split over one more gap than there are rows.
        val rows = if (titled) itemsWithSpacing + 1 else itemsWithSpacing
        // Example: a budget of 310 with rowHeight 50 gives 6 rows and total 10. With a titled list
        // over 7 gaps and a pixel of 1, the spacing is 1 and the pad is 3.
        val total = budget - rowHeight * itemsWithSpacing.toFloat()
        val spacing = (total / rows.toFloat()).floorTo(pixel).coerceAtLeast(0.dp)
        val pad = (budget - rowHeight * itemsWithSpacing.toFloat() -
            spacing * rows.toFloat()).coerceAtLeast(0.dp)
        // The spacer is added to both the top and the bottom, so a titled list halves it.
        val spacer = if (titled) (pad / 2).floorTo(pixel) else pad.floorTo(pixel)
        ListRhythm(topChrome + spacing + spacer, spacing,
            barHeight + spacing + bottomChrome + spacer, itemsWithSpacing, rowHeight)
    } else {
        ListRhythm(topChrome, 0.dp, barHeight + bottomChrome, 1, rowHeight)
    }
}
