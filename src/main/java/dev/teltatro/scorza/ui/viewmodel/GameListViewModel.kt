package dev.teltatro.scorza.ui.viewmodel

import android.content.Context
import android.content.res.Resources
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.android.scopes.ActivityScoped
import dev.teltatro.scorza.R
import dev.teltatro.scorza.config.PlatformConfig
import dev.teltatro.scorza.db.AppsRepository
import dev.teltatro.scorza.db.CollectionsRepository
import dev.teltatro.scorza.db.LibraryRef
import dev.teltatro.scorza.db.RecentlyPlayedRepository
import dev.teltatro.scorza.db.RomsRepository
import dev.teltatro.scorza.db.ScanScheduler
import dev.teltatro.scorza.di.TeltatroPathsProvider
import dev.teltatro.scorza.model.AppType
import dev.teltatro.scorza.model.GameSearchQuery
import dev.teltatro.scorza.model.ListItem
import dev.teltatro.ui.components.OsdController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import javax.inject.Inject

/**
 * The game list: a platform's games, the recently played ones, a collection (Favorites among
 * them), the list of collections, tools or ports, or global search results. Loads run on the IO
 * dispatcher; each calls its onReady on the main thread when the state is set.
 */
@ActivityScoped
class GameListViewModel @Inject constructor(
    internal val romsRepository: RomsRepository,
    internal val appsRepository: AppsRepository,
    internal val collectionsRepository: CollectionsRepository,
    private val recentsRepo: RecentlyPlayedRepository,
    private val platformConfig: PlatformConfig,
    scanScheduler: ScanScheduler,
    teltatroPaths: TeltatroPathsProvider,
    internal val osdController: OsdController,
    @ApplicationContext context: Context,
) : ViewModel() {
    /**
     * [platformTag] names what is shown: a platform's tag, or "recently_played", "tools",
     * "ports", "collections"; [collectionId] is set for a collection. [searchTerm] filters within
     * the list; a global search has [isGlobalSearch] and [globalSearchText].
     */
    data class State(
        val items: List<ListItem> = emptyList(),
        val allItems: List<ListItem> = emptyList(),
        val selectedIndex: Int = 0,
        val scrollTarget: Int = 0,
        val platformTag: String = "",
        val breadcrumb: String = "",
        val searchTerm: String? = null,
        val collectionId: Long? = null,
        val isCollection: Boolean = false,
        val isFavorites: Boolean = false,
        val isCollectionsList: Boolean = false,
        val isGlobalSearch: Boolean = false,
        val globalSearchText: String = "",
        val isLoading: Boolean = false,
        val multiSelectMode: Boolean = false,
        val reorderMode: Boolean = false,
        val checkedIndices: Set<Int> = emptySet(),
        val favoriteRomIds: Set<Long> = emptySet(),
        val favoriteAppIds: Set<Long> = emptySet(),
    )

    internal val _state = MutableStateFlow(State())
    val state: StateFlow<State> = _state

    internal val resources: Resources = context.resources

    /** Set by the screen as the list scrolls; a reload scrolls back to it. */
    var firstVisibleIndex: Int = 0

    var showFavoriteStars: Boolean = true

    init {
        viewModelScope.launch { scanScheduler.results.collect { onRescanResult(it) } }
    }

    fun loadPlatform(tag: String, onReady: () -> Unit = {}) = io {
        val roms = romsRepository.romsFor(tag)
        publish(
            State(platformTag = tag, breadcrumb = platformConfig.displayName(tag)),
            roms.map { ListItem.RomItem(it) }, preserveIdFor(tag),
        )
        withContext(Dispatchers.Main) { loadPlatformOnReady { notifyGamesReady(onReady) } }
    }

    /** Most recent first; entries whose game or app is gone are left out. */
    fun loadRecentlyPlayed(onReady: () -> Unit = {}) = io {
        val apps by lazy { appsRepository.all() }
        val items = recentsRepo.list().mapNotNull { key ->
            if (key.startsWith("app:")) {
                apps.firstOrNull { "app:${it.packageName}" == key }?.let { ListItem.AppItem(it) }
            } else {
                romsRepository.gameByPath(File(key))?.let { ListItem.RomItem(it) }
            }
        }
        publish(
            State(platformTag = RECENTLY_PLAYED, breadcrumb = resources.getString(R.string.label_recently_played)),
            items, preserveIdFor(RECENTLY_PLAYED),
        )
        withContext(Dispatchers.Main) { loadRecentlyPlayedOnReady(onReady) }
    }

    /** A collection's child collections, then its games and apps; Favorites is flagged as such. */
    fun loadCollection(id: Long, onReady: () -> Unit = {}) = io {
        val collection = collectionsRepository.byId(id)
        val items = collectionsRepository.children(id).map { ListItem.ChildCollectionItem(it) } +
            collectionsRepository.romIdsIn(id).mapNotNull { romsRepository.gameById(it) }.map { ListItem.RomItem(it) } +
            collectionsRepository.appIdsIn(id).mapNotNull { appsRepository.byId(it) }.map { ListItem.AppItem(it) }
        val updating = _state.value.collectionId == id
        publish(
            State(
                collectionId = id, isCollection = true, isFavorites = id == collectionsRepository.favoritesId(),
                breadcrumb = collection?.displayName.orEmpty(),
            ),
            items, if (updating) selectedId() else null,
        )
        withContext(Dispatchers.Main) {
            if (updating) notifyCollectionByIdUpdated(onReady) else notifyCollectionByIdLoaded(onReady)
        }
    }

    fun loadCollectionsList(onReady: () -> Unit = {}) = io {
        val items = collectionsRepository.topLevel().map { ListItem.CollectionItem(it) }
        publish(
            State(platformTag = COLLECTIONS, isCollectionsList = true, breadcrumb = resources.getString(R.string.label_collections)),
            items, preserveIdFor(COLLECTIONS),
        )
        withContext(Dispatchers.Main) { notifyCollectionsListReady(onReady) }
    }

    fun loadGlobalSearch(query: GameSearchQuery, onReady: () -> Unit = {}) = io {
        val preserve = if (_state.value.isGlobalSearch && _state.value.globalSearchText == query.text.trim()) selectedId() else null
        loadGlobalSearchBody(query, preserve) { notifyGlobalSearchReady(onReady) }
    }

    /** [type] is "tools" or "ports". */
    fun loadApps(type: String, displayName: String, onReady: () -> Unit = {}) = io { loadApkList(type, displayName, onReady) }

    /** Loads again what is shown, keeping the selected item and the scroll position. */
    fun reload(onDone: () -> Unit = {}) {
        val s = _state.value
        when {
            s.isGlobalSearch -> loadGlobalSearch(GameSearchQuery(s.globalSearchText), onDone)
            s.isCollectionsList -> loadCollectionsList(onDone)
            s.collectionId != null -> loadCollection(s.collectionId, onDone)
            s.platformTag == RECENTLY_PLAYED -> loadRecentlyPlayed(onDone)
            s.platformTag == TOOLS || s.platformTag == PORTS -> loadApps(s.platformTag, s.breadcrumb, onDone)
            s.platformTag.isNotEmpty() -> loadPlatform(s.platformTag, onDone)
            else -> onDone()
        }
    }

    /** Adds a game or app to Favorites, or takes it out. */
    fun toggleFavorite(item: ListItem, onDone: () -> Unit = {}) = io {
        val favId = collectionsRepository.favoritesId() ?: return@io
        val ref = when (item) {
            is ListItem.RomItem -> LibraryRef.Rom(item.rom.id)
            is ListItem.AppItem -> LibraryRef.App(item.app.id)
            else -> return@io
        }
        val s = _state.value
        if (isFavorite(item, collectionsRepository.favoriteRomIds(), collectionsRepository.favoriteAppIds())) {
            collectionsRepository.removeMember(favId, ref)
        } else {
            collectionsRepository.addMember(favId, ref)
        }
        if (s.platformTag == TOOLS || s.platformTag == PORTS) {
            val freshFavs = collectionsRepository.favoriteAppIds()
            val selected = s.items.getOrNull(s.selectedIndex)
            val sorted = s.items.sortedWith(FavoriteAppsFirstComparator(freshFavs))
            _state.value = s.copy(items = sorted, allItems = sorted, favoriteAppIds = freshFavs, selectedIndex = sorted.indexOf(selected).coerceAtLeast(0))
            withContext(Dispatchers.Main) { toggleFavoriteOnDone(onDone) }
        } else {
            withContext(Dispatchers.Main) { toggleFavoriteReload(onDone) }
        }
    }

    /** A rescan of the platform on screen reloads it. */
    fun handleRescanResult(result: ScanScheduler.ScanResult) {
        val s = _state.value
        if (!s.isGlobalSearch && s.collectionId == null && s.platformTag == result.platformTag) {
            reload { showGameListUpdated() }
        }
    }

    fun displayNameOf(item: ListItem): String = when (item) {
        is ListItem.RomItem -> item.rom.displayName
        is ListItem.AppItem -> item.app.displayName
        is ListItem.SubfolderItem -> item.name
        is ListItem.CollectionItem -> item.collection.displayName
        is ListItem.ChildCollectionItem -> item.collection.displayName
    }

    fun isFavorite(item: ListItem, favRoms: Set<Long>, favApps: Set<Long>): Boolean = when (item) {
        is ListItem.RomItem -> item.rom.id in favRoms
        is ListItem.AppItem -> item.app.id in favApps
        else -> false
    }

    private fun io(block: suspend () -> Unit) = viewModelScope.launch(Dispatchers.IO) { block() }

    private fun selectedId(): String? = _state.value.let { s -> s.items.getOrNull(s.selectedIndex)?.let(::itemId) }

    /** The selected item is kept only when the same list is loaded again. */
    private fun preserveIdFor(tag: String): String? = _state.value.takeIf { it.platformTag == tag && it.collectionId == null }?.let { selectedId() }

    /** Sets the list, with its favourites, selecting [preserveId]'s item and scrolling back when it is found. */
    private fun publish(base: State, items: List<ListItem>, preserveId: String?) {
        val index = preserveId?.let(items::findIndexById)
        _state.value = base.copy(
            items = items, allItems = items,
            selectedIndex = index ?: 0, scrollTarget = if (index != null) firstVisibleIndex else 0,
            favoriteRomIds = collectionsRepository.favoriteRomIds(), favoriteAppIds = collectionsRepository.favoriteAppIds(),
        )
    }

    internal companion object {
        const val RECENTLY_PLAYED = "recently_played"
        const val COLLECTIONS = "collections"
        const val TOOLS = "tools"
        const val PORTS = "ports"
    }
}

/** The stable id of a list item, as [findIndexById] matches it. */
internal fun itemId(item: ListItem): String = when (item) {
    is ListItem.RomItem -> "rom:${item.rom.id}"
    is ListItem.AppItem -> "app:${item.app.id}"
    is ListItem.SubfolderItem -> "sub:${item.path}"
    is ListItem.CollectionItem -> "coll:${item.collection.id}"
    is ListItem.ChildCollectionItem -> "child:${item.collection.id}"
}

/** The index of the item with [id], or null when none has it. */
fun List<ListItem>.findIndexById(id: String): Int? = indexOfFirst { itemId(it) == id }.takeIf { it >= 0 }

/**
 * Where a global search result comes from: a game's platform tag, the tools or ports label for
 * an app, the collection label for a collection; none for a folder.
 */
fun globalOriginTag(item: ListItem, toolsLabel: String, portsLabel: String, collectionLabel: String): String? = when (item) {
    is ListItem.RomItem -> item.rom.platformTag.uppercase()
    is ListItem.AppItem -> if (item.app.type == AppType.TOOL) toolsLabel else portsLabel
    is ListItem.CollectionItem, is ListItem.ChildCollectionItem -> collectionLabel
    is ListItem.SubfolderItem -> null
}
