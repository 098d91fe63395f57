package dev.teltatro.scorza.romm.sync

import dev.teltatro.scorza.db.TeltatroDatabase

/**
 * Save sync state kept in the library database: per game (by its key), the server game, the slot
 * this device plays in, and the hash its save had when both sides last agreed.
 */
class SaveSyncStore(internal val db: TeltatroDatabase) {
    data class State(val romId: Int, val slot: String, val syncedHash: String?)

    private val table by lazy {
        db.exec(
            "CREATE TABLE IF NOT EXISTS save_sync (game_key TEXT PRIMARY KEY, romm_id INTEGER NOT NULL, " +
                "slot TEXT NOT NULL, synced_hash TEXT)"
        )
    }

    fun state(gameKey: String): State? {
        table
        return db.query("SELECT romm_id, slot, synced_hash FROM save_sync WHERE game_key = ?", gameKey) {
            State(it.getInt(0), it.getString(1), it.getString(2))
        }.firstOrNull()
    }

    fun activeSlot(gameKey: String): String = state(gameKey)?.slot ?: AUTOSAVE

    /** Records that the game plays in [slot], whose save both sides had with [syncedHash] (null: none agreed yet). */
    fun put(gameKey: String, romId: Int, slot: String, syncedHash: String?) {
        table
        db.exec("INSERT OR REPLACE INTO save_sync (game_key, romm_id, slot, synced_hash) VALUES (?, ?, ?, ?)", gameKey, romId, slot, syncedHash)
    }

    companion object {
        /** The slot a game plays in until another is chosen; it can be neither renamed nor deleted. */
        const val AUTOSAVE = "autosave"
    }
}
