/*
 * Keeps unresolved save conflicts in the pending_conflicts table, one row per game key, so a later
 * put for the same game replaces the earlier one. Each method touches the lazy table first, so it
 * exists before any read or write.
 */
package dev.teltatro.scorza.romm.sync

import dev.teltatro.scorza.db.TeltatroDatabase

/** Conflicts found by a sync and not yet resolved, one per game, kept in the library database. */
class PendingConflictStore(private val db: TeltatroDatabase) {
    /**
     * Runs the CREATE once, on first access; it does nothing when the table already exists.
     */
    private val table by lazy {
        db.exec(
            "CREATE TABLE IF NOT EXISTS pending_conflicts (game_key TEXT PRIMARY KEY, tag TEXT NOT NULL, base TEXT NOT NULL, " +
                "romm_id INTEGER NOT NULL, slot TEXT NOT NULL, local_millis INTEGER, server_millis INTEGER)"
        )
    }

    fun put(c: SaveConflict) {
        table
        db.exec(
            "INSERT OR REPLACE INTO pending_conflicts (game_key, tag, base, romm_id, slot, local_millis, server_millis) " +
                "VALUES (?, ?, ?, ?, ?, ?, ?)",
            c.gameKey, c.tag, c.base, c.romId, c.slot, c.localMillis, c.serverMillis,
        )
    }

    fun all(): List<SaveConflict> = select("")

    fun get(gameKey: String): SaveConflict? = select("WHERE game_key = ?", gameKey).firstOrNull()

    fun remove(gameKey: String) {
        table
        db.exec("DELETE FROM pending_conflicts WHERE game_key = ?", gameKey)
    }

    fun count(): Int = all().size

    /**
     * [where] is inserted before ORDER BY, so rows come sorted by game key; its ? marks take
     * [args].
     */
    private fun select(where: String, vararg args: Any?): List<SaveConflict> {
        table
        return db.query("SELECT game_key, tag, base, romm_id, slot, local_millis, server_millis FROM pending_conflicts $where ORDER BY game_key", *args) {
            // Null time columns stay null rather than reading as 0.
            SaveConflict(
                it.getString(0), it.getString(1), it.getString(2), it.getInt(3), it.getString(4),
                if (it.isNull(5)) null else it.getLong(5), if (it.isNull(6)) null else it.getLong(6),
            )
        }
    }
}
