package dev.teltatro.scorza.romm.sync

import dev.teltatro.scorza.di.TeltatroPathsProvider
import java.io.File

/**
 * Copies of saves taken before they are overwritten, under data/save_backups/<tag>/<base>/ as
 * "<millis>-<save file name>"; the newest [KEEP] of a game are kept.
 */
class SaveBackupManager(
    private val paths: TeltatroPathsProvider,
    private val resolver: LocalSaveResolver,
) {
    /** Backs up the game's save; null when it has none. */
    fun backup(tag: String, base: String): SaveBackup? {
        val save = resolver.saveFile(tag, base)
        if (!save.isFile) return null
        val now = System.currentTimeMillis()
        val copy = save.copyTo(File(dir(tag, base), "$now-${save.name}"), overwrite = true)
        list(tag, base).drop(KEEP).forEach { it.file.delete() }
        return SaveBackup(tag, base, copy, now)
    }

    /** The game's backups, newest first. */
    fun list(tag: String, base: String): List<SaveBackup> =
        dir(tag, base).listFiles().orEmpty().mapNotNull { f ->
            f.name.substringBefore('-').toLongOrNull()?.let { SaveBackup(tag, base, f, it) }
        }.sortedByDescending { it.createdAt }

    /** Puts [backup] back as the game's save, backing up the save it replaces; false when that failed. */
    fun restore(backup: SaveBackup): Boolean = try {
        val bytes = backup.file.readBytes()
        backup(backup.tag, backup.base)
        resolver.saveFile(backup.tag, backup.base).apply { parentFile?.mkdirs() }.writeBytes(bytes)
        true
    } catch (_: Exception) {
        false
    }

    private fun dir(tag: String, base: String) = File(paths.paths.dataDir, "save_backups/$tag/$base")

    private companion object {
        const val KEEP = 10
    }
}
