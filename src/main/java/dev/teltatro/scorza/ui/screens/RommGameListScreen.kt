/*
 * Draws a RomM game list over a background image, with an optional cover-art panel on the right
 * and a button bar along the bottom. The caller supplies ready-built rows, and each row becomes a
 * pill keyed by the game name. The pill's value combines the version count with an optional
 * subtitle. The caller owns selection and scrolling: it passes in selectedIndex and scrollTarget,
 * and the list reports its LazyListState back through onListState. The art panel and the footer
 * buttons both follow the selected row and the selecting flag, so the caller must keep
 * selectedIndex inside games for art to appear.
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
import dev.teltatro.scorza.romm.RommGame
import dev.teltatro.scorza.ui.viewmodel.RommGameRow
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

// Glyph shown next to games that have more than one version
private const val ICON_VARIANTS = "\udb86\udc92"

/**
 * Holds no state of its own, so every visible change comes from a new set of parameters. The
 * selecting flag switches the rows into multi-select checkmarks and changes the footer actions.
 */
@Composable
fun RommGameListScreen(
    title: String,
    heading: String = "",
    games: List<RommGameRow>,
    loading: Boolean = false,
    selectedIndex: Int,
    scrollTarget: Int,
    host: String,
    artWidthPercent: Int,
    artType: RommArtType = RommArtType.NONE,
    selecting: Boolean = false,
    selectedIds: Set<Int> = emptySet(),
    hasFirmware: Boolean = false,
    subtitleFor: ((RommGame) -> String)? = null,
    imageLoader: ImageLoader,
    backgroundPath: String?, darkenPercent: Int,
    textSize: TextUnit = 22.sp, lineHeight: TextUnit = 32.sp, spacing: Dp = 6.dp,
    onListState: ((LazyListState) -> Unit)? = null,
    buttonStyle: ButtonStyle = ButtonStyle()
) {
    // Computed once from the same lineHeight and spacing that the pills use, then passed to List
    // as itemHeight.
    val pillHeight = pillItemHeight(lineHeight, spacing)
    // All three conditions must hold, so a zero width, an empty result, or RommArtType.NONE each
    // gives the list the full row width.
    val showArt = artWidthPercent > 0 && games.isNotEmpty() &&
        artType != RommArtType.NONE

    ScreenBackground(backgroundPath, darkenPercent) {
        Box(Modifier.fillMaxSize().padding(screenInsets())) {
            Column(
                Modifier.fillMaxSize().padding(bottom = footerReservation()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // For example, title "Search" with heading "mario" shows Search: “mario”, while a
                // blank or whitespace-only heading shows the title alone.
                val screenTitle = if (heading.isBlank()) title else "$title: \u201C$heading\u201D"
                ScreenTitle(screenTitle, textSize, lineHeight)
                Spacer(Modifier.height(listTitleSpacing()))

                when {
                    // While loading, an empty box fills the area, so neither stale rows nor the
                    // no-results message appear.
                    loading -> Box(Modifier.fillMaxSize())
                    games.isEmpty() -> {
                        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                            Text(
                                stringResource(R.string.romm_no_results),
                                color = LocalTeltatroColors.current.text,
                                style = MaterialTheme.typography.bodyLarge.copy(fontSize = textSize, lineHeight = lineHeight)
                            )
                        }
                    }
                    else -> Row(Modifier.fillMaxSize(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                        // For example, artWidthPercent 40 gives the list 0.6 of the row width, and
                        // the art box's fillMaxWidth then takes the remaining 0.4.
                        val listModifier = if (showArt) Modifier.fillMaxHeight().fillMaxWidth(1f - artWidthPercent / 100f)
                        else Modifier.fillMaxHeight().fillMaxWidth()
                        Box(listModifier) {
                            // The selected index is clamped, so 7 with five games becomes 4 and -1
                            // becomes 0. In each row, checked is only ever true or null, and
                            // pending is set only for remote rows while selecting.
                            List(
                                items = games,
                                selectedIndex = selectedIndex.coerceIn(0, (games.size - 1).coerceAtLeast(0)),
                                itemHeight = pillHeight,
                                scrollTarget = scrollTarget,
                                onListStateChanged = onListState?.let { cb -> { s -> if (s != null) cb(s) } },
                                itemContent = { _, row, isTargeted ->
                                    val game = row.game
                                    val count = row.versionCount
                                    val hasLocal = row.anyPresent
                                    val multi = count > 1
                                    val selectableRemote = selecting && row.localState == LocalState.REMOTE
                                    val subtitleText = subtitleFor?.invoke(game)
                                    val value = when {
                                        // For example, three versions with subtitle "GBA" give "3
                                        // · GBA", and the multi flag also adds the variants badge.
                                        multi && subtitleText != null -> "$count · $subtitleText"
                                        // A single version never shows a count, so one version
                                        // with no subtitle leaves the value empty.
                                        multi -> count.toString()
                                        subtitleText != null -> subtitleText
                                        else -> ""
                                    }
                                    PillRowKeyValue(
                                        key = game.name,
                                        value = value,
                                        isSelected = isTargeted,
                                        textSize = textSize,
                                        lineHeight = lineHeight,
                                        rowSpacing = spacing,
                                        badge = if (multi) ICON_VARIANTS else null,
                                        checked = if (hasLocal) true else null,
                                        pending = if (selectableRemote) selectedIds.contains(game.id) else null
                                    )
                                }
                            )
                        }
                        // The panel sits in the same Row after the list, so it fills whatever
                        // width the list left over.
                        if (showArt) {
                            // This uses the unclamped selectedIndex, so an out-of-range index
                            // yields null and an empty panel even though the list highlights the
                            // clamped row.
                            val selectedGame = games.getOrNull(selectedIndex)
                            // When no URL comes back, the box below stays empty but keeps its
                            // space, so the list width does not jump.
                            val artUrl = selectedGame?.let { RommArtUrl.forType(host, it.game, artType) }
                            Box(Modifier.fillMaxHeight().fillMaxWidth().padding(start = 16.dp), contentAlignment = Alignment.Center) {
                                if (artUrl != null) AsyncImage(
                                    model = artUrl,
                                    imageLoader = imageLoader,
                                    contentDescription = null,
                                    modifier = Modifier.fillMaxSize().clip(RoundedCornerShape(Radius.lg)),
                                    contentScale = ContentScale.Fit
                                )
                            }
                        }
                    }
                }
            }

            // In selecting mode, confirm toggles a row and START downloads the chosen games.
            // Otherwise confirm opens the targeted game.
            val rightButtons = if (selecting)
                listOf(
                    buttonStyle.confirm to stringResource(R.string.label_toggle),
                    "START" to stringResource(R.string.label_download)
                )
            else listOf(buttonStyle.confirm to stringResource(R.string.label_select))
            val leftButtons = buildList {
                // The back button keeps the same key in both modes and only its label switches
                // between cancel and back.
                add(buttonStyle.back to stringResource(if (selecting) R.string.label_cancel else R.string.label_back))
                // The firmware entry appears only outside selecting mode and only when hasFirmware
                // is true.
                if (!selecting && hasFirmware) add(buttonStyle.west to stringResource(R.string.label_firmware))
            }
            // The bar is aligned to the bottom of the outer Box, in the space the Column leaves
            // free through its footerReservation padding.
            BottomBar(Modifier.align(Alignment.BottomCenter), left = leftButtons, right = rightButtons)
        }
    }
}
