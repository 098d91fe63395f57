/*
 * Stores a new scroll index by swapping the top screen for a copy that keeps its scrollTarget;
 * nothing happens without a screen.
 */
package dev.teltatro.scorza.input

import dev.teltatro.scorza.navigation.LauncherScreen

internal class PlatformMappingScrollHandler(
    private val current: () -> LauncherScreen?,
    private val router: InputRouter,
) : (Int) -> Unit {
    override fun invoke(index: Int) { (current() as LauncherScreen.ScrollableScreen?)?.let {
            router.nav.replaceTop(it.withScroll(index, it.scrollTarget)) } }
}
