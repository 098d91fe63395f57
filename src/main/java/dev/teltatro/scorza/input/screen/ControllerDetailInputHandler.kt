/*
 * Handles input on a single controller's detail screen. Each handler reads the current screen from
 * the navigation stack and looks up its mapping in the view model state. The selected row lives in
 * the screen object itself and is changed by replacing the top of the stack with a copy. Rows 0 to
 * 5 are edit buttons, confirm button, glyph style, exclude, rename and reset. Left and right
 * change the values in rows 1 to 3, and confirm acts on rows 0, 4 and 5.
 */
package dev.teltatro.scorza.input.screen

import dev.teltatro.scorza.input.DeviceMapping
import dev.teltatro.scorza.input.ScreenInputHandler
import dev.teltatro.scorza.navigation.LauncherScreen
import dev.teltatro.scorza.navigation.NavigationController
import dev.teltatro.scorza.ui.screens.DialogState
import dev.teltatro.scorza.ui.viewmodel.ControllersViewModel
import dev.teltatro.ui.R
import dev.teltatro.ui.components.KeyboardState
import javax.inject.Inject

class ControllerDetailInputHandler @Inject constructor(
    private val nav: NavigationController,
    private val viewModel: ControllersViewModel
) : ScreenInputHandler {

    companion object {
        /**
         * Combined with the mapping id to form the rename dialog key, so id "abc" gives
         * "controller_mapping:abc".
         */
        const val RENAME_KEY_PREFIX = "controller_mapping:"
    }

    private fun current(): LauncherScreen.ControllerDetail? =
        nav.currentScreen as? LauncherScreen.ControllerDetail

    /**
     * A connected device's mapping is chosen over a saved one with the same id. If neither has the
     * id it returns null, and then every handler does nothing.
     */
    private fun resolveMapping(s: LauncherScreen.ControllerDetail): DeviceMapping? {
        val state = viewModel.state.value
        return state.connected.firstOrNull { it.mapping.id == s.mappingId }?.mapping
            ?: state.savedMappings.firstOrNull { it.id == s.mappingId }
    }

    private fun rowCount(): Int {
        val s = current() ?: return 0
        val mapping = resolveMapping(s) ?: return 0
        // 5 rows base, +1 reset row only when user-edited.
        return if (mapping.userEdited) 6 else 5
    }

    override fun onUp() {
        val s = current() ?: return
        val n = rowCount()
        if (n == 0) return
        // floorMod wraps upward, so with 5 rows index 0 moves to 4.
        nav.replaceTop(s.copy(selectedIndex = Math.floorMod(s.selectedIndex - 1, n)))
    }

    override fun onDown() {
        val s = current() ?: return
        val n = rowCount()
        if (n == 0) return
        // Wraps downward, so index 4 goes to 0 with 5 rows, but to the reset row 5 when there are
        // 6.
        nav.replaceTop(s.copy(selectedIndex = Math.floorMod(s.selectedIndex + 1, n)))
    }

    override fun onConfirm() {
        val s = current() ?: return
        val mapping = resolveMapping(s) ?: return
        // Rows 1 to 3 ignore confirm because they are changed with left and right.
        when (s.selectedIndex) {
            0 -> nav.push(LauncherScreen.EditButtons(mapping.id))
            4 -> nav.dialogState.value = DialogState.RenameInput(
                key = RENAME_KEY_PREFIX + mapping.id,
                titleRes = R.string.keyboard_title_rename_controller,
                keyboard = KeyboardState(text = mapping.displayName, cursorPos = mapping.displayName.length)
            )
            5 -> {
                // Checked again because a stale index of 5 could remain after the row count drops
                // to 5. After the reset the screen is popped.
                if (mapping.userEdited) {
                    viewModel.resetMapping(mapping)
                    nav.pop()
                }
            }
        }
    }

    override fun onLeft() = cycleSelected(-1)
    override fun onRight() = cycleSelected(+1)

    /**
     * Only glyph style uses the direction. The other two rows behave the same for left and right.
     */
    private fun cycleSelected(direction: Int) {
        val s = current() ?: return
        val mapping = resolveMapping(s) ?: return
        when (s.selectedIndex) {
            1 -> viewModel.cycleConfirmButton(mapping)
            2 -> viewModel.cycleGlyphStyle(mapping, direction)
            3 -> viewModel.toggleExclude(mapping)
        }
    }

    /**
     * Pops without checking which screen is on top.
     */
    override fun onBack() = nav.pop()
}
