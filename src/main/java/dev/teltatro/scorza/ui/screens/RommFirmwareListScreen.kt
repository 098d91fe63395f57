/*
 * Draws a firmware browser screen: a title, then either a loading, error or empty message, or a
 * two-section list of firmware rows split by whether each is already on the device. It keeps no
 * state of its own; rows, checked ids, loading and error flags, selection and scroll position all
 * come from the caller, and only the theme colors and font are read from composition locals. Rows
 * whose firmware id is in checkedIds are drawn with the warning flag set. A bottom bar always
 * shows back, and shows toggle and download only when there are rows.
 */
package dev.teltatro.scorza.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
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
import dev.teltatro.scorza.ui.viewmodel.RommBrowseViewModel
import dev.teltatro.ui.ButtonStyle
import dev.teltatro.ui.R
import dev.teltatro.ui.components.BottomBar
import dev.teltatro.ui.components.ListSection
import dev.teltatro.ui.components.PillRowKeyValue
import dev.teltatro.ui.components.ScreenBackground
import dev.teltatro.ui.components.ScreenTitle
import dev.teltatro.ui.components.SectionedList
import dev.teltatro.ui.components.footerReservation
import dev.teltatro.ui.components.listTitleSpacing
import dev.teltatro.ui.components.pillInternalPadding
import dev.teltatro.ui.components.pillItemHeight
import dev.teltatro.ui.components.screenInsets
import dev.teltatro.ui.theme.LocalTeltatroColors
import dev.teltatro.ui.theme.LocalTeltatroFont

@Composable
fun RommFirmwareListScreen(
    title: String,
    rows: List<RommBrowseViewModel.RommFirmwareRow>,
    checkedIds: Set<Int>,
    loading: Boolean,
    error: Boolean,
    selectedIndex: Int,
    scrollTarget: Int,
    backgroundPath: String?,
    darkenPercent: Int,
    textSize: TextUnit = 22.sp,
    lineHeight: TextUnit = 32.sp,
    rowSpacing: Dp = 6.dp,
    style: ButtonStyle = ButtonStyle(),
) {
    val colors = LocalTeltatroColors.current
    val font = LocalTeltatroFont.current
    // One dimmed color, the theme text color at 45% alpha, is shared by all three status messages
    // so they read as secondary to the title.
    val statusColor = colors.text.copy(alpha = 0.45f)
    ScreenBackground(backgroundPath, darkenPercent) {
        Box(modifier = Modifier.fillMaxSize().padding(screenInsets())) {
            // The bottom padding reserves space for the BottomBar, which is drawn over the same
            // Box at its bottom center, so the last list items are not hidden under it.
            Column(modifier = Modifier.fillMaxSize().padding(bottom = footerReservation())) {
                ScreenTitle(text = title, bodyFontSize = textSize, bodyLineHeight = lineHeight)
                Spacer(modifier = Modifier.height(listTitleSpacing()))
                // Branch order sets priority: loading wins over error, and error wins over the
                // empty message. A load in progress therefore hides any earlier error or empty
                // list.
                when {
                    loading -> Text(
                        stringResource(R.string.romm_firmware_loading),
                        fontFamily = font, fontSize = textSize,
                        color = statusColor,
                        modifier = Modifier.padding(start = pillInternalPadding())
                    )

                    error -> Text(
                        stringResource(R.string.romm_firmware_error),
                        fontFamily = font, fontSize = textSize,
                        color = statusColor,
                        modifier = Modifier.padding(start = pillInternalPadding())
                    )

                    rows.isEmpty() -> Text(
                        stringResource(R.string.romm_firmware_empty),
                        fontFamily = font, fontSize = textSize,
                        color = statusColor,
                        modifier = Modifier.padding(start = pillInternalPadding())
                    )

                    else -> {
                        // The two filters are complements, so each row lands in exactly one
                        // section, not-on-device first. If every row is present, the first
                        // section's item list is empty.
                        val sections = listOf(
                            ListSection(
                                stringResource(R.string.romm_firmware_not_on_device),
                                rows.filter { !it.present }),
                            ListSection(
                                stringResource(R.string.romm_firmware_on_device),
                                rows.filter { it.present })
                        )
                        // Selection is clamped to 0..rows.size-1. With 5 rows, 7 becomes 4 and -1
                        // becomes 0. Rows are never empty in this branch, but coerceAtLeast(0)
                        // keeps the upper bound from going negative anyway. Each row shows only
                        // its file name, because the value is an empty string.
                        SectionedList(
                            sections = sections,
                            selectedIndex = selectedIndex.coerceIn(0, (rows.size - 1).coerceAtLeast(0)),
                            headerFontSize = textSize,
                            headerLineHeight = lineHeight,
                            headerPadding = rowSpacing,
                            itemHeight = pillItemHeight(lineHeight, rowSpacing),
                            initialFirstVisibleItemIndex = scrollTarget
                        ) { _, row, selected ->
                            PillRowKeyValue(
                                key = row.firmware.fileName,
                                value = "",
                                isSelected = selected,
                                textSize = textSize,
                                lineHeight = lineHeight,
                                rowSpacing = rowSpacing,
                                warning = checkedIds.contains(row.firmware.id)
                            )
                        }
                    }
                }
            }
            // The right-hand hints depend only on rows being non-empty, not on the loading or
            // error flags. "START" is a literal key label, while back and confirm come from the
            // ButtonStyle.
            BottomBar(
                modifier = Modifier.align(Alignment.BottomCenter),
                left = listOf(style.back to stringResource(R.string.label_back)),
                right = if (rows.isEmpty()) emptyList() else listOf(
                    style.confirm to stringResource(R.string.label_toggle),
                    "START" to stringResource(R.string.label_download)
                )
            )
        }
    }
}
