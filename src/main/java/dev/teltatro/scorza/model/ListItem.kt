package dev.teltatro.scorza.model

/** One row of a game list. */
sealed class ListItem {
    data class RomItem(val rom: Rom) : ListItem()
    data class AppItem(val app: App) : ListItem()

    /** A folder inside a platform folder; [path] is relative to the platform folder. */
    data class SubfolderItem(val name: String, val path: String) : ListItem()
    data class CollectionItem(val collection: Collection) : ListItem()
    data class ChildCollectionItem(val collection: Collection) : ListItem()
}

/**
 * The key recently played entries and bulk selections use: a ROM's absolute path, or
 * "app:<package>" for an app. Folders and collections have none.
 */
fun recentKey(item: ListItem): String? = when (item) {
    is ListItem.RomItem -> item.rom.path.absolutePath
    is ListItem.AppItem -> "app:${item.app.packageName}"
    else -> null
}
