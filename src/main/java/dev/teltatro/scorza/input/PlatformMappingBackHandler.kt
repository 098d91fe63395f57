/*
 * Handles back on the platform mapping screen by popping it and, for a screen opened for a single
 * game, restoring the context menu afterwards.
 */
package dev.teltatro.scorza.input

import dev.teltatro.scorza.navigation.LauncherScreen

internal class PlatformMappingBackHandler(
    private val current: () -> LauncherScreen?,
    private val fallbackRouter: InputRouter,
    private val router: InputRouter,
) : () -> Unit {
    override fun invoke() {
        val screen = current() as LauncherScreen.PlatformMapping?
        if (screen != null) {
            // A non-null romId marks a mapping for one game rather than a whole platform, and only
            // that case reopens the context menu after the pop.
            val fromOverlay = screen.romId != null
            router.nav.pop()
            if (fromOverlay) {
                router.dialogHandler.restoreContextMenu()
            }
        } else {
            // With no current screen, the fallback router's stack pops instead.
            fallbackRouter.nav.pop()
        }
    }
}
