/*
 * Stores a new scroll index by replacing the top screen with the one withScroll returns, keeping
 * its current scrollTarget.
 */
package dev.teltatro.scorza.input

import dev.teltatro.scorza.navigation.LauncherScreen

class RommVirtualTypesScroll(
    private val current: () -> LauncherScreen?, private val router: InputRouter
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        current()?.let { router.nav.replaceTop((it as LauncherScreen.ScrollableScreen).withScroll(index, it.scrollTarget)) }
    }
}
