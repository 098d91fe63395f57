/*
 * Maps each DialogState to the overlay that draws it, one branch per state. It only renders: input
 * for each dialog is handled elsewhere. Menu rows either come from dialogHandler or are carried in
 * the state, so each state's selectedIndex must line up with the option list built here. The list
 * dialogs reuse the sizes and style of the screens beneath them.
 */
package dev.teltatro.scorza.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.res.stringResource
import dev.teltatro.scorza.R
import dev.teltatro.scorza.input.DialogInputHandler
import dev.teltatro.scorza.ui.viewmodel.GameListViewModel
import dev.teltatro.ui.ButtonStyle
import dev.teltatro.ui.R as UiR
import dev.teltatro.ui.components.ConfirmOverlay
import dev.teltatro.ui.components.KeyboardOverlay
import dev.teltatro.ui.components.LaunchErrorDialog
import dev.teltatro.ui.components.MessageOverlay
import dev.teltatro.ui.components.MissingAppDialog
import dev.teltatro.ui.components.MissingCoreDialog
import dev.teltatro.ui.components.PillRowText
import dev.teltatro.ui.components.RALoggingInOverlay
import dev.teltatro.ui.components.RestartOverlay
import dev.teltatro.ui.components.RommPairingOverlay

/**
 * The dialog over the launcher's screens: messages, confirmations, the on-screen keyboard, RomM
 * pairing, and the menus whose rows [dialogHandler] offers (a game row's, the checked rows',
 * save sync's).
 */
@Composable
fun LauncherDialog(
    dialog: DialogState,
    dialogHandler: DialogInputHandler,
    gameListViewModel: GameListViewModel,
    sizes: RowSizes,
    style: ButtonStyle,
) {
    // This local helper makes every text menu draw its options as plain PillRowText rows through
    // MenuOverlay, with the shared sizes and style.
    @Composable
    fun Menu(title: String, options: List<String>, selectedIndex: Int) =
        MenuOverlay(title, options, selectedIndex, sizes, style) { option, selected ->
            PillRowText(option, selected, sizes.text, sizes.line, sizes.padding)
        }

    // This when runs over the sealed DialogState with a branch for every subclass. Adding a new
    // state means adding a branch here too.
    when (dialog) {
        DialogState.None -> {}
        // Only the quit confirmation passes its own confirm label; the other ConfirmOverlay calls
        // keep the default.
        DialogState.QuitConfirm -> ConfirmOverlay(stringResource(R.string.dialog_quit_confirm), style, stringResource(R.string.label_quit))
        DialogState.RestartRequired -> RestartOverlay(stringResource(R.string.restart_required), style)
        is DialogState.RenameResult -> MessageOverlay(
            if (dialog.success) stringResource(R.string.dialog_rename_success) else stringResource(R.string.dialog_rename_failed, dialog.message), style,
        )
        is DialogState.CollectionCreated -> MessageOverlay(stringResource(R.string.collection_created, dialog.collectionName), style)
        is DialogState.MissingCore -> MissingCoreDialog(dialog.coreName, dialog.packageLabel, dialog.platformTag != null, style = style)
        is DialogState.MissingApp -> MissingAppDialog(dialog.appName, false, dialog.platformTag != null, style = style)
        is DialogState.LaunchError -> LaunchErrorDialog(dialog.message, style = style)
        is DialogState.DeleteConfirm -> ConfirmOverlay(stringResource(R.string.dialog_delete_confirm, dialog.gameName), style)
        is DialogState.DeleteCollectionConfirm -> ConfirmOverlay(stringResource(R.string.dialog_delete_confirm, dialog.displayName), style)
        is DialogState.PlatformResetConfirm -> ConfirmOverlay(stringResource(R.string.dialog_reset_platform_confirm, dialog.platform), style)
        is DialogState.RaPreload -> RALoggingInOverlay(dialog.message, style)
        is DialogState.ContextMenu -> {
            // Collecting the game list state here recomposes the menu whenever that state changes,
            // so the options follow it while the menu is open.
            val state by gameListViewModel.state.collectAsState()
            // The options are rebuilt from the item and the current state on each recomposition,
            // and dialog.selectedIndex indexes into that rebuilt list. The title is the item's
            // display name as the view model gives it.
            Menu(gameListViewModel.displayNameOf(dialog.item), dialogHandler.buildGameContextOptions(dialog.item, state), dialog.selectedIndex)
        }
        is DialogState.BulkContextMenu ->
            Menu(stringResource(R.string.bulk_selected, dialog.gamePaths.size), dialogHandler.bulkMenuOptions(), dialog.selectedIndex)
        is DialogState.SaveSyncMenu -> Menu(stringResource(UiR.string.context_save_sync), dialog.options, dialog.selectedIndex)
        is DialogState.SettingPicker -> Menu(stringResource(dialog.titleRes), dialog.options, dialog.selectedIndex)
        is DialogState.SyncHistory -> SyncHistoryScreen(dialog.rows, dialog.selectedIndex, sizes, style)
        is DialogState.Message -> MessageOverlay(dialog.text, style)
        is DialogState.RenameInput -> KeyboardOverlay(dialog.keyboard, stringResource(dialog.titleRes), style)
        is DialogState.NewFolderInput -> KeyboardOverlay(dialog.keyboard, stringResource(R.string.keyboard_title_new_folder), style)
        is DialogState.RommPairing -> RommPairingOverlay(dialog.host, dialog.message.orEmpty(), dialog.waitingApproval, dialog.qrBitmap, style)
        is DialogState.SaveSyncConflict -> SaveSyncConflictOverlay(dialog.conflict, style)
        is DialogState.SaveSyncConflicts -> SaveSyncConflictsOverlay(dialog, sizes, style)
        is DialogState.SaveBackupList -> SaveBackupListOverlay(dialog, sizes, style)
        is DialogState.SaveBackupRestoreConfirm -> ConfirmOverlay(
            stringResource(R.string.save_backup_restore_confirm, dialog.displayName, saveTime(dialog.backup.createdAt)), style,
        )
        is DialogState.RommVersionPicker -> RommVersionPickerOverlay(dialog, sizes, style)
    }
}
