package dev.teltatro.ui.components

import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import kotlin.math.abs

@Composable
fun ListScrollEffect(
    listState: LazyListState,
    selectedIndex: Int,
    itemCount: Int,
    scrollTarget: Int = -1,
    animateScroll: Boolean = false,
) {
    // Keyed on whether there are items, not on their count, so rows loading later do not pull the
    // list back to the target.
    LaunchedEffect(itemCount > 0, scrollTarget) {
        if (itemCount > 0 && scrollTarget >= 0) {
            // The clamp keeps a target past the end of the list valid.
            val target = scrollTarget.coerceIn(0, itemCount - 1)
            if (listState.firstVisibleItemIndex != target) {
                listState.scrollToItem(target)
            }
        }
    }

    val prevSelectedIndex = remember { mutableIntStateOf(selectedIndex) }
    LaunchedEffect(selectedIndex, itemCount) {
        val prevIndex = prevSelectedIndex.intValue
        // Updated before any early return so the next run compares against this selection.
        prevSelectedIndex.intValue = selectedIndex
        if (itemCount == 0) return@LaunchedEffect
        val effectiveIndex = selectedIndex.coerceAtLeast(0).coerceAtMost(itemCount - 1)

        val visibleItems = listState.layoutInfo.visibleItemsInfo
        if (visibleItems.isEmpty()) {
            // Without laid-out items there is nothing to measure, so jump straight to the
            // selection.
            listState.scrollToItem(effectiveIndex); return@LaunchedEffect
        }

        val viewportEnd = listState.layoutInfo.viewportEndOffset
        val itemHeight = visibleItems.maxOfOrNull { it.size } ?: 0
        val gap = (visibleItems.zipWithNext { a, b -> b.offset - (a.offset + a.size) }.maxOrNull() ?: 0).coerceAtLeast(0)
        // E.g. viewport 500, items 100, gap 10: (500+10)/(100+10) = 4 items per page.
        val itemsPerPage = if (itemHeight > 0) ((viewportEnd + gap) / (itemHeight + gap)).coerceAtLeast(1) else visibleItems.size

        if (itemCount <= itemsPerPage) {
            if (listState.firstVisibleItemIndex != 0) listState.scrollToItem(0)
            return@LaunchedEffect
        }

        // Partly clipped items count as off-screen, so selecting one scrolls it fully into view.
        val fullyVisible = visibleItems.filter { it.offset >= 0 && it.offset + it.size <= viewportEnd }
        val firstVisibleIndex = fullyVisible.firstOrNull()?.index ?: 0
        val lastVisibleIndex = fullyVisible.lastOrNull()?.index ?: 0

        when {
            effectiveIndex < firstVisibleIndex -> {
                // A jump (not a single step) into the first page snaps back to the top of the list
                val step = abs(effectiveIndex - prevIndex) <= 1
                val targetFirst = if (!step && effectiveIndex < itemsPerPage) 0 else effectiveIndex
                listState.scrollToItem(targetFirst)
            }
            effectiveIndex > lastVisibleIndex -> {
                // Bring the selected item in, then shift it so it sits at the bottom of the viewport
                listState.scrollToItem(effectiveIndex)
                val lastItem = listState.layoutInfo.visibleItemsInfo.firstOrNull { it.index == effectiveIndex }
                // Measured as if the item now sits at the top: viewport 500, size 100 scrolls back
                // 400, leaving its bottom at the viewport end.
                val overflow = listState.layoutInfo.viewportEndOffset - (lastItem?.size ?: 0)
                if (overflow > 0) listState.scrollBy(-overflow.toFloat())
            }
        }
    }
}
