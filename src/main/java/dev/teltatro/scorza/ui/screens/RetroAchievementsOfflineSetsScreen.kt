/*
 * Draws a list of cached offline sets with a title, a scrollable pill list and a button-hint bar.
 * Everything shown comes from the RetroAchievementsOfflineSets screen value. The composable keeps
 * no state of its own and only passes the list's LazyListState outward through onListState. Each
 * row pairs a game name with its achievement count and how long ago it was cached. No input is
 * handled here; the bottom bar only labels the back, refresh and delete buttons.
 */
package dev.teltatro.scorza.ui.screens

import android.text.format.DateUtils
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
import dev.teltatro.scorza.navigation.LauncherScreen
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
fun RetroAchievementsOfflineSetsScreen(
    screen: LauncherScreen.RetroAchievementsOfflineSets,
    modifier: Modifier = Modifier,
    backgroundPath: String? = null,
    darkenPercent: Int = 0,
    textSize: TextUnit = 22.sp,
    lineHeight: TextUnit = 32.sp,
    pillPadding: Dp = 6.dp,
    style: ButtonStyle = ButtonStyle(),
    onListState: ((LazyListState) -> Unit)? = null,
) {
    val entries = screen.entries
    ScreenBackground(backgroundPath, darkenPercent = darkenPercent) {
        // The Column's bottom padding of footerReservation keeps the last rows from being drawn
        // under the BottomBar, which is aligned to the same Box.
        Box(modifier = modifier.fillMaxSize().padding(screenInsets())) {
            Column(
                modifier = Modifier.fillMaxSize().padding(bottom = footerReservation()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // If platformName is empty, the title falls back to the generic offline-sets
                // string.
                ScreenTitle(
                    screen.platformName.ifEmpty { stringResource(R.string.ra_offline_sets_title) },
                    bodyFontSize = textSize,
                    bodyLineHeight = lineHeight,
                )
                Spacer(Modifier.height(listTitleSpacing()))
                // The index is clamped to the list, so 7 with 5 entries becomes 4. With no entries
                // the upper bound is lifted to 0, which avoids an inverted range that would make
                // coerceIn throw. The listener wrapper drops null states, and a null onListState
                // passes null.
                List(
                    items = entries,
                    selectedIndex = screen.selectedIndex.coerceIn(0, (entries.size - 1).coerceAtLeast(0)),
                    itemHeight = pillItemHeight(lineHeight, pillPadding),
                    scrollTarget = screen.scrollTarget,
                    onListStateChanged = onListState?.let { cb -> { s -> if (s != null) cb(s) } },
                ) { _, entry, selected ->
                    val relative = DateUtils.getRelativeTimeSpanString(entry.cachedAtMs).toString()
                        .replaceFirstChar { it.uppercaseChar() }
                    // The time is relative to now and its first letter is upper-cased before it is
                    // placed in the value string.
                    PillRowKeyValue(
                        key = entry.gameName,
                        value = stringResource(R.string.ra_offline_set_value, entry.achievementCount, relative),
                        isSelected = selected,
                        textSize = textSize,
                        lineHeight = lineHeight,
                        rowSpacing = pillPadding,
                    )
                }
            }
            // Back is always shown, but refresh and delete appear only when there is at least one
            // entry to act on.
            BottomBar(
                modifier = Modifier.align(Alignment.BottomCenter),
                left = listOf(style.back to stringResource(R.string.label_back)),
                right = if (entries.isEmpty()) emptyList()
                else listOf(
                    style.north to stringResource(R.string.label_refresh),
                    style.west to stringResource(R.string.label_delete),
                ),
            )
        }
    }
}
