/*
 * Flips the checked state of the selected firmware row by replacing the top screen with a copy
 * whose checkedIds adds that firmware id if absent, or removes it if present.
 */
package dev.teltatro.scorza.input

import dev.teltatro.scorza.navigation.LauncherScreen

class RommFirmwareListToggle(
    private val current: () -> LauncherScreen?,
    private val router: InputRouter,
) : () -> Unit {
    override fun invoke() {
        val screen = current() as LauncherScreen.RommFirmwareList? ?: return
        val row = screen.rows.getOrNull(screen.selectedIndex) ?: return
        val id = row.firmware.id
        router.nav.replaceTop(
            screen.copy(
                checkedIds = if (id in screen.checkedIds) screen.checkedIds - id else screen.checkedIds + id,
            ),
        )
    }
}
