package dev.teltatro.scorza.start

import android.app.NotificationManager
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.ext.junit.runners.AndroidJUnit4
import dev.teltatro.scorza.BuildConfig
import dev.teltatro.scorza.MainActivity
import dev.teltatro.scorza.boot.BootSequencer
import dev.teltatro.scorza.libretro.LibretroActivity
import dev.teltatro.scorza.navigation.LauncherScreen
import dev.teltatro.scorza.server.KitchenService
import dev.teltatro.scorza.ui.screens.DialogState
import dev.teltatro.scorza.ui.screens.HousekeepingKind
import dev.teltatro.scorza.ui.screens.KeyboardHost
import dev.teltatro.stubs.gl.GlesStandIn
import dev.teltatro.ui.KEY_SHIFT
import dev.teltatro.ui.components.getKeyboardRows
import dev.teltatro.ui.components.type as typed
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import java.io.File
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The jobs from a cold start of MainActivity, as the start command runs it: the manifest's
 * application with the committed Dagger component, a storage folder with games for two
 * platforms, and keys pressed on the pad. In the runner tests' sandbox (the same graphics mode and
 * shadows), which the stand-in core's native library is loaded in.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi", shadows = [GlesStandIn::class, InstallSession::class])
class LauncherJobsTest {
    @get:Rule val tmp = TemporaryFolder()
    private var host: LauncherHost? = null

    @After fun close() {
        host?.close()
    }

    private fun host(vararg roms: String): LauncherHost {
        for (rom in roms) File(tmp.root, "Teltatro/Roms/$rom").apply { parentFile!!.mkdirs() }.writeBytes(ByteArray(4096) { (it * 31 + rom.length).toByte() })
        return LauncherHost(tmp.root).also { host = it }
    }

    private fun LauncherHost.keys(vararg keys: String) = keys.forEach(::press)

    private fun LauncherHost.shows(vararg texts: String) {
        repeat(30) { if (texts.any { t -> texts().none { t in it } }) settle() }
        val shown = texts()
        for (text in texts) assertTrue("\"$text\" is not shown:\n${screen()}", shown.any { text in it })
    }

    private val LauncherHost.nav get() = navigation()!!
    private val LauncherHost.dialog get() = nav.dialogState.value
    private val LauncherHost.main get() = launcher as MainActivity

    /** Storage access allowed on Android's page, the volume found kept, Continue. */
    private fun LauncherHost.firstRun() {
        start()
        keys("a", "down", "a")
        assertTrue(nav.screenStack.isEmpty())
    }

    @Test
    fun firstRunAsksForStorageAndAFolderThenBuildsTheLibrary() {
        val h = host("SNES/Zelda.sfc", "GBA/Metroid Fusion.gba")
        h.start()
        assertTrue(h.nav.currentScreen is LauncherScreen.OnboardingPermissions)
        h.shows("Storage access", "Not granted", "SD card")
        h.press("a")
        h.shows("Granted")
        // The location row: past the SD card to Custom, whose folder is picked in the browser.
        h.keys("right", "a")
        assertTrue(h.screen(), h.nav.currentScreen is LauncherScreen.DirectoryBrowser)
        h.shows("SD card")
        // B at the browser's top closes it, back to the setup screen; A opens it again.
        h.press("b")
        assertTrue(h.nav.currentScreen is LauncherScreen.OnboardingPermissions)
        h.press("a")
        h.keys("down", "a")
        h.shows("Teltatro")
        h.press("a")
        assertEquals("${tmp.root.path}/Teltatro/", (h.nav.currentScreen as LauncherScreen.OnboardingPermissions).targetPath)
        // The start-up work's phases, as the boot sequencer reports them to the screen.
        val phases = Collections.synchronizedList(ArrayList<BootSequencer.State>())
        val watch = CoroutineScope(Dispatchers.Unconfined).launch { h.main.bootSequencer.state.collect { phases += it } }
        h.keys("down", "a")
        watch.cancel()
        val scan = phases.filterIsInstance<BootSequencer.State.Housekeeping>().filter { it.kind == HousekeepingKind.INITIAL_SCAN }
        assertTrue(phases.toString(), scan.isNotEmpty() && scan.last().progress == 1f)
        assertTrue(h.nav.screenStack.isEmpty())
        h.shows("Game Boy Advance", "Super Nintendo")
        assertTrue(File(tmp.root, "Teltatro/data/teltatro.db").isFile)
    }

    @Test
    fun aLaterStartGoesStraightToTheSystemListWhereBackIsSwallowedAndQuitAsks() {
        val h = host("SNES/Zelda.sfc", "GBA/Metroid Fusion.gba")
        h.firstRun()
        h.press("b")
        assertEquals(DialogState.QuitConfirm, h.dialog)
        h.press("a")
        assertTrue(h.finished)

        h.start()
        assertTrue(h.seen.none { "Storage access" in it })
        assertTrue(h.nav.screenStack.isEmpty())
        h.shows("Game Boy Advance", "Super Nintendo")
        h.press("back")
        assertFalse(h.finished)
        assertEquals(DialogState.QuitConfirm, h.dialog)
        h.press("b")
        assertEquals(DialogState.None, h.dialog)
        h.keys("b", "a")
        assertTrue(h.finished)

        // The language picked in the settings takes effect as the app starts itself again, at once: one launcher, on the home list.
        h.start()
        h.press("y")
        h.openSetting("language")
        h.keys("down", "a", "a")
        assertFalse(h.finished)
        assertSame(h.launcher, h.activity)
        assertTrue(h.nav.screenStack.isEmpty())
        assertEquals("de", h.activity!!.resources.configuration.locales[0].language)
    }

    @Test
    fun gamesRunInAnOutsideEmulatorAndInTheBuiltInRunner() {
        val h = host("SNES/Super Mario World.sfc", "GBA/Metroid Fusion.gba")
        h.firstRun()
        // No emulator yet: the missing core leads to the platform's emulators; RetroArch is picked.
        h.keys("a", "a")
        assertTrue(h.dialog is DialogState.MissingCore)
        h.keys("a", "down", "a", "b")
        h.press("a")
        assertEquals("com.retroarch.aarch64", h.outside!!.component!!.packageName)
        h.press("a")
        assertNull(h.outside)
        assertTrue(h.nav.currentScreen is LauncherScreen.GameList)

        // The built-in runner, with its core downloaded from the core site.
        h.keys("b", "down", "down", "a", "a", "a", "a", "b", "a")
        assertTrue(h.activity is LibretroActivity)
        // Save and quit, the menu's last entry but one: the game list then offers Resume, and north opens the game's states.
        h.keys("back", "up", "up", "a")
        assertTrue(h.activity is MainActivity)
        h.shows("Super Mario World", "Resume")
        assertNull(h.main.launchState.launched)
        h.press("y")
        assertTrue(h.nav.currentScreen is LauncherScreen.SaveStatePicker)
    }

    @Test
    fun settingsControllersInputTesterKitchenAndRommPairingOpenFromTheirEntries() {
        val h = host()
        h.firstRun()
        h.press("y")
        assertEquals(LauncherScreen.Settings, h.nav.currentScreen)
        h.openSetting("controllers")
        assertTrue(h.nav.currentScreen is LauncherScreen.Controllers)
        h.shows("Xbox")
        h.press("b")
        h.openSetting("input_tester")
        assertEquals(LauncherScreen.InputTester, h.nav.currentScreen)
        h.press("a")
        h.shows("↓ 96")
        h.press("start+select")
        assertEquals(LauncherScreen.Settings, h.nav.currentScreen)

        // The RomM host typed in Settings > RomM > Server, then this device paired.
        h.typeSetting("romm_host", h.romm.host())
        h.shows("Server  ${h.romm.host()}")
        h.openSetting("romm_pair")
        h.approvePairing()
        h.shows("Connected to RomM ${h.romm.version}")
        h.press("b")
        // Pairing with a code typed in: a wrong one is refused, the server's own one pairs.
        for ((code, answer) in listOf("1" to "did not accept", LauncherHost.PAIRING_CODE to "Connected to RomM")) {
            h.openSetting("romm_pair_code")
            h.type(code)
            h.press("start")
            h.shows(answer)
            h.press("b")
        }
        assertEquals("device-2", h.main.settings.rommDeviceId)
        // Browse RomM: Select on a platform's games starts checking them, and the legend says so at once.
        val gba = h.romm.platform("gba", "Game Boy Advance")
        h.romm.game(gba, "Golden Sun", "Golden Sun.gba", ByteArray(16))
        h.romm.firmware(gba, "gba_bios.bin", ByteArray(16))
        h.openSetting("romm_browse")
        h.shows("Game Boy Advance")
        h.press("a")
        h.shows("Golden Sun", "Firmware")
        h.press("select")
        h.shows("Toggle", "Cancel")
        assertTrue(h.texts().none { "Firmware" in it })
        h.keys("select", "b", "b")
        // Art fetched from RomM, under the downloads' foreground service, ends on what it did.
        h.openSetting("romm_art")
        h.shows("Art results")
        assertNotNull(h.app.getSystemService(NotificationManager::class.java)!!.getNotificationChannel("romm_downloads"))
        h.press("a")

        // Kitchen from its entry in the settings (the empty home list starts it too).
        h.openSetting("kitchen")
        val running = KitchenService.running.value
        assertNotNull(running)
        h.shows("Kitchen", running!!.urls.first())
        // The d-pad's right shows the next interface's address.
        h.press("right")
        h.shows(running.urls[1.coerceAtMost(running.urls.lastIndex)])
        h.press("y")
        assertNull(KitchenService.running.value)
        h.shows("Library")
    }

    @Test
    fun aboutDownloadsAndInstallsTheUpdateOnOfferAndWestRetriesAFailedDownload() {
        val h = host()
        h.updates.offer(BuildConfig.VERSION_CODE + 1, "1.10.0", "")
        h.firstRun()
        h.press("y")
        h.openSetting("about")
        h.shows("Teltatro", "1.9.1 → 1.10.0", "Update", "Credits")
        h.press("x")
        h.shows("Version 1.10.0 installed")
        // Another release offered: the one checked at the start is no longer served. Then the server is gone.
        h.updates.offer(BuildConfig.VERSION_CODE + 2, "1.10.1", "")
        h.press("x")
        h.shows("the server answered with an error", "Retry")
        h.updates.stop()
        h.press("x")
        h.shows("no connection", "Retry")
    }

    @Test
    fun screenGeometryFramesTheLauncher() {
        val h = host()
        h.firstRun()
        h.press("y")
        h.openSetting("geo_width")
        val full = h.leftOf("Screen geometry")
        // 90 % wide: the content moves in by 5 % of the screen on each side.
        h.keys("left", "left")
        h.shows("90%")
        assertEquals(full + h.activity!!.window.decorView.width * 0.05f, h.leftOf("Screen geometry"), 1f)
    }

    /** The left edge of the text [text] on the front window. */
    private fun LauncherHost.leftOf(text: String): Float {
        fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap(::nodes)
        return composeRoots().flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
            .first { node -> node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }.boundsInWindow.left
    }

    /** Types [text] on the on-screen keyboard: to each key with the d-pad (shift first for a change of case), then A. */
    private fun LauncherHost.type(text: String) = text.forEach { c ->
        fun keyboard() = (dialog as KeyboardHost).keyboard
        // The shorter way round, as the keys wrap at the edges.
        fun move(by: Int, size: Int, forward: String, back: String) = Math.floorMod(by, size).let { steps ->
            if (steps <= size / 2) repeat(steps) { press(forward) } else repeat(size - steps) { press(back) }
        }
        fun key(label: String) {
            val rows = keyboard().let { getKeyboardRows(it.layout, it.caps, it.symbols) }
            val row = rows.indexOfFirst { label in it }
            move(row - keyboard().keyRow, rows.size, "down", "up")
            move(rows[row].indexOf(label) - keyboard().keyCol.coerceIn(0, rows[row].lastIndex), rows[row].size, "right", "left")
            press("a")
        }
        if (c.isLetter() && c.isUpperCase() != keyboard().caps) key(KEY_SHIFT)
        key(c.toString())
    }

    /** Types [text] on the keyboard of the settings item [key] and enters it. */
    private fun LauncherHost.typeSetting(key: String, text: String) {
        openSetting(key)
        val typing = dialog as KeyboardHost
        nav.dialogState.value = typing.withKeyboard(typing.keyboard.typed(text))
        press("start")
    }

    /** Opens the settings category [key], or the item [key] from the settings' categories. */
    private fun LauncherHost.openSetting(key: String) {
        val vm = main.settingsViewModel.get()
        if (vm.state.value.inSubList) press("b")
        repeat(vm.state.value.categories.size) { press("up") }
        repeat(vm.state.value.categories.size) {
            press("a")
            if (vm.state.value.activeCategory == key) return
            val i = vm.state.value.items.indexOfFirst { it.key == key }
            if (i >= 0) {
                repeat(i) { press("down") }
                return press("a")
            }
            keys("b", "down")
        }
        error("no setting $key")
    }
}
