package dev.teltatro.scorza.ui.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import dev.teltatro.scorza.db.RommLinkRepository
import dev.teltatro.scorza.db.RomsRepository
import dev.teltatro.scorza.di.TeltatroPathsProvider
import dev.teltatro.scorza.romm.LocalState
import dev.teltatro.scorza.romm.RommClient
import dev.teltatro.scorza.romm.RommCollection
import dev.teltatro.scorza.romm.RommCollectionGroup
import dev.teltatro.scorza.romm.RommConnectionStore
import dev.teltatro.scorza.romm.RommFirmware
import dev.teltatro.scorza.romm.RommGame
import dev.teltatro.scorza.romm.RommLibrary
import dev.teltatro.scorza.romm.RommPlatform
import dev.teltatro.scorza.romm.RommSearchQuery
import dev.teltatro.scorza.romm.cache.RommDatabase
import dev.teltatro.scorza.romm.cache.RommSyncCoordinator
import dev.teltatro.scorza.romm.download.sanitizeFsName
import dev.teltatro.scorza.settings.SettingsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import java.io.File

/**
 * The RomM browser's state: the cached server library as platform, game, search and collection
 * lists, each game row knowing whether it is on the device, plus the games picked for a
 * download of several. Lists are loaded by the open and load calls and published on the flows.
 */
class RommBrowseViewModel(
    private val library: RommLibrary,
    private val syncCoordinator: RommSyncCoordinator,
    private val db: RommDatabase,
    private val romsRepository: RomsRepository,
    private val linkRepository: RommLinkRepository,
    private val settings: SettingsRepository,
    private val client: RommClient,
    private val paths: TeltatroPathsProvider,
    private val rommStore: RommConnectionStore,
) {
    data class RommCollectionGameRow(
        val game: RommGame,
        val versionCount: Int,
        val localState: LocalState,
        val anyPresent: Boolean,
        val platform: RommPlatform,
        val groupKey: String,
    )

    data class RommFirmwareRow(val firmware: RommFirmware, val present: Boolean)

    /** Where the collections row of the platform list leads: all groups, or straight into the only one. */
    sealed class CollectionEntry {
        data object Landing : CollectionEntry()
        data object VirtualTypes : CollectionEntry()
        data class Group(val group: RommCollectionGroup) : CollectionEntry()
    }

    val syncStatus get() = syncCoordinator.status
    val syncProgress get() = syncCoordinator.progress

    private val _allPlatforms = MutableStateFlow(emptyList<RommPlatform>())
    /** Every platform on the server. */
    val allPlatforms: StateFlow<List<RommPlatform>> = _allPlatforms
    private val _platforms = MutableStateFlow(emptyList<RommPlatform>())
    /** The platforms with games that map to a local platform: the ones that can be browsed. */
    val platforms: StateFlow<List<RommPlatform>> = _platforms
    private val _games = MutableStateFlow<LoadedRows<String, RommGameRow>?>(null)
    val games: StateFlow<LoadedRows<String, RommGameRow>?> = _games
    private val _searchResults = MutableStateFlow<LoadedRows<String, RommGameRow>?>(null)
    val searchResults: StateFlow<LoadedRows<String, RommGameRow>?> = _searchResults
    private val _collectionCounts = MutableStateFlow(emptyMap<RommCollectionGroup, Int>())
    val collectionCounts: StateFlow<Map<RommCollectionGroup, Int>> = _collectionCounts
    private val _virtualTypeCounts = MutableStateFlow(emptyList<Pair<String, Int>>())
    /** Each virtual type (its tag) with how many collections it has. */
    val virtualTypeCounts: StateFlow<List<Pair<String, Int>>> = _virtualTypeCounts
    private val _collectionList = MutableStateFlow<LoadedRows<String, RommCollection>?>(null)
    /** Collections of one group, with id "GROUP" or "GROUP:virtualType". */
    val collectionList: StateFlow<LoadedRows<String, RommCollection>?> = _collectionList
    private val _collectionGames = MutableStateFlow<LoadedRows<String, RommCollectionGameRow>?>(null)
    val collectionGames: StateFlow<LoadedRows<String, RommCollectionGameRow>?> = _collectionGames
    private val _checkedIds = MutableStateFlow(emptySet<Int>())
    /** The games picked while picking several for download. */
    val checkedIds: StateFlow<Set<Int>> = _checkedIds

    /** Compose state, so the game lists' legends follow it. */
    var isMultiSelect by mutableStateOf(false)
        private set
    private var openedPlatform: Pair<RommPlatform, String?>? = null
    private var openedCollection: Pair<RommCollection, String?>? = null

    /** Lists the cached platforms (when the cache is this server's), syncs the cache with the server, then lists them again. */
    suspend fun enterBrowse() {
        if (withContext(Dispatchers.IO) { db.syncedServer() } == rommStore.baseUrl) loadPlatforms()
        syncCoordinator.sync()
        loadPlatforms()
    }

    private suspend fun loadPlatforms() = withContext(Dispatchers.IO) {
        val all = library.platforms()
        _allPlatforms.value = all
        _platforms.value = all.filter { it.teltatroTag.isNotEmpty() && it.romCount > 0 }
        _collectionCounts.value = library.groupCounts()
    }

    suspend fun openPlatform(platform: RommPlatform, search: String? = null) {
        openedPlatform = platform to search
        _games.value = null
        refreshLocalState()
    }

    /** Reloads the open platform's rows, so downloaded games show as present. */
    suspend fun refreshLocalState() {
        val (platform, search) = openedPlatform ?: return
        _games.value = withContext(Dispatchers.IO) {
            val groups = library.gameGroups(platform.id, search)
            val present = present(groups.flatten()) { platform.teltatroTag }
            LoadedRows("${platform.id}:${search.orEmpty()}", groups.map { gameRow(it, present) })
        }
    }

    suspend fun loadGlobalSearch(query: RommSearchQuery) {
        _searchResults.value = null
        _searchResults.value = withContext(Dispatchers.IO) {
            val groups = library.search(query)
            val tagOf = library.platforms().associate { it.id to it.teltatroTag }
            val present = present(groups.flatten()) { tagOf[it.platformId] }
            LoadedRows(query.text, groups.map { gameRow(it, present) })
        }
    }

    /** Counts the collections of each group and of each virtual type. */
    suspend fun loadCollectionCounts() = withContext(Dispatchers.IO) {
        _collectionCounts.value = library.groupCounts()
        _virtualTypeCounts.value = library.virtualTypeCounts()
    }

    suspend fun openCollections(group: RommCollectionGroup, virtualType: String?) {
        _collectionList.value = withContext(Dispatchers.IO) {
            LoadedRows(group.name + virtualType?.let { ":$it" }.orEmpty(), library.collections(group, virtualType))
        }
    }

    suspend fun openCollection(collection: RommCollection, search: String? = null) {
        openedCollection = collection to search
        _collectionGames.value = null
        refreshCollectionLocalState()
    }

    /** Reloads the open collection's rows, so downloaded games show as present. */
    suspend fun refreshCollectionLocalState() {
        val (collection, search) = openedCollection ?: return
        _collectionGames.value = withContext(Dispatchers.IO) {
            val platformsById = library.platforms().associateBy { it.id }
            val groups = library.collectionGroups(collection, search)
            val present = present(groups.flatten()) { platformsById[it.platformId]?.teltatroTag }
            val rows = groups.mapNotNull { group ->
                val platform = platformsById[group.first().platformId] ?: return@mapNotNull null
                val row = gameRow(group, present)
                RommCollectionGameRow(row.game, row.versionCount, row.localState, row.anyPresent, platform, row.groupKey)
            }
            LoadedRows("${collection.group.name}:${collection.id}:${search.orEmpty()}", rows)
        }
    }

    /** The groups that have collections, in the order the groups screen lists them. */
    fun enabledGroups(): List<RommCollectionGroup> =
        listOf(RommCollectionGroup.USER, RommCollectionGroup.VIRTUAL, RommCollectionGroup.SMART)
            .filter { (_collectionCounts.value[it] ?: 0) > 0 }

    fun hasAnyCollections(): Boolean = enabledGroups().isNotEmpty()

    fun collectionEntryTarget(): CollectionEntry = when (val only = enabledGroups().singleOrNull()) {
        null -> CollectionEntry.Landing
        RommCollectionGroup.VIRTUAL -> CollectionEntry.VirtualTypes
        else -> CollectionEntry.Group(only)
    }

    /** The versions of a game row's group; none for a row without a group key. */
    fun groupMembers(groupKey: String?): List<RommGame> = groupKey?.let(library::groupMembers).orEmpty()

    /** Which of [members] are on the device under platform [tag]. */
    fun presentIdsForTag(tag: String, members: List<RommGame>): Set<Int> = present(members) { tag }

    /** The platform's firmware on the server, each marked present when the BIOS folder has it, in the order the screen draws them. */
    suspend fun firmwareRows(platform: RommPlatform): List<RommFirmwareRow> = firmwarePresence(client.firmware(platform.id))

    /** [firmware] each marked present when the BIOS folder has it: the missing files first, as the firmware screen draws them. */
    suspend fun firmwarePresence(firmware: List<RommFirmware>): List<RommFirmwareRow> = withContext(Dispatchers.IO) {
        firmware.map { RommFirmwareRow(it, File(paths.paths.biosDir, sanitizeFsName(it.fileName)).exists()) }.sortedBy { it.present }
    }

    fun startMultiSelect() {
        isMultiSelect = true
        _checkedIds.value = emptySet()
    }

    fun toggleChecked(id: Int) = _checkedIds.update { if (id in it) it - id else it + id }

    fun cancelMultiSelect() {
        isMultiSelect = false
        _checkedIds.value = emptySet()
    }

    /** Which of [games] are on the device: saved by a download, or in their platform's folder under their server name. */
    private fun present(games: List<RommGame>, tagOf: (RommGame) -> String?): Set<Int> {
        val linked = linkRepository.presentIds()
        return games.filter { game ->
            game.id in linked || tagOf(game)?.takeIf { it.isNotEmpty() }
                ?.let { File(File(paths.romDirectory, it), sanitizeFsName(game.fsName)).exists() } == true
        }.mapTo(HashSet()) { it.id }
    }

    private fun gameRow(group: List<RommGame>, present: Set<Int>): RommGameRow {
        val primary = group.first()
        return RommGameRow(
            game = primary,
            versionCount = group.size,
            anyPresent = group.any { it.id in present },
            localState = if (primary.id in present) LocalState.PRESENT else LocalState.REMOTE,
            groupKey = RommLibrary.groupKey(primary),
        )
    }
}
