/*
 * Picks which RomM browser screen to draw from the LauncherScreen it is given and feeds it the
 * view model's StateFlows, collected as Compose state. For each screen kind, one LaunchedEffect
 * keyed on that screen's inputs starts the load, and a second hands the loaded rows, the screen
 * and nav to a navigation helper. Game, search and collection results carry an id built from the
 * inputs they were loaded for, and rows whose id does not match are treated as not loaded. The two
 * suspend helpers at the end re-read nav.currentScreen and replace the top only if it is still the
 * same screen after their lookups.
 */
package dev.teltatro.scorza.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import coil.ImageLoader
import dev.teltatro.scorza.R
import dev.teltatro.scorza.navigation.LauncherScreen
import dev.teltatro.scorza.navigation.NavigationController
import dev.teltatro.scorza.navigation.loadCollectionCountsIfPresent
import dev.teltatro.scorza.navigation.loadGlobalSearchIfPresent
import dev.teltatro.scorza.navigation.openCollectionIfPresent
import dev.teltatro.scorza.navigation.openCollectionsIfPresent
import dev.teltatro.scorza.navigation.refreshCollectionLocalStateIfChanged
import dev.teltatro.scorza.navigation.replaceTopIfCollectionGamesChanged
import dev.teltatro.scorza.navigation.replaceTopIfCollectionListChanged
import dev.teltatro.scorza.navigation.replaceTopIfGlobalSearchChanged
import dev.teltatro.scorza.navigation.replaceTopIfVirtualTypesChanged
import dev.teltatro.scorza.navigation.rommBrowseEnterBrowse
import dev.teltatro.scorza.navigation.rommCollectionGroupsCountUpdate
import dev.teltatro.scorza.navigation.rommGameListCountUpdate
import dev.teltatro.scorza.navigation.rommGameListOpenPlatform
import dev.teltatro.scorza.navigation.rommLoadCollectionCounts
import dev.teltatro.scorza.navigation.rommPlatformListCountUpdate
import dev.teltatro.scorza.navigation.rommRefreshLocalState
import dev.teltatro.scorza.romm.LocalState
import dev.teltatro.scorza.romm.RommArtType
import dev.teltatro.scorza.romm.RommCollectionGroup
import dev.teltatro.scorza.ui.viewmodel.RommBrowseViewModel
import dev.teltatro.ui.ButtonStyle
import dev.teltatro.ui.components.RommCacheSyncStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Share of the width the RomM game lists give the selected game's art, in percent. */
private const val ROMM_ART_PERCENT = 40

/**
 * Maps each RommCollectionGroup to its localized title; the when is exhaustive, so adding a group
 * without a label here stops the build.
 */
@Composable
private fun groupLabel(group: RommCollectionGroup) = stringResource(
    when (group) {
        RommCollectionGroup.USER -> R.string.romm_collections_my
        RommCollectionGroup.SMART -> R.string.romm_collections_smart
        RommCollectionGroup.VIRTUAL -> R.string.romm_collections_virtual
    },
)

/**
 * Known virtual type strings get a localized label; any other string is shown as it came, so a
 * type like "platform" still lists as "platform".
 */
@Composable
private fun virtualTypeLabel(type: String): String = when (type) {
    "collection" -> stringResource(R.string.romm_vtype_collection)
    "franchise" -> stringResource(R.string.romm_vtype_franchise)
    "genre" -> stringResource(R.string.romm_vtype_genre)
    "mode" -> stringResource(R.string.romm_vtype_mode)
    "company" -> stringResource(R.string.romm_vtype_company)
    else -> type
}

/**
 * A RomM browser screen drawn from [viewModel]'s state. Each entry into the browser syncs the
 * library cache (the cached platforms show meanwhile). Each screen loads what it shows when it
 * comes on top, keeps its row count in step with what is loaded, and loads again when
 * [doneDownloads] grows, so downloaded games and firmware show as present.
 */
@Composable
fun RommBrowseContent(
    screen: LauncherScreen,
    nav: NavigationController,
    viewModel: RommBrowseViewModel,
    host: String,
    artType: RommArtType,
    imageLoader: ImageLoader,
    doneDownloads: Int,
    detailScrollStep: MutableIntState,
    sizes: RowSizes,
    style: ButtonStyle,
    onListState: ((LazyListState) -> Unit)?,
) {
    // Collected once above the when, so the game list and the collection game list show the same
    // multi-select checks.
    val checkedIds by viewModel.checkedIds.collectAsState()
    // Keyed on Unit, so it runs once each time this composable enters composition. Moving between
    // RomM screens keeps the same call site and does not run it again.
    LaunchedEffect(Unit) { rommBrowseEnterBrowse(viewModel) }
    // Screen kinds not matched below fall to the else branch and draw nothing.
    when (screen) {
        is LauncherScreen.RommPlatformList -> {
            val platforms by viewModel.platforms.collectAsState()
            val counts by viewModel.collectionCounts.collectAsState()
            val status by viewModel.syncStatus.collectAsState()
            val progress by viewModel.syncProgress.collectAsState()
            // A plain call rather than a collected flow, so its value is read again only when this
            // branch recomposes.
            val hasCollections = viewModel.hasAnyCollections()
            LaunchedEffect(screen, platforms, hasCollections) {
                // The row count is the platforms plus one collections row when there are any: 12
                // platforms with collections gives 13, and 12 without gives 12.
                rommPlatformListCountUpdate(screen, platforms.size + if (hasCollections) 1 else 0, nav)
            }
            // The badge is the total of all group counts. The empty message prefers the sync
            // progress text, then the error text when the status is ERROR, then the plain empty
            // text.
            RommPlatformListScreen(
                platforms, screen.selectedIndex, screen.scrollTarget, hasCollections, counts.values.sum(),
                emptyMessage = progress?.message
                    ?: stringResource(if (status == RommCacheSyncStatus.ERROR) R.string.romm_sync_error else R.string.romm_platforms_empty),
                progress = progress?.fraction, showProgress = progress != null,
                backgroundImage = null, darkenPercent = 0, textSize = sizes.text, lineHeight = sizes.line,
                onListState = onListState, style = style,
            )
        }
        is LauncherScreen.RommGameList -> {
            // Holds the last loaded game list, which may belong to another platform or search.
            val loaded by viewModel.games.collectAsState()
            // A result counts only if its id is the platform id and the search joined by ":".
            // Platform 7 with search "zel" needs "7:zel", so rows left from another platform give
            // null and the screen shows as loading rather than showing stale rows.
            val games = loaded?.takeIf { it.id == "${screen.platform.id}:${screen.search}" }?.rows
            // Keyed on the platform and the search alone, so moving the selection (a new screen
            // copy) does not reload. Changing either key cancels the running load and starts a new
            // one.
            LaunchedEffect(screen.platform, screen.search) { rommGameListOpenPlatform(viewModel, screen) }
            // Runs on entry and again each time the finished download count changes.
            LaunchedEffect(doneDownloads) { rommRefreshLocalState(doneDownloads, viewModel) }
            // Passes the loading flag along with the rows, so the helper can tell a list that is
            // still loading from one that loaded empty.
            LaunchedEffect(screen, games) { rommGameListCountUpdate(games == null, screen, games.orEmpty(), nav) }
            // The firmware flag is true only when the platform reports at least one firmware file.
            RommGameListScreen(
                screen.platform.displayName, screen.search, games.orEmpty(), games == null, screen.selectedIndex, screen.scrollTarget,
                host, ROMM_ART_PERCENT, artType, viewModel.isMultiSelect, checkedIds, screen.platform.firmwareCount > 0,
                imageLoader = imageLoader, backgroundPath = null, darkenPercent = 0, textSize = sizes.text, lineHeight = sizes.line,
                onListState = onListState, buttonStyle = style,
            )
        }
        is LauncherScreen.RommGlobalSearch -> {
            val loaded by viewModel.searchResults.collectAsState()
            val platforms by viewModel.allPlatforms.collectAsState()
            // Search results match only when their id equals the search term itself.
            val games = loaded?.takeIf { it.id == screen.term }?.rows
            LaunchedEffect(screen.term) { loadGlobalSearchIfPresent(viewModel, screen) }
            // Re-runs when the screen copy or the matched rows change, in the same way as the
            // platform game list.
            LaunchedEffect(screen, games) { replaceTopIfGlobalSearchChanged(games == null, screen, games.orEmpty(), nav) }
            // Each row's subtitle is found by a linear search of all platforms for the game's
            // platformId. It is empty when no platform matches.
            RommGameListScreen(
                stringResource(R.string.romm_global_search_title), screen.term, games.orEmpty(), games == null, screen.selectedIndex,
                screen.scrollTarget, host, ROMM_ART_PERCENT, artType,
                subtitleFor = { game -> platforms.firstOrNull { it.id == game.platformId }?.displayName.orEmpty() },
                imageLoader = imageLoader, backgroundPath = null, darkenPercent = 0, textSize = sizes.text, lineHeight = sizes.line,
                onListState = onListState, buttonStyle = style,
            )
        }
        is LauncherScreen.RommCollectionGroups -> {
            val counts by viewModel.collectionCounts.collectAsState()
            // Rows follow the order of enabledGroups(), and a group with no count yet shows 0.
            val rows = viewModel.enabledGroups().map { RommGroupRow(groupLabel(it), counts[it] ?: 0) }
            // Counts load once on entry, and the rows update as the counts flow changes.
            LaunchedEffect(Unit) { rommLoadCollectionCounts(viewModel) }
            // Keyed on the row count, not the rows, so a change in counts alone does not re-run
            // this. A new screen copy or a group appearing or vanishing does.
            LaunchedEffect(screen, rows.size) { rommCollectionGroupsCountUpdate(screen, rows, nav) }
            RommCollectionGroupsScreen(
                rows, screen.selectedIndex, screen.scrollTarget, null, 0, sizes.text, sizes.line, onScroll = onListState, style = style,
            )
        }
        is LauncherScreen.RommVirtualTypes -> {
            val types by viewModel.virtualTypeCounts.collectAsState()
            // Rows keep the iteration order of the counts map, with labels from virtualTypeLabel.
            val rows = types.map { (type, count) -> RommTypeRow(virtualTypeLabel(type), count) }
            LaunchedEffect(Unit) { loadCollectionCountsIfPresent(viewModel) }
            // Keyed on the row count as on the groups screen, so a change in counts alone does not
            // re-run it.
            LaunchedEffect(screen, rows.size) { replaceTopIfVirtualTypesChanged(screen, rows, nav) }
            RommVirtualTypesScreen(
                rows, screen.selectedIndex, screen.scrollTarget, null, 0, sizes.text, sizes.line, onListStateChange = onListState, style = style,
            )
        }
        is LauncherScreen.RommCollectionList -> {
            val loaded by viewModel.collectionList.collectAsState()
            // The expected id is the group name, plus ":" and the virtual type when there is one.
            // VIRTUAL with "genre" needs "VIRTUAL:genre", and USER with none needs "USER". A
            // mismatch gives an empty list, with no separate loading state.
            val collections = loaded?.takeIf { it.id == screen.group.name + screen.virtualType?.let { ":$it" }.orEmpty() }?.rows.orEmpty()
            LaunchedEffect(screen.group, screen.virtualType) { openCollectionsIfPresent(viewModel, screen) }
            // Keyed on the list contents, so a reload with the same rows does not re-run it.
            LaunchedEffect(screen, collections) { replaceTopIfCollectionListChanged(screen, collections, nav) }
            // The title is the virtual type's label when the screen has one, otherwise the group's
            // label.
            RommCollectionListScreen(
                screen.virtualType?.let { virtualTypeLabel(it) } ?: groupLabel(screen.group), collections, screen.selectedIndex,
                screen.scrollTarget, null, 0, sizes.text, sizes.line, onListState = onListState, style = style,
            )
        }
        is LauncherScreen.RommCollectionGameList -> {
            val loaded by viewModel.collectionGames.collectAsState()
            val c = screen.collection
            // The id joins group name, collection id and search with ":", so results from a
            // same-numbered collection in another group, or another search, do not match.
            val games = loaded?.takeIf { it.id == "${c.group.name}:${c.id}:${screen.search}" }?.rows
            // Reloads when the collection or the search changes, not when only the selection
            // moves.
            LaunchedEffect(c, screen.search) { openCollectionIfPresent(viewModel, screen) }
            // Re-checks local state on entry and after each finished download.
            LaunchedEffect(doneDownloads) { refreshCollectionLocalStateIfChanged(doneDownloads, viewModel) }
            LaunchedEffect(screen, games) { replaceTopIfCollectionGamesChanged(games == null, screen, games.orEmpty(), nav) }
            RommCollectionGameListScreen(
                c.name, screen.search, games.orEmpty(), games == null, screen.selectedIndex, screen.scrollTarget, host, ROMM_ART_PERCENT,
                artType, viewModel.isMultiSelect, checkedIds, imageLoader, null, 0, sizes.text, sizes.line,
                onListState = onListState, style = style,
            )
        }
        is LauncherScreen.RommFirmwareList -> {
            // Firmware rows live on the screen itself, not in a flow, so after a download
            // refreshFirmwareList rewrites the top screen with fresh rows.
            LaunchedEffect(doneDownloads) { refreshFirmwareList(nav, viewModel) }
            RommFirmwareListScreen(
                screen.platform.displayName, screen.rows, screen.checkedIds, false, false, screen.selectedIndex, screen.scrollTarget,
                null, 0, sizes.text, sizes.line, style = style,
            )
        }
        is LauncherScreen.RommGameDetail -> {
            // Delegates to the caller's MutableIntState, so the detail's scroll step lives outside
            // this composable and the setter below writes straight into it.
            var step by detailScrollStep
            // Runs on entry and after each finished download, which may flip the shown game to
            // present.
            LaunchedEffect(doneDownloads) { refreshGameDetail(nav, viewModel) }
            RommGameDetailScreen(
                screen.game, screen.platformName, screen.localState, host, artType, imageLoader, step, { step = it },
                screen.versionCount, sizes.text, sizes.line, style,
            )
        }
        else -> {}
    }
}

/** The firmware list on top with its files looked up again: those downloaded move under On device, the selection staying on its file. */
internal suspend fun refreshFirmwareList(nav: NavigationController, viewModel: RommBrowseViewModel) {
    // Works on nav's current top, not on the screen that was composed, and does nothing when the
    // top is not a firmware list.
    val list = nav.currentScreen as? LauncherScreen.RommFirmwareList ?: return
    val rows = viewModel.firmwarePresence(list.rows.map { it.firmware })
    // Records the selected file's id before the rows may reorder. An out-of-range index gives
    // null.
    val selected = list.rows.getOrNull(list.selectedIndex)?.firmware?.id
    // Equal rows cause no replace. The second check skips the replace if the user left the screen
    // while firmwarePresence was suspended.
    if (rows != list.rows && nav.currentScreen == list) {
        // The selection follows its file by id: a file moving from row 0 to row 3 keeps the
        // selection at 3. A miss gives -1, which becomes 0.
        nav.replaceTop(list.copy(rows = rows, selectedIndex = rows.indexOfFirst { it.firmware.id == selected }.coerceAtLeast(0)))
    }
}

/** The game detail on top shows its game on the device once it is there (downloaded). */
internal suspend fun refreshGameDetail(nav: NavigationController, viewModel: RommBrowseViewModel) {
    // Reads the current top, since the user may have moved on since the effect started.
    val detail = nav.currentScreen as? LauncherScreen.RommGameDetail ?: return
    // Only a REMOTE game is looked up, so PRESENT or any other state is never changed here.
    if (detail.localState != LocalState.REMOTE) return
    // The lookup runs on the IO dispatcher with a one-game list, and counts as present when the
    // returned ids contain this game's id.
    val present = withContext(Dispatchers.IO) { detail.game.id in viewModel.presentIdsForTag(detail.platformTag, listOf(detail.game)) }
    // Replaces only if the detail is still on top after the IO call returned.
    if (present && nav.currentScreen == detail) nav.replaceTop(detail.copy(localState = LocalState.PRESENT))
}
