/*
 * Keeps the controllers screen state as one StateFlow, rebuilt from the port router's devices and
 * the repository's saved mappings. The router listener added in init rebuilds it on port changes
 * until onCleared removes it. Every edit goes through commit, which flags the mapping as
 * user-edited, saves it, hands it to the router, swaps it in if it is the active mapping, then
 * refreshes. resetMapping deletes the mapping instead and gives the affected devices their
 * defaults.
 */
package dev.teltatro.scorza.ui.viewmodel

import androidx.lifecycle.ViewModel
import dev.teltatro.igm.CanonicalButton
import dev.teltatro.scorza.input.DeviceMapping
import dev.teltatro.scorza.input.GlyphStyle
import dev.teltatro.scorza.input.repo.MappingRepository
import dev.teltatro.scorza.input.resolver.MappingResolver
import dev.teltatro.scorza.input.runtime.ActiveMappingHolder
import dev.teltatro.scorza.input.runtime.PortRouter
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The controllers screens: connected controllers with their ports, and the saved mappings. Every
 * change made here is saved as a user edit and reaches the connected controllers at once.
 */
class ControllersViewModel(
    private val repository: MappingRepository,
    private val portRouter: PortRouter,
    private val activeMappingHolder: ActiveMappingHolder,
    private val resolver: MappingResolver,
) : ViewModel() {
    private val _state = MutableStateFlow(ControllersUiState())
    val state: StateFlow<ControllersUiState> = _state.asStateFlow()

    /**
     * Held in a field so that onCleared removes the same lambda instance it added.
     */
    private val onPortsChanged: () -> Unit = { refresh() }

    init {
        portRouter.addListener(onPortsChanged)
        refresh()
    }

    fun refresh() {
        // Builds a whole new state each time, so any other ControllersUiState field falls back to
        // its default.
        _state.value = ControllersUiState(
            connected = portRouter.devices.value.map { ConnectedRow(it.deviceId, it.mapping, it.port, it.isBuiltIn) },
            savedMappings = repository.all(),
        )
    }

    /** Confirm swaps between east and south; back is always the other one. */
    fun cycleConfirmButton(m: DeviceMapping) {
        // EAST becomes SOUTH; any other value becomes EAST.
        val confirm = if (m.menuConfirm == CanonicalButton.BTN_EAST) CanonicalButton.BTN_SOUTH else CanonicalButton.BTN_EAST
        val back = if (confirm == CanonicalButton.BTN_EAST) CanonicalButton.BTN_SOUTH else CanonicalButton.BTN_EAST
        commit(m.copy(menuConfirm = confirm, menuBack = back))
    }

    fun cycleGlyphStyle(m: DeviceMapping, dir: Int) {
        val styles = GlyphStyle.entries
        // floorMod wraps both ways: with ordinal 0 and dir -1 it picks the last style.
        commit(m.copy(glyphStyle = styles[Math.floorMod(m.glyphStyle.ordinal + dir, styles.size)]))
    }

    fun toggleExclude(m: DeviceMapping) = commit(m.copy(excludeFromGameplay = !m.excludeFromGameplay))

    /** A blank name is ignored. */
    fun rename(m: DeviceMapping, newName: String) {
        val name = newName.trim()
        // A trimmed name that is empty or unchanged commits nothing.
        if (name.isEmpty() || name == m.displayName) return
        commit(m.copy(displayName = name))
    }

    /** Forgets the saved mapping; connected controllers using it go back to their default one. */
    fun resetMapping(m: DeviceMapping) {
        repository.delete(m.id)
        portRouter.devices.value.filter { it.mapping.id == m.id }.forEach { d ->
            val fresh = resolver.defaultFor(d.device)
            // Defaults are applied with saveToDisk = false, unlike edits in commit.
            portRouter.updateMapping(fresh, saveToDisk = false)
            if (activeMappingHolder.active.value?.id == m.id) activeMappingHolder.set(fresh)
        }
        refresh()
    }

    private fun commit(updated: DeviceMapping) {
        // Every committed change is marked user-edited before it is saved.
        val m = updated.copy(userEdited = true)
        repository.save(m)
        portRouter.updateMapping(m, saveToDisk = true)
        if (activeMappingHolder.active.value?.id == m.id) activeMappingHolder.set(m)
        refresh()
    }

    override fun onCleared() {
        portRouter.removeListener(onPortsChanged)
    }
}
