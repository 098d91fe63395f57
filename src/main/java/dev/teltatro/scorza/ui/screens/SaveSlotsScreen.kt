/*
 * Shows a game's save slots in a list dialog, with each slot's name and an active marker, and can
 * draw a delete confirmation over it. All state comes in as parameters; nothing here handles
 * input. The action hints follow the selection: with nothing selected only create is offered, the
 * autosave slot adds switch, and any other slot adds delete, rename and switch.
 */
package dev.teltatro.scorza.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import dev.teltatro.scorza.romm.sync.SlotInfo
import dev.teltatro.scorza.ui.components.ListDialogScreen
import dev.teltatro.ui.ButtonStyle
import dev.teltatro.ui.R
import dev.teltatro.ui.components.ConfirmOverlay
import dev.teltatro.ui.components.List
import dev.teltatro.ui.components.PillRowKeyValue
import dev.teltatro.ui.components.pillItemHeight

private const val GLYPH_L1 = "L1"

@Composable
fun SaveSlotsScreen(
    gameName: String,
    slots: List<SlotInfo>,
    selectedIndex: Int,
    showDeleteConfirm: Boolean,
    backgroundPath: String,
    darkenPercent: Int,
    textSize: TextUnit,
    lineHeight: TextUnit,
    itemPadding: Dp,
    buttonStyle: ButtonStyle,
) {
    // The same row height is passed to List, so the layout matches what PillRowKeyValue draws.
    val itemHeight = pillItemHeight(lineHeight, itemPadding)
    // getOrNull turns an out-of-range index, such as 0 on an empty list, into null instead of
    // throwing; every later check treats null as no selection.
    val selectedSlot = slots.getOrNull(selectedIndex)
    // The autosave slot can be neither deleted nor renamed.
    val autosaveSelected = selectedSlot?.slot == "autosave"

    // The Box stacks its children, so the overlay below is drawn on top of the dialog.
    Box(Modifier.fillMaxSize()) {
        ListDialogScreen(
            backgroundPath,
            darkenPercent,
            title = stringResource(R.string.save_slots_screen_title, gameName),
            textSize = textSize,
            lineHeight = lineHeight,
            actions = buildList {
                if (!autosaveSelected && selectedSlot != null) {
                    add(GLYPH_L1 to stringResource(R.string.save_slots_delete))
                    add(buttonStyle.west to stringResource(R.string.save_slots_rename))
                }
                // Switch needs a selected slot, which may be the autosave slot.
                if (selectedSlot != null) add(buttonStyle.confirm to stringResource(R.string.save_slots_switch))
                // Create is always offered, even when the list is empty.
                add(buttonStyle.north to stringResource(R.string.save_slots_create))
            },
            style = buttonStyle,
        ) {
            List(slots, selectedIndex, itemHeight = itemHeight) { _, slot, isSelected ->
                PillRowKeyValue(
                    key = slot.slot,
                    value = if (slot.isActive) stringResource(R.string.save_slots_active) else "",
                    isSelected = isSelected,
                    textSize = textSize,
                    lineHeight = lineHeight,
                    rowSpacing = itemPadding,
                )
            }
        }
        // If the list empties while the confirm flag is still set, the selection is null and no
        // overlay appears.
        if (showDeleteConfirm && selectedSlot != null) {
            ConfirmOverlay(
                text = stringResource(R.string.save_slots_delete_confirm, selectedSlot.slot),
                buttonStyle = buttonStyle,
                confirmLabel = stringResource(R.string.save_slots_delete),
            )
        }
    }
}
