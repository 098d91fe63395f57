/*
 * Opens the game detail screen for the search result under the cursor. It pushes a RommGameDetail
 * built from that row and from the platform whose id matches the row's platformId.
 */
package dev.teltatro.scorza.input

import dev.teltatro.scorza.navigation.LauncherScreen

class RommGlobalSearchSelect(
    private val current: () -> LauncherScreen?, private val router: InputRouter
) : () -> Unit {
    override fun invoke() {
        val screen = (current() ?: return) as LauncherScreen.RommGlobalSearch
        // If there are no results yet, or selectedIndex is past the last row, the action ends
        // without navigating.
        val row = router.rommBrowseViewModel.searchResults.value?.rows
            ?.getOrNull(screen.selectedIndex) ?: return
        // If no platform matches, the name and tag fall back to blanks and the push still happens.
        val platform = router.rommBrowseViewModel.allPlatforms.value
            .firstOrNull { it.id == row.game.platformId }
        router.nav.push(
            LauncherScreen.RommGameDetail(
                game = row.game,
                localState = row.localState,
                platformName = platform?.displayName ?: "",
                platformTag = platform?.teltatroTag ?: "",
                groupKey = row.groupKey,
                versionCount = row.versionCount
            )
        )
    }
}
