/*
 * Handles back on the platform list by clearing finished downloads, popping the screen and then
 * refreshing the launcher lists; with no current screen, only the fallback router pops.
 */
package dev.teltatro.scorza.input

import dev.teltatro.scorza.navigation.LauncherScreen

class RommPlatformListBack(
    private val current: () -> LauncherScreen?, private val fallbackRouter: InputRouter, private val router: InputRouter
) : () -> Unit {
    override fun invoke() {
        val screen = current()
        if (screen != null) {
            // Any other screen type throws here.
            screen as LauncherScreen.RommPlatformList
            router.rommDownloader.clearFinished()
            router.nav.pop()
            router.launcherActions.refreshLauncherLists()
        } else {
            fallbackRouter.nav.pop()
        }
    }
}
