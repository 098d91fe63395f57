/*
 * Replaces the top screen with withScroll(index, scrollTarget), keeping the stack depth the same;
 * a null current screen makes this a no-op.
 */
package dev.teltatro.scorza.input

import dev.teltatro.scorza.navigation.LauncherScreen

internal class RaOfflinePlatformsScrollHandler(
    private val current: () -> LauncherScreen?,
    private val router: InputRouter,
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        val screen = current() as LauncherScreen.ScrollableScreen? ?: return
        router.nav.replaceTop(screen.withScroll(index, screen.scrollTarget))
    }
}
