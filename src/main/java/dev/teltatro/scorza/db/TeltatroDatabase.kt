/*
 * Holds one SQLite connection, opened lazily from fileOf and brought to the current schema by
 * migrate before any caller sees it. Every helper (transaction, query, exec, insert) goes through
 * that single db. Repositories call them directly, and transaction lets a repository run several
 * statements atomically on the same handle.
 */
package dev.teltatro.scorza.db

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import java.io.File

/**
 * The launcher's library database (ROMs, apps, collections, recently played, per-game emulator
 * overrides) in one SQLite file under the storage root. The file is found and opened on first
 * use, not when built, so a database built before setup has chosen a root opens under that root.
 */
class TeltatroDatabase(private val fileOf: () -> File) {

    /**
     * fileOf is called only on first access to db. Parent folders are created so
     * openOrCreateDatabase can make the file.
     */
    private val opened = lazy {
        val file = fileOf()
        file.parentFile?.mkdirs()
        SQLiteDatabase.openOrCreateDatabase(file, null).also { migrate(it) }
    }
    val db: SQLiteDatabase by opened

    /**
     * The transaction commits only when block returns normally. A throw skips
     * setTransactionSuccessful, so endTransaction rolls back.
     */
    fun <T> transaction(block: SQLiteDatabase.() -> T): T {
        val d = db
        d.beginTransaction()
        try {
            return d.block().also { d.setTransactionSuccessful() }
        } finally {
            d.endTransaction()
        }
    }

    /**
     * rawQuery binds only strings, so each argument is turned into text (null stays null). use
     * closes the cursor even if row throws.
     */
    fun <T> query(sql: String, vararg args: Any?, row: (Cursor) -> T): List<T> =
        db.rawQuery(sql, args.map { it?.toString() }.toTypedArray()).use { c ->
            buildList { while (c.moveToNext()) add(row(c)) }
        }

    /**
     * execSQL receives the arguments as objects and binds them by their own type.
     */
    fun exec(sql: String, vararg args: Any?) = db.execSQL(sql, args)

    /** Runs an INSERT and returns the new row's id, or -1 when nothing was inserted. */
    fun insert(sql: String, vararg args: Any?): Long = db.compileStatement(sql).use { st ->
        args.forEachIndexed { i, a ->
            when (a) {
                // Bind indexes are 1-based. Int is widened to long, and any other non-null value
                // is bound as its string form.
                null -> st.bindNull(i + 1)
                is Long -> st.bindLong(i + 1, a)
                is Int -> st.bindLong(i + 1, a.toLong())
                else -> st.bindString(i + 1, a.toString())
            }
        }
        // executeInsert returns -1 when an OR IGNORE insert skips a row, which AppsRepository.add
        // relies on.
        st.executeInsert()
    }

    fun close() {
        // Checking isInitialized keeps close from opening, or creating, a database that was never
        // used.
        if (opened.isInitialized()) db.close()
    }

    private fun migrate(d: SQLiteDatabase) {
        // A new file has version 0. After the schema is written once, the stored version makes
        // this return at once.
        if (d.version >= VERSION) return
        d.beginTransaction()
        try {
            d.execSQL(
                "CREATE TABLE IF NOT EXISTS roms (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "platform_tag TEXT NOT NULL, rel_path TEXT NOT NULL UNIQUE, display_name TEXT NOT NULL, tags TEXT)"
            )
            d.execSQL("CREATE INDEX IF NOT EXISTS roms_platform ON roms(platform_tag)")
            d.execSQL(
                "CREATE TABLE IF NOT EXISTS apps (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "package_name TEXT NOT NULL, display_name TEXT NOT NULL, type TEXT NOT NULL, UNIQUE(package_name, type))"
            )
            d.execSQL(
                "CREATE TABLE IF NOT EXISTS collections (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "name TEXT NOT NULL, parent_id INTEGER, is_favorites INTEGER NOT NULL DEFAULT 0)"
            )
            d.execSQL(
                "CREATE TABLE IF NOT EXISTS collection_members (collection_id INTEGER NOT NULL, " +
                    "kind TEXT NOT NULL, item_id INTEGER NOT NULL, added_at INTEGER NOT NULL, " +
                    "PRIMARY KEY(collection_id, kind, item_id))"
            )
            d.execSQL("CREATE TABLE IF NOT EXISTS recently_played (key TEXT PRIMARY KEY, played_at INTEGER NOT NULL)")
            d.execSQL(
                "CREATE TABLE IF NOT EXISTS game_overrides (rom_id INTEGER PRIMARY KEY, kind TEXT NOT NULL, " +
                    "core_id TEXT NOT NULL, package_name TEXT)"
            )
            // The Favorites row is inserted only here, within the same transaction. A failure
            // leaves version 0 and the whole block runs again on the next open.
            d.execSQL("INSERT INTO collections (name, parent_id, is_favorites) VALUES (?, NULL, 1)", arrayOf("Favorites"))
            d.version = VERSION
            d.setTransactionSuccessful()
        } finally {
            d.endTransaction()
        }
    }

    private companion object {
        /**
         * Since the check is version >= VERSION, raising this value reruns the whole block on
         * existing files, including the Favorites insert.
         */
        const val VERSION = 1
    }
}
