/*
 * Computes the target index for a page-up or page-down jump in a lazy list. compute gets the range
 * of fully visible items from readViewport. On the first press it moves the selection to that
 * range's edge. Once the selection is already at the edge, it moves by one viewport's worth of
 * items, clamped to the list bounds.
 */
package dev.teltatro.scorza.input

import androidx.compose.foundation.lazy.LazyListState
import kotlin.math.max
import kotlin.math.min

object PageJump {

    fun compute(
        direction: Int,
        itemCount: Int,
        selectedIndex: Int,
        listState: LazyListState?
    ): Int {
        if (itemCount == 0) return selectedIndex
        val lastIndex = itemCount - 1
        val viewport = readViewport(listState, lastIndex)
        val viewportCount = (viewport.last - viewport.first + 1).coerceAtLeast(1)

        return if (direction > 0) {
            val viewportLast = viewport.last
            when {
                // Example: with viewport 3..7 and selection 4, paging down gives 7. With selection
                // 7 in a 10-item list, it gives min(7 + 5, 9) = 9.
                selectedIndex < viewportLast -> min(viewportLast, lastIndex)
                selectedIndex < lastIndex -> min(selectedIndex + viewportCount, lastIndex)
                else -> selectedIndex
            }
        } else {
            val viewportFirst = viewport.first
            when {
                selectedIndex > viewportFirst -> max(viewportFirst, 0)
                selectedIndex > 0 -> max(selectedIndex - viewportCount, 0)
                else -> selectedIndex
            }
        }
    }

    private fun readViewport(listState: LazyListState?, lastIndex: Int): Viewport {
        // Without a list state the whole list counts as visible, so a single jump reaches the
        // first or last index.
        if (listState == null) return Viewport(0, max(lastIndex, 0))
        val info = listState.layoutInfo
        val viewportEnd = info.viewportEndOffset
        val fullyVisible = info.visibleItemsInfo.filter {
            it.offset >= 0 && it.offset + it.size <= viewportEnd
        }
        if (fullyVisible.isEmpty()) {
            val anchor = listState.firstVisibleItemIndex
            return Viewport(anchor, anchor)
        }
        return Viewport(fullyVisible.first().index, fullyVisible.last().index)
    }

    private data class Viewport(val first: Int, val last: Int)
}
