/*
 * Handles input on the controller list screen. The list is built fresh on every call from the view
 * model: connected devices first, then saved mappings. The selection is kept in the screen object
 * and wraps at both ends. Confirm opens the detail screen for the selected entry.
 */
package dev.teltatro.scorza.input.screen

import dev.teltatro.scorza.input.ScreenInputHandler
import dev.teltatro.scorza.navigation.LauncherScreen
import dev.teltatro.scorza.navigation.NavigationController
import dev.teltatro.scorza.ui.viewmodel.ControllersViewModel
import javax.inject.Inject

class ControllersInputHandler @Inject constructor(
    private val nav: NavigationController,
    private val viewModel: ControllersViewModel
) : ScreenInputHandler {

    private fun current(): LauncherScreen.Controllers? =
        nav.currentScreen as? LauncherScreen.Controllers

    /**
     * The selected index points into this combined list. An id that is both connected and saved
     * appears twice.
     */
    private fun items(): List<Pair<String, Int?>> {
        val state = viewModel.state.value
        val connected = state.connected.map { it.mapping.id to it.androidDeviceId }
        val saved = state.savedMappings.map { it.id to null as Int? }
        return connected + saved
    }

    override fun onUp() {
        val s = current() ?: return
        val n = items().size
        if (n == 0) return
        // With 3 items, index 0 moves to 2.
        nav.replaceTop(s.copy(selectedIndex = Math.floorMod(s.selectedIndex - 1, n)))
    }

    override fun onDown() {
        val s = current() ?: return
        val n = items().size
        if (n == 0) return
        nav.replaceTop(s.copy(selectedIndex = Math.floorMod(s.selectedIndex + 1, n)))
    }

    override fun onConfirm() {
        val s = current() ?: return
        val items = items()
        // If the list has shrunk below the stored index, nothing happens.
        val entry = items.getOrNull(s.selectedIndex) ?: return
        // Saved entries pass a null device id.
        nav.push(LauncherScreen.ControllerDetail(entry.first, entry.second))
    }

    override fun onBack() = nav.pop()
}
