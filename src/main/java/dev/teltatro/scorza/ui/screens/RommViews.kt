package dev.teltatro.scorza.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import dev.teltatro.scorza.R
import dev.teltatro.ui.ButtonStyle
import dev.teltatro.ui.components.ConfirmOverlay
import dev.teltatro.ui.components.PillRowKeyValue
import dev.teltatro.ui.components.PillRowText

/** The RomM collection groups, each checked when it is shown in the browser. */
@Composable
fun RommCollectionTogglesScreen(items: List<RommCollectionToggleItem>, selectedIndex: Int, sizes: RowSizes, style: ButtonStyle) {
    PlainListScreen(
        stringResource(R.string.romm_settings_collections), items, selectedIndex, sizes, style,
        listOf(style.confirm to stringResource(R.string.label_toggle)),
    ) { item, selected ->
        PillRowText(item.displayName, selected, sizes.text, sizes.line, sizes.padding, isChecked = item.visible)
    }
}

/** Asks before a RomM action that can't be taken back. */
@Composable
fun RommConfirmOverlay(action: RommConfirmAction, style: ButtonStyle) {
    val text = when (action) {
        RommConfirmAction.REBUILD_CACHE -> R.string.romm_rebuild_confirm
        RommConfirmAction.DISCONNECT -> R.string.romm_disconnect_confirm
        RommConfirmAction.CANCEL_DOWNLOAD -> R.string.romm_cancel_confirm
        RommConfirmAction.CANCEL_ALL -> R.string.romm_cancel_all_confirm
    }
    ConfirmOverlay(stringResource(text), style)
}

/** The versions of a RomM game; those on the device are checked, the main one is marked. */
@Composable
fun RommVersionPickerOverlay(dialog: DialogState.RommVersionPicker, sizes: RowSizes, style: ButtonStyle) {
    MenuOverlay(
        stringResource(R.string.romm_version_picker_title, dialog.parentGameName), dialog.entries, dialog.selectedIndex, sizes, style,
        actions = listOf(style.confirm to stringResource(R.string.label_download)),
    ) { entry, selected ->
        PillRowKeyValue(
            entry.label, "", selected, sizes.text, sizes.line, sizes.padding,
            badge = if (entry.isPrimary) "★" else null, checked = entry.present,
        )
    }
}
