/*
 * Draws the logging settings screen: a scrolling list with one row per LoggingPrefs category,
 * showing its label and whether it is on or off, above a bottom bar of button hints. The code here
 * only renders. Which row is selected and where the list scrolls come from the LoggingSettings
 * screen object, and each row's on/off value is read from LoggingPrefs while the row is composed.
 */
package dev.teltatro.scorza.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import dev.teltatro.scorza.R
import dev.teltatro.scorza.navigation.LauncherScreen
import dev.teltatro.scorza.util.LoggingPrefs
import dev.teltatro.ui.ButtonStyle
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
fun LoggingSettingsScreen(
    screen: LauncherScreen.LoggingSettings,
    modifier: Modifier = Modifier,
    backgroundImage: String? = null,
    darkenPercent: Int = 0,
    textSize: TextUnit = 22.sp,
    lineHeight: TextUnit = 32.sp,
    itemSpacing: Dp = 8.dp,
    style: ButtonStyle = ButtonStyle()
) {
    // Each row is drawn with the same lineHeight and itemSpacing, so this height stays in step with
    // the rows when either changes.
    val rowHeight = pillItemHeight(lineHeight, itemSpacing)
    // Rows follow the enum's declaration order, so selectedIndex means a position in that order.
    // Adding a category adds a row here without other changes, apart from its label in labelFor.
    val entries = LoggingPrefs.Category.entries.toList()

    ScreenBackground(
        backgroundImagePath = backgroundImage,
        darkenPercent = darkenPercent
    ) {
        // The Box lets BottomBar sit over the Column. The Column's bottom padding of
        // footerReservation keeps the last rows from being hidden under the bar.
        Box(modifier = modifier.fillMaxSize().padding(screenInsets())) {
            Column(modifier = Modifier.fillMaxSize().padding(bottom = footerReservation())) {
                ScreenTitle(
                    text = stringResource(R.string.logging_title),
                    bodyFontSize = textSize,
                    bodyLineHeight = lineHeight
                )
                Spacer(Modifier.height(listTitleSpacing()))
                // coerceIn clamps a stale or out-of-range index to a real row. With six
                // categories, an index of 9 becomes 5 and -1 becomes 0. It would throw if the enum
                // had no entries, because the range 0..-1 is invalid.
                List(
                    items = entries,
                    selectedIndex = screen.selectedIndex.coerceIn(0, entries.size - 1),
                    itemHeight = rowHeight,
                    scrollTarget = screen.scrollTarget
                ) { _, category, isSelected ->
                    PillRowKeyValue(
                        key = labelFor(category),
                        value = if (LoggingPrefs.isEnabled(category)) stringResource(R.string.value_on) else stringResource(R.string.value_off),
                        isSelected = isSelected,
                        textSize = textSize,
                        lineHeight = lineHeight,
                        rowSpacing = itemSpacing
                    )
                }
            }
            // The bar is aligned inside the Box, so it keeps the screenInsets padding. The back
            // hint uses the style's button name, while toggling is shown with the literal "L/R".
            BottomBar(
                modifier = Modifier.align(Alignment.BottomCenter),
                listOf(
                    style.back to stringResource(R.string.label_back),
                    "L/R" to stringResource(R.string.label_toggle)
                ),
                emptyList()
            )
        }
    }
}

@Composable
private fun labelFor(category: LoggingPrefs.Category): String = when (category) {
    LoggingPrefs.Category.ROM_SCAN -> stringResource(R.string.logging_rom_scan)
    LoggingPrefs.Category.INPUT -> stringResource(R.string.logging_input)
    LoggingPrefs.Category.SESSION -> stringResource(R.string.logging_session)
    LoggingPrefs.Category.KITCHEN -> stringResource(R.string.logging_kitchen)
    LoggingPrefs.Category.STORAGE -> stringResource(R.string.logging_storage)
    LoggingPrefs.Category.ROMM -> stringResource(R.string.logging_romm)
}
