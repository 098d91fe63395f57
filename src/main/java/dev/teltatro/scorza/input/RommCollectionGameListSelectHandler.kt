/*
 * Acts on confirm in the collection game list using the view model's rows. In multi-select mode it
 * toggles the row's checked state; otherwise it pushes a game detail screen built from the row.
 */
package dev.teltatro.scorza.input

import dev.teltatro.scorza.navigation.LauncherScreen

internal class RommCollectionGameListSelectHandler(
    private val current: () -> LauncherScreen?,
    private val router: InputRouter,
) : () -> Unit {
    override fun invoke() {
        val screen = current() as LauncherScreen.RommCollectionGameList? ?: return
        // Rows come from the view model, not the screen, so the press does nothing while
        // collectionGames has no value.
        val rows = router.rommBrowseViewModel.collectionGames.value?.rows ?: return
        val row = rows.getOrNull(screen.selectedIndex) ?: return
        if (router.rommBrowseViewModel.isMultiSelect) {
            router.rommBrowseViewModel.toggleChecked(row.game.id)
            // Returning here stops a multi-select toggle from also opening the detail screen.
            return
        }
        router.nav.push(
            LauncherScreen.RommGameDetail(
                game = row.game,
                localState = row.localState,
                platformName = row.platform.displayName,
                platformTag = row.platform.teltatroTag,
                groupKey = row.groupKey,
                versionCount = row.versionCount,
            ),
        )
    }
}
