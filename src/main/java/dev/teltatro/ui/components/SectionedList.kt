/*
 * Renders sectioned data as one flat scrolling list, drawing each section's header above that
 * section's first item. The two helpers walk the sections in the same order, so the header map's
 * keys line up with positions in the flattened item list.
 */
package dev.teltatro.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

fun <T> List<ListSection<T>>.flattenItems(): List<T> = flatMap { it.items }

// Maps the flat index of each non-empty section's first item to that section's header.
fun <T> List<ListSection<T>>.headerIndices(): Map<Int, String> {
    val result = mutableMapOf<Int, String>()
    var offset = 0
    for (section in this) {
        // Empty sections are skipped and leave the offset unchanged, so their header is dropped
        // rather than landing on the next section's first item. For example, sizes [2, 0, 3] with
        // headers A, B, C give {0: A, 2: C}.
        if (section.items.isNotEmpty()) {
            section.header?.let { result[offset] = it }
            // The offset advances even when a section has no header, which keeps later keys
            // correct.
            offset += section.items.size
        }
    }
    return result
}

@Composable
fun <T> SectionedList(
    sections: List<ListSection<T>>,
    selectedIndex: Int,
    headerFontSize: TextUnit,
    headerLineHeight: TextUnit,
    headerPadding: Dp,
    modifier: Modifier = Modifier,
    itemHeight: Dp = Dp.Unspecified,
    initialFirstVisibleItemIndex: Int = 0,
    state: LazyListState = rememberLazyListState(initialFirstVisibleItemIndex.coerceAtLeast(0)),
    onStateChange: ((LazyListState) -> Unit)? = null,
    itemContent: @Composable (index: Int, item: T, isSelected: Boolean) -> Unit,
) {
    val flatItems = sections.flattenItems()
    val headers = sections.headerIndices()
    List(
        items = flatItems,
        selectedIndex = selectedIndex,
        modifier = modifier,
        itemHeight = itemHeight,
        scrollTarget = initialFirstVisibleItemIndex,
        state = state,
        onListStateChanged = onStateChange?.let { cb -> { s -> if (s != null) cb(s) } },
    ) { index, item, isSelected ->
        val headerLabel = headers[index]
        // The header shares a row with its item, so index and selection stay flat item positions.
        if (headerLabel != null) {
            Column {
                SectionHeader(
                    label = headerLabel,
                    fontSize = headerFontSize,
                    lineHeight = headerLineHeight,
                    padding = headerPadding,
                )
                itemContent(index, item, isSelected)
            }
        } else {
            itemContent(index, item, isSelected)
        }
    }
}
