/*
 * Loads tools or ports from the apps repository, puts favorites first when stars are shown, and
 * replaces the view model's state with the new list. The callback sits in finally, so it runs on
 * the main dispatcher even when loading throws.
 */
package dev.teltatro.scorza.ui.viewmodel

import dev.teltatro.scorza.model.AppType
import dev.teltatro.scorza.model.ListItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun GameListViewModel.loadApkList(type: String, displayName: String, onReady: () -> Unit) {
    try {
        // Any tag other than TOOLS, including an unknown one, loads ports.
        val appType = if (type == GameListViewModel.TOOLS) AppType.TOOL else AppType.PORT
        val apps = appsRepository.all(appType)
        val favAppIds = if (showFavoriteStars) collectionsRepository.favoriteAppIds() else emptySet()
        // Favorites sort first; the sort is stable, so the repository order is kept otherwise.
        val sortedApps = apps.sortedBy { it.id !in favAppIds }
        val items = sortedApps.map { ListItem.AppItem(it) }
        // The filtered and full lists start out equal, and the selection resets to the first item.
        _state.value = GameListViewModel.State(
            platformTag = type, breadcrumb = displayName,
            items = items, allItems = items,
            favoriteAppIds = favAppIds,
            selectedIndex = 0,
            reorderMode = false,
        )
    } finally {
        withContext(Dispatchers.Main) { notifyApkListReady(onReady) }
    }
}
