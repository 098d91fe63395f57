/*
 * Applies a confirmed rename, branching on the list item kind. For apps, it renames the artwork,
 * stores the new display name and refreshes both lists. Folders and ROMs are renamed on disk, and
 * stored paths change only when both the rename and path resolution succeed. Failures become a
 * rename-result dialog on the main dispatcher.
 */
package dev.teltatro.scorza.input

import dev.teltatro.scorza.R
import dev.teltatro.scorza.model.ListItem
import dev.teltatro.scorza.model.getArtTag
import dev.teltatro.scorza.romm.download.sanitizeFsName
import dev.teltatro.scorza.util.AtomicRename

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class RenameConfirm(
    private val item: ListItem,
    private val handler: DialogInputHandler,
    private val currentName: String,
    private val newName: String,
) {
    suspend fun run() {
        when (item) {
            is ListItem.AppItem -> {
                // renameArt receives the sanitized forms of both the current and the new name.
                val filename = sanitizeFsName(currentName)
                val newFilename = sanitizeFsName(newName)
                handler.artworkLookup.renameArt(getArtTag(item.app.type), filename, newFilename)
                handler.appsRepository.updateDisplayName(item.app.id, newName)
                handler.gameListViewModel.reload()
                handler.launcherActions.rescanSystemList()
            }
            is ListItem.SubfolderItem -> {
                val platform = handler.gameListViewModel.state.value.platformTag
                val base = File(handler.romDir(), "$platform${File.separator}${item.path}")
                // The destination keeps the same parent directory, so only the last segment
                // changes; for item path RPG/Old and newName New, platform/RPG/Old becomes
                // platform/RPG/New.
                val dest = File(base.parentFile, newName)
                // Computed before renameTo, from the folder's pre-rename location.
                val oldRel = handler.relativeRomPath(base)
                if (base.renameTo(dest)) {
                    val newRel = handler.relativeRomPath(dest)
                    // If either path can't be made relative, the folder still moves on disk but
                    // the stored ROM paths keep the old prefix.
                    if (oldRel != null && newRel != null) {
                        handler.romsRepository.updateRomPathsUnderPrefix(platform, oldRel, newRel)
                    }
                } else {
                    // Dialog state is written on the main dispatcher.
                    withContext(Dispatchers.Main) {
                        ShowRenameFailure(handler, "Failed to rename folder").invoke()
                    }
                }
                // Runs whether or not the rename succeeded, followed by a list reload.
                handler.scanner.markLauncherMutation(platform)
                handler.gameListViewModel.reload()
            }
            is ListItem.RomItem -> {
                // A ROM row with no ROM record returns at once, with no mutation mark or reload.
                val rom = item.rom ?: return
                val result = handler.atomicRename.rename(rom.path, newName, rom.platformTag)
                if (result.success) {
                    // A successful rename with no newPrimary, or one whose path can't be made
                    // relative, leaves the stored record unchanged.
                    val newRel = result.newPrimary?.let { handler.relativeRomPath(it) }
                    if (newRel != null) {
                        handler.romsRepository.renameRom(rom.id, newRel, newName)
                    }
                } else {
                    val msg = when (result.error) {
                        AtomicRename.RenameError.CANNOT_RESOLVE_DIR ->
                            handler.context.getString(R.string.rename_cannot_resolve_dir)
                        AtomicRename.RenameError.ALREADY_EXISTS ->
                            handler.context.getString(R.string.rename_already_exists)
                        AtomicRename.RenameError.BACKUP_FAILED ->
                            handler.context.getString(R.string.rename_backup_failed)
                        AtomicRename.RenameError.RELOCATE_FAILED ->
                            handler.context.getString(R.string.rename_relocate_failed)
                        AtomicRename.RenameError.RENAME_FAILED ->
                            handler.context.getString(R.string.rename_error_generic)
                        // A failure that carries no error code falls back to the generic message.
                        null -> handler.context.getString(R.string.rename_error_generic)
                    }
                    withContext(Dispatchers.Main) {
                        ShowRenameFailure(handler, msg).invoke()
                    }
                }
                handler.scanner.markLauncherMutation(rom.platformTag)
                handler.gameListViewModel.reload()
            }
            else -> {}
        }
    }
}
