/*
 * Renders the RomM platform browser as a titled, scrollable list of pill rows over a background
 * image, each row pairing a name with a count. When hasCollections is set, a collections row takes
 * index 0 and every platform row shifts down by one. When platforms is empty and emptyMessage is
 * given, a centred message is drawn over the list area, either as a single text or as a headline,
 * a detail line and a progress bar. The caller owns the selection and scroll position and passes
 * them in.
 */
package dev.teltatro.scorza.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dev.teltatro.scorza.romm.RommPlatform
import dev.teltatro.ui.ButtonStyle
import dev.teltatro.ui.R
import dev.teltatro.ui.components.BottomBar
import dev.teltatro.ui.components.TeltatroProgressBar
import dev.teltatro.ui.components.List
import dev.teltatro.ui.components.PillRowKeyValue
import dev.teltatro.ui.components.ScreenBackground
import dev.teltatro.ui.components.ScreenTitle
import dev.teltatro.ui.components.footerReservation
import dev.teltatro.ui.components.listTitleSpacing
import dev.teltatro.ui.components.pillItemHeight
import dev.teltatro.ui.components.screenInsets
import dev.teltatro.ui.theme.Spacing

@Composable
fun RommPlatformListScreen(
    platforms: List<RommPlatform>,
    selectedIndex: Int,
    scrollTarget: Int,
    hasCollections: Boolean = false,
    collectionCount: Int = 0,
    emptyMessage: String? = null,
    progress: Float? = null,
    showProgress: Boolean = false,
    backgroundImage: String?,
    darkenPercent: Int,
    textSize: TextUnit = 22.sp,
    lineHeight: TextUnit = 32.sp,
    rowSpacing: Dp = 6.dp,
    onListState: ((LazyListState) -> Unit)? = null,
    style: ButtonStyle = ButtonStyle(),
) {
    // Row height is derived from the same lineHeight and rowSpacing the pill rows are drawn with,
    // so List gets a height that matches its items.
    val itemHeight = pillItemHeight(lineHeight, rowSpacing)
    // The collections row counts as one extra row, so three platforms with collections give four
    // rows, indices 0 to 3.
    val totalRows = platforms.size + if (hasCollections) 1 else 0

    ScreenBackground(backgroundImagePath = backgroundImage, darkenPercent = darkenPercent) {
        Box(modifier = Modifier.fillMaxSize().padding(screenInsets())) {
            Column(
                modifier = Modifier.fillMaxSize().padding(bottom = footerReservation()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                ScreenTitle(stringResource(R.string.romm_browse_title), textSize, lineHeight)
                Spacer(modifier = Modifier.height(listTitleSpacing()))

                // The upper bound is floored at 0 so an empty list yields the range 0..0 rather
                // than 0..-1, which coerceIn would reject. For example, selectedIndex 7 with four
                // rows becomes 3.
                val safeIndex = selectedIndex.coerceIn(0, (totalRows - 1).coerceAtLeast(0))
                // Items are only row positions, and each row's content is resolved from its index
                // in the lambda below.
                val indices = (0 until totalRows).toList()
                // The adapter forwards only non-null list states to the caller's callback, and no
                // listener is passed when onListState is null.
                List(
                    items = indices,
                    selectedIndex = safeIndex,
                    itemHeight = itemHeight,
                    scrollTarget = scrollTarget,
                    onListStateChanged = onListState?.let { cb -> { s -> if (s != null) cb(s) } },
                ) { index, _, isSelected ->
                    if (hasCollections && index == 0) {
                        PillRowKeyValue(
                            key = stringResource(R.string.romm_collections_title),
                            value = collectionCount.toString(),
                            isSelected = isSelected,
                            textSize = textSize,
                            lineHeight = lineHeight,
                            rowSpacing = rowSpacing,
                        )
                    } else {
                        // Undoes the shift from the collections row, so row 1 maps to platforms[0]
                        // when hasCollections is true and to platforms[1] otherwise.
                        val platform = platforms[index - if (hasCollections) 1 else 0]
                        PillRowKeyValue(
                            key = platform.displayName,
                            value = platform.romCount.toString(),
                            isSelected = isSelected,
                            textSize = textSize,
                            lineHeight = lineHeight,
                            rowSpacing = rowSpacing,
                        )
                    }
                }
            }

            // The overlay is drawn after the column, so it stacks on top of it. If hasCollections
            // is true, the collections row still renders underneath.
            if (platforms.isEmpty() && emptyMessage != null) {
                // The headline scale means a 22sp text size becomes 26.4sp.
                val sizeMul = 1.2f
                Column(
                    modifier = Modifier.align(Alignment.Center).fillMaxWidth(0.85f),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // In progress mode the message is split at its first newline, so "A\nB" gives
                    // the headline "A" and the detail line "B".
                    if (showProgress) {
                        Text(
                            emptyMessage.substringBefore('\n'),
                            fontSize = textSize * sizeMul,
                            textAlign = TextAlign.Center,
                            lineHeight = lineHeight * sizeMul,
                        )
                        Spacer(modifier = Modifier.height(Spacing.sm))
                        // Without a newline, substringAfter returns the empty default, and ifBlank
                        // turns that into a single space. The detail is capped at one ellipsized
                        // line, so a long detail cannot grow taller than one line.
                        Text(
                            emptyMessage.substringAfter('\n', "").ifBlank { " " },
                            fontSize = textSize,
                            textAlign = TextAlign.Center,
                            lineHeight = lineHeight,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                        Spacer(modifier = Modifier.height(Spacing.md))
                        // A null progress is drawn as an empty bar.
                        TeltatroProgressBar(
                            progress = progress ?: 0f,
                            modifier = Modifier.widthIn(max = 320.dp),
                        )
                    } else {
                        // Outside progress mode the full message is shown as one text, with any
                        // newlines kept.
                        Text(
                            emptyMessage,
                            fontSize = textSize * sizeMul,
                            textAlign = TextAlign.Center,
                            lineHeight = lineHeight * sizeMul,
                        )
                    }
                }
            }

            // Button hints are hidden whenever platforms is empty and showProgress is true, even
            // if emptyMessage is null.
            if (!(platforms.isEmpty() && showProgress)) {
                BottomBar(
                    modifier = Modifier.align(Alignment.BottomCenter),
                    left = listOf(
                        style.back to stringResource(R.string.label_back),
                        style.north to stringResource(R.string.label_settings),
                    ),
                    right = listOf(style.confirm to stringResource(R.string.label_select)),
                )
            }
        }
    }
}
