/*
 * Exercises the in-game menu composable through IgmHost. Each test fills host state, composes
 * once, then changes state inside host.set, which runs the block and lets one frame pass before
 * the assertions read the tree. IgmHost turns off automatic clock advance, so tests that wait for
 * scrolling or the status loop pass frames themselves with t.frame. Nodes are found by their exact
 * text: repeated labels are checked with count, and hidden ones with assertDoesNotExist. Save
 * slots, guide texts, images and PDFs are real files in a TemporaryFolder, and the battery reading
 * comes from a sticky broadcast sent to the test application.
 */
package dev.teltatro.igm

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.os.BatteryManager
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.text.TextLayoutResult
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import dev.teltatro.stubs.pdf.PdfStandIn
import dev.teltatro.ui.ComposeTest
import dev.teltatro.ui.components.ListSection
import dev.teltatro.ui.theme.TeltatroColors
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/**
 * Robolectric runs these tests with a bare Application and the two PDF shadow classes installed,
 * which the PDF part of the guide test depends on.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class, shadows = [PdfStandIn::class, PdfStandIn.PageStandIn::class])
class TeltatroIGMTest {
    /**
     * One ComposeTest is shared by the rules, the compose getter and host, so host.compose and
     * every node lookup act on the same composition.
     */
    private val t = ComposeTest()
    @get:Rule val rules = t.rules
    @get:Rule val tmp = TemporaryFolder()
    private val compose get() = t.compose
    private val host = IgmHost(t)

    /**
     * Matches the whole text exactly, and assertExists on it fails when more than one node
     * matches, so labels that appear twice go through count instead.
     */
    private fun text(s: String) = compose.onNodeWithText(s)
    private fun count(s: String, n: Int) = compose.onAllNodesWithText(s).assertCountEquals(n)

    /** A state file and its thumbnail, as a save to [slot] leaves them. */
    private fun save(slots: SaveSlotManager, slot: SaveSlotManager.Slot) {
        // The thumbnail goes at the state file's path plus .png, which is where the menu test
        // later reads it back with loadThumbnail.
        val state = slots.stateFile(slot).apply { writeText("state") }
        File(state.path + ".png").outputStream().use {
            Bitmap.createBitmap(20, 18, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
    }

    @Test
    fun menuMovesThroughItsRowsPicksSaveAndLoadSlotsAndSwitchesDisc() {
        // Slot file names derive from this base path inside the temporary folder, and only slot 2
        // gets a save.
        val slots = SaveSlotManager(File(tmp.root, "game.state").path)
        save(slots, slots.slots[2])
        host.compose()
        text("Resume").assertExists()
        text("Select").assertExists()
        // Row 0 is selected, so no slot preview is drawn and the AUTO slot name does not show yet.
        text("AUTO").assertDoesNotExist()

        // The save row shows the slot preview; slot 2 holds a save and its thumbnail replaces "Empty".
        host.set { screen = IGMScreen.Menu(1) }
        text("Save").assertExists()
        text("Slot").assertExists()
        text("Empty").assertExists()
        // slot is assigned before loadThumbnail(slot) runs in the same block, so the thumbnail is
        // read for slot 2, not for the previous AUTO slot.
        host.set { slot = slots.slots[2]; bitmap = slots.loadThumbnail(slot); occupied = List(11) { it == 2 } }
        assertNotNull(host.bitmap)
        text("Empty").assertDoesNotExist()

        // Slot 3 has no files, so its thumbnail is null and the preview shows Empty again.
        host.set { screen = IGMScreen.Menu(2); slot = slots.slots[3]; bitmap = slots.loadThumbnail(slot) }
        text("Load").assertExists()
        text("Empty").assertExists()

        host.set { screen = IGMScreen.Menu(3) }
        text("Disc 1").assertExists()
        text("Disc").assertExists()
        // copy keeps the entries and the row indexes and replaces only the disc label.
        host.set { menu = menu.copy(discLabel = "Disc 2") }
        text("Disc 2").assertExists()
        text("AUTO").assertDoesNotExist()
    }

    @Test
    fun infoShowsCoreRomSavePathsAndRetroAchievements() {
        host.gameInfo = IgmGameInfo(
            coreName = "snes9x", romPath = "/sd/Roms/snes/pq.zip", extractedPath = "/cache/pq.sfc",
            savePath = "/sd/Roms/saves/pq.srm", rendererName = "GLES3", raStatus = "Logged in as kim",
            raGameId = "1234", raDetection = "hash", rootPrefix = "/sd/Roms",
        )
        host.screen = IGMScreen.Info
        host.compose()
        // Paths under rootPrefix lose the prefix and its slash, so /sd/Roms/snes/pq.zip shows as
        // snes/pq.zip, while the extracted path lies outside the root and is shown whole.
        listOf(
            "Core", "snes9x", "ROM", "snes/pq.zip", "Extracted", "/cache/pq.sfc", "Save", "saves/pq.srm",
            "Renderer", "GLES3", "RetroAchievements", "Logged in as kim", "Game ID", "1234", "Detection", "hash",
        ).forEach { text(it).assertExists() }
    }

    @Test
    fun settingsListsShadersShortcutsButtonsCoreOptionsAndSavePrompt() {
        host.items = listOf(IGMSettingsItem("Shader", "crt"), IGMSettingsItem("Scanlines", "50%"))
        host.screen = IGMScreen.ShaderSettings()
        host.compose()
        // The selected row 0 has the value crt, and the action offered for it is Change.
        text("Shader settings").assertExists()
        text("crt").assertExists()
        text("Change").assertExists()

        // Row 0 of the shortcuts list is changed with L/R; the others are captured by holding keys.
        host.set { items = listOf(IGMSettingsItem("Hold time", "1 s"), IGMSettingsItem("Fast forward", "-")); screen = IGMScreen.Shortcuts(1) }
        text("Shortcuts").assertExists()
        text("Set").assertExists()
        text("Clear").assertExists()
        // While listening, the prompt repeats the selected row's label, which is why Fast forward
        // is found twice.
        host.set { screen = IGMScreen.Shortcuts(1, listening = true) }
        text("Hold the buttons for this shortcut").assertExists()
        count("Fast forward", 2)
        // The held key codes 102 and 103 each go through keyCodeName and are joined with a plus
        // sign.
        host.set { config = config.copy(keyCodeName = { "K$it" }); screen = IGMScreen.Shortcuts(1, true, listOf(102, 103), 750) }
        text("K102 + K103").assertExists()

        host.set { items = listOf(IGMSettingsItem("Up", "DPAD_UP")); overrides = true; screen = IGMScreen.Buttons() }
        // With overrides set, the buttons screen also offers Reset all.
        listOf("Button mappings", "Press", "Clear", "Reset all").forEach { text(it).assertExists() }

        host.set {
            items = listOf(IGMSettingsItem("Region", "Auto", "Picks the console region"), IGMSettingsItem("Video"))
            screen = IGMScreen.ProviderSettings(0, "Core options", "core")
        }
        listOf("Core options", "Auto", "Picks the console region", "Change").forEach { text(it).assertExists() }
        text("Select").assertDoesNotExist()
        // Row 1, Video, has no value, and it gets Select instead of Change.
        host.set { screen = IGMScreen.ProviderSettings(1, "Core options", "core") }
        text("Select").assertExists()
        text("Change").assertDoesNotExist()

        host.set { items = listOf(IGMSettingsItem("Save"), IGMSettingsItem("Discard")); screen = IGMScreen.SettingsExitPrompt() }
        text("Save changes?").assertExists()
        text("Discard").assertExists()
    }

    private fun SemanticsNodeInteraction.fontSizeSp(): Float {
        val results = mutableListOf<TextLayoutResult>()
        // GetTextLayoutResult fills the list with the node's current layout, and the style in its
        // input carries the font size actually used.
        fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!.invoke(results)
        return results.first().layoutInput.style.fontSize.value
    }

    @Test
    fun aGuidePageJumpsAZoomedImageScrollsSidewaysAndAPdfShowsItsPage() {
        // 300 lines make the text far taller than one screen, so a page jump has room to move both
        // ways.
        val txt = File(tmp.root, "walkthrough.txt").apply { writeText((1..300).joinToString("\n") { "Step $it" }) }
        val png = File(tmp.root, "map.png")
        png.outputStream().use { Bitmap.createBitmap(40, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val pdf = File(tmp.root, "manual.pdf")
        host.guideFiles = listOf(GuideFile("World map", png, GuideType.IMAGE), GuideFile("Manual", pdf, GuideType.PDF))
        host.screen = IGMScreen.Guide(txt.absolutePath, textZoom = 1)
        host.compose()
        t.frame(2)

        // A page jump moves a whole screen further, and back.
        host.set { guide = listOf(0, 0, 0, 1, 1, 0, 0) }
        // The guide list follows the order documented on IgmHost.guide: here the jump field
        // becomes 1 with direction 1, and the test changes that field each time it wants another
        // jump.
        t.frame(60)
        val jumped = host.scrolls.last().first
        // The reported y must pass 200 scroll units for the jump to count as a whole screen.
        assertTrue("jumped to $jumped", jumped > 200)
        host.set { guide = listOf(0, 0, 0, 2, -1, 0, 0) }
        t.frame(60)
        // The jump back must land more than 200 below the forward position.
        assertTrue("jumped back from $jumped to ${host.scrolls.last()}", host.scrolls.last().first < jumped - 200)
        // A new initial position replaces the scroll state, and scrolling goes on from it.
        host.set { guide = listOf(0, 0, 0, 2, -1, 40, 0) }
        // Initial y 40 was set on its own in the frame before, and only now does the y direction
        // turn on, so scrolling must start from 40.
        host.set { guide = listOf(0, 1, 0, 2, -1, 40, 0) }
        t.frame(5)
        assertTrue("scrolled from 40 to ${host.scrolls.last()}", host.scrolls.last().first > 40)

        // A zoomed image scrolls sideways too.
        host.set { screen = IGMScreen.Guide(png.absolutePath, textZoom = 4); guide = listOf(0, 0, 1, 0, 0, 0, 0) }
        // On the image zoomed to 4 with the x direction on, the reported x must leave 0.
        t.frame(10)
        assertTrue("image x ${host.scrolls.last()}", host.scrolls.last().second > 0)
        // On a zoomed image, too, a page jump moves one screen, so a second one goes further.
        host.set { guide = listOf(0, 0, 0, 1, 1, 0, 0) }
        t.frame(60)
        val imageJump = host.scrolls.last().first
        // Across these sets the jump field goes 0, 1, 2, and the second jump must end further down
        // than the first.
        host.set { guide = listOf(0, 0, 0, 2, 1, 0, 0) }
        t.frame(60)
        assertTrue("image jumps $imageJump, ${host.scrolls.last()}", host.scrolls.last().first > imageJump)

        // A PDF shows its page against the page count; one that can't be opened stays blank.
        pdf.writeText("not a PDF")
        // page is counted from zero: page 1 against the count of 3 in guide[0] is labelled 2 / 3,
        // even though the file does not open.
        host.set { screen = IGMScreen.Guide(pdf.absolutePath, page = 1); guide = listOf(3, 0, 0, 0, 0, 0, 0) }
        text("2 / 3").assertExists()
    }

    /**
     * One item is unlocked, one is unlocked but still waiting to sync, and one is locked; only the
     * first carries an unlock time for the detail screen.
     */
    private val achievements = listOf(
        IGMScreen.AchievementItem("First steps", "Leave the village", 10, unlocked = true, unlockTime = 1_699_963_200),
        IGMScreen.AchievementItem("Collector", "Find every gem", 25, unlocked = true, pendingSync = true),
        IGMScreen.AchievementItem("Speedrun", "Finish in an hour", 50, unlocked = false),
    )

    @Test
    fun achievementsFilterAndShowDetail() {
        host.screen = IGMScreen.Achievements(achievements, status = "Hardcore")
        host.compose()
        // The title counts unlocked items against all of them, 2 of 3 with the pending one
        // included, and each row name starts with a mark for its state.
        listOf("Achievements (2/3)", "\u25CF First steps", "\u25D0 Collector", "\u25CB Speedrun", "10 pts", "All", "Details", "Hardcore")
            .forEach { text(it).assertExists() }
        // Filter 1 keeps the unlocked rows and filter 2 the locked ones, and the filter button
        // shows the current filter's name.
        host.set { screen = IGMScreen.Achievements(achievements, filter = 1) }
        text("Unlocked").assertExists()
        text("\u25CB Speedrun").assertDoesNotExist()
        host.set { screen = IGMScreen.Achievements(achievements, filter = 2) }
        text("Locked").assertExists()
        text("\u25CF First steps").assertDoesNotExist()
        text("\u25CB Speedrun").assertExists()

        host.set { screen = IGMScreen.AchievementDetail(achievements[0]) }
        // The second string is unlockTime formatted for display.
        listOf("First steps", "Unlocked Nov 14, 2023", "10 points", "Leave the village").forEach { text(it).assertExists() }
        host.set { screen = IGMScreen.AchievementDetail(achievements[1]) }
        text("Unlocked (waiting to sync)").assertExists()
        host.set { screen = IGMScreen.AchievementDetail(achievements[2]) }
        text("Locked").assertExists()
    }

    @Test
    fun cheatsToggle() {
        // Builds one section in which only the first row's on state changes between the two sets.
        fun rows(lives: Boolean) = listOf(
            ListSection("Pocket Quest", listOf(CheatRowUi("Infinite lives", lives, true), CheatRowUi("Moon jump", false, false))),
        )
        host.cheats = rows(lives = false)
        host.screen = IGMScreen.Cheats()
        host.compose()
        listOf("Cheats", "Pocket Quest", "Infinite lives", "Moon jump", "Toggle").forEach { text(it).assertExists() }
        // Both rows off gives two Off labels; turning lives on leaves only one.
        count("Off", 2)
        // The restore action appears only once canRestore is true.
        text("Restore session").assertDoesNotExist()

        host.set { cheats = rows(lives = true); canRestore = true }
        text("On").assertExists()
        count("Off", 1)
        text("Restore session").assertExists()
    }

    @Test
    fun playersAreReassignedToPorts() {
        // Ports 0 and 2 are taken, and Pad C has port -1, so it is left out of the list.
        host.players = listOf(PlayerSlotInfo(0, "Pad A"), PlayerSlotInfo(2, "Pad B"), PlayerSlotInfo(-1, "Pad C"))
        host.screen = IGMScreen.ReassignPlayers(0)
        host.compose()
        // Four port rows are shown: Player 2 and Player 4 have no pad and show the empty mark,
        // which the next line counts.
        listOf("Reassign players", "Player 1", "Pad A", "Player 3", "Pad B", "Player 4", "Select").forEach { text(it).assertExists() }
        count("\u2014", 2)
        text("Pad C").assertDoesNotExist()

        // Port 1 is the swap source; confirming on port 3 swaps, confirming on port 1 again cancels.
        host.set { screen = IGMScreen.ReassignPlayers(2, swapWithIndex = 0) }
        // The selected port's row previews the pad that would move into it.
        text("\u2192 Pad A").assertExists()
        text("Swap").assertExists()
        host.set { screen = IGMScreen.ReassignPlayers(0, swapWithIndex = 0) }
        text("Cancel").assertExists()
    }

    @Test
    fun statusBarShowsBatteryAndClockInTheirModes() {
        ApplicationProvider.getApplicationContext<Application>().sendStickyBroadcast(
            Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100),
        )
        // Clock on, battery as a percentage and 24-hour time; the broadcast above gives 57 of 100.
        host.config = IGMHostConfig(showClock = true, batteryDisplay = BatteryDisplayMode.PERCENT, timeFormat = TimeFormatMode.TWENTY_FOUR_HOUR)
        host.compose()
        // One more frame lets the status loop's first reading reach the screen.
        t.frame()
        text("57%").assertExists()
        // A full match on two digits, a colon and two digits is the 24-hour form, with nothing
        // after it.
        compose.onNode(hasTextMatching(Regex("\\d{2}:\\d{2}"))).assertExists()

        host.set { config = config.copy(batteryDisplay = BatteryDisplayMode.ICON, timeFormat = TimeFormatMode.TWELVE_HOUR) }
        text("57%").assertDoesNotExist()
        // \W* allows whatever non-word spacing the locale puts before the AM or PM marker.
        compose.onNode(hasTextMatching(Regex("\\d{1,2}:\\d{2}\\W*[AP]M"))).assertExists()

        // With the battery and clock hidden only the other marks stay; the guide screen hides them all.
        host.set { config = config.copy(batteryDisplay = BatteryDisplayMode.HIDE, showClock = false, showWifi = true) }
        // With the battery and clock hidden, the Wi-Fi mark still shows because showWifi is on.
        text("WiFi").assertExists()
        // Any time-like text would match this regex, so it checks that the clock is gone in every
        // format.
        compose.onNode(hasTextMatching(Regex(".*\\d:\\d{2}.*"))).assertDoesNotExist()
        // The file does not need to exist: opening the guide screen is enough to hide the whole
        // status row.
        host.set { screen = IGMScreen.Guide(File(tmp.root, "none.txt").absolutePath) }
        text("WiFi").assertDoesNotExist()
    }

    private fun SemanticsNodeInteraction.isSelectedRow(): Boolean {
        val results = mutableListOf<TextLayoutResult>()
        fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!.invoke(results)
        // Compares against the default highlightText, so the check holds only while the theme in
        // use keeps the default colours.
        return results.first().layoutInput.style.color == TeltatroColors().highlightText
    }

    @Test
    fun achievementFilterKeepsTheSelectionInItsShorterListAndIsOfferedOnlyForMixedLists() {
        host.screen = IGMScreen.Achievements(achievements, filter = 2, selectedIndex = 2)
        host.compose()
        // The Locked list holds only Speedrun, and selected index 2 still lands on it.
        assertTrue(text("\u25CB Speedrun").isSelectedRow())
        host.set { screen = IGMScreen.Achievements(achievements, filter = 0, selectedIndex = 2) }
        // Back on All, index 2 is Speedrun in the full list.
        assertTrue(text("\u25CB Speedrun").isSelectedRow())
        assertFalse(text("\u25CF First steps").isSelectedRow())

        val unlocked = achievements.take(2)
        // With no locked items, no filter is offered, and the title reads 2/2.
        host.set { screen = IGMScreen.Achievements(unlocked, filter = 2, selectedIndex = 1) }
        text("Achievements (2/2)").assertExists()
        text("All").assertDoesNotExist()
        text("Locked").assertDoesNotExist()
    }

    @Test
    fun infoShowsPathsOutsideTheRootWholeAndHidesEmptyRows() {
        host.gameInfo = IgmGameInfo(coreName = "mgba", romPath = "/sd/Roms2/gba/pq.gba", rootPrefix = "/sd/Roms")
        host.screen = IGMScreen.Info
        host.compose()
        // /sd/Roms2 only shares leading characters with the root, not a directory, so the path
        // stays whole; the empty fields hide their rows.
        text("/sd/Roms2/gba/pq.gba").assertExists()
        listOf("Extracted", "Save", "Renderer", "RetroAchievements", "Game ID", "Detection").forEach { text(it).assertDoesNotExist() }
        host.set { gameInfo = gameInfo.copy(romPath = "/sd/Roms/gba/pq.gba", rootPrefix = "/sd/Roms/") }
        // A trailing slash on the root gives the same stripped form as a root without one.
        text("gba/pq.gba").assertExists()
    }

    @Test
    fun settingsActionsFollowTheSelectedRow() {
        host.items = listOf(IGMSettingsItem("Hold time", "1 s"), IGMSettingsItem("Fast forward", "-"))
        host.coreInfo = "mgba 0.10"
        host.screen = IGMScreen.Shortcuts(0)
        host.compose()
        // Shortcut row 0 is changed rather than captured, so Change is offered in place of Set,
        // and the core info line shows.
        text("Change").assertExists()
        text("Set").assertDoesNotExist()
        text("mgba 0.10").assertExists()
        host.set { screen = IGMScreen.Buttons(1) }
        text("Reset all").assertDoesNotExist()
        // A provider list without a path shows the core info, not the item's hint.
        host.set { items = listOf(IGMSettingsItem("Region", "Auto", "Picks the region")); screen = IGMScreen.ProviderSettings(0, "Core options") }
        // The core info line shows here even though a row is selected.
        text("mgba 0.10").assertExists()
        text("Picks the region").assertDoesNotExist()
    }

    @Test
    fun guideZoomIsClampedToItsStepsAndAnUnlistedFileOpensAsText() {
        val txt = File(tmp.root, "notes.txt").apply { writeText("Notes") }
        host.screen = IGMScreen.Guide(txt.absolutePath, textZoom = 0)
        host.compose()
        t.frame(2)
        // Zoom 0 is raised to the smallest step, 14 sp; notes.txt is not among guideFiles and
        // still opens as text.
        assertEquals(14f, text("Notes").fontSizeSp())
        host.set { screen = IGMScreen.Guide(txt.absolutePath, textZoom = 99) }
        // Zoom 99 is lowered to the largest step, 28 sp.
        assertEquals(28f, text("Notes").fontSizeSp())
    }

    @Test
    fun aPortClaimedTwiceShowsItsLastClaimant() {
        host.players = listOf(PlayerSlotInfo(1, "Pad A"), PlayerSlotInfo(1, "Pad B"))
        host.screen = IGMScreen.ReassignPlayers(0, swapWithIndex = 1)
        host.compose()
        // Both pads claim port 1: the later one is shown, and Pad A does not appear at all.
        text("\u2192 Pad B").assertExists()
        text("Pad A").assertDoesNotExist()
        // Ports 0, 2 and 3 stay empty, which gives three empty marks.
        count("\u2014", 3)
    }
}
