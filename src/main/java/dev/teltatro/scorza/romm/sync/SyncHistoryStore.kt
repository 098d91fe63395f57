/*
 * Keeps a log of save sync events in a sync_history table of the library database and reads it
 * back newest first, ordered by the autoincrement id rather than the stored time.
 */
package dev.teltatro.scorza.romm.sync

import dev.teltatro.scorza.db.TeltatroDatabase

/** What save sync did, newest first, kept in the library database. */
class SyncHistoryStore(private val db: TeltatroDatabase) {
    private val table by lazy {
        db.exec(
            "CREATE TABLE IF NOT EXISTS sync_history (id INTEGER PRIMARY KEY AUTOINCREMENT, created_at INTEGER NOT NULL, " +
                "display_name TEXT NOT NULL, direction TEXT NOT NULL, detail TEXT)"
        )
    }

    fun add(displayName: String, direction: SyncDirection, detail: String?) {
        // Reading the lazy property runs the CREATE TABLE once, before the first insert or query
        // touches the table.
        table
        db.exec(
            "INSERT INTO sync_history (created_at, display_name, direction, detail) VALUES (?, ?, ?, ?)",
            System.currentTimeMillis(), displayName, direction.name, detail,
        )
    }

    fun recent(limit: Int = 100): List<SyncHistoryEntry> {
        table
        return db.query("SELECT created_at, display_name, direction, detail FROM sync_history ORDER BY id DESC LIMIT ?", limit) {
            SyncHistoryEntry(it.getLong(0), it.getString(1), SyncDirection.valueOf(it.getString(2)), it.getString(3))
        }
    }
}
