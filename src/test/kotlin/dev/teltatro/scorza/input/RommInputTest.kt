package dev.teltatro.scorza.input

import android.app.Application
import androidx.test.ext.junit.runners.AndroidJUnit4
import dev.teltatro.scorza.input.RouterGraph.Companion.BACK
import dev.teltatro.scorza.input.RouterGraph.Companion.CONFIRM
import dev.teltatro.scorza.input.RouterGraph.Companion.DOWN
import dev.teltatro.scorza.input.RouterGraph.Companion.L1
import dev.teltatro.scorza.input.RouterGraph.Companion.NORTH
import dev.teltatro.scorza.input.RouterGraph.Companion.RIGHT
import dev.teltatro.scorza.input.RouterGraph.Companion.SELECT
import dev.teltatro.scorza.input.RouterGraph.Companion.START
import dev.teltatro.scorza.input.RouterGraph.Companion.WEST
import dev.teltatro.scorza.navigation.LauncherScreen
import dev.teltatro.scorza.navigation.rommBrowseEnterBrowse
import dev.teltatro.scorza.navigation.rommGameListCountUpdate
import dev.teltatro.scorza.navigation.rommPlatformListCountUpdate
import dev.teltatro.scorza.romm.LocalState
import dev.teltatro.scorza.romm.RommArtType
import dev.teltatro.scorza.romm.download.RommDownloader.Status
import dev.teltatro.scorza.romm.sync.SaveSyncStore.Companion.AUTOSAVE
import dev.teltatro.scorza.romm.sync.SlotInfo
import dev.teltatro.scorza.ui.screens.DialogState
import dev.teltatro.scorza.ui.screens.refreshFirmwareList
import dev.teltatro.scorza.ui.screens.refreshGameDetail
import dev.teltatro.scorza.ui.screens.settle
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import java.io.File

/** RomM browsed with the pad, a version picked, games checked and downloaded together, firmware, then a game's save slots. */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class RommInputTest {
    @get:Rule val tmp = TemporaryFolder()
    private val g by lazy { RouterGraph(tmp.root) }
    private val top get() = g.nav.currentScreen
    private val browse get() = g.d.sync.romm.browse
    private val downloads get() = g.d.sync.romm.downloader.items.value

    @After fun close() = g.close()

    private fun file(path: String) = File(tmp.root, path)

    /** What the screen on top does when it is drawn: loads its rows and counts them (after a download, looks them up again). */
    private fun drawn() = runBlocking {
        when (val s = top) {
            is LauncherScreen.RommPlatformList -> {
                rommBrowseEnterBrowse(browse)
                rommPlatformListCountUpdate(s, browse.platforms.value.size, g.nav)
            }
            is LauncherScreen.RommGameList -> rommGameListCountUpdate(false, s, browse.games.value!!.rows, g.nav)
            is LauncherScreen.RommFirmwareList -> refreshFirmwareList(g.nav, browse)
            is LauncherScreen.RommGameDetail -> refreshGameDetail(g.nav, browse)
            else -> error("not a RomM list: $s")
        }
    }

    /** Paired, Browse RomM opened from the settings and its first platform's games drawn. */
    private fun openFirstPlatformsGames() {
        g.d.sync.connect()
        g.openSetting("romm_browse")
        drawn()
        g.press(CONFIRM)
        settle { top is LauncherScreen.RommGameList }
        drawn()
    }

    private fun downloaded(count: Int) = settle { downloads.size == count && downloads.all { it.status == Status.DONE } }

    /** A RomM game's manual: west on its page queues it, saved as the game's guide; a game without one has no manual to queue. */
    @Test
    fun westOnARommGameDownloadsItsManualAsItsGuide() {
        val server = g.d.sync.server
        val gba = server.platform("gba", "Game Boy Advance")
        server.game(gba, "Advance Wars", "Advance Wars.gba", byteArrayOf(1))
        server.manual(server.game(gba, "Golden Sun", "Golden Sun.gba", byteArrayOf(2)), "%PDF-1.4".toByteArray())
        openFirstPlatformsGames()
        g.press(CONFIRM, WEST)
        assertTrue(downloads.isEmpty())
        g.press(BACK, DOWN, CONFIRM, WEST)
        assertEquals("Manual of Golden Sun queued", g.h.lists.osd.request.value!!.message)
        downloaded(1)
        assertEquals("Golden Sun (manual)", downloads.single().name)
        assertEquals("%PDF-1.4", file("Guides/GBA/Golden Sun.pdf").readText())
    }

    /** Start downloads only the checked games the screen offers a box for: a game checked that is on the device is left. */
    @Test
    fun startDownloadsNoCheckedGameThatIsOnTheDevice() {
        val server = g.d.sync.server
        val snes = server.platform("snes", "Super Nintendo")
        server.game(snes, "F-Zero", "F-Zero.sfc", byteArrayOf(1))
        server.game(snes, "Super Metroid", "Super Metroid.sfc", byteArrayOf(2))
        file("Roms/SNES/F-Zero.sfc").apply { parentFile!!.mkdirs() }.writeText("local")
        openFirstPlatformsGames()
        g.press(SELECT, CONFIRM, DOWN, CONFIRM, START)
        downloaded(1)
        assertEquals(listOf("Super Metroid"), downloads.map { it.name })
        assertEquals("local", file("Roms/SNES/F-Zero.sfc").readText())
    }

    @Test
    fun romMIsBrowsedAndDownloadedWithThePadAndAGamesSaveSlotsAreMade() {
        val server = g.d.sync.server
        val snes = server.platform("snes", "Super Nintendo")
        val japan = server.game(snes, "Chrono Trigger", "Chrono Trigger (Japan).sfc", byteArrayOf(1)).apply { regions = listOf("Japan") }
        server.game(snes, "Chrono Trigger", "Chrono Trigger (Europe).sfc", byteArrayOf(2)).regions = listOf("Europe")
        server.game(snes, "F-Zero", "F-Zero.sfc", byteArrayOf(3))
        server.game(snes, "Super Metroid", "Super Metroid.sfc", byteArrayOf(4))
        server.firmware(snes, "bsx.bin", byteArrayOf(5))
        server.firmware(snes, "st010.bin", byteArrayOf(6))
        g.d.sync.connect()

        // Paired, the RomM settings offer the browser.
        g.openSetting("romm_browse")
        assertEquals(LauncherScreen.RommPlatformList(), top)
        drawn()
        g.press(CONFIRM)
        settle { top is LauncherScreen.RommGameList }
        drawn()

        // A game with two versions: north offers both, and the one picked is downloaded.
        g.press(CONFIRM)
        assertEquals(2, (top as LauncherScreen.RommGameDetail).versionCount)
        g.press(NORTH)
        settle { g.nav.dialogState.value is DialogState.RommVersionPicker }
        val picker = g.nav.dialogState.value as DialogState.RommVersionPicker
        assertEquals(listOf("Chrono Trigger (Europe)", "Chrono Trigger (Japan)"), picker.entries.map { it.label })
        g.press(DOWN, CONFIRM)
        assertEquals(DialogState.None, g.nav.dialogState.value)
        downloaded(1)
        assertTrue(file("Roms/SNES/Chrono Trigger (Japan).sfc").isFile && !file("Roms/SNES/Chrono Trigger (Europe).sfc").exists())
        g.press(BACK)

        // Select checks rows; start downloads those checked, and ends the checking.
        g.press(SELECT, DOWN, CONFIRM, START)
        assertFalse(browse.isMultiSelect)
        downloaded(2)
        assertTrue(file("Roms/SNES/F-Zero.sfc").isFile)
        // A game downloaded from its detail shows there as on the device, and north doesn't download it again.
        g.press(DOWN, CONFIRM, NORTH)
        downloaded(3)
        drawn()
        assertEquals(LocalState.PRESENT, (top as LauncherScreen.RommGameDetail).localState)
        g.press(NORTH)
        assertTrue(downloads.all { it.status == Status.DONE } && file("Roms/SNES/Super Metroid.sfc").isFile)
        g.press(BACK)

        // West lists the platform's firmware, missing files first as drawn; the rows checked download into the
        // BIOS folder, and then show under On device.
        file("Bios/bsx.bin").apply { parentFile!!.mkdirs() }.writeText("bios")
        g.press(WEST)
        settle { top is LauncherScreen.RommFirmwareList }
        val firmware = { (top as LauncherScreen.RommFirmwareList).rows.map { it.firmware.fileName to it.present } }
        assertEquals(listOf("st010.bin" to false, "bsx.bin" to true), firmware())
        g.press(CONFIRM, START)
        downloaded(4)
        assertTrue(file("Bios/st010.bin").isFile)
        drawn()
        assertEquals(listOf("st010.bin" to true, "bsx.bin" to true), firmware())
        // North on the platforms: the settings, at RomM. A game added on the server since shows on the next entry into the browser.
        g.press(BACK, BACK, NORTH)
        assertEquals("romm", g.h.settingsViewModel.state.value.activeCategory)
        server.game(snes, "Zelda", "Zelda.sfc", byteArrayOf(7))
        g.openSetting("romm_browse")
        drawn()
        assertEquals(5, browse.platforms.value.single().romCount)
        g.press(BACK)
        // There art is fetched for the games, ending on what it did.
        g.openSetting("romm_art")
        settle { top is LauncherScreen.RommArtResults }
        g.press(CONFIRM)
        assertEquals(LauncherScreen.Settings, top)
        // Left and right on that row choose the art fetched and shown.
        g.press(RIGHT)
        assertEquals(RommArtType.BOX3D, g.h.lib.settings.rommArtType)
        g.press(BACK, BACK)
        assertTrue(g.nav.screenStack.isEmpty())

        // The downloaded game's save slots, from its row's save sync menu: a slot made, then left and deleted.
        settle { g.lib.roms.romsFor("SNES").size == 3 }
        file("Saves/SNES/Chrono Trigger (Japan).srm").apply { parentFile!!.mkdirs() }.writeText("A")
        g.h.actions.rescanSystemList()
        settle { g.h.lists.systemList.state.value.items.size == 1 }
        g.press(CONFIRM)
        settle { top is LauncherScreen.GameList && g.h.lists.gameList.state.value.items.size == 3 }
        g.press(START)
        repeat(g.d.options().indexOf("Save sync")) { g.press(DOWN) }
        g.press(CONFIRM)
        settle { g.nav.dialogState.value is DialogState.SaveSyncMenu }
        g.press(CONFIRM)
        val slots = { (top as LauncherScreen.SaveSlots).slots }
        settle { slots().isNotEmpty() }
        // North names a new slot on the keyboard ("1" is under the cursor) and plays in it.
        g.press(NORTH, CONFIRM, START)
        settle { slots() == listOf(SlotInfo(AUTOSAVE, false), SlotInfo("1", true)) }
        assertEquals(listOf("1"), server.saves(japan.id).map { it.slot })
        g.press(CONFIRM)
        settle { slots() == listOf(SlotInfo(AUTOSAVE, true), SlotInfo("1", false)) }
        g.press(DOWN, L1, CONFIRM)
        settle { slots() == listOf(SlotInfo(AUTOSAVE, true)) }
        g.press(BACK)
        assertTrue(top is LauncherScreen.GameList)
    }
}
