/*
 * Draws a full-screen list of virtual collection types, each row pairing a label with its count,
 * over an optional darkened background image, with a title above and a back/select footer below.
 * Selection and scrolling belong to the caller, which passes selectedIndex and scrollTarget and
 * can receive the list's LazyListState through onListStateChange. One row height, derived from
 * lineHeight and rowSpacing, is shared between the list and the rows it draws.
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
fun RommVirtualTypesScreen(
    rows: List<RommTypeRow>,
    selectedIndex: Int,
    scrollTarget: Int,
    backgroundPath: String?,
    darkenPercent: Int,
    textSize: TextUnit = 22.sp,
    lineHeight: TextUnit = 32.sp,
    rowSpacing: Dp = 6.dp,
    onListStateChange: ((LazyListState) -> Unit)? = null,
    style: ButtonStyle = ButtonStyle()
) {
    // The list scrolls by this height, so rows must be drawn with the same lineHeight and
    // rowSpacing.
    val itemHeight = pillItemHeight(lineHeight, rowSpacing)
    ScreenBackground(backgroundImagePath = backgroundPath, darkenPercent = darkenPercent) {
        Box(Modifier.fillMaxSize().padding(screenInsets()), contentAlignment = Alignment.TopStart) {
            // The bottom padding keeps the list out of the strip where the BottomBar, a sibling in
            // the enclosing Box, is drawn.
            Column(modifier = Modifier.fillMaxSize().padding(bottom = footerReservation()), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                // The title takes the same body size and line height as the rows.
                ScreenTitle(text = stringResource(R.string.romm_collections_virtual), bodyFontSize = textSize, bodyLineHeight = lineHeight)
                Spacer(Modifier.height(listTitleSpacing()))
                // The index is clamped to 0..size-1, with the upper bound floored at 0, so 7 with
                // 5 rows becomes 4, -1 becomes 0, and an empty list gets 0. The callback wrapper
                // drops null states, so the caller only ever receives a non-null LazyListState.
                List(
                    items = rows,
                    selectedIndex = selectedIndex.coerceIn(0, (rows.size - 1).coerceAtLeast(0)),
                    itemHeight = itemHeight,
                    scrollTarget = scrollTarget,
                    onListStateChanged = onListStateChange?.let { cb -> { s -> if (s != null) cb(s) } },
                ) { _, row, isSelected ->
                    PillRowKeyValue(key = row.label, value = row.count.toString(), isSelected = isSelected, textSize = textSize, lineHeight = lineHeight, rowSpacing = rowSpacing)
                }
            }
            // Each footer entry pairs a button glyph from style with its localized label.
            BottomBar(modifier = Modifier.align(Alignment.BottomCenter), left = listOf(style.back to stringResource(R.string.label_back)), right = listOf(style.confirm to stringResource(R.string.label_select)))
        }
    }
}
