package dev.teltatro.scorza.input.screen

import dagger.hilt.android.scopes.ActivityScoped
import dev.teltatro.scorza.R
import dev.teltatro.scorza.di.IoScope
import dev.teltatro.scorza.input.ScreenInputHandler
import dev.teltatro.scorza.navigation.LauncherScreen
import dev.teltatro.scorza.navigation.NavigationController
import dev.teltatro.scorza.romm.sync.SaveSyncStore
import dev.teltatro.scorza.romm.sync.SlotManager
import dev.teltatro.scorza.ui.screens.DialogState
import dev.teltatro.ui.components.KeyboardState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.inject.Inject

/**
 * A game's save slots on the RomM server: up and down move (wrapping), confirm plays in the
 * selected slot, north makes a new one and west renames the selected one (both typed in), L1
 * deletes it after a confirm; autosave can be neither renamed nor deleted. Back closes.
 */
@ActivityScoped
class SaveSlotsInputHandler @Inject constructor(
    private val nav: NavigationController,
    private val slotManager: SlotManager,
    @IoScope private val ioScope: CoroutineScope,
) : ScreenInputHandler {

    companion object {
        /** The text entry's key for a new slot's name. */
        const val NEW_SLOT_KEY = "save_slot_new"

        /** Prefix of the text entry's key for renaming a slot; the slot's name follows. */
        const val RENAME_SLOT_PREFIX = "save_slot:"
    }

    private fun current() = nav.currentScreen as? LauncherScreen.SaveSlots
    private fun LauncherScreen.SaveSlots.selected() = slots.getOrNull(selectedIndex)?.slot

    /** Shows the save slots of a game ([base]: its ROM's file name without extension) and reads them from the server. */
    fun open(tag: String, base: String, gameName: String) {
        nav.push(LauncherScreen.SaveSlots(tag, base, gameName))
        refreshSlots()
    }

    /** Reads the slots of the save slots screen on top again; the selection stays where it can. */
    fun refreshSlots() {
        val s = current() ?: return
        ioScope.launch {
            val slots = try { slotManager.slots(s.tag, s.base) } catch (_: Exception) { s.slots }
            withContext(Dispatchers.Main) {
                val top = current()?.takeIf { it.tag == s.tag && it.base == s.base } ?: return@withContext
                nav.replaceTop(top.copy(slots = slots, selectedIndex = top.selectedIndex.coerceIn(0, (slots.size - 1).coerceAtLeast(0))))
            }
        }
    }

    override fun onUp() = move(-1)
    override fun onDown() = move(1)

    override fun onConfirm() {
        val s = current() ?: return
        val slot = s.selected() ?: return
        if (s.showDeleteConfirm) {
            nav.replaceTop(s.copy(showDeleteConfirm = false))
            onServer { slotManager.deleteSlot(s.tag, s.base, slot) }
        } else {
            onServer { slotManager.switchSlot(s.tag, s.base, slot) }
        }
    }

    override fun onNorth() {
        if (current()?.showDeleteConfirm != false) return
        nav.dialogState.value = DialogState.RenameInput(NEW_SLOT_KEY, R.string.save_slots_create, KeyboardState())
    }

    override fun onWest() {
        val s = current()?.takeIf { !it.showDeleteConfirm } ?: return
        val slot = s.selected()?.takeIf { it != SaveSyncStore.AUTOSAVE } ?: return
        nav.dialogState.value = DialogState.RenameInput(RENAME_SLOT_PREFIX + slot, R.string.save_slots_rename, KeyboardState(text = slot))
    }

    override fun onL1() {
        val s = current() ?: return
        if (s.selected()?.takeIf { it != SaveSyncStore.AUTOSAVE } != null) nav.replaceTop(s.copy(showDeleteConfirm = true))
    }

    override fun onBack() {
        val s = current() ?: return
        if (s.showDeleteConfirm) nav.replaceTop(s.copy(showDeleteConfirm = false)) else nav.pop()
    }

    private fun move(delta: Int) {
        val s = current()?.takeIf { !it.showDeleteConfirm && it.slots.isNotEmpty() } ?: return
        nav.replaceTop(s.copy(selectedIndex = Math.floorMod(s.selectedIndex + delta, s.slots.size)))
    }

    /** Runs a change on the server, then reads the slots again whether it worked or not. */
    private fun onServer(change: suspend () -> Unit) {
        ioScope.launch {
            try { change() } catch (_: Exception) {}
            withContext(Dispatchers.Main) { refreshSlots() }
        }
    }
}
