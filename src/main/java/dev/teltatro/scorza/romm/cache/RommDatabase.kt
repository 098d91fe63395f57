/*
 * Keeps a SQLite copy of the server's platforms, games and collections, each row holding the
 * record's JSON plus the few columns that lookups need. Nothing is opened until db is first read,
 * and that first read also creates the folder and the tables. replaceAll wipes and refills every
 * table in one transaction, so readers see either the old cache or the whole new one, never a mix.
 * Reader methods decode the JSON back into objects, and strings runs every query that yields a
 * single text column.
 */
package dev.teltatro.scorza.romm.cache

import android.database.sqlite.SQLiteDatabase
import dev.teltatro.scorza.di.TeltatroPathsProvider
import dev.teltatro.scorza.romm.RommCollection
import dev.teltatro.scorza.romm.RommGame
import dev.teltatro.scorza.romm.RommPlatform
import dev.teltatro.scorza.romm.rommJson
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import java.io.File

/**
 * The local copy of a server's library (platforms, games, collections) in data/romm_cache.db
 * under the storage root, so browsing needs no server round trip. Each record is kept as the
 * JSON it came in; the file is opened on first use.
 */
class RommDatabase(private val paths: TeltatroPathsProvider) {

    /**
     * openOrCreateDatabase creates the file but not its folders, hence mkdirs. create uses IF NOT
     * EXISTS throughout, so running it on an existing file changes nothing.
     */
    private val opened = lazy {
        val file = File(paths.paths.dataDir, "romm_cache.db")
        file.parentFile?.mkdirs()
        SQLiteDatabase.openOrCreateDatabase(file, null).also { create(it) }
    }
    private val db: SQLiteDatabase by opened

    /** Replaces the whole cache with what [server] holds now. */
    fun replaceAll(server: String, platforms: List<RommPlatform>, games: List<RommGame>, collections: List<RommCollection>) {
        // Reading db once here triggers the lazy open before the transaction starts, and every
        // statement then goes through this one handle.
        val d = db
        d.beginTransaction()
        try {
            // meta is cleared too, so the stored server URL always belongs to the records written
            // below.
            listOf("platforms", "games", "collections", "meta").forEach { d.execSQL("DELETE FROM $it") }
            for (p in platforms) {
                d.execSQL("INSERT INTO platforms (id, tag, json) VALUES (?, ?, ?)", arrayOf(p.id, p.teltatroTag, rommJson.encodeToString(p)))
            }
            for (g in games) {
                // OR REPLACE lets a repeated game id keep its last row. Platforms use a plain
                // INSERT, so a repeated platform id throws, and the whole replacement rolls back.
                d.execSQL("INSERT OR REPLACE INTO games (id, platform_id, json) VALUES (?, ?, ?)", arrayOf(g.id, g.platformId, rommJson.encodeToString(g)))
            }
            // Collections have no key column. Their rowid follows insert order, and collections()
            // reads them back in that order.
            for (c in collections) d.execSQL("INSERT INTO collections (json) VALUES (?)", arrayOf(rommJson.encodeToString(c)))
            d.execSQL("INSERT INTO meta (key, value) VALUES ('server', ?)", arrayOf(server))
            // If an earlier step throws, this line is skipped and endTransaction rolls back, which
            // keeps the previous cache intact.
            d.setTransactionSuccessful()
        } finally {
            d.endTransaction()
        }
    }

    /** The base URL of the server the cache was filled from; null before the first sync. */
    fun syncedServer(): String? = strings("SELECT value FROM meta WHERE key = 'server'").firstOrNull()

    fun platforms(): List<RommPlatform> = db.rawQuery("SELECT tag, json FROM platforms ORDER BY id", null).use { c ->
        buildList { while (c.moveToNext()) add(rommJson.decodeFromString<RommPlatform>(c.getString(1)).copy(teltatroTag = c.getString(0))) }
    }

    /**
     * This lookup is served by the games_platform index.
     */
    fun games(platformId: Int): List<RommGame> =
        strings("SELECT json FROM games WHERE platform_id = ?", platformId).map { rommJson.decodeFromString(it) }

    fun allGames(): List<RommGame> = strings("SELECT json FROM games").map { rommJson.decodeFromString(it) }

    fun game(id: Int): RommGame? = strings("SELECT json FROM games WHERE id = ?", id).firstOrNull()?.let { rommJson.decodeFromString(it) }

    fun collections(): List<RommCollection> = strings("SELECT json FROM collections ORDER BY rowid").map { rommJson.decodeFromString(it) }

    /**
     * rawQuery binds text arguments only. game(5) binds "5", and the INTEGER affinity of the id
     * column makes SQLite compare it as the number 5.
     */
    private fun strings(sql: String, vararg args: Any): List<String> =
        db.rawQuery(sql, args.map { it.toString() }.toTypedArray()).use { c ->
            buildList { while (c.moveToNext()) add(c.getString(0)) }
        }

    private fun create(d: SQLiteDatabase) {
        d.execSQL("CREATE TABLE IF NOT EXISTS platforms (id INTEGER PRIMARY KEY, tag TEXT NOT NULL, json TEXT NOT NULL)")
        d.execSQL("CREATE TABLE IF NOT EXISTS games (id INTEGER PRIMARY KEY, platform_id INTEGER NOT NULL, json TEXT NOT NULL)")
        d.execSQL("CREATE INDEX IF NOT EXISTS games_platform ON games(platform_id)")
        d.execSQL("CREATE TABLE IF NOT EXISTS collections (json TEXT NOT NULL)")
        d.execSQL("CREATE TABLE IF NOT EXISTS meta (key TEXT PRIMARY KEY, value TEXT NOT NULL)")
    }
}
