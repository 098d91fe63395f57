package dev.teltatro.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.abs

/**
 * Vertical scrolling list backed by a [LazyListState].
 *
 * [selectedIndex] is passed to [ListScrollEffect] together with the item count,
 * [scrollTarget] and [animateScroll]. [state] is the hoisted [LazyListState];
 * [onListStateChanged] receives it, and null on disposal. [key] gives items
 * stable identity. The content slot renders one row per item and is told
 * whether that row is the selected one.
 */
@Composable
fun <T> List(
    items: List<T>,
    selectedIndex: Int,
    modifier: Modifier = Modifier,
    itemHeight: Dp = Dp.Unspecified,
    scrollTarget: Int = 0,
    state: LazyListState = rememberLazyListState(scrollTarget.coerceAtLeast(0)),
    animateScroll: Boolean = false,
    onListStateChanged: ((LazyListState?) -> Unit)? = null,
    key: ((index: Int, item: T) -> Any)? = null,
    itemContent: @Composable (index: Int, item: T, isSelectedRow: Boolean) -> Unit
) {
    ListScrollEffect(state, selectedIndex, items.size, scrollTarget, animateScroll)

    if (onListStateChanged != null) {
        // Keyed on state, so swapping states reports null and then the new one.
        DisposableEffect(state) {
            onListStateChanged(state)
            onDispose { onListStateChanged(null) }
        }
    }

    val rhythm = LocalListRhythm.current
    val itemSpacing = rhythm?.itemSpacing ?: 0.dp
    // The rhythm's row cap only applies when its row height matches this list's.
    val effectiveRhythm = rhythm?.takeIf { abs(it.rowHeight.value - itemHeight.value) < 0.5f }
    val rhythmRows = effectiveRhythm?.rows

    // With a fixed row height, shrink the list to the whole rows that fit.
    val layoutModifier = if (itemHeight != Dp.Unspecified) {
        modifier.layout { measurable, constraints ->
            val rowPx = itemHeight.roundToPx()
            val spacingPx = itemSpacing.roundToPx()
            // A run of n rows spans n*rowPx + (n-1)*spacingPx, so adding one spacing before
            // dividing counts the whole rows that fit. With maxHeight 300, rowPx 48 and spacingPx
            // 8, (300+8)/56 = 5 rows of 272px. At least one row is always kept.
            val rows = ((constraints.maxHeight + spacingPx) / (rowPx + spacingPx)).coerceAtLeast(1)
            val capped = if (rhythmRows != null) minOf(rhythmRows, rows) else rows
            val totalHeight = (capped * rowPx + (capped - 1) * spacingPx)
                .coerceAtMost(constraints.maxHeight)
            // minHeight is dropped so the child can take a height smaller than the parent's
            // minimum.
            val relaxed = constraints.copy(minHeight = 0, maxHeight = totalHeight)
            val placeable = measurable.measure(relaxed)
            layout(placeable.width, totalHeight) { placeable.place(0, 0) }
        }
    } else {
        modifier
    }

    // The large bottom padding lets the last rows scroll well past the list's end.
    LazyColumn(
        modifier = layoutModifier,
        state = state,
        contentPadding = PaddingValues(bottom = 2000.dp),
        verticalArrangement = Arrangement.spacedBy(itemSpacing)
    ) {
        items(
            count = items.size,
            key = key?.let { k -> { index -> k(index, items[index]) } },
            contentType = { null }
        ) { index ->
            itemContent(index, items[index], selectedIndex == index)
        }
    }
}
