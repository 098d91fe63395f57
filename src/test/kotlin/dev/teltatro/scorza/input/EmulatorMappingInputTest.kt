/*
 * Drives the launcher with button presses through a RouterGraph. It first sets a Game Boy game's
 * own emulator, then the platform's emulator. The platform's core is not installed yet, so it is
 * fetched from a local CoreServer before it is picked. The test then walks the BIOS, per-game
 * overrides and installed cores screens. The core info file is written before the graph is built,
 * and cleanup stops the server and closes the graph only if one was made.
 */
package dev.teltatro.scorza.input

import android.app.Application
import android.os.Build
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import dev.teltatro.scorza.R
import dev.teltatro.scorza.config.EmulatorChoice
import dev.teltatro.scorza.config.EmulatorSource
import dev.teltatro.scorza.input.RouterGraph.Companion.BACK
import dev.teltatro.scorza.input.RouterGraph.Companion.CONFIRM
import dev.teltatro.scorza.input.RouterGraph.Companion.DOWN
import dev.teltatro.scorza.input.RouterGraph.Companion.START
import dev.teltatro.scorza.navigation.LauncherScreen
import dev.teltatro.scorza.ui.screens.DialogState
import dev.teltatro.scorza.ui.screens.GameOverrideRow
import dev.teltatro.scorza.ui.screens.MappingItem
import dev.teltatro.scorza.ui.screens.settle
import dev.teltatro.stubs.cores.CoreServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import java.io.File

/** The emulator picked per game and per platform, a core downloaded then picked, BIOS, overrides and installed cores. */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class EmulatorMappingInputTest {
    @get:Rule val tmp = TemporaryFolder()
    private val cores = CoreServer()
    /**
     * Nullable and assigned inside the test so that close can skip it; g throws if read before the
     * assignment.
     */
    private var graph: RouterGraph? = null
    private val g get() = graph!!
    private val top get() = g.nav.currentScreen

    @After fun close() {
        cores.stop()
        graph?.close()
    }

    /**
     * The emulator rows of the PlatformMapping screen on top; the cast fails if any other screen
     * is on top.
     */
    private fun options() = (top as LauncherScreen.PlatformMapping).selectableItems.filterIsInstance<MappingItem.EmulatorOption>()

    @Test
    fun aGameAndAPlatformGetTheirEmulatorAndACoreIsDownloadedBeforeItIsPicked() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        File(context.filesDir, "coreinfo").mkdirs()
        // The info file gives mgba a display name and one firmware entry, which the BIOS screen
        // later lists as gba_bios.bin, not present.
        File(context.filesDir, "coreinfo/mgba_libretro.info")
            .writeText("display_name = \"mGBA\"\nfirmware_count = 1\nfirmware0_path = \"gba_bios.bin\"\nfirmware0_desc = \"GBA BIOS\"\n")
        graph = RouterGraph(tmp.root)
        // Core downloads point at the stub server, which serves a one-byte mgba core for the
        // device's first ABI.
        g.lib.settings.coreDownloadUrl = cores.start()
        cores.putCore(Build.SUPPORTED_ABIS[0], "mgba", byteArrayOf(1))
        // Only gambatte is installed, so mgba is the one option marked downloadable below.
        g.h.launch.installCore("gambatte")
        val tetris = g.h.launch.rom("GB", "Tetris.gb")
        g.h.actions.rescanSystemList()
        settle { g.h.lists.systemList.state.value.items.size == 1 }

        // One game: its row's menu changes its emulator, and comes back when it is picked.
        g.press(CONFIRM)
        settle { top is LauncherScreen.GameList && g.h.lists.gameList.state.value.items.size == 1 }
        g.press(START)
        // Steps down to the change-emulator row by its index in the menu options, found through
        // the localized label.
        repeat(g.d.options().indexOf(context.getString(R.string.label_change_emulator))) { g.press(DOWN) }
        g.press(CONFIRM)
        assertEquals(tetris.id, (top as LauncherScreen.PlatformMapping).romId)
        assertEquals(listOf("gambatte", "mgba"), options().map { it.option.coreId })
        // One DOWN then CONFIRM records gambatte as Tetris's override and returns to the game list
        // with its row menu open.
        g.press(DOWN, CONFIRM)
        assertEquals(EmulatorChoice(EmulatorSource.BUILTIN, "gambatte"), g.lib.overrides.get(tetris.id))
        assertTrue(g.nav.dialogState.value is DialogState.ContextMenu && top is LauncherScreen.GameList)
        g.press(BACK, BACK)

        // The platform: mGBA is not installed, so it is downloaded, then becomes Game Boy's emulator.
        g.openSetting("emulator_mapping")
        // Moves down to the GB row by its index in the platform mapping list.
        repeat((top as LauncherScreen.EmulatorMapping).mappings.indexOfFirst { it.tag == "GB" }) { g.press(DOWN) }
        g.press(CONFIRM)
        assertEquals(listOf(false, true), options().map { it.downloadable })
        // Confirming the downloadable mgba row starts its download; the test waits until that row
        // is current, after which neither row is downloadable.
        g.press(DOWN, CONFIRM)
        settle { options()[1].isCurrent }
        assertEquals(EmulatorChoice(EmulatorSource.BUILTIN, "mgba"), g.h.launch.platformConfig.platformChoice("GB"))
        assertEquals(listOf(false, false), options().map { it.downloadable })
        // The EmulatorMapping screen one below the top shows GB's new core under the display name
        // from the info file.
        val below = g.nav.screenStack[g.nav.screenStack.size - 2] as LauncherScreen.EmulatorMapping
        assertEquals("mGBA", below.mappings.single { it.tag == "GB" }.coreDisplayName)

        // Its BIOS files, then the games with an emulator of their own.
        g.press(DOWN, CONFIRM)
        assertEquals(listOf("gba_bios.bin" to false), (top as LauncherScreen.BiosStatus).rows.map { it.entry.path to it.present })
        g.press(BACK, DOWN, CONFIRM)
        // Tetris, set to gambatte earlier, is the only game listed with an emulator of its own.
        assertEquals(listOf(GameOverrideRow(tetris.id, "Tetris", "gambatte")), (top as LauncherScreen.PlatformOverrides).rows)
        // Three BACKs unwind the overrides, platform mapping and emulator mapping screens down to
        // Settings.
        g.press(BACK, BACK, BACK)
        assertEquals(LauncherScreen.Settings, top)

        g.openSetting("installed_cores")
        assertEquals(listOf("gambatte", "mgba"), (top as LauncherScreen.InstalledCores).cores)
        g.press(BACK)
        assertEquals(LauncherScreen.Settings, top)
    }
}
