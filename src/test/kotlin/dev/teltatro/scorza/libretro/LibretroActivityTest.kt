/*
 * Drives LibretroActivity end to end through RunnerGraph. Each test launches a game into the
 * activity, draws frames and presses pad keys, then checks several things: the GL viewport
 * GlesStandIn recorded, the core's memory, the OSD message, files under the temporary root and the
 * Compose tree. Frames only advance when a test calls frames. Menu navigation depends on press
 * leaving main-looper time after each key, so assertions read state right after those calls. The
 * pacing test builds a renderer on its own, and the achievements test runs a local RaServer that
 * it must stop in finally.
 */
package dev.teltatro.scorza.libretro

import android.view.KeyEvent.KEYCODE_BUTTON_A
import android.view.KeyEvent.KEYCODE_BUTTON_B
import android.view.KeyEvent.KEYCODE_BUTTON_MODE
import android.view.KeyEvent.KEYCODE_BUTTON_R1
import android.view.KeyEvent.KEYCODE_BUTTON_SELECT
import android.view.KeyEvent.KEYCODE_BUTTON_START
import android.view.KeyEvent.KEYCODE_BUTTON_X
import android.view.KeyEvent.KEYCODE_BUTTON_Y
import android.view.KeyEvent.KEYCODE_DPAD_DOWN
import android.view.KeyEvent.KEYCODE_DPAD_RIGHT
import android.view.KeyEvent.KEYCODE_DPAD_UP
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import dev.teltatro.igm.IGMScreen
import dev.teltatro.scorza.input.InputGraph
import dev.teltatro.stubs.gl.GlesStandIn
import dev.teltatro.stubs.ra.RaServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import java.io.File
import java.security.MessageDigest

@RunWith(AndroidJUnit4::class)
@Config(application = RunnerApp::class, shadows = [GlesStandIn::class])
class LibretroActivityTest {
    /**
     * A rule, so the folder exists before the graph is first built from its root.
     */
    @get:Rule val tmp = TemporaryFolder()
    /**
     * Empty because the content comes from the activity the graph starts; the rule only gives node
     * lookups and the Compose main clock.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val g by lazy { RunnerGraph(tmp.root) }
    /**
     * A getter, so each use reads the controller's current activity; it needs start to have run.
     */
    private val a get() = g.activity

    @After
    fun close() = g.close()

    /**
     * Null while the OSD controller holds no request.
     */
    private fun osd() = a.osdController.request.value?.message
    /**
     * Masks the signed byte to 0..255 so values such as 0x63 compare as written; the core's memory
     * exists only after start.
     */
    private fun ram(at: Int) = a.runner.memory!!.get(at).toInt() and 0xFF

    @Test
    fun theGameRunsAndItsViewportFollowsScalingAndGeometry() {
        // An 80 % zone on the 1920x1080 surface is 1536x864, leaving 192 px on each side and 108
        // above and below.
        g.settings.screenGeometryWidth = 80
        g.settings.screenGeometryHeight = 80
        g.start()
        g.frames(12)
        assertTrue(a.revealed)
        assertEquals(256 to 224, a.runner.frameWidth to a.runner.frameHeight)
        // The int at address 0 counts the frames the core has run, 12 after twelve frames.
        assertEquals(12, a.runner.memory!!.getInt(0))
        // The core's 4:3 in the 80 % zone of a 1920x1080 surface (y from the bottom).
        assertArrayEquals(intArrayOf(384, 108, 1152, 864), GlesStandIn.viewport())

        // Menu > Settings > Video > Scaling, stepped through the other modes.
        g.press(KEYCODE_BUTTON_MODE, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_BUTTON_A, KEYCODE_BUTTON_A)
        // Two presses of A go from the settings into Video, whose first row is Scaling.
        assertEquals(IGMScreen.ShaderSettings(0), a.igmScreen)
        // All come from the zone at (192, 108): 3x is 768x672, centred at (576, 204); 4x is
        // 1024x896, centred at (448, 92), past the zone; 8:7 of 864 is 987 wide, at 192 + (1536 -
        // 987) / 2 = 466; the whole zone is 192, 108, 1536, 864.
        val expected = listOf(
            intArrayOf(576, 204, 768, 672), // integer: 3x
            intArrayOf(448, 92, 1024, 896), // integer overscale: 4x, past the zone
            intArrayOf(466, 108, 987, 864), // the frame's own 8:7
            intArrayOf(192, 108, 1536, 864), // the whole zone
        )
        // Each right steps Scaling one mode on, and a frame must be drawn before the new viewport
        // is set.
        for (viewport in expected) {
            g.press(KEYCODE_DPAD_RIGHT)
            g.frames(1)
            assertArrayEquals(viewport, GlesStandIn.viewport())
        }
        // While the menu is open the picture stays, but the game does not run.
        assertEquals(12, a.runner.memory!!.getInt(0))
    }

    @Test
    fun pacingRunsTheCoreAtItsOwnRateUnlessLockedToVsync() {
        // Built without an activity: only the pacer is tested here.
        val renderer = LibretroRenderer(LibretroRunner()).apply { coreTargetFps = 50.0 }
        // 120 timestamps 1/60 s apart starting at one second, i.e. two seconds of a 60 Hz display.
        val vsyncs = (1..120).map { 1_000_000_000L + it * 1_000_000_000L / 60 }
        // onVsync answers whether to draw; at 50 fps over those two seconds the pacer draws on 100
        // of the 120.
        assertEquals(100, vsyncs.count(renderer::onVsync))
        renderer.lockedToVsync = true
        // Locked, every vsync draws; the timestamps are moved on two seconds so they follow the
        // first batch.
        assertEquals(120, vsyncs.map { it + 2_000_000_000L }.count(renderer::onVsync))
    }

    @Test
    fun statesAreSavedLoadedAndDeletedAndDiscsSwitch() {
        // Each disc file is filled with its own number, so the loaded disc shows in RAM.
        val dir = File(tmp.root, "Roms/PS").apply { mkdirs() }
        File(dir, "Quest (Disc 1).bin").writeBytes(ByteArray(512) { 1 })
        File(dir, "Quest (Disc 2).bin").writeBytes(ByteArray(512) { 2 })
        // Launched through an m3u playlist naming both discs, on PS with pcsx_rearmed.
        g.start("Quest.m3u", "Quest (Disc 1).bin\nQuest (Disc 2).bin\n".toByteArray(), "PS", "pcsx_rearmed")
        g.frames(20)
        // Rows: Resume, Save, Load, Disc, ...; R1 picks slot 1.
        g.press(KEYCODE_BUTTON_MODE, KEYCODE_DPAD_DOWN, KEYCODE_BUTTON_R1, KEYCODE_BUTTON_A)
        // States go under States/<tag>/<game>/ with the slot as suffix, and a .png screenshot
        // beside them.
        val state = File(tmp.root, "States/PS/Quest/Quest.state1")
        assertTrue(state.isFile && File(state.path + ".png").isFile)
        assertEquals("State saved to slot 1", osd())
        assertEquals(true, a.slotOccupied[1])

        // B closes the menu, and thirty more frames take the counter from 20 to 50.
        g.press(KEYCODE_BUTTON_B)
        g.frames(30)
        assertEquals(50, a.runner.memory!!.getInt(0))
        // Load is two rows down; loading closes the menu and brings the counter back to the saved
        // 20.
        g.press(KEYCODE_BUTTON_MODE, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_BUTTON_A)
        assertEquals(null, a.igmScreen)
        assertEquals(20, a.runner.memory!!.getInt(0))

        // West asks to delete the slot, north deletes it.
        g.press(KEYCODE_BUTTON_MODE, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_BUTTON_X)
        // The menu stays on row 2, Load, with the confirmation open, and the file stays until
        // north is pressed.
        assertEquals(IGMScreen.Menu(2, confirmDeleteSlot = true), a.igmScreen)
        compose.onNodeWithText("Delete 1?").assertExists()
        assertTrue(state.exists())
        g.press(KEYCODE_BUTTON_Y)
        assertFalse(state.exists())
        assertEquals(false, a.slotOccupied[1])

        assertEquals("Quest (Disc 1).bin", a.menuOptions.discLabel)
        // Down to the Disc row, right to the next disc, A to switch. diskIndex counts from zero,
        // and byte 0x100 now reads 2, the fill of Disc 2.
        g.press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT, KEYCODE_BUTTON_A)
        assertEquals(1, a.runner.diskIndex)
        assertEquals(2, ram(0x100))
        assertEquals("Switched to Quest (Disc 2).bin", osd())
    }

    @Test
    fun settingsChangeAndAreSavedForTheGame() {
        // Defaults: Pocket Quest on SNES with snes9x, whose overrides path the save below uses.
        g.start()
        // Menu > Settings > Emulator > Video: the palette.
        g.press(KEYCODE_BUTTON_MODE, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_BUTTON_A)
        g.press(KEYCODE_DPAD_DOWN, KEYCODE_BUTTON_A, KEYCODE_BUTTON_A, KEYCODE_DPAD_RIGHT)
        // The core option moved from its first value to "inverted" with one step right.
        assertEquals("inverted", a.runner.coreOptions.single { it.key == "standin_palette" }.value)
        // Back to the settings, then Video: the shader row, whose parameter then shows.
        g.press(KEYCODE_BUTTON_B, KEYCODE_BUTTON_B, KEYCODE_DPAD_UP, KEYCODE_BUTTON_A, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT)
        assertEquals(ScreenEffect.SHADER, g.renderer.screenEffect)
        assertTrue(g.renderer.shaderPresetPath!!.endsWith("Shaders/scanlines.glslp"))
        // Choosing the shader preset also loads its parameters, here one at 0.3.
        assertEquals(mapOf("SCANLINE_STRENGTH" to 0.3f), g.renderer.shaderParams)
        // The parameter row appears at index 4 only once a shader is chosen.
        assertEquals("Scanline strength", a.settingsItems[4].label)

        // Input > Shortcuts: "Open menu" captured from select + start held.
        g.press(KEYCODE_BUTTON_B, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_BUTTON_A, KEYCODE_DPAD_DOWN, KEYCODE_BUTTON_A)
        g.press(KEYCODE_DPAD_DOWN, KEYCODE_BUTTON_A)
        // Listening means the next held keys become the shortcut.
        assertTrue((a.igmScreen as IGMScreen.Shortcuts).listening)
        a.dispatchKeyEvent(InputGraph.key(RunnerGraph.PAD, KEYCODE_BUTTON_SELECT))
        a.dispatchKeyEvent(InputGraph.key(RunnerGraph.PAD, KEYCODE_BUTTON_START))
        // The keys stay held for 1.6 s of main-looper time; the combination is then stored in the
        // order pressed.
        g.idle(1600)
        assertEquals(listOf(KEYCODE_BUTTON_SELECT, KEYCODE_BUTTON_START), g.settings.shortcuts["open_menu"])
        // Released afterwards so they are not held in the steps that follow.
        a.dispatchKeyEvent(InputGraph.key(RunnerGraph.PAD, KEYCODE_BUTTON_SELECT, down = false))
        a.dispatchKeyEvent(InputGraph.key(RunnerGraph.PAD, KEYCODE_BUTTON_START, down = false))

        // Button mappings: the game's south button now comes from the pad's east button (B).
        g.press(KEYCODE_BUTTON_B, KEYCODE_DPAD_UP, KEYCODE_BUTTON_A)
        // Four rows down is the south button's mapping: A starts listening, and the pad's B is
        // what gets recorded.
        g.press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_BUTTON_A, KEYCODE_BUTTON_B)
        assertEquals("East (B)", a.settingsItems[4].value)

        // Leaving the settings asks; "Save for this game" writes the game's overrides.
        g.press(KEYCODE_BUTTON_B, KEYCODE_BUTTON_B, KEYCODE_BUTTON_B)
        assertEquals(IGMScreen.SettingsExitPrompt(0), a.igmScreen)
        g.press(KEYCODE_BUTTON_A)
        assertEquals("Saved for this game", osd())
        // Overrides are kept per core, platform and game name, as JSON with options, shader and
        // buttons.
        val saved = JSONObject(File(tmp.root, "config/overrides/snes9x/SNES/Pocket Quest.json").readText())
        assertEquals("inverted", saved.getJSONObject("options").getString("standin_palette"))
        assertEquals("scanlines.glslp", saved.getString("shader"))
        assertEquals("BTN_EAST", saved.getJSONObject("buttons").getString("BTN_SOUTH"))

        // In the game the east button presses B, and the captured shortcut opens the menu.
        g.press(KEYCODE_BUTTON_B)
        a.dispatchKeyEvent(InputGraph.key(RunnerGraph.PAD, KEYCODE_BUTTON_B))
        g.frames(1)
        assertEquals(1, ram(4))
        a.dispatchKeyEvent(InputGraph.key(RunnerGraph.PAD, KEYCODE_BUTTON_B, down = false))
        // Held together, select and start open the top menu without a frame being drawn.
        a.dispatchKeyEvent(InputGraph.key(RunnerGraph.PAD, KEYCODE_BUTTON_SELECT))
        a.dispatchKeyEvent(InputGraph.key(RunnerGraph.PAD, KEYCODE_BUTTON_START))
        assertEquals(IGMScreen.Menu(), a.igmScreen)
    }

    @Test
    fun aGuideIsReadWhilePlaying() {
        // 300 lines, so the text is long enough to scroll.
        File(tmp.root, "Guides/SNES/Pocket Quest - walkthrough.txt").apply { parentFile!!.mkdirs() }
            .writeText((1..300).joinToString("\n") { "Step $it: go east" })
        g.start()
        // North opens the guides from the menu.
        g.press(KEYCODE_BUTTON_MODE, KEYCODE_BUTTON_Y, KEYCODE_BUTTON_A)
        assertTrue((a.igmScreen as IGMScreen.Guide).filePath.endsWith("Pocket Quest - walkthrough.txt"))
        compose.onNodeWithText("Step 1: go east", substring = true).assertExists()
        // Holding down sets the scroll direction to 1 until it is released.
        a.dispatchKeyEvent(InputGraph.key(RunnerGraph.PAD, KEYCODE_DPAD_DOWN))
        assertEquals(1, a.guideScrollDir)
        // While the button is held the guide scrolls, and tells where it is.
        Snapshot.sendApplyNotifications()
        // Three Compose frames, each followed by 16 ms of main-looper time, scroll while the key
        // is held.
        repeat(3) {
            compose.mainClock.advanceTimeByFrame()
            g.idle(16)
        }
        a.dispatchKeyEvent(InputGraph.key(RunnerGraph.PAD, KEYCODE_DPAD_DOWN, down = false))
        assertEquals(0, a.guideScrollDir)
        // One entry, the guide just read; the first of its pair is the scroll offset.
        val scrolled = a.guidePositions.values.single().first
        assertTrue("scrolled to $scrolled", scrolled > 0)
        // Back to the list and in again: the guide opens where it was left.
        g.press(KEYCODE_BUTTON_B, KEYCODE_BUTTON_A)
        assertEquals(scrolled, a.guideScrollY)
    }

    @Test
    fun retroAchievementsLogInLoadTheSetAndUnlock() {
        // A local server, stopped in finally even when an assertion fails.
        val ra = RaServer.start()
        try {
            ra.addUser("sam", "secret", "fresh-token")
            // The game is registered under the hex MD5 of the ROM bytes the graph writes, so the
            // client finds its set.
            val md5 = MessageDigest.getInstance("MD5").digest(RunnerGraph.ROM).joinToString("") { "%02x".format(it) }
            ra.addGame(77, "Pocket Quest", 3, md5)
            // The first condition is met once byte 4 is 1, which the pad's A sets below; the
            // second needs 255 there and stays locked.
            ra.addAchievement(77, 1, "First steps", "Press B", 5, "0xH0004=1")
            ra.addAchievement(77, 2, "Speedrun", "Never", 25, "0xH0004=255")
            g.settings.raServerUrl = ra.url()
            g.settings.raUsername = "sam"
            // The token is stale but a password is set, so the client can log in again and store
            // the token it gets.
            g.settings.raToken = "stale-token"
            g.settings.raPassword = "secret"
            g.start()
            // The stale token fails, the password logs in, and the new token is kept.
            waitFor { a.raDetection == "2 achievements active" }
            assertEquals("fresh-token", g.settings.raToken)
            assertEquals("Logged in as sam", a.raStatus)

            g.frames(2)
            a.dispatchKeyEvent(InputGraph.key(RunnerGraph.PAD, KEYCODE_BUTTON_A))
            // The unlock shows on the frame drawn after the press, as an OSD message with the
            // title.
            g.frames(1)
            assertEquals("\uDB81\uDD38 First steps", osd())
            // The unlock reaches the server asynchronously.
            waitFor { ra.unlocks("sam") == setOf(1) }

            // Menu > RetroAchievements: the list, its count and an achievement's details.
            a.dispatchKeyEvent(InputGraph.key(RunnerGraph.PAD, KEYCODE_BUTTON_A, down = false))
            g.press(KEYCODE_BUTTON_MODE, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_BUTTON_A)
            val list = a.igmScreen as IGMScreen.Achievements
            assertEquals(listOf("First steps" to true, "Speedrun" to false), list.achievements.map { it.title to it.unlocked })
            // The header counts unlocked of total.
            compose.onNodeWithText("Achievements (1/2)").assertExists()
            g.press(KEYCODE_BUTTON_A)
            assertEquals("First steps", (a.igmScreen as IGMScreen.AchievementDetail).achievement.title)
        } finally {
            ra.stop()
        }
    }

    @Test
    fun cheatsPlayersHudAndQuit() {
        // Two cheats: the first has a code, the second only an address.
        File(tmp.root, "Cheats/SNES/Pocket Quest.cht").apply { parentFile!!.mkdirs() }.writeText(
            "cheats = 2\ncheat0_desc = \"Max lives\"\ncheat0_code = \"0020:63\"\ncheat1_desc = \"By address\"\ncheat1_address = \"32\"\n",
        )
        // The session file names cheat 0, which Restore later turns back on.
        File(tmp.root, "Cheats/SNES/Pocket Quest.session").writeText("0\n")
        g.start()
        // A second pad, device 8, with its own vendor and product ids, next to PAD.
        g.input.connect(8, "Wireless Controller", 1356, 2508)
        // Menu > Settings > Advanced: the debug HUD at level 1 and the FPS pill.
        g.press(KEYCODE_BUTTON_MODE, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_BUTTON_A, KEYCODE_DPAD_UP, KEYCODE_BUTTON_A)
        // Right sets the HUD level to 1, down and right turn on the FPS pill, and MODE closes the
        // menu.
        g.press(KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT, KEYCODE_BUTTON_MODE)
        g.frames(5)
        compose.onNodeWithText("Stand-in 1.0").assertExists()
        // The pill reads as a rate with two decimals, with a dot or a comma as the locale's
        // separator.
        compose.onNode(SemanticsMatcher("FPS pill") { node ->
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { Regex("\\d+[.,]\\d\\d").matches(it.text) }
        }).assertExists()

        // Rows: Resume, Save, Load, Settings, Cheats, Reassign players, Info, Save and quit, Quit.
        g.press(KEYCODE_BUTTON_MODE, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_BUTTON_A)
        // True because a session file exists for this game.
        assertTrue(a.canRestoreCheats)
        g.press(KEYCODE_BUTTON_Y)
        // Only cheat 0 is named in the session, so one cheat comes back.
        assertEquals("1 cheat restored", osd())
        // The second cheat has no code for the core: it stays off.
        g.press(KEYCODE_DPAD_DOWN, KEYCODE_BUTTON_A)
        assertEquals(listOf(true, false), a.cheatSections.single().items.map { it.enabled })
        assertEquals(listOf(true, false), a.cheatSections.single().items.map { it.supported })

        // Reassign players: the pad on port 1 swaps with the other pad, on port 2.
        g.press(KEYCODE_BUTTON_B, KEYCODE_DPAD_DOWN, KEYCODE_BUTTON_A, KEYCODE_BUTTON_A, KEYCODE_DPAD_DOWN, KEYCODE_BUTTON_A)
        // Before the swap PAD held port index 0 and device 8 held index 1.
        assertEquals(1, g.input.portRouter.portOf(RunnerGraph.PAD))
        assertEquals(0, g.input.portRouter.portOf(8))
        // Used in the menu, the PlayStation-style pad puts its own shapes on the button legend.
        a.dispatchKeyEvent(InputGraph.key(8, KEYCODE_DPAD_DOWN))
        a.dispatchKeyEvent(InputGraph.key(8, KEYCODE_DPAD_DOWN, down = false))
        compose.onNodeWithText("\u2715").assertExists()
        // MODE closes the menu; five frames apply cheat 0, which puts 0x63 at byte 0x20.
        g.press(KEYCODE_BUTTON_MODE)
        g.frames(5)
        assertEquals(0x63, ram(0x20))

        // Quit (the last row): back to the launcher, keeping the battery save and this session's cheats.
        g.press(KEYCODE_BUTTON_MODE, KEYCODE_DPAD_UP, KEYCODE_BUTTON_A)
        assertTrue(a.isFinishing)
        // Destroying the activity writes the battery save and the session file before they are
        // read.
        g.close()
        assertEquals(0x63, File(tmp.root, "Saves/SNES/Pocket Quest.srm").readBytes()[0].toInt())
        assertEquals("0", File(tmp.root, "Cheats/SNES/Pocket Quest.session").readText())
    }

    /**
     * Polls up to 200 times: each miss sleeps 20 ms of wall time for background threads, then runs
     * 10 ms of main-looper tasks, so about 4 s in all before the last check fails with "timed
     * out".
     */
    private fun waitFor(condition: () -> Boolean) {
        repeat(200) {
            if (condition()) return
            Thread.sleep(20)
            g.idle(10)
        }
        assertTrue("timed out", condition())
    }
}
