/*
 * Routes controller input on the button-editing screen: up and down move a wrapping selection over
 * the CanonicalButton entries, confirm starts listening for a new binding, north clears the
 * selected button's bindings, and back leaves the screen. Each handler reads the EditButtons
 * screen at the top of the navigation stack and writes changes back with replaceTop. While the
 * edit controller is listening, every handler returns at once.
 */
package dev.teltatro.scorza.input.screen

import dev.teltatro.igm.CanonicalButton
import dev.teltatro.scorza.input.EditButtonsController
import dev.teltatro.scorza.input.MappingSource
import dev.teltatro.scorza.input.ScreenInputHandler
import dev.teltatro.scorza.input.repo.MappingRepository
import dev.teltatro.scorza.input.runtime.ActiveMappingHolder
import dev.teltatro.scorza.input.runtime.PortRouter
import dev.teltatro.scorza.navigation.LauncherScreen
import dev.teltatro.scorza.navigation.NavigationController
import dev.teltatro.scorza.ui.viewmodel.ControllersViewModel
import javax.inject.Inject

// Buttons whose bindings cannot be cleared from this screen.
private val PROTECTED_CANONICALS: Set<CanonicalButton> = setOf(
    CanonicalButton.BTN_UP, CanonicalButton.BTN_DOWN,
    CanonicalButton.BTN_LEFT, CanonicalButton.BTN_RIGHT,
    CanonicalButton.BTN_SOUTH, CanonicalButton.BTN_EAST,
)

class EditButtonsInputHandler @Inject constructor(
    private val nav: NavigationController,
    private val editButtonsController: EditButtonsController,
    private val mappingRepository: MappingRepository,
    private val controllersViewModel: ControllersViewModel,
    private val portRouter: PortRouter,
    private val activeMappingHolder: ActiveMappingHolder
) : ScreenInputHandler {

    // Null when the top screen is not EditButtons, so each handler that calls it does nothing.
    private fun current(): LauncherScreen.EditButtons? = nav.currentScreen as? LauncherScreen.EditButtons

    override fun onUp() {
        if (editButtonsController.isListening()) return
        val s = current() ?: return
        val size = CanonicalButton.entries.size
        // mod keeps the index in range: with n entries, moving up from 0 gives n - 1.
        nav.replaceTop(s.copy(selectedIndex = ((s.selectedIndex - 1).mod(size))))
    }

    override fun onDown() {
        if (editButtonsController.isListening()) return
        val s = current() ?: return
        val size = CanonicalButton.entries.size
        nav.replaceTop(s.copy(selectedIndex = ((s.selectedIndex + 1).mod(size))))
    }

    override fun onConfirm() {
        if (editButtonsController.isListening()) return
        val s = current() ?: return
        // An index outside the entry list ends the call instead of throwing.
        val canonical = CanonicalButton.entries.getOrNull(s.selectedIndex) ?: return

        val ui = controllersViewModel.state.value
        // Looks in connected devices first, then saved mappings, then the repository; if none has
        // the id, nothing happens.
        val mapping = ui.connected.firstOrNull { it.mapping.id == s.mappingId }?.mapping
            ?: ui.savedMappings.firstOrNull { it.id == s.mappingId }
            ?: mappingRepository.findById(s.mappingId)
            ?: return

        editButtonsController.startListening(mapping, canonical)
        // The screen records the button being listened for so it can show that state.
        nav.replaceTop(s.copy(listeningCanonical = canonical))
    }

    override fun onNorth() {
        if (editButtonsController.isListening()) return
        val s = current() ?: return
        val canonical = CanonicalButton.entries.getOrNull(s.selectedIndex) ?: return
        // Directional and south/east bindings are never cleared here.
        if (canonical in PROTECTED_CANONICALS) return

        val ui = controllersViewModel.state.value
        val mapping = ui.connected.firstOrNull { it.mapping.id == s.mappingId }?.mapping
            ?: ui.savedMappings.firstOrNull { it.id == s.mappingId }
            ?: mappingRepository.findById(s.mappingId)
            ?: return

        val bindings = mapping.bindings[canonical].orEmpty()
        // A button with no bindings causes no save.
        if (bindings.isEmpty()) return

        val newBindings = mapping.bindings.toMutableMap()
        newBindings[canonical] = emptyList()
        val updated = mapping.copy(
            bindings = newBindings,
            source = MappingSource.USER_WIZARD,
            userEdited = true
        )
        // The cleared mapping is marked user-edited, stored, and sent to the port router, and it
        // replaces the active mapping only when the ids match.
        mappingRepository.save(updated)
        portRouter.updateMapping(updated, saveToDisk = true)
        if (activeMappingHolder.active.value?.id == updated.id) {
            activeMappingHolder.set(updated)
        }
    }

    override fun onBack() {
        if (editButtonsController.isListening()) return
        nav.pop()
    }
}
