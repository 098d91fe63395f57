/*
 * Shows a full-screen list of platforms taken from a
 * LauncherScreen.RetroAchievementsOfflinePlatforms state, each row pairing a platform name with
 * its count, over a themed background. A column holds the title and the list and stops above a
 * reserved footer strip, and a bottom bar is drawn inside that strip. The selected row and the
 * scroll target come from the screen object, and the list state goes back to the caller through
 * onListState. With no platforms, a centred message takes the list's place and the bottom bar
 * drops its select action.
 */
package dev.teltatro.scorza.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.Text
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

import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceIn

@Composable
fun RetroAchievementsOfflinePlatformsScreen(
    screen: LauncherScreen.RetroAchievementsOfflinePlatforms,
    modifier: Modifier = Modifier,
    backgroundImage: String? = null,
    darkenPercent: Int = 0,
    textSize: TextUnit = 22.sp,
    lineHeight: TextUnit = 32.sp,
    rowSpacing: Dp = 6.dp,
    style: ButtonStyle = ButtonStyle(),
    onListState: ((LazyListState) -> Unit)? = null
) {
    val platforms = screen.platforms
    ScreenBackground(backgroundImage, darkenPercent) {
        Box(modifier.fillMaxSize().padding(screenInsets())) {
            // The bottom padding keeps list rows out of the strip where BottomBar is drawn, so the
            // last rows are not hidden under it.
            Column(Modifier.fillMaxSize().padding(bottom = footerReservation())) {
                ScreenTitle(stringResource(R.string.ra_offline_sets_title), textSize, lineHeight)
                Spacer(Modifier.height(listTitleSpacing()))
                if (platforms.isEmpty()) {
                    // weight(1f) gives this box the column height left below the title, so the
                    // message is centred in that space.
                    Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                        Text(stringResource(R.string.ra_offline_sets_empty))
                    }
                } else {
                    // selectedIndex is clamped to 0..size-1, so 7 with three platforms becomes 2
                    // and -1 becomes 0. Null list states are filtered out before reaching the
                    // caller, and no listener is passed when onListState is null.
                    List(
                        items = platforms,
                        selectedIndex = screen.selectedIndex.coerceIn(0, (platforms.size - 1).coerceAtLeast(0)),
                        itemHeight = pillItemHeight(lineHeight, rowSpacing),
                        scrollTarget = screen.scrollTarget,
                        onListStateChanged = onListState?.let { cb -> { s -> if (s != null) cb(s) } },
                        itemContent = { _, platform, selected ->
                            PillRowKeyValue(
                                key = platform.name,
                                value = platform.count.toString(),
                                isSelected = selected,
                                textSize = textSize,
                                lineHeight = lineHeight,
                                rowSpacing = rowSpacing
                            )
                        }
                    )
                }
            }
            // Back is always offered, but select appears only when the list above has rows.
            BottomBar(
                Modifier.align(Alignment.BottomCenter),
                listOf(style.back to stringResource(R.string.label_back)),
                if (platforms.isEmpty()) emptyList() else listOf(style.confirm to stringResource(R.string.label_select))
            )
        }
    }
}
