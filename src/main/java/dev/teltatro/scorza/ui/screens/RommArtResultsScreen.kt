/*
 * Shows the outcome of an art fetch as four count rows followed by a selectable list of the items
 * that had no match or failed. rommArtIssueRows flattens ArtFetchResults into header and item
 * rows. RommArtResultsScreen draws the counts, a divider and a List of those rows, and IssueRow
 * styles each row by whether it is a header. The caller owns selectedIndex and only passes it in;
 * the screen clamps it to the row range before use.
 */
package dev.teltatro.scorza.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dev.teltatro.scorza.romm.art.ArtFetchResults
import dev.teltatro.ui.ButtonStyle
import dev.teltatro.ui.R
import dev.teltatro.ui.components.BottomBar
import dev.teltatro.ui.components.List
import dev.teltatro.ui.components.ScreenBackground
import dev.teltatro.ui.components.ScreenTitle
import dev.teltatro.ui.components.footerReservation
import dev.teltatro.ui.components.listTitleSpacing
import dev.teltatro.ui.components.pillItemHeight
import dev.teltatro.ui.components.screenInsets
import dev.teltatro.ui.theme.LocalTeltatroColors
import dev.teltatro.ui.theme.LocalTeltatroFont
import dev.teltatro.ui.theme.Spacing

/**
 * Emits the no-match section first, then the failed section, each only when its list is non-empty,
 * so a header never appears without items. Example: noMatch = [a, b] and failed = [] give three
 * rows: the no-match header, a, b.
 */
fun rommArtIssueRows(results: ArtFetchResults, noMatchHeader: String, failedHeader: String) = buildList {
    if (results.noMatch.isNotEmpty()) {
        add(RommArtIssueRow(noMatchHeader, true))
        results.noMatch.forEach { add(RommArtIssueRow(it, false)) }
    }
    if (results.failed.isNotEmpty()) {
        add(RommArtIssueRow(failedHeader, true))
        results.failed.forEach { add(RommArtIssueRow(it, false)) }
    }
}

@Composable
fun RommArtResultsScreen(
    results: ArtFetchResults,
    selectedIndex: Int,
    backgroundPath: String,
    darkenPercent: Int,
    textSize: TextUnit = 22.sp,
    lineHeight: TextUnit = 32.sp,
    spacing: Dp = 6.dp,
    buttonStyle: ButtonStyle = ButtonStyle(),
) {
    // The localized headers are resolved here and passed in, so the row builder itself needs no
    // composable context; the rows are rebuilt on each recomposition.
    val rows = rommArtIssueRows(
        results,
        stringResource(R.string.romm_art_section_no_match),
        stringResource(R.string.romm_art_section_failed)
    )
    ScreenBackground(backgroundPath, darkenPercent) {
        Box(modifier = Modifier.fillMaxSize().padding(screenInsets()), contentAlignment = Alignment.TopStart) {
            // The bottom padding reserves footer space so the list does not run under the
            // BottomBar, which is aligned to the bottom of the outer Box.
            Column(modifier = Modifier.fillMaxSize().padding(bottom = footerReservation()), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                ScreenTitle(stringResource(R.string.romm_art_results_title), textSize, lineHeight)
                Spacer(Modifier.height(listTitleSpacing()))

                CountRow(stringResource(R.string.romm_art_added), results.added, textSize)
                CountRow(stringResource(R.string.romm_art_already), results.alreadyHadArt, textSize)
                // The no-match and failed counts are list sizes, so they always equal the number
                // of item rows under the matching sections below.
                CountRow(stringResource(R.string.romm_art_no_match), results.noMatch.size, textSize)
                CountRow(stringResource(R.string.romm_art_failed), results.failed.size, textSize)

                Spacer(Modifier.height(Spacing.sm))
                // Draws a 1dp divider in the text colour at 20% alpha between the counts and the
                // list.
                Box(Modifier.fillMaxWidth().height(1.dp).background(LocalTeltatroColors.current.text.copy(alpha = 0.2f)))
                Spacer(Modifier.height(Spacing.sm))

                // With no rows, rows.size - 1 is -1, and coerceAtLeast(0) turns the range into
                // 0..0, because coerceIn would throw on an empty range. With 5 rows and
                // selectedIndex 9, the index becomes 4.
                List(items = rows, selectedIndex = selectedIndex.coerceIn(0, (rows.size - 1).coerceAtLeast(0)), itemHeight = pillItemHeight(lineHeight, spacing)) { _, row, _ ->
                    IssueRow(row, textSize, spacing)
                }
            }
            // Only a confirm hint labelled done is shown on the right; the left side is empty.
            BottomBar(modifier = Modifier.align(Alignment.BottomCenter), left = emptyList(), right = listOf(buttonStyle.confirm to stringResource(R.string.romm_art_done)))
        }
    }
}

@Composable
private fun CountRow(label: String, count: Int, textSize: TextUnit) {
    val font = LocalTeltatroFont.current
    val colors = LocalTeltatroColors.current
    // The label takes weight 1f, which pushes the count to the right edge of the row.
    Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 2.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
        Text(text = label, modifier = Modifier.weight(1f), color = colors.text, fontSize = textSize, fontFamily = font)
        Text(text = count.toString(), color = colors.text, fontSize = textSize, fontFamily = font)
    }
}

@Composable
private fun IssueRow(row: RommArtIssueRow, textSize: TextUnit, spacing: Dp) {
    val colors = LocalTeltatroColors.current
    val teltatroFont = LocalTeltatroFont.current
    // Headers are uppercased, accent coloured and scaled to 70% of textSize (22sp gives 15.4sp)
    // with wider letter spacing. Items are indented 24dp instead of 12dp and use spacing for their
    // vertical padding.
    if (row.isHeader) {
        Text(
            text = row.text.uppercase(),
            modifier = Modifier.fillMaxWidth().padding(start = 12.dp, top = 12.dp, bottom = 4.dp),
            color = colors.accent,
            fontSize = (textSize.value * 0.7f).sp,
            fontFamily = teltatroFont,
            letterSpacing = 1.5.sp
        )
    } else {
        Text(
            text = row.text,
            modifier = Modifier.fillMaxWidth().padding(start = 24.dp, top = spacing, bottom = spacing),
            color = colors.text,
            fontSize = textSize,
            fontFamily = teltatroFont
        )
    }
}
