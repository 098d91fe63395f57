/*
 * Shows the games of one collection as a full-screen list beside an optional art pane, with a
 * footer of button hints. The caller owns the state: it passes the focused index, the scroll
 * target and the selection set, and gets the list's LazyListState back through onListState. The
 * same selectedIndex picks both the highlighted row and the game whose art is loaded. Loading,
 * empty and populated states are chosen in that order. Select mode changes both the row markers
 * and the footer actions.
 */
package dev.teltatro.scorza.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.ImageLoader
import coil.compose.AsyncImage

import dev.teltatro.scorza.romm.LocalState
import dev.teltatro.scorza.romm.RommArtType
import dev.teltatro.scorza.romm.RommArtUrl
import dev.teltatro.scorza.ui.viewmodel.RommBrowseViewModel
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
import dev.teltatro.ui.theme.LocalTeltatroColors
import dev.teltatro.ui.theme.Radius

/**
 * Badge string set only on rows whose versionCount is greater than 1.
 */
private const val ICON_VARIANTS = "\udb86\udc92"

@Composable
fun RommCollectionGameListScreen(
    title: String,
    label: String = "",
    games: List<RommBrowseViewModel.RommCollectionGameRow>,
    loading: Boolean = false,
    selectedIndex: Int,
    scrollTarget: Int,
    host: String,
    splitPercent: Int,
    artType: RommArtType = RommArtType.NONE,
    selectMode: Boolean = false,
    selectedIds: Set<Int> = emptySet(),
    imageLoader: ImageLoader,
    backgroundPath: String?,
    darkenPercent: Int,
    textSize: TextUnit = 22.sp,
    lineHeight: TextUnit = 32.sp,
    spacing: Dp = 6.dp,
    onListState: ((LazyListState) -> Unit)? = null,
    style: ButtonStyle = ButtonStyle()
) {
    // Derived from lineHeight and spacing and handed to List as the height of each item.
    val itemHeight = pillItemHeight(lineHeight, spacing)
    // The art pane needs all three conditions: a positive split, at least one game and an art type
    // other than NONE. If any fails, the list takes the full width.
    val showArt = splitPercent > 0 && games.isNotEmpty() && artType != RommArtType.NONE
    ScreenBackground(backgroundImagePath = backgroundPath, darkenPercent = darkenPercent) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(screenInsets()),
            contentAlignment = Alignment.TopStart
        ) {
            // The bottom padding keeps the list clear of the BottomBar, which is drawn later in
            // the same Box and aligned to its bottom edge.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(bottom = footerReservation()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // For example, title "Favorites" with label "arcade" gives Favorites: “arcade”. A
                // blank or whitespace-only label shows the title alone.
                val screenTitle = if (label.isBlank()) title else "$title: “$label”"
                ScreenTitle(text = screenTitle, bodyFontSize = textSize, bodyLineHeight = lineHeight)
                Spacer(Modifier.height(listTitleSpacing()))

                when {
                    // Loading is checked first, so while it is true an empty box holds the space
                    // and even an empty games list shows no message.
                    loading -> Box(modifier = Modifier.fillMaxSize())
                    games.isEmpty() -> Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            stringResource(R.string.romm_no_results),
                            color = LocalTeltatroColors.current.text,
                            style = MaterialTheme.typography.bodyLarge.copy(
                                fontSize = textSize,
                                lineHeight = lineHeight
                            )
                        )
                    }
                    else -> Row(
                        modifier = Modifier.fillMaxSize(),
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        Box(
                            modifier = Modifier
                                .fillMaxHeight()
                                .then(if (showArt) Modifier.fillMaxWidth(1f - splitPercent / 100f) else Modifier.fillMaxWidth())
                        ) {
                            List(
                                items = games,
                                selectedIndex = selectedIndex.coerceIn(0, (games.size - 1).coerceAtLeast(0)),
                                itemHeight = itemHeight,
                                scrollTarget = scrollTarget,
                                onListStateChanged = onListState?.let { cb -> { s -> if (s != null) cb(s) } }
                            ) { _, row, isFocused ->
                                val hasVersions = row.versionCount > 1
                                // The pending marker appears only in select mode and only for rows
                                // whose localState is REMOTE. For those rows it is true or false
                                // depending on whether the game id is in selectedIds; otherwise it
                                // is null.
                                val showCheck = selectMode && row.localState == LocalState.REMOTE
                                val platformTag = row.platform.teltatroTag.uppercase()
                                // A row with versionCount 3 and tag "snes" shows "3 · SNES", while
                                // a single version shows just "SNES". checked is true when
                                // anyPresent holds and null rather than false otherwise.
                                PillRowKeyValue(
                                    key = row.game.name,
                                    value = if (hasVersions) "${row.versionCount} · $platformTag" else platformTag,
                                    isSelected = isFocused,
                                    textSize = textSize,
                                    lineHeight = lineHeight,
                                    rowSpacing = spacing,
                                    badge = if (hasVersions) ICON_VARIANTS else null,
                                    checked = if (row.anyPresent) true else null,
                                    pending = if (showCheck) selectedIds.contains(row.game.id) else null
                                )
                            }
                        }
                        if (showArt) {
                            // Uses the unclamped selectedIndex, so an index outside the list gives
                            // a null row and no image is loaded.
                            val focusedRow = games.getOrNull(selectedIndex)
                            val url = focusedRow?.let { RommArtUrl.forType(host, it.game, artType) }
                            Box(
                                modifier = Modifier
                                    .fillMaxHeight()
                                    .fillMaxWidth()
                                    .padding(start = 16.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                // When url is null the pane stays empty but still takes its share
                                // of the width.
                                url?.let {
                                    AsyncImage(
                                        model = it,
                                        imageLoader = imageLoader,
                                        contentDescription = null,
                                        contentScale = ContentScale.Fit,
                                        modifier = Modifier
                                            .fillMaxSize()
                                            .clip(RoundedCornerShape(Radius.lg))
                                    )
                                }
                            }
                        }
                    }
                }
            }

            // Outside select mode there is one confirm action, Select. In select mode back reads
            // Cancel, confirm toggles a row, and the literal "START" key is labelled as download.
            BottomBar(
                modifier = Modifier.align(Alignment.BottomCenter),
                left = listOf(style.back to stringResource(if (selectMode) R.string.label_cancel else R.string.label_back)),
                right = if (selectMode) listOf(
                    style.confirm to stringResource(R.string.label_toggle),
                    "START" to stringResource(R.string.label_download)
                ) else listOf(style.confirm to stringResource(R.string.label_select))
            )
        }
    }
}
