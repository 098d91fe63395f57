/*
 * Reports the current scrollable screen's selected index, or 0 with no screen; another screen type
 * throws on the cast.
 */
package dev.teltatro.scorza.input

import dev.teltatro.scorza.navigation.LauncherScreen

class ScrollableSelectedIndex(private val current: () -> LauncherScreen?) : () -> Int? {
    override fun invoke(): Int? = (current() as LauncherScreen.ScrollableScreen?)?.selectedIndex ?: 0
}
