/*
 * Opens the selected collection row once the loaded list matches the screen, loading it on the IO
 * scope and then pushing its game list on the main thread.
 */
package dev.teltatro.scorza.input

import dev.teltatro.scorza.navigation.LauncherScreen
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RommCollectionListOpen(
    private val current: () -> LauncherScreen?,
    private val router: InputRouter,
) : () -> Unit {
    override fun invoke() {
        val screen = current() as LauncherScreen.RommCollectionList? ?: return
        // Only act when the loaded list belongs to this screen's group and virtual type
        val expectedId = "${screen.group.name}${screen.virtualType?.let { ":$it" } ?: ""}"
        val loaded = router.rommBrowseViewModel.collectionList.value
        if (loaded?.id != expectedId) return
        val row = loaded.rows.getOrNull(screen.selectedIndex) ?: return
        // The push follows openCollection in the same coroutine, so it happens only after that
        // call returns, and it is switched to Main.
        router.ioScope.launch {
            router.rommBrowseViewModel.openCollection(row)
            withContext(Dispatchers.Main) {
                router.nav.push(LauncherScreen.RommCollectionGameList(row))
            }
        }
    }
}
