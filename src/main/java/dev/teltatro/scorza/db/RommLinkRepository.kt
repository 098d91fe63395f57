package dev.teltatro.scorza.db

import dev.teltatro.scorza.di.TeltatroPathsProvider
import java.io.File

/**
 * Links between local ROMs and games on a RomM server, kept in the library database: each ROM
 * file the server's game was saved to, by its path relative to the ROM folder.
 */
class RommLinkRepository(
    internal val db: TeltatroDatabase,
    internal val paths: TeltatroPathsProvider,
) {
    private val table by lazy {
        db.exec(
            "CREATE TABLE IF NOT EXISTS romm_links (rel_path TEXT PRIMARY KEY, romm_id INTEGER NOT NULL, " +
                "platform_tag TEXT NOT NULL)"
        )
    }

    /** Records that server game [rommId] was saved as [file] (under the ROM folder). */
    fun link(rommId: Int, platformTag: String, file: File) {
        table
        val rel = relativePath(file) ?: return
        db.exec("INSERT OR REPLACE INTO romm_links (rel_path, romm_id, platform_tag) VALUES (?, ?, ?)", rel, rommId, platformTag)
    }

    /** The server game [file] came from, if it came from one. */
    fun rommIdFor(file: File): Int? {
        table
        val rel = relativePath(file) ?: return null
        return db.query("SELECT romm_id FROM romm_links WHERE rel_path = ?", rel) { it.getInt(0) }.firstOrNull()
    }

    /** The server games whose linked file is still on the device. */
    fun presentIds(): Set<Int> {
        table
        return db.query("SELECT rel_path, romm_id FROM romm_links") { File(paths.romDirectory, it.getString(0)) to it.getInt(1) }
            .filter { it.first.exists() }.mapTo(HashSet()) { it.second }
    }

    private fun relativePath(file: File): String? {
        val base = paths.romDirectory.absoluteFile.normalize()
        val f = file.absoluteFile.normalize()
        if (!f.startsWith(base) || f == base) return null
        return f.relativeTo(base).invariantSeparatorsPath
    }
}
