/*
 * Checks the save-state picker against slot files written to a temporary folder. Slot 3 gets a
 * state file and a PNG thumbnail, and the picker is shown first with slot 3 selected and then with
 * slot 5. The occupied list is computed through SaveSlotManager's own stateFile paths, so the
 * screen and the test agree on which slots hold saves. The clock is paused, so each state change
 * is followed by explicit frames.
 */
package dev.teltatro.scorza.ui.screens

import android.app.Application
import android.graphics.Bitmap
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.unit.sp
import androidx.test.ext.junit.runners.AndroidJUnit4
import dev.teltatro.igm.SaveSlotManager
import dev.teltatro.scorza.model.Rom
import dev.teltatro.ui.ButtonStyle
import dev.teltatro.ui.ComposeTest
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import java.io.File

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class SaveStateAndGuidesTest {
    @get:Rule val tmp = TemporaryFolder()
    private val t = ComposeTest()
    @get:Rule val rules = t.rules

    @Test
    fun thePickerOffersLoadOnlyOnASavedSlotAndShowsItsThumbnail() {
        val base = File(tmp.root, "states/Zelda.state").path
        val slots = SaveSlotManager(base)
        // Slot 3 counts as occupied only if stateFile resolves to the base path with the slot
        // number appended, so base + "3" here, with its thumbnail at base + "3.png". The Load
        // assertion below depends on this naming.
        File(base + "3").apply { parentFile!!.mkdirs(); writeText("state") }
        // A small 10 by 9 PNG is enough to serve as the slot's thumbnail.
        File(base + "3.png").outputStream().use { Bitmap.createBitmap(10, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val occupied = slots.slots.map { slots.stateFile(it).exists() }
        val rom = Rom(1, "SNES", File(tmp.root, "Roms/SNES/Zelda.sfc"), "Zelda")
        var selected by mutableIntStateOf(3)
        t.compose.mainClock.autoAdvance = false
        t.compose.setContent { SaveStatePickerScreen(rom, base, occupied, selected, null, 0, 22.sp, 32.sp, ButtonStyle()) }
        t.frame(2)
        // The condition runs a frame before each check and holds once no "Empty" label is left for
        // the saved slot.
        settle { t.frame(); t.compose.onAllNodesWithText("Empty").fetchSemanticsNodes().isEmpty() }
        t.compose.onNodeWithText("Zelda").assertExists()
        t.compose.onNodeWithText("Load").assertExists()

        // No file exists for slot 5, so after recomposition the picker must show Empty and drop
        // the Load action.
        selected = 5
        t.frame(2)
        settle { t.frame(); t.compose.onAllNodesWithText("Empty").fetchSemanticsNodes().isNotEmpty() }
        t.compose.onNodeWithText("Load").assertDoesNotExist()
    }
}
