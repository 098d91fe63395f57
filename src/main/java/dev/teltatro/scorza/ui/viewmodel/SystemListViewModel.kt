package dev.teltatro.scorza.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.scopes.ActivityScoped
import dev.teltatro.scorza.config.PlatformConfig
import dev.teltatro.scorza.db.AppsRepository
import dev.teltatro.scorza.db.CollectionsRepository
import dev.teltatro.scorza.db.RecentlyPlayedRepository
import dev.teltatro.scorza.db.RomScanner
import dev.teltatro.scorza.db.RomsRepository
import dev.teltatro.scorza.db.ScanScheduler
import dev.teltatro.scorza.di.TeltatroPathsProvider
import dev.teltatro.scorza.model.AppType
import dev.teltatro.scorza.model.Platform
import dev.teltatro.scorza.model.recentKey
import dev.teltatro.scorza.scanner.RomDirectoryWatcher
import dev.teltatro.scorza.settings.ContentMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import java.io.File
import javax.inject.Inject
import dev.teltatro.scorza.model.ListItem as GameListItem

/**
 * The launcher's home list: recently played, favourites and collections entries, then the
 * platforms with games (or the collections, by content mode) and the tools and ports folders; in
 * five-game-handheld mode, one collection's games instead.
 */
@ActivityScoped
class SystemListViewModel @Inject constructor(
    internal val romsRepository: RomsRepository,
    romScanner: RomScanner,
    internal val appsRepository: AppsRepository,
    internal val collectionsRepository: CollectionsRepository,
    internal val recentlyPlayedRepository: RecentlyPlayedRepository,
    internal val platformConfig: PlatformConfig,
    private val teltatroPaths: TeltatroPathsProvider,
    internal val romDirectoryWatcher: RomDirectoryWatcher,
    private val scanScheduler: ScanScheduler,
) : ViewModel() {
    sealed class ListItem {
        data object RecentlyPlayedItem : ListItem()
        data object FavoritesItem : ListItem()
        data object CollectionsFolder : ListItem()
        data class PlatformItem(val platform: Platform) : ListItem()
        data class CollectionItem(val id: Long, val name: String, val count: Int) : ListItem()
        data class ToolsFolder(val name: String, val count: Int) : ListItem()
        data class PortsFolder(val name: String, val count: Int) : ListItem()

        /** A game of the five-game-handheld collection, shown in the list itself. */
        data class GameItem(val item: GameListItem) : ListItem() {
            val displayName: String get() = when (item) {
                is GameListItem.RomItem -> item.rom.displayName
                is GameListItem.AppItem -> item.app.displayName
                else -> ""
            }
            val recentKey: String get() = recentKey(item).orEmpty()
            val artFile: File? get() = when (item) {
                is GameListItem.RomItem -> item.rom.artFile
                is GameListItem.AppItem -> item.app.artFile
                else -> null
            }
            val tags: String? get() = (item as? GameListItem.RomItem)?.rom?.tags
        }
    }

    /** [scrollTarget] is the first row shown when the list is drawn anew. */
    data class State(
        val items: List<ListItem> = emptyList(),
        val platforms: List<Platform> = emptyList(),
        val selectedIndex: Int = 0,
        val scrollTarget: Int = 0,
        val isLoading: Boolean = true,
        val hasGameItems: Boolean = false,
        val reorderMode: Boolean = false,
    )

    /** A position saved from an earlier list, to restore instead of starting at the top. */
    data class Saved(val selectedIndex: Int, val firstVisible: Int)

    /** What the list is built from, kept for rebuilds after a rescan. */
    private data class Options(
        val contentMode: ContentMode, val fghCollectionId: Long?, val showRecentlyPlayed: Boolean,
        val showFavorites: Boolean, val portsName: String, val toolsName: String,
    )

    internal val _state = MutableStateFlow(State())
    val state: StateFlow<State> = _state

    /** The five-game-handheld collection shown, when it still exists. */
    var currentFghCollectionId: Long? = null

    internal val romDirectory: String get() = teltatroPaths.romDirectory.path

    private var options: Options? = null
    private var firstVisible = 0

    init {
        viewModelScope.launch(Dispatchers.IO) { scanScheduler.results.collect { ScanResultHandler(this@SystemListViewModel)(it) } }
    }

    /**
     * Builds the list from the library, after scanning the ROM folder when [scanDisk]. [onProgress]
     * gets each platform's name, the platforms done and their number, on the main thread.
     */
    fun load(
        scanDisk: Boolean, contentMode: ContentMode, fghCollectionId: Long?, showRecentlyPlayed: Boolean,
        showFavorites: Boolean, portsName: String, toolsName: String,
        onProgress: ((String, Int, Int) -> Unit)? = null, onReady: () -> Unit = {},
    ) {
        val o = Options(contentMode, fghCollectionId, showRecentlyPlayed, showFavorites, portsName, toolsName)
        options = o
        build(o, scanDisk, onProgress, ScanReadyCallback(onReady)::invoke)
    }

    fun saveScrollPosition(index: Int) {
        firstVisible = index
    }

    suspend fun scanAllPlatformDirs(onProgress: (String, Int, Int) -> Unit) {
        scanScheduler.scanAll(onProgress)
    }

    /** The user's order of the platform and folder rows; with none kept, the given order. */
    fun applyCustomOrder(items: List<ListItem>, knownTags: List<String>): List<ListItem> = items

    /** True when [tag] has games but no platform row shows it, so the list needs building again. */
    fun isMissingPlatformRow(tag: String): Boolean {
        if (options?.contentMode != ContentMode.PLATFORMS || !platformConfig.isKnownTag(tag)) return false
        val shown = _state.value.items.any { it is ListItem.PlatformItem && tag in it.platform.tags }
        return !shown && romsRepository.platformCounts()[tag].let { it != null && it > 0 }
    }

    /** Builds the list again from the library, without scanning. */
    fun rebuildFromDb(onReady: () -> Unit = {}) {
        val o = options ?: return
        build(o, false, null, RebuildReadyCallback(onReady)::invoke)
    }

    /** Updates the game counts of the rows shown, leaving rows and selection as they are. */
    fun refreshCountsForVisibleList() {
        viewModelScope.launch(Dispatchers.IO) {
            val counts = romsRepository.platformCounts()
            val items = _state.value.items.map { item ->
                when (item) {
                    is ListItem.PlatformItem -> ListItem.PlatformItem(item.platform.copy(gameCount = item.platform.tags.sumOf { counts[it] ?: 0 }))
                    is ListItem.CollectionItem -> item.copy(count = collectionsRepository.romIdsIn(item.id).size + collectionsRepository.appIdsIn(item.id).size)
                    is ListItem.ToolsFolder -> item.copy(count = appsRepository.count(AppType.TOOL))
                    is ListItem.PortsFolder -> item.copy(count = appsRepository.count(AppType.PORT))
                    else -> item
                }
            }
            val platforms = _state.value.platforms.map { p -> p.copy(gameCount = p.tags.sumOf { counts[it] ?: 0 }) }
            _state.value = _state.value.copy(items = items, platforms = platforms)
        }
    }

    private fun build(o: Options, scanDisk: Boolean, onProgress: ((String, Int, Int) -> Unit)?, onReady: () -> Unit) {
        val current = _state.value
        val progress = ScanProgressHandler(onProgress)
        viewModelScope.launch(Dispatchers.IO) {
            runScan(
                scanDisk, o.contentMode, o.fghCollectionId, o.showRecentlyPlayed, o.showFavorites, o.portsName, o.toolsName,
                null, current.items.size, current.items.getOrNull(current.selectedIndex),
                current.selectedIndex, firstVisible,
                onProgress = { name, done, total -> viewModelScope.launch { progress(name, done, total) } },
                onReady = onReady,
            )
        }
    }
}
