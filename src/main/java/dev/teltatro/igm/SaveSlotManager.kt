package dev.teltatro.igm

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import dev.teltatro.scorza.libretro.RetroAchievementsManager
import java.io.File

/**
 * The save-state slots of one game: AUTO (index 0) and slots 1..10. Slot n's state is
 * "<stateBasePath>n" and AUTO's is "<stateBasePath>.auto"; each may have a "<state>.png" thumbnail.
 * While a RetroAchievements session runs ([raManager]), loading a state resets its progress.
 */
class SaveSlotManager(private val stateBasePath: String) {
    data class Slot(val index: Int, val label: String)

    var raManager: RetroAchievementsManager? = null

    val slots: List<Slot> = (0..10).map { Slot(it, if (it == 0) "AUTO" else "$it") }

    fun stateFile(slot: Slot): File = File(if (slot.index == 0) "$stateBasePath.auto" else "$stateBasePath${slot.index}")

    fun loadThumbnail(slot: Slot): Bitmap? {
        val png = File(stateFile(slot).path + ".png")
        return if (png.isFile) BitmapFactory.decodeFile(png.path) else null
    }

    /** The slot's saved state, or null when it has none. */
    fun load(slot: Slot): ByteArray? {
        val state = stateFile(slot)
        if (!state.isFile) return null
        raManager?.setPendingReset()
        return state.readBytes()
    }

    /** Deletes the slot's state and its thumbnail; true when the state is gone. */
    fun delete(slot: Slot): Boolean {
        File(stateFile(slot).path + ".png").delete()
        val state = stateFile(slot)
        return state.delete() || !state.exists()
    }
}
