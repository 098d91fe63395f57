/*
 * Searches ROMs, apps and top-level collections together and publishes one list state for the
 * results. The matches are merged, sorted naturally by display name and split so favorites come
 * first, and onReady runs on the main thread even if a repository call throws.
 */
package dev.teltatro.scorza.ui.viewmodel

import dev.teltatro.scorza.R
import dev.teltatro.scorza.model.Collection
import dev.teltatro.scorza.model.GameSearchQuery
import dev.teltatro.scorza.model.ListItem
import dev.teltatro.scorza.util.TextNormalizer
import dev.teltatro.scorza.util.sortedNatural
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun GameListViewModel.loadGlobalSearchBody(query: GameSearchQuery, preserveId: String?, onReady: () -> Unit) {
    try {
        val q = query.text.trim()
        // ROMs are matched by the repository using the whole query object, while apps and
        // collections below use only the trimmed text.
        val roms = romsRepository.searchAllGames(query).map { ListItem.RomItem(it) }
        // Both the display name and the query go through TextNormalizer, so a match is a substring
        // test on the normalized forms.
        val apps = appsRepository.all()
            .filter { TextNormalizer.normalize(it.displayName).contains(TextNormalizer.normalize(q)) }
            .map { ListItem.AppItem(it) }
        val collections = collectionsRepository.topLevel()
            .filter { TextNormalizer.normalize(it.displayName).contains(TextNormalizer.normalize(q)) }
            .map { ListItem.CollectionItem(Collection(it.id, it.displayName)) }
        val favRoms = collectionsRepository.favoriteRomIds()
        val favApps = collectionsRepository.favoriteAppIds()
        val items = roms + apps + collections
        // Favorites first, each group keeping the natural name order
        val splitItems = items.sortedNatural { displayNameOf(it) }
            .partition { isFavorite(it, favRoms, favApps) }
            .let { it.first + it.second }
        // Falls back to index 0 when preserveId is null or findIndexById yields null.
        val startIndex = preserveId?.let(splitItems::findIndexById) ?: 0
        // items and allItems start out as the same list.
        _state.value = GameListViewModel.State(
            items = splitItems,
            allItems = splitItems,
            breadcrumb = resources.getString(R.string.global_search_title, q),
            favoriteRomIds = favRoms,
            favoriteAppIds = favApps,
            selectedIndex = startIndex,
            reorderMode = false,
            isLoading = false,
            isGlobalSearch = true,
            globalSearchText = q,
        )
    } finally {
        // Signal completion on the main thread whether or not the search succeeded
        withContext(Dispatchers.Main) { onReady() }
    }
}
