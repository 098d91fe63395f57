package dev.teltatro.scorza.db

import android.os.SystemClock
import dev.teltatro.scorza.util.ArtworkLookup
import dev.teltatro.scorza.util.RomDirectoryWalker
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * Brings the database in line with one platform folder: adds the games found, drops the ones gone
 * and keeps the rest (with their ids, so collections and overrides stay).
 */
class RomScanner(
    private val db: TeltatroDatabase,
    private val walker: RomDirectoryWalker,
    private val artworkLookup: ArtworkLookup,
) {
    private val launcherMutations = ConcurrentHashMap<String, Long>()

    val romDirectory: File get() = walker.romDirectory

    fun platformFolders(): List<File> = walker.platformFolders()

    /** Returns how many games were added and removed, and how many the platform now has. */
    @Synchronized
    fun scanPlatform(tag: String, dirs: List<File>, extensions: Set<String>, arcade: Boolean): ScanScheduler.ScanResult {
        val found = dirs.filter { it.isDirectory }.flatMap { walker.walk(it, extensions, arcade) }
        val stored = db.query("SELECT id, rel_path FROM roms WHERE platform_tag = ?", tag) {
            it.getString(1) to it.getLong(0)
        }.toMap()
        val foundPaths = found.map { it.relPath }.toSet()
        val added = found.filter { it.relPath !in stored }
        val removed = stored.filterKeys { it !in foundPaths }.values
        db.transaction {
            for (id in removed) execSQL("DELETE FROM roms WHERE id = ?", arrayOf(id))
            for (rom in added) {
                // A file that moved here from another platform's folder is taken over.
                execSQL(
                    "INSERT OR REPLACE INTO roms (platform_tag, rel_path, display_name, tags) VALUES (?, ?, ?, ?)",
                    arrayOf(tag, rom.relPath, rom.displayName, rom.tags),
                )
            }
        }
        return ScanScheduler.ScanResult(platformTag = tag, added = added.size, removed = removed.size, total = found.size)
    }

    /** Drops every game of platforms whose folder is gone; returns each such tag's count. */
    @Synchronized
    fun removePlatformsExcept(tags: Set<String>): Map<String, Int> {
        val gone = db.query("SELECT platform_tag, COUNT(*) FROM roms GROUP BY platform_tag") {
            it.getString(0) to it.getInt(1)
        }.filter { it.first !in tags }
        gone.forEach { db.exec("DELETE FROM roms WHERE platform_tag = ?", it.first) }
        return gone.toMap()
    }

    /**
     * Notes that the launcher itself just changed files of [tag] (a rename or delete) and updated
     * the library for it, so the folder watcher's echo of that change needs no rescan.
     */
    fun markLauncherMutation(tag: String) {
        launcherMutations[tag] = SystemClock.elapsedRealtime()
    }

    fun isRecentLauncherMutation(tag: String, windowMs: Long = 2_000): Boolean {
        val at = launcherMutations[tag] ?: return false
        return SystemClock.elapsedRealtime() - at < windowMs
    }
}
