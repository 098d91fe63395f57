package dev.teltatro.scorza.romm.sync

import dev.teltatro.scorza.db.TeltatroDatabase

/**
 * Saves restored from a backup that are still to reach the server, by game key and the restored
 * content's hash: while the game's save still has that hash, the next sync sends it even where the
 * server's save changed since, as the user chose the restored one.
 */
class RestorePromotionStore(private val db: TeltatroDatabase) {
    private val table by lazy {
        db.exec("CREATE TABLE IF NOT EXISTS restore_promotions (game_key TEXT PRIMARY KEY, content_hash TEXT NOT NULL)")
    }

    fun promote(gameKey: String, contentHash: String) {
        table
        db.exec("INSERT OR REPLACE INTO restore_promotions (game_key, content_hash) VALUES (?, ?)", gameKey, contentHash)
    }

    fun promoted(gameKey: String): String? {
        table
        return db.query("SELECT content_hash FROM restore_promotions WHERE game_key = ?", gameKey) { it.getString(0) }.firstOrNull()
    }

    fun clear(gameKey: String) {
        table
        db.exec("DELETE FROM restore_promotions WHERE game_key = ?", gameKey)
    }
}
