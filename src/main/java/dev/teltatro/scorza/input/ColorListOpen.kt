/*
 * Opens the color picker for the key of the selected color entry; a missing screen or an index
 * outside the colors list does nothing.
 */
package dev.teltatro.scorza.input

import dev.teltatro.scorza.navigation.LauncherScreen

internal class ColorListOpen(
    private val current: () -> LauncherScreen?,
    private val router: InputRouter,
) : () -> Unit {
    override fun invoke() {
        val screen = current() as LauncherScreen.ColorList? ?: return
        val entry = screen.colors.getOrNull(screen.selectedIndex) ?: return
        router.launcherActions.openColorPicker(entry.key)
    }
}
