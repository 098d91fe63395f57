package dev.teltatro.scorza.ui.screens

import android.graphics.Bitmap
import dev.teltatro.scorza.model.ListItem
import dev.teltatro.scorza.romm.sync.SaveBackup
import dev.teltatro.scorza.romm.sync.SaveConflict
import dev.teltatro.ui.components.KeyboardState

/** The dialog shown over the launcher's screens, if any. */
sealed class DialogState {
    data object None : DialogState()
    data object QuitConfirm : DialogState()
    /** A changed folder takes effect after the app restarts. */
    data object RestartRequired : DialogState()

    data class RenameResult(val success: Boolean, val message: String) : DialogState()
    data class CollectionCreated(val collectionName: String) : DialogState()
    data class MissingCore(val coreName: String, val packageLabel: String?, val platformTag: String?) : DialogState()
    data class MissingApp(val appName: String, val platformTag: String?) : DialogState()
    data class LaunchError(val message: String) : DialogState()
    data class DeleteConfirm(val gameName: String) : DialogState()
    data class DeleteCollectionConfirm(val displayName: String) : DialogState()
    data class PlatformResetConfirm(val tag: String, val platform: String) : DialogState()
    /** The actions offered for several games checked in a game list. */
    data class BulkContextMenu(val gamePaths: List<String>, val selectedIndex: Int = 0) : DialogState()
    /** RetroAchievements sets being kept for offline play: how far it is, then how it went. */
    data class RaPreload(val message: String) : DialogState()

    /** A message with the path of a report written, say. */
    data class Message(val text: String) : DialogState()

    /** A settings row's choices ([key] the row's), one picked with confirm. */
    data class SettingPicker(val key: String, val titleRes: Int, val options: List<String>, val selectedIndex: Int = 0) : DialogState()

    /** What save sync did, newest first. */
    data class SyncHistory(val rows: List<SyncHistoryRow>, val selectedIndex: Int = 0) : DialogState()

    /** The menu of one row of a game list; its rows are what the dialog handler offers for [item]. */
    data class ContextMenu(val item: ListItem, val selectedIndex: Int = 0) : DialogState()

    /** Typing a new name; [key] says what is renamed. */
    data class RenameInput(
        val key: String,
        override val titleRes: Int,
        override val keyboard: KeyboardState,
    ) : DialogState(), KeyboardHost {
        override fun withKeyboard(keyboard: KeyboardState) = copy(keyboard = keyboard)
    }

    /** Typing the name of a folder to create in [currentPath]. */
    data class NewFolderInput(
        val currentPath: String,
        override val keyboard: KeyboardState = KeyboardState(),
    ) : DialogState(), KeyboardHost {
        override fun withKeyboard(keyboard: KeyboardState) = copy(keyboard = keyboard)
    }

    /** Pairing with a RomM server at [host]: connecting, waiting for approval (with a QR code), or failed with [message]. */
    data class RommPairing(
        val host: String,
        val message: String? = null,
        val waitingApproval: Boolean = false,
        val qrBitmap: Bitmap? = null,
    ) : DialogState()

    /** A game's save changed here and on the server; its launch waits for the user to pick one. */
    data class SaveSyncConflict(val conflict: SaveConflict) : DialogState()

    /** Save sync of a game (slots, backups) and the conflicts waiting, [conflictCount] of them. */
    data class SaveSyncMenu(val options: List<String>, val conflictCount: Int, val selectedIndex: Int = 0) : DialogState()

    /** Every conflict waiting, each with the side chosen for it; [applying] while the choices are carried out. */
    data class SaveSyncConflicts(
        val rows: List<ConflictRow>,
        val fromSaveSyncMenu: Boolean,
        val selectedIndex: Int = 0,
        val applying: Boolean = false,
    ) : DialogState()

    /** A game's save backups, newest first, to put one back. */
    data class SaveBackupList(
        val tag: String,
        val base: String,
        val displayName: String,
        val backups: List<SaveBackup>,
        val fromContextMenu: Boolean,
        val selectedIndex: Int = 0,
    ) : DialogState()

    /** Asks before [backup] replaces the game's save. */
    data class SaveBackupRestoreConfirm(
        val tag: String,
        val base: String,
        val displayName: String,
        val backup: SaveBackup,
        val fromContextMenu: Boolean,
    ) : DialogState()

    /** The versions of a RomM game to pick one to download. */
    data class RommVersionPicker(
        val parentGameName: String,
        val tag: String,
        val entries: List<RommVariantEntry>,
        val selectedIndex: Int = 0,
    ) : DialogState()
}
