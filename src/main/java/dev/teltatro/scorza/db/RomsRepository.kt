/*
 * Reads ROM rows and renames or moves them in the roms table. toRom resolves each stored relative
 * path into a File and looks up its artwork. relativePath turns a File back into the stored form,
 * and gameByPath uses it for lookups. The prefix methods match a folder and everything under it by
 * comparing path prefixes.
 */
package dev.teltatro.scorza.db

import android.database.Cursor
import dev.teltatro.scorza.di.TeltatroPathsProvider
import dev.teltatro.scorza.model.GameSearchQuery
import dev.teltatro.scorza.model.Rom
import dev.teltatro.scorza.util.ArtworkLookup
import dev.teltatro.scorza.util.RomDirectoryWalker
import dev.teltatro.scorza.util.TextNormalizer
import dev.teltatro.scorza.util.sortedNatural
import java.io.File

/**
 * The ROMs the scanner found. Paths are stored relative to the ROM folder ("SNES/Game.sfc") and
 * resolved against it when read, so moving the ROM folder keeps the library.
 */
class RomsRepository(
    private val paths: TeltatroPathsProvider,
    private val db: TeltatroDatabase,
    private val artworkLookup: ArtworkLookup,
) {
    /**
     * Sorting is done in memory with sortedNatural, not in SQL, so the order follows the display
     * name.
     */
    fun romsFor(platformTag: String): List<Rom> =
        db.query("$SELECT WHERE platform_tag = ?", platformTag, row = ::toRom).sortedNatural { it.displayName }

    fun gameById(id: Long): Rom? = db.query("$SELECT WHERE id = ?", id, row = ::toRom).firstOrNull()

    /**
     * A file outside the ROM folder, or the folder itself, has no relative path and finds nothing.
     */
    fun gameByPath(file: File): Rom? {
        val rel = relativePath(file) ?: return null
        return db.query("$SELECT WHERE rel_path = ?", rel, row = ::toRom).firstOrNull()
    }

    /** Every ROM whose name holds the query, accents and case aside; an empty query finds none. */
    fun searchAllGames(query: GameSearchQuery): List<Rom> {
        // The query is trimmed and normalized once. Each name is normalized the same way before
        // the substring test.
        val needle = TextNormalizer.normalize(query.text.trim())
        if (needle.isEmpty()) return emptyList()
        // Every ROM is loaded and filtered in memory, because the accent- and case-blind match is
        // not expressed in SQL.
        return db.query(SELECT, row = ::toRom)
            .filter { TextNormalizer.normalize(it.displayName).contains(needle) }
            .sortedNatural { it.displayName }
    }

    fun knownPlatformTags(): List<String> =
        db.query("SELECT DISTINCT platform_tag FROM roms ORDER BY platform_tag") { it.getString(0) }

    fun platformCounts(): Map<String, Int> =
        db.query("SELECT platform_tag, COUNT(*) FROM roms GROUP BY platform_tag") { it.getString(0) to it.getInt(1) }
            .toMap()

    /** Removes a platform's ROMs stored at [prefix] or inside the folder it names. */
    fun deleteRomsUnderPrefix(tag: String, prefix: String) {
        // For example, prefix "SNES/Hacks/" gives p = "SNES/Hacks" (10 chars). substr(rel_path, 1,
        // 11) = "SNES/Hacks/" then matches "SNES/Hacks/a.sfc" but not "SNES/HacksOld/b.sfc".
        val p = prefix.trimEnd('/')
        db.exec(
            "DELETE FROM roms WHERE platform_tag = ? AND (rel_path = ? OR substr(rel_path, 1, ?) = ?)",
            tag, p, p.length + 1, "$p/",
        )
    }

    /** After a folder moved from [oldRel] to [newRel], points its ROMs at the new place. */
    fun updateRomPathsUnderPrefix(platform: String, oldRel: String, newRel: String) {
        val old = oldRel.trimEnd('/')
        val new = newRel.trimEnd('/')
        // Rows are read and rewritten in one transaction on the same connection, so the set being
        // updated is the set that was read.
        db.transaction {
            val rows = db.query(
                "SELECT id, rel_path FROM roms WHERE platform_tag = ? AND (rel_path = ? OR substr(rel_path, 1, ?) = ?)",
                platform, old, old.length + 1, "$old/",
            ) { it.getLong(0) to it.getString(1) }
            for ((id, rel) in rows) {
                // For example, old "SNES/Old" and new "SNES/New": "SNES/Old/x.sfc".substring(8) is
                // "/x.sfc", giving "SNES/New/x.sfc". An exact match becomes new itself.
                execSQL("UPDATE roms SET rel_path = ? WHERE id = ?", arrayOf(new + rel.substring(old.length), id))
            }
        }
    }

    fun renameRom(id: Long, newRel: String, newName: String) {
        // The stored display_name and tags both come from splitting newName, so they change
        // together with the path.
        val (name, tags) = RomDirectoryWalker.splitName(newName)
        db.exec("UPDATE roms SET rel_path = ?, display_name = ?, tags = ? WHERE id = ?", newRel, name, tags, id)
    }

    /**
     * For example, with base /x/roms, /x/roms/SNES/Game.sfc gives "SNES/Game.sfc" with '/'
     * separators. File.startsWith compares whole path components, so /x/roms2/a is not under
     * /x/roms.
     */
    fun relativePath(file: File): String? {
        val base = paths.romDirectory.absoluteFile.normalize()
        val f = file.absoluteFile.normalize()
        if (!f.startsWith(base) || f == base) return null
        return f.relativeTo(base).invariantSeparatorsPath
    }

    /**
     * Indexes follow SELECT. Artwork is found by platform tag and the file's name without
     * extension, not by the display name.
     */
    private fun toRom(c: Cursor): Rom {
        val tag = c.getString(1)
        val file = File(paths.romDirectory, c.getString(2))
        return Rom(
            id = c.getLong(0),
            platformTag = tag,
            path = file,
            displayName = c.getString(3),
            artFile = artworkLookup.artFor(tag, file.nameWithoutExtension),
            tags = c.getString(4),
        )
    }

    private companion object {
        const val SELECT = "SELECT id, platform_tag, rel_path, display_name, tags FROM roms"
    }
}
