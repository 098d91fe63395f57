/*
 * Acts on a selection in the platform list, where a collections entry takes index 0 whenever any
 * collections exist. Choosing that entry pushes the screen picked by collectionEntryTarget.
 * Choosing a platform opens it on the IO scope, then pushes its game list.
 */
package dev.teltatro.scorza.input

import dev.teltatro.scorza.navigation.LauncherScreen
import dev.teltatro.scorza.ui.viewmodel.RommBrowseViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RommPlatformListSelect(
    private val current: () -> LauncherScreen?, private val router: InputRouter
) : () -> Unit {
    override fun invoke() {
        val screen = (current() ?: return) as LauncherScreen.RommPlatformList
        val hasCollections = router.rommBrowseViewModel.hasAnyCollections()
        if (hasCollections && screen.selectedIndex == 0) {
            when (val entry = router.rommBrowseViewModel.collectionEntryTarget()) {
                is RommBrowseViewModel.CollectionEntry.Landing -> router.nav.push(LauncherScreen.RommCollectionGroups())
                is RommBrowseViewModel.CollectionEntry.VirtualTypes -> router.nav.push(LauncherScreen.RommVirtualTypes())
                is RommBrowseViewModel.CollectionEntry.Group -> router.nav.push(LauncherScreen.RommCollectionList(entry.group))
            }
            return
        }
        // With collections, selectedIndex 3 maps to platforms[2]. An index outside the list does
        // nothing.
        val offset = if (hasCollections) 1 else 0
        val platform = router.rommBrowseViewModel.platforms.value.getOrNull(screen.selectedIndex - offset) ?: return
        router.ioScope.launch {
            router.rommBrowseViewModel.openPlatform(platform)
            // This runs only after openPlatform returns, and it switches to the main dispatcher
            // for the navigation change.
            withContext(Dispatchers.Main) { router.nav.push(LauncherScreen.RommGameList(platform)) }
        }
    }
}
