/*
 * Draws the save sync overlays and the sync history list from the dialog and row state passed in,
 * holding no state of their own. The bottom bars and action lists only label buttons; nothing here
 * reacts to input. saveTime formats millis in the device locale's short date and time, or "?" for
 * null, and is shared by the conflict overlay and the backup list.
 */
package dev.teltatro.scorza.ui.screens

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import dev.teltatro.scorza.R
import dev.teltatro.scorza.romm.sync.SaveConflict
import dev.teltatro.scorza.romm.sync.SyncDirection
import dev.teltatro.ui.ButtonStyle
import dev.teltatro.ui.components.BottomBar
import dev.teltatro.ui.components.OverlayScrim
import dev.teltatro.ui.components.PillRowKeyValue
import java.text.DateFormat
import java.util.Date

/** A save's time as the device shows dates; "?" when it is not known. */
internal fun saveTime(millis: Long?): String =
    millis?.let { DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(Date(it)) } ?: "?"

/** A game's save changed here and on the server: confirm keeps this device's, north takes the server's. */
@Composable
fun SaveSyncConflictOverlay(conflict: SaveConflict, style: ButtonStyle) {
    // The back button sits alone on the left, while use-server (north) and keep-local (confirm)
    // share the right side.
    OverlayScrim(
        bottomBar = {
            BottomBar(
                left = listOf(style.back to stringResource(R.string.label_cancel)),
                right = listOf(
                    style.north to stringResource(R.string.save_conflict_use_server),
                    style.confirm to stringResource(R.string.save_conflict_keep_local),
                ),
            )
        },
    ) {
        // Title, then three centred lines: the game base and slot, this device's save time, and
        // the server's save time.
        Text(stringResource(R.string.save_conflict_title), style = MaterialTheme.typography.titleLarge, color = Color.White)
        for (line in listOf(
            stringResource(R.string.save_conflict_subtitle, conflict.base, conflict.slot),
            stringResource(R.string.conflict_yours, saveTime(conflict.localMillis)),
            stringResource(R.string.conflict_server, saveTime(conflict.serverMillis)),
        )) Text(line, style = MaterialTheme.typography.bodyLarge, color = Color.White, textAlign = TextAlign.Center)
    }
}

/** Every conflict waiting with the side chosen for it (left and right change it); confirm carries them out. */
@Composable
fun SaveSyncConflictsOverlay(dialog: DialogState.SaveSyncConflicts, sizes: RowSizes, style: ButtonStyle) {
    // While the conflicts are being applied, the confirm action is dropped and a progress message
    // is shown, so confirm is not offered a second time.
    MenuOverlay(
        stringResource(R.string.conflicts_title), dialog.rows, dialog.selectedIndex, sizes, style,
        actions = if (dialog.applying) emptyList() else listOf(style.confirm to stringResource(R.string.label_confirm)),
        message = if (dialog.applying) stringResource(R.string.conflicts_applying) else null,
    ) { row, selected ->
        val choice = when (row.choice) {
            ConflictChoice.KEEP_LOCAL -> R.string.conflict_keep_local
            ConflictChoice.USE_SERVER -> R.string.conflict_use_server
            ConflictChoice.SKIP -> R.string.conflict_skip
        }
        // The arrows around the chosen side show that left and right cycle it.
        PillRowKeyValue(row.name, "◀ ${stringResource(choice)} ▶", selected, sizes.text, sizes.line, sizes.padding)
    }
}

/** A game's save backups, newest first, by the time each was taken. */
@Composable
fun SaveBackupListOverlay(dialog: DialogState.SaveBackupList, sizes: RowSizes, style: ButtonStyle) {
    // An empty backup list shows a "none" message and no restore action, so restore is only
    // offered when there is a backup to pick.
    MenuOverlay(
        stringResource(R.string.save_backup_list_title, dialog.displayName), dialog.backups, dialog.selectedIndex, sizes, style,
        actions = if (dialog.backups.isEmpty()) emptyList() else listOf(style.confirm to stringResource(R.string.save_backup_restore)),
        message = if (dialog.backups.isEmpty()) stringResource(R.string.save_backup_none) else null,
    ) { backup, selected ->
        PillRowKeyValue(saveTime(backup.createdAt), backup.file.name, selected, sizes.text, sizes.line, sizes.padding)
    }
}

/** What save sync sent and fetched, newest first: each game with its direction and how long ago. */
@Composable
fun SyncHistoryScreen(rows: List<SyncHistoryRow>, selectedIndex: Int, sizes: RowSizes, style: ButtonStyle) {
    // Shows the empty text when there is no history yet.
    PlainListScreen(
        stringResource(R.string.sync_history_title), rows, selectedIndex, sizes, style,
        empty = stringResource(R.string.sync_history_empty),
    ) { row, selected ->
        val arrow = when (row.direction) {
            // Each direction gets a one-character badge; ERROR rows are also drawn as warnings
            // below.
            SyncDirection.UPLOAD -> "↑"
            SyncDirection.DOWNLOAD -> "↓"
            SyncDirection.ERROR -> "!"
        }
        // The name and detail are joined with " · ", and a null detail is dropped, so a name "A"
        // with no detail shows just "A".
        PillRowKeyValue(
            listOfNotNull(row.name, row.detail).joinToString(" · "), row.relativeTime, selected, sizes.text, sizes.line, sizes.padding,
            warning = row.direction == SyncDirection.ERROR, badge = arrow,
        )
    }
}
