/*
 * Scrolls the current screen to the given index via withScroll, preserving its scrollTarget, and
 * replaces the stack's top entry with that copy.
 */
package dev.teltatro.scorza.input

import dev.teltatro.scorza.navigation.LauncherScreen

internal class CollectionPickerScroll(
    private val current: () -> LauncherScreen?,
    private val router: InputRouter,
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        current()?.let { s ->
            router.nav.replaceTop((s as LauncherScreen.ScrollableScreen).withScroll(index, s.scrollTarget))
        }
    }
}
