/*
 * Rebuilds the system list from the repositories, after an optional disk rescan. Platform entries
 * are merged by display name, and the header items and system entries are chosen by content mode.
 * System entries go through applyCustomOrder and are appended after the header items. If the new
 * items and platforms equal the current state, only the loading flag is cleared; otherwise a fresh
 * State is written with the selection carried over. Both exit paths call onReady on the Main
 * dispatcher.
 */
package dev.teltatro.scorza.ui.viewmodel

import dev.teltatro.scorza.model.AppType
import dev.teltatro.scorza.model.ListItem as GameListItem
import dev.teltatro.scorza.settings.ContentMode
import dev.teltatro.scorza.ui.viewmodel.SystemListViewModel.ListItem
import dev.teltatro.scorza.ui.viewmodel.SystemListViewModel.Saved
import dev.teltatro.scorza.ui.viewmodel.SystemListViewModel.State
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.update
import java.util.Locale

internal suspend fun SystemListViewModel.runScan(
    scanDisk: Boolean, contentMode: ContentMode, fghCollectionId: Long?,
    showRecentlyPlayed: Boolean, showFavorites: Boolean, portsName: String, toolsName: String,
    restored: Saved?,
    prevItemCount: Int, prevSelectedItem: ListItem?, prevSelectedIndex: Int, prevFirstVisible: Int,
    onProgress: (String, Int, Int) -> Unit, onReady: () -> Unit,
) {
    // The rescan completes before any repository read below, so the counts and tags reflect it.
    if (scanDisk) scanAllPlatformDirs { name, done, total -> onProgress(name, done, total) }

    val knownTags = romsRepository.knownPlatformTags()
    // The tools and ports pseudo-tags are kept out of the watcher and the platform list; they
    // appear as folders built from appsRepository counts instead.
    val allTags = knownTags.filter { it != "__TOOLS__" && it != "__PORTS__" && platformConfig.isKnownTag(it) }
    romDirectoryWatcher.start(romDirectory, allTags)

    // Keys are upper-cased with Locale.ROOT, so the result does not vary with the device language.
    val countsByTagUpper = romsRepository.platformCounts().mapKeys { it.key.uppercase(Locale.ROOT) }
    val scannedTags = (knownTags + countsByTagUpper.keys).distinct().filter { it != "__TOOLS__" && it != "__PORTS__" }

    // Platforms sharing a display name are merged into the one with the most games
    val platformList = scannedTags.filter { platformConfig.isKnownTag(it) }.map { tag ->
        val gameCount = countsByTagUpper[tag] ?: 0
        // A tag missing from the counts resolves with 0 games. If display names collide, for
        // example with counts 3 and 5, the 5-game entry is kept with gameCount 8 and tags holding
        // both tags.
        platformConfig.resolvePlatform(tag, romDirectory, gameCount)
    }.groupBy { it.displayName }.map { (_, platforms) ->
        if (platforms.size == 1) platforms[0]
        else platforms.maxBy { it.gameCount }.copy(
            gameCount = platforms.sumOf { it.gameCount },
            tags = platforms.map { it.tag },
        )
    }

    val toolCount = appsRepository.count(AppType.TOOL)
    val portCount = appsRepository.count(AppType.PORT)
    val items = mutableListOf<ListItem>()
    val favoritesId = collectionsRepository.favoritesId()

    when (contentMode) {
        ContentMode.FIVE_GAME_HANDHELD -> {
            // A stored id whose collection no longer exists becomes null, which leaves the list
            // without game items.
            val cid = fghCollectionId?.takeIf { collectionsRepository.byId(it) != null }
            currentFghCollectionId = cid
            if (cid != null) {
                // Ids that no longer resolve are skipped by mapNotNull, and roms are added before
                // apps.
                collectionsRepository.romIdsIn(cid).mapNotNull { id -> romsRepository.gameById(id) }.forEach {
                    items.add(ListItem.GameItem(GameListItem.RomItem(it)))
                }
                collectionsRepository.appIdsIn(cid).mapNotNull { id -> appsRepository.byId(id) }.forEach {
                    items.add(ListItem.GameItem(GameListItem.AppItem(it)))
                }
            }
        }
        else -> {
            currentFghCollectionId = null
            // Header order is fixed: recently played, then favorites, then the collections folder,
            // which is added only in PLATFORMS mode.
            if (showRecentlyPlayed && recentlyPlayedRepository.hasAny()) items.add(ListItem.RecentlyPlayedItem)
            // Favorites is listed only when its collection holds at least one rom or app.
            if (showFavorites && favoritesId != null &&
                (collectionsRepository.romIdsIn(favoritesId).isNotEmpty() ||
                    collectionsRepository.appIdsIn(favoritesId).isNotEmpty())
            ) items.add(ListItem.FavoritesItem)
            if (contentMode == ContentMode.PLATFORMS && collectionsRepository.topLevel().isNotEmpty()) {
                items.add(ListItem.CollectionsFolder)
            }
        }
    }

    val systemItems = mutableListOf<ListItem>()
    when (contentMode) {
        // Platforms with zero games are hidden, sorted by display name.
        ContentMode.PLATFORMS -> platformList.filter { it.gameCount > 0 }.sortedBy { it.displayName }
            .forEach { systemItems.add(ListItem.PlatformItem(it)) }
        ContentMode.COLLECTIONS -> collectionsRepository.topLevel().forEach { col ->
            val count = collectionsRepository.romIdsIn(col.id).size + collectionsRepository.appIdsIn(col.id).size
            systemItems.add(ListItem.CollectionItem(col.id, col.displayName, count))
        }
        ContentMode.FIVE_GAME_HANDHELD -> {}
    }
    if (contentMode != ContentMode.FIVE_GAME_HANDHELD) {
        // The Ports and then Tools folders are added only when their count is positive.
        if (portCount > 0) systemItems.add(ListItem.PortsFolder(portsName, portCount))
        if (toolCount > 0) systemItems.add(ListItem.ToolsFolder(toolsName, toolCount))
    }
    if (systemItems.isNotEmpty()) {
        // Only the system entries are reordered, so the header items stay first.
        items.addAll(applyCustomOrder(systemItems, romsRepository.knownPlatformTags()))
    }

    // Nothing changed: only clear the loading flag
    val current = _state.value
    // Whole-list equality means a rescan with identical content keeps the selection and scroll
    // untouched.
    if (items == current.items && platformList == current.platforms) {
        if (current.isLoading) _state.update { it.copy(isLoading = false) }
        withContext(Dispatchers.Main) { onReady() }
        return
    }

    // The selection is only kept when the list is not being populated anew
    val isFirstPopulation = (restored == null && items.size != prevItemCount) || prevItemCount <= 0
    val selectedIndex: Int
    val firstVisible: Int
    if (!isFirstPopulation && items.isNotEmpty()) {
        val fallback = items.lastIndex
        // The same item found by equality wins, then the current index, then the previous index,
        // else the last item.
        val byValue = prevSelectedItem?.let { items.indexOf(it) }
        selectedIndex = when {
            byValue != null && byValue >= 0 -> byValue
            current.selectedIndex in items.indices -> current.selectedIndex
            prevSelectedIndex in items.indices -> prevSelectedIndex
            else -> fallback
        }
        // Clamping keeps the scroll target inside the new list when it has shrunk.
        firstVisible = prevFirstVisible.coerceIn(0, fallback)
    } else {
        selectedIndex = 0; firstVisible = 0
    }

    _state.value = State(
        items = items,
        platforms = platformList,
        selectedIndex = selectedIndex,
        scrollTarget = firstVisible,
        isLoading = false,
        hasGameItems = items.any { it is ListItem.GameItem },
    )
    withContext(Dispatchers.Main) { onReady() }
}
