/*
 * Draws a full-screen list of RommCollection entries over a darkened background image. Each row
 * shows a collection's name and its rom count, with a title above the list and a Back/Select bar
 * at the bottom. The caller owns all state: it passes in the selected and scroll-target indices,
 * and it can receive the list's LazyListState through onListState. No selection is reported back
 * from here. The same textSize, lineHeight and itemPadding feed the title, the row height and
 * every row.
 */
package dev.teltatro.scorza.ui.screens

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
import dev.teltatro.scorza.romm.RommCollection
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
fun RommCollectionListScreen(
    title: String,
    collections: List<RommCollection>,
    selectedIndex: Int,
    scrollTarget: Int,
    backgroundPath: String?,
    darkenPercent: Int,
    textSize: TextUnit = 22.sp,
    lineHeight: TextUnit = 32.sp,
    itemPadding: Dp = 6.dp,
    onListState: ((LazyListState) -> Unit)? = null,
    style: ButtonStyle = ButtonStyle(),
) {
    // Row height comes from the same lineHeight and itemPadding that each PillRowKeyValue
    // receives.
    val itemHeight = pillItemHeight(lineHeight, itemPadding)
    ScreenBackground(backgroundImagePath = backgroundPath, darkenPercent = darkenPercent) {
        Box(Modifier.fillMaxSize().padding(screenInsets())) {
            // The bottom padding keeps the footerReservation() space empty at the foot of the Box,
            // and BottomBar is aligned over that space.
            Column(Modifier.fillMaxSize().padding(bottom = footerReservation())) {
                ScreenTitle(text = title, bodyFontSize = textSize, bodyLineHeight = lineHeight)
                Spacer(Modifier.height(listTitleSpacing()))
                // The clamp keeps selectedIndex inside the list: with 5 items, 9 becomes 4 and -2
                // becomes 0. With no items the bound is (0 - 1).coerceAtLeast(0) = 0, so the index
                // is 0. The callback wrapper passes only non-null states to onListState, and when
                // onListState is null no callback is given.
                List(
                    items = collections,
                    selectedIndex = selectedIndex.coerceIn(0, (collections.size - 1).coerceAtLeast(0)),
                    itemHeight = itemHeight,
                    scrollTarget = scrollTarget,
                    onListStateChanged = onListState?.let { cb -> { s -> if (s != null) cb(s) } },
                ) { _, col, isSelected ->
                    PillRowKeyValue(
                        key = col.name,
                        value = col.romCount.toString(),
                        isSelected = isSelected,
                        textSize = textSize,
                        lineHeight = lineHeight,
                        rowSpacing = itemPadding,
                    )
                }
            }
            // The first list pairs the back style with the Back label, and the second pairs the
            // confirm style with the Select label.
            BottomBar(
                modifier = Modifier.align(Alignment.BottomCenter),
                listOf(style.back to stringResource(R.string.label_back)),
                listOf(style.confirm to stringResource(R.string.label_select)),
            )
        }
    }
}
