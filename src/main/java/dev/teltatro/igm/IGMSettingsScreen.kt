/*
 * Renders a settings screen in one of two modes, picked only by whether hint is null. List mode
 * shows the title, one pill row per item and an optional coreInfo caption. Detail mode shows the
 * selected item's label with the hint text below it. Both modes share one Box and one BottomBar,
 * and the BottomBar drops its right actions while the detail view is open.
 */
package dev.teltatro.igm

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dev.teltatro.ui.components.BottomBar
import dev.teltatro.ui.components.List
import dev.teltatro.ui.components.PillRowKeyValue
import dev.teltatro.ui.components.PillRowText
import dev.teltatro.ui.components.ScreenBackground
import dev.teltatro.ui.components.ScreenTitle
import dev.teltatro.ui.components.footerReservation
import dev.teltatro.ui.components.pillInternalPadding
import dev.teltatro.ui.components.pillItemHeight
import dev.teltatro.ui.components.pillVerticalPadding
import dev.teltatro.ui.components.screenInsets
import dev.teltatro.ui.theme.LocalTeltatroColors
import dev.teltatro.ui.theme.LocalTeltatroTypography
import dev.teltatro.ui.theme.Spacing

/**
 * Draws a settings list, or a detail view for the selected item when hint is non-null.
 */
@Composable
fun IGMSettingsScreen(
    title: String,
    items: List<IGMSettingsItem>,
    selectedIndex: Int,
    leftActions: List<Pair<String, String>>,
    rightActions: List<Pair<String, String>>,
    coreInfo: String = "",
    hint: String? = null,
    fontSize: TextUnit = 22.sp,
    lineHeight: TextUnit = 32.sp,
) {
    val t = LocalTeltatroTypography.current
    val pad = pillVerticalPadding()
    // The list's itemHeight and every row are built from the same lineHeight and pad, so the
    // list's per-item height comes from the same inputs as the rows it lays out.
    val rowHeight = pillItemHeight(lineHeight, pad)
    val colors = LocalTeltatroColors.current
    ScreenBackground(backgroundImagePath = null, alpha = 0.85f, color = Color.Black) {
        // The Box lets the BottomBar and the coreInfo caption align to the bottom centre on top of
        // the content column.
        Box(Modifier.fillMaxSize().padding(screenInsets())) {
            if (hint != null) {
                // Detail view: the selected item's label as title, with the subtitle text below it
                Column(Modifier.fillMaxSize().padding(bottom = footerReservation())) {
                    // getOrNull turns an out-of-range selectedIndex, such as -1 or items.size,
                    // into an empty title instead of an exception.
                    val activeTitle = items.getOrNull(selectedIndex)?.label ?: ""
                    ScreenTitle(activeTitle, fontSize, lineHeight)
                    Spacer(Modifier.height(Spacing.md))
                    Text(hint, style = t.bodyMedium.copy(color = colors.text.copy(alpha = 0.8f)), modifier = Modifier.padding(start = pillInternalPadding()))
                }
            } else {
                // Both columns reserve footerReservation at the bottom, so their content stops
                // above the BottomBar area.
                Column(Modifier.fillMaxWidth().padding(bottom = footerReservation())) {
                    ScreenTitle(title, fontSize, lineHeight)
                    Spacer(Modifier.height(Spacing.sm))
                    // The row index is ignored here, and a non-null value picks the key-value row.
                    List(items, selectedIndex, itemHeight = rowHeight) { _, item, selected ->
                        if (item.value != null) PillRowKeyValue(item.label, item.value, selected, fontSize, lineHeight, pad)
                        else PillRowText(item.label, selected, fontSize, lineHeight, pad)
                    }
                }
                // With the default empty coreInfo, no caption is drawn.
                if (coreInfo.isNotEmpty()) {
                    // The caption is lifted 44dp off the bottom, kept to 90% width and ellipsized
                    // after two lines.
                    Text(coreInfo, modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 44.dp).fillMaxWidth(0.9f), textAlign = TextAlign.Center, overflow = TextOverflow.Ellipsis, maxLines = 2, style = t.labelSmall.copy(color = colors.text.copy(alpha = 0.7f)))
                }
            }
            // The BottomBar is drawn last, so it sits above the content, and it keeps leftActions
            // in both modes.
            BottomBar(Modifier.align(Alignment.BottomCenter), leftActions, if (hint != null) emptyList() else rightActions)
        }
    }
}
