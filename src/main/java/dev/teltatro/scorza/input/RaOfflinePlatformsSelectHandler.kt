/*
 * Opens the offline achievement sets for the highlighted platform. It keeps the raOfflineStore
 * entries whose platformTag equals that platform's tag and pushes a sets screen holding them.
 */
package dev.teltatro.scorza.input

import dev.teltatro.scorza.navigation.LauncherScreen

internal class RaOfflinePlatformsSelectHandler(
    private val current: () -> LauncherScreen?,
    private val router: InputRouter,
) : () -> Unit {
    override fun invoke() {
        val screen = current() as LauncherScreen.RetroAchievementsOfflinePlatforms? ?: return
        val platform = screen.platforms.getOrNull(screen.selectedIndex) ?: return
        // A platform with no matching entries still gets a screen, just with an empty list.
        val sets = router.raOfflineStore().entries().filter { it.platformTag == platform.tag }
        router.nav.push(
            LauncherScreen.RetroAchievementsOfflineSets(
                tag = platform.tag,
                platformName = platform.name,
                entries = sets,
            ),
        )
    }
}
