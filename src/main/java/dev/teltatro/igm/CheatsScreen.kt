/*
 * Draws a full-screen cheats list over a dimmed black backdrop: a title, a sectioned list of cheat
 * rows each pairing a label with an on/off text, and a bottom bar of label pairs. The caller owns
 * all state, since the selected index and enabled flags arrive as parameters and the screen takes
 * no callbacks. Row height is computed once from the item font size and pill padding and handed to
 * the list.
 */
package dev.teltatro.igm

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

import dev.teltatro.ui.components.BottomBar
import dev.teltatro.ui.components.ListSection
import dev.teltatro.ui.components.PillRowKeyValue
import dev.teltatro.ui.components.ScreenBackground
import dev.teltatro.ui.components.ScreenTitle
import dev.teltatro.ui.components.SectionedList
import dev.teltatro.ui.components.footerReservation
import dev.teltatro.ui.components.pillItemHeight
import dev.teltatro.ui.components.pillVerticalPadding
import dev.teltatro.ui.components.screenInsets
import dev.teltatro.ui.theme.Spacing

/**
 * Selection handling is left to SectionedList, which receives selected unchanged as selectedIndex.
 */
@Composable
fun CheatsScreen(
    title: String,
    sections: List<ListSection<CheatRowUi>>,
    selected: Int,
    onLabel: String,
    offLabel: String,
    bottomBarLeft: List<Pair<String, String>>,
    bottomBarRight: List<Pair<String, String>>,
    titleSize: TextUnit = 22.sp,
    itemSize: TextUnit = 32.sp
) {
    // Computed once so header padding, row spacing and item height all share the same value.
    val pillVerticalPadding = pillVerticalPadding()
    // itemSize feeds both this row height and every line height, so changing it resizes rows and
    // text together.
    val pillItemHeight = pillItemHeight(itemSize, pillVerticalPadding)

    ScreenBackground(
        backgroundImagePath = null,
        alpha = 0.85f,
        color = Color.Black,
    ) {
        // A Box lets the bottom bar be aligned to the bottom edge over the column instead of
        // following it in flow.
        Box(modifier = Modifier.fillMaxSize().padding(screenInsets())) {
            // The bottom padding from footerReservation keeps list content clear of the area where
            // the bar is drawn.
            Column(
                modifier = Modifier.fillMaxWidth().padding(bottom = footerReservation()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The title uses itemSize as its line height, the same line height given to
                // section headers.
                ScreenTitle(text = title, bodyFontSize = titleSize, bodyLineHeight = itemSize)
                Spacer(Modifier.height(Spacing.sm))
                SectionedList(
                    sections = sections,
                    selectedIndex = selected,
                    headerFontSize = titleSize,
                    headerLineHeight = itemSize,
                    headerPadding = pillVerticalPadding,
                    itemHeight = pillItemHeight,
                ) { _, ui, isSelected ->
                    // Unsupported cheats are shown dimmed
                    Box(
                        modifier = if (ui.supported) Modifier
                        else Modifier.alpha(0.4f),
                    ) {
                        // The value shown is one of the two caller-supplied texts: onLabel when
                        // the cheat is enabled, otherwise offLabel.
                        PillRowKeyValue(
                            key = ui.label,
                            value = if (ui.enabled) onLabel else offLabel,
                            isSelected = isSelected,
                            textSize = titleSize,
                            lineHeight = itemSize,
                            rowSpacing = pillVerticalPadding,
                        )
                    }
                }
            }
            // It is drawn last inside the Box, so it sits on top of anything extending into the
            // bottom area.
            BottomBar(
                modifier = Modifier.align(Alignment.BottomCenter),
                left = bottomBarLeft,
                right = bottomBarRight,
            )
        }
    }
}
