package dev.teltatro.scorza.db

/**
 * Games started lately, by their recent key (a ROM's absolute path, "app:<package>" for apps).
 */
class RecentlyPlayedRepository(private val db: TeltatroDatabase) {

    fun record(key: String, playedAt: Long = System.currentTimeMillis()) =
        db.exec("INSERT OR REPLACE INTO recently_played (key, played_at) VALUES (?, ?)", key, playedAt)

    /** The keys, most recent first. */
    fun list(limit: Int = 50): List<String> =
        db.query("SELECT key FROM recently_played ORDER BY played_at DESC, rowid DESC LIMIT ?", limit) { it.getString(0) }

    fun hasAny(): Boolean = db.query("SELECT 1 FROM recently_played LIMIT 1") { true }.isNotEmpty()

    fun clear(key: String) = db.exec("DELETE FROM recently_played WHERE key = ?", key)

    fun clearAll() = db.exec("DELETE FROM recently_played")
}
