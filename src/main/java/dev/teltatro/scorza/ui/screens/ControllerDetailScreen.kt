/*
 * Renders the detail screen for one controller, drawing either a not-found hint or a selectable
 * list of settings rows built from a DeviceMapping. The caller owns the selection: it passes
 * detail.selectedIndex in, and this screen only clamps and highlights it. Rows are built as a
 * sealed ControllerDetailEntry list, and each entry type picks its own row renderer. The bottom
 * bar's hints follow the currently selected entry type.
 */
package dev.teltatro.scorza.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dev.teltatro.igm.CanonicalButton
import dev.teltatro.scorza.R
import dev.teltatro.scorza.input.DeviceMapping
import dev.teltatro.scorza.navigation.LauncherScreen
import dev.teltatro.ui.ButtonStyle
import dev.teltatro.ui.components.BottomBar
import dev.teltatro.ui.components.List
import dev.teltatro.ui.components.PillRow
import dev.teltatro.ui.components.PillRowKeyValue
import dev.teltatro.ui.components.ScreenBackground
import dev.teltatro.ui.components.ScreenTitle
import dev.teltatro.ui.components.footerReservation
import dev.teltatro.ui.components.listTitleSpacing
import dev.teltatro.ui.components.pillItemHeight
import dev.teltatro.ui.components.screenInsets
import dev.teltatro.ui.theme.LocalTeltatroColors
import dev.teltatro.ui.theme.errorText

@Composable
fun ControllerDetailScreen(
    detail: LauncherScreen.ControllerDetail,
    mapping: DeviceMapping?,
    modifier: Modifier = Modifier,
    backgroundImage: String? = null,
    darkenPercent: Int = 0,
    backgroundAlpha: Float = 1f,
    screenTint: Color? = null,
    textSize: TextUnit = 22.sp,
    lineHeight: TextUnit = 32.sp,
    pillInnerPadding: Dp = 8.dp,
    buttonStyle: ButtonStyle = ButtonStyle()
) {
    // Computed once and passed to List as itemHeight, so the list's row slots match the height the
    // pill rows actually draw with the same lineHeight and padding.
    val pillH = pillItemHeight(lineHeight, pillInnerPadding)

    ScreenBackground(backgroundImage, darkenPercent, backgroundAlpha, screenTint) {
        Box(modifier = modifier
            .fillMaxSize()
            .padding(screenInsets())) {
        // Without a mapping there is nothing to select, so the screen shows only a hint and a bar
        // with Back and no confirm action.
        if (mapping == null) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(bottom = footerReservation()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                ScreenTitle(stringResource(R.string.setting_controllers), textSize, lineHeight)
                Spacer(Modifier.height(listTitleSpacing()))
                NotFoundHint(textSize, lineHeight, pillInnerPadding)
            }
            BottomBar(
                modifier = Modifier.align(Alignment.BottomCenter),
                left = listOf(buttonStyle.back to stringResource(R.string.label_back)),
                right = emptyList(),
            )
        } else {
            // The order of these rows is what detail.selectedIndex indexes into, so reordering or
            // inserting rows shifts which setting a given index selects.
            val entries = buildList {
                add(ControllerDetailEntry.Chevron(stringResource(R.string.controllers_edit_buttons)))
                // Any confirm button other than BTN_EAST, including unexpected values, is shown as
                // south.
                val confirmValue = if (mapping.menuConfirm == CanonicalButton.BTN_EAST) {
                    stringResource(R.string.value_east)
                } else {
                    stringResource(R.string.value_south)
                }
                add(ControllerDetailEntry.KeyValue(stringResource(R.string.controllers_confirm_button), confirmValue))
                // The glyph style is shown by its name property as-is, without a string resource.
                add(ControllerDetailEntry.KeyValue(stringResource(R.string.controllers_glyph_style), mapping.glyphStyle.name))
                val excludeValue = if (mapping.excludeFromGameplay) stringResource(R.string.value_on) else stringResource(R.string.value_off)
                add(ControllerDetailEntry.KeyValue(stringResource(R.string.controllers_exclude_from_gameplay), excludeValue))
                add(ControllerDetailEntry.Editable(stringResource(R.string.controllers_name), mapping.displayName))
                // The reset row exists only for user-edited mappings, so the list has 5 rows
                // normally and 6 after edits.
                if (mapping.userEdited) {
                    add(ControllerDetailEntry.Destructive(stringResource(R.string.controllers_reset_defaults)))
                }
            }

            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(bottom = footerReservation()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                ScreenTitle(mapping.displayName, textSize, lineHeight)
                Spacer(Modifier.height(listTitleSpacing()))
                // Clamps a stale index to the current rows; for example, index 5 becomes 4 once
                // the reset row disappears. The list always has at least 5 rows, so the range is
                // never empty and coerceIn cannot throw.
                val safeSel = detail.selectedIndex.coerceIn(0, entries.size - 1)
                List(items = entries, selectedIndex = safeSel, itemHeight = pillH) { _, entry, isSelected ->
                    when (entry) {
                        is ControllerDetailEntry.KeyValue -> PillRowKeyValue(entry.label, entry.value, isSelected, textSize, lineHeight, pillInnerPadding)
                        is ControllerDetailEntry.Editable -> PillRowKeyValue(entry.label, entry.value, isSelected, textSize, lineHeight, pillInnerPadding)
                        is ControllerDetailEntry.Chevron -> PillRowKeyValue(entry.label, "", isSelected, textSize, lineHeight, pillInnerPadding)
                        is ControllerDetailEntry.Destructive -> DestructiveRow(entry.label, isSelected, textSize, lineHeight, pillInnerPadding)
                    }
                }
            }
            // Recomputed because the earlier safeSel is local to the Column's content lambda and
            // not visible here.
            val safeSel = detail.selectedIndex.coerceIn(0, entries.size - 1)
            // True only for the confirm-button, glyph-style and exclude rows; only these get the
            // L/R change hint.
            val resolvedKeyValue = safeSel in entries.indices && entries[safeSel] is ControllerDetailEntry.KeyValue
            // The name row is labelled Rename on confirm; the chevron, key/value and reset rows
            // are all labelled Select.
            val confirmLabel = when (entries.getOrNull(safeSel)) {
                is ControllerDetailEntry.Editable -> R.string.label_rename
                else -> R.string.label_select
            }
            BottomBar(
                modifier = Modifier.align(Alignment.BottomCenter),
                left = buildList {
                    // Back is always offered, and the L/R hint is appended after it only when it
                    // applies.
                    add(buttonStyle.back to stringResource(R.string.label_back))
                    // Key/value rows can be cycled with the shoulder buttons
                    if (resolvedKeyValue) add("L/R" to stringResource(R.string.label_change))
                },
                right = listOf(buttonStyle.confirm to stringResource(confirmLabel))
            )
        }
        }
    }
}

@Composable
private fun NotFoundHint(textSize: TextUnit, lineHeight: TextUnit, pillInnerPadding: Dp) {
    // Theme colours are read from the composition local, so the hint follows whichever Teltatro
    // palette is provided above this screen.
    val colors = LocalTeltatroColors.current
    // Sized with the same pillItemHeight as the list rows, so the hint sits where the first row
    // would be.
    Box(
        modifier = Modifier
            .height(pillItemHeight(lineHeight, pillInnerPadding))
            .padding(horizontal = 14.dp, vertical = pillInnerPadding),
        contentAlignment = Alignment.CenterStart,
    ) {
        // The text colour is dimmed to 60% alpha, setting the hint apart from selectable rows.
        Text(
            text = stringResource(R.string.controllers_mapping_not_found),
            style = MaterialTheme.typography.bodyLarge.copy(
                color = colors.text.copy(alpha = 0.6f),
                fontSize = textSize,
                lineHeight = lineHeight,
            ),
        )
    }
}

/**
 * Draws the reset row as a pill like the others, but as a label only, coloured with errorText so
 * it reads as destructive.
 */
@Composable
private fun DestructiveRow(label: String, isSelected: Boolean, textSize: TextUnit, lineHeight: TextUnit, pillInnerPadding: Dp) {
    val baseStyle = MaterialTheme.typography.bodyLarge
    val labelStyle = baseStyle.copy(fontSize = textSize, lineHeight = lineHeight)
    // Uses the same padding and lineHeight as PillRowKeyValue's inputs, keeping this row the
    // height List expects from pillH.
    PillRow(isSelected = isSelected, verticalPadding = pillInnerPadding, lineHeight = lineHeight) {
        Text(
            text = label,
            color = errorText,
            style = labelStyle,
        )
    }
}
