/*
 * Draws a full-screen list of collection groups, each row a pill pairing a label with its count,
 * under a title and above a back/select bottom bar. The screen keeps no state: the caller supplies
 * the selected index and scroll target, and this code only clamps the index and passes list-state
 * changes on to onScroll. Background, inset box and column nest in that order, with the bottom bar
 * placed inside the same box as the column.
 */
package dev.teltatro.scorza.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dev.teltatro.ui.ButtonStyle
import dev.teltatro.ui.R
import dev.teltatro.ui.components.BottomBar
import dev.teltatro.ui.components.List
import dev.teltatro.ui.components.PillRowKeyValue
import dev.teltatro.ui.components.ScreenBackground
import dev.teltatro.ui.components.ScreenTitle
import dev.teltatro.ui.components.footerReservation
import dev.teltatro.ui.components.listTitleSpacing
import dev.teltatro.ui.components.pillItemHeight
import dev.teltatro.ui.components.screenInsets

@Composable
fun RommCollectionGroupsScreen(
    rows: List<RommGroupRow>,
    selectedIndex: Int,
    scrollTarget: Int,
    backgroundImage: String?,
    darkenPercent: Int,
    textSize: TextUnit = 22.sp,
    lineHeight: TextUnit = 32.sp,
    rowSpacing: Dp = 6.dp,
    onScroll: ((LazyListState) -> Unit)? = null,
    style: ButtonStyle = ButtonStyle(),
) {
    // Uses the same lineHeight and rowSpacing that each PillRowKeyValue gets, so the list's row
    // height matches what the rows draw.
    val itemHeight = pillItemHeight(lineHeight, rowSpacing)
    ScreenBackground(backgroundImage, darkenPercent) {
        Box(modifier = Modifier.fillMaxSize().padding(screenInsets())) {
            // Box children overlap, so this bottom padding keeps list rows clear of the area where
            // the BottomBar is drawn.
            Column(modifier = Modifier.fillMaxSize().padding(bottom = footerReservation())) {
                ScreenTitle(stringResource(R.string.romm_collections_title), textSize, lineHeight)
                Spacer(modifier = Modifier.height(listTitleSpacing()))
                // The clamp keeps selection in range: with 5 rows, 7 becomes 4 and -1 becomes 0;
                // with no rows the upper bound is lifted to 0, because coerceIn would throw on the
                // range 0..-1. The onListStateChanged wrapper drops null states, so onScroll only
                // ever gets a real LazyListState, and no callback is passed when onScroll is null.
                List(
                    items = rows,
                    selectedIndex = selectedIndex.coerceIn(0, (rows.size - 1).coerceAtLeast(0)),
                    itemHeight = itemHeight,
                    scrollTarget = scrollTarget,
                    onListStateChanged = onScroll?.let { cb -> { s -> if (s != null) cb(s) } },
                ) { _, row, selected ->
                    PillRowKeyValue(
                        key = row.label,
                        value = row.count.toString(),
                        isSelected = selected,
                        textSize = textSize,
                        lineHeight = lineHeight,
                        rowSpacing = rowSpacing,
                    )
                }
            }
            // It comes after the Column in the Box, so it draws on top of it, pinned to the bottom
            // centre.
            BottomBar(
                modifier = Modifier.align(Alignment.BottomCenter),
                left = listOf(style.back to stringResource(R.string.label_back)),
                right = listOf(style.confirm to stringResource(R.string.label_select)),
            )
        }
    }
}
