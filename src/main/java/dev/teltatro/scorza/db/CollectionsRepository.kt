package dev.teltatro.scorza.db

import android.database.Cursor
import dev.teltatro.scorza.model.Collection

/**
 * User collections of ROMs and apps. A collection may sit inside another; Favorites is the one
 * collection made with the database and is not listed among the others.
 */
class CollectionsRepository(private val db: TeltatroDatabase) {

    fun create(name: String, parentId: Long? = null): Long =
        db.insert("INSERT INTO collections (name, parent_id) VALUES (?, ?)", name, parentId)

    fun delete(id: Long) = db.transaction {
        execSQL("DELETE FROM collection_members WHERE collection_id = ?", arrayOf(id))
        execSQL("UPDATE collections SET parent_id = NULL WHERE parent_id = ?", arrayOf(id))
        execSQL("DELETE FROM collections WHERE id = ? AND is_favorites = 0", arrayOf(id))
    }

    /** Collections that sit inside no other, by name. */
    fun topLevel(): List<Collection> =
        db.query("$SELECT WHERE parent_id IS NULL AND is_favorites = 0 ORDER BY name COLLATE NOCASE", row = ::toCollection)

    fun children(parentId: Long): List<Collection> =
        db.query("$SELECT WHERE parent_id = ? ORDER BY name COLLATE NOCASE", parentId, row = ::toCollection)

    fun byId(id: Long): Collection? = db.query("$SELECT WHERE id = ?", id, row = ::toCollection).firstOrNull()

    /**
     * Moves a collection inside [parentId], or to the top level when null. A collection can't be
     * put inside itself or one of its own descendants; that returns false and changes nothing.
     */
    fun setParent(childId: Long, parentId: Long?): Boolean {
        var p = parentId
        while (p != null) {
            if (p == childId) return false
            p = byId(p)?.parentId
        }
        db.exec("UPDATE collections SET parent_id = ? WHERE id = ? AND is_favorites = 0", parentId, childId)
        return true
    }

    fun addMember(collectionId: Long, ref: LibraryRef) = db.exec(
        "INSERT OR IGNORE INTO collection_members (collection_id, kind, item_id, added_at) VALUES (?, ?, ?, ?)",
        collectionId, ref.kind, ref.id, System.currentTimeMillis(),
    )

    fun removeMember(collectionId: Long, ref: LibraryRef) = db.exec(
        "DELETE FROM collection_members WHERE collection_id = ? AND kind = ? AND item_id = ?",
        collectionId, ref.kind, ref.id,
    )

    fun romIdsIn(collectionId: Long): List<Long> = idsIn(collectionId, "rom")

    fun appIdsIn(collectionId: Long): List<Long> = idsIn(collectionId, "app")

    fun favoritesId(): Long? = db.query("SELECT id FROM collections WHERE is_favorites = 1") { it.getLong(0) }.firstOrNull()

    fun favoriteRomIds(): Set<Long> = favoritesId()?.let { romIdsIn(it).toSet() }.orEmpty()

    fun favoriteAppIds(): Set<Long> = favoritesId()?.let { appIdsIn(it).toSet() }.orEmpty()

    private fun idsIn(collectionId: Long, kind: String): List<Long> = db.query(
        "SELECT item_id FROM collection_members WHERE collection_id = ? AND kind = ? ORDER BY added_at, item_id",
        collectionId, kind,
    ) { it.getLong(0) }

    private fun toCollection(c: Cursor) = Collection(
        id = c.getLong(0),
        displayName = c.getString(1),
        parentId = if (c.isNull(2)) null else c.getLong(2),
    )

    private companion object {
        const val SELECT = "SELECT id, name, parent_id FROM collections"
    }
}
