/*
 * Reads and writes the apps table through TeltatroDatabase and turns each row into an App with
 * toApp. Every read goes through the SELECT column list, so toApp's column indexes depend on its
 * order. Artwork is looked up for each row as it is read, from the type's art tag and the display
 * name. add is idempotent per package and type and always hands back a row id.
 */
package dev.teltatro.scorza.db

import android.database.Cursor
import dev.teltatro.scorza.model.App
import dev.teltatro.scorza.model.AppType
import dev.teltatro.scorza.model.getArtTag
import dev.teltatro.scorza.util.ArtworkLookup

/** Android apps added to the launcher as tools or ports, in the order they were added. */
class AppsRepository(
    private val db: TeltatroDatabase,
    private val artwork: ArtworkLookup,
) {
    /**
     * The ids are AUTOINCREMENT, so ordering by id keeps the order of insertion.
     */
    fun all(): List<App> = db.query("$SELECT ORDER BY id", row = ::toApp)

    fun all(type: AppType): List<App> = db.query("$SELECT WHERE type = ? ORDER BY id", type.name, row = ::toApp)

    /**
     * COUNT(*) always yields exactly one row, so first() has a value even when no app has the
     * type.
     */
    fun count(type: AppType): Int =
        db.query("SELECT COUNT(*) FROM apps WHERE type = ?", type.name) { it.getInt(0) }.first()

    fun byId(id: Long): App? = db.query("$SELECT WHERE id = ?", id, row = ::toApp).firstOrNull()

    /** Adds an app (or returns the one already added with that package and type). */
    fun add(packageName: String, displayName: String, type: AppType): Long {
        // The table is UNIQUE(package_name, type), so adding the same pair again is ignored and
        // insert returns -1.
        val id = db.insert(
            "INSERT OR IGNORE INTO apps (package_name, display_name, type) VALUES (?, ?, ?)",
            packageName, displayName, type.name,
        )
        if (id != -1L) return id
        // On -1 the existing row is looked up by the same package and type and its id is returned.
        return db.query("SELECT id FROM apps WHERE package_name = ? AND type = ?", packageName, type.name) {
            it.getLong(0)
        }.first()
    }

    fun delete(id: Long) = db.exec("DELETE FROM apps WHERE id = ?", id)

    fun updateDisplayName(id: Long, name: String) = db.exec("UPDATE apps SET display_name = ? WHERE id = ?", name, id)

    private fun toApp(c: Cursor): App {
        // Indexes follow SELECT: 0 id, 1 package_name, 2 display_name, 3 type. valueOf throws if a
        // stored type name matches no AppType constant.
        val type = AppType.valueOf(c.getString(3))
        val name = c.getString(2)
        return App(
            id = c.getLong(0),
            packageName = c.getString(1),
            displayName = name,
            type = type,
            artFile = artwork.artFor(getArtTag(type), name),
        )
    }

    private companion object {
        const val SELECT = "SELECT id, package_name, display_name, type FROM apps"
    }
}
