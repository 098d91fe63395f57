package dev.teltatro.scorza.input.screen

import dagger.hilt.android.scopes.ActivityScoped
import dev.teltatro.igm.SaveSlotManager
import dev.teltatro.scorza.config.TeltatroPaths
import dev.teltatro.scorza.input.LauncherActions
import dev.teltatro.scorza.input.ScreenInputHandler
import dev.teltatro.scorza.launcher.LaunchManager
import dev.teltatro.scorza.model.ListItem
import dev.teltatro.scorza.model.Rom
import dev.teltatro.scorza.navigation.LauncherScreen
import dev.teltatro.scorza.navigation.NavigationController
import java.io.File
import javax.inject.Inject

/**
 * Picking the save state a game starts from: left/right (and up/down) step through the slots,
 * confirm starts the game from a saved one, back closes the picker.
 */
@ActivityScoped
class SaveStatePickerInputHandler @Inject constructor(
    private val nav: NavigationController,
    private val launcherActions: LauncherActions,
) : ScreenInputHandler {

    private fun current() = nav.currentScreen as? LauncherScreen.SaveStatePicker

    override fun onLeft() = step(-1)
    override fun onRight() = step(1)
    override fun onUp() = step(-1)
    override fun onDown() = step(1)

    override fun onConfirm() {
        val s = current() ?: return
        if (s.slotOccupied.getOrNull(s.selectedSlotIndex) != true) return
        nav.pop()
        launcherActions.launchRom(s.rom, s.selectedSlotIndex)
    }

    override fun onBack() = nav.pop()

    private fun step(delta: Int) {
        val s = current() ?: return
        if (s.slotOccupied.isEmpty()) return
        nav.replaceTop(s.copy(selectedSlotIndex = Math.floorMod(s.selectedSlotIndex + delta, s.slotOccupied.size)))
    }
}

/**
 * The save-state picker for [rom], its states under States/<tag>/<game>/ of the storage [root],
 * on the newest one; null when the game has none saved, or when [launchManager] starts it in
 * another emulator than the built-in runner (only that one starts from a slot).
 */
internal fun saveStatePickerFor(rom: Rom, root: String, launchManager: LaunchManager): LauncherScreen.SaveStatePicker? {
    if (!launchManager.resumable(rom)) return null
    val game = rom.path.nameWithoutExtension
    val base = File(File(File(TeltatroPaths(root).statesDir, rom.platformTag), game), "$game.state").path
    val manager = SaveSlotManager(base)
    val files = manager.slots.map { manager.stateFile(it) }
    val newest = files.filter { it.isFile }.maxByOrNull { it.lastModified() } ?: return null
    return LauncherScreen.SaveStatePicker(rom, base, files.map { it.isFile }, files.indexOf(newest))
}

/**
 * The resume keys for a list whose selected row is [selected]: its ROM's absolute path when the
 * game has a save state, as north then opens its picker. The lists offer Resume for the selected row
 * only, so no other row is looked up.
 */
internal fun resumeKeys(selected: ListItem?, root: String, launchManager: LaunchManager): Set<String> =
    setOfNotNull((selected as? ListItem.RomItem)?.rom?.takeIf { saveStatePickerFor(it, root, launchManager) != null }?.path?.absolutePath)
