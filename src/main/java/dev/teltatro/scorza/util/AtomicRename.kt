package dev.teltatro.scorza.util

import dev.teltatro.scorza.settings.SettingsRepository
import java.io.File

/**
 * Renames a game file together with its art, as one step: when any part fails, what was moved is
 * moved back and the error says which part failed.
 */
class AtomicRename(
    private val settings: SettingsRepository,
    private val walker: RomDirectoryWalker,
    private val artworkLookup: ArtworkLookup,
) {
    enum class RenameError { CANNOT_RESOLVE_DIR, ALREADY_EXISTS, BACKUP_FAILED, RENAME_FAILED, RELOCATE_FAILED }

    data class Result(val success: Boolean, val newPrimary: File? = null, val error: RenameError? = null)

    /**
     * Renames [path] to [newName] (its extension kept) and its art under [platformTag]. The file
     * is first moved aside to a hidden backup name in its folder, then to the new name.
     */
    @Synchronized
    fun rename(path: File, newName: String, platformTag: String): Result {
        val dir = path.absoluteFile.parentFile
        if (dir == null || !dir.isDirectory || !path.exists()) return fail(RenameError.CANNOT_RESOLVE_DIR)
        val target = File(dir, if (path.extension.isEmpty()) newName else "$newName.${path.extension}")
        if (target.exists()) return fail(RenameError.ALREADY_EXISTS)

        val backup = File(dir, ".${path.name}.renaming")
        if (backup.exists() || !path.renameTo(backup)) return fail(RenameError.BACKUP_FAILED)
        if (!backup.renameTo(target)) {
            backup.renameTo(path)
            return fail(RenameError.RENAME_FAILED)
        }
        if (!artworkLookup.renameArt(platformTag, path.nameWithoutExtension, target.nameWithoutExtension)) {
            target.renameTo(path)
            return fail(RenameError.RELOCATE_FAILED)
        }
        return Result(success = true, newPrimary = target)
    }

    private fun fail(error: RenameError) = Result(success = false, error = error)
}
