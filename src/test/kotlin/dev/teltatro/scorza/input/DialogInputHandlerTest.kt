package dev.teltatro.scorza.input

import android.app.Application
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.lifecycle.viewModelScope
import dev.teltatro.scorza.navigation.LauncherScreen
import dev.teltatro.scorza.romm.sync.SaveSyncStore.Companion.AUTOSAVE
import dev.teltatro.scorza.romm.sync.SyncDirection
import dev.teltatro.scorza.ui.screens.ConflictChoice
import dev.teltatro.scorza.ui.screens.DialogState
import dev.teltatro.scorza.ui.screens.await
import dev.teltatro.scorza.ui.screens.settle
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import dev.teltatro.scorza.input.RouterGraph.Companion.BACK
import dev.teltatro.scorza.input.RouterGraph.Companion.CONFIRM
import dev.teltatro.scorza.input.RouterGraph.Companion.DOWN
import dev.teltatro.scorza.input.RouterGraph.Companion.SELECT
import dev.teltatro.scorza.input.RouterGraph.Companion.START
import dev.teltatro.scorza.input.RouterGraph.Companion.UP
import dev.teltatro.scorza.input.RouterGraph.Companion.RIGHT
import dev.teltatro.scorza.input.RouterGraph.Companion.WEST
import dev.teltatro.scorza.model.AppType
import dev.teltatro.scorza.ui.screens.KeyboardHost
import android.view.KeyEvent.KEYCODE_BUTTON_MODE
import org.robolectric.annotation.Config
import java.io.File

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class DialogInputHandlerTest {
    @get:Rule val tmp = TemporaryFolder()
    private val r by lazy { RouterGraph(tmp.root) }
    private val g get() = r.d

    @After fun close() = r.close()

    /** SNES games in the library, whose list is opened from the home list. */
    private fun snes(vararg names: String) = names.map { g.lib.file("Roms/SNES/$it.sfc") }.also {
        g.lib.scheduler.scanPlatform("SNES")
        g.h.actions.rescanSystemList()
        settle { g.h.lists.systemList.state.value.items.size == 1 }
        r.press(CONFIRM)
        settle { g.nav.currentScreen is LauncherScreen.GameList && g.gameList.state.value.items.size == names.size }
    }

    /** A game's menu renames, deletes, favourites, collects, forgets it, nests collections and opens save sync. */
    @Test
    fun aRowsMenuActsOnItsGameOrCollection() {
        val (zeldaFile, kartFile) = snes("Zelda", "Mario Kart")
        val rpg = g.lib.collections.create("RPG")
        val racing = g.lib.collections.create("Racing")
        val zelda = g.lib.roms.gameByPath(zeldaFile)!!

        g.menu("Zelda")
        g.pick("Add to Favorites")
        settle { zelda.id in g.gameList.state.value.favoriteRomIds }

        // Checking RPG on the picker and going back puts the game in it.
        g.menu("Zelda")
        g.pick("Collections")
        val picker = g.nav.currentScreen as LauncherScreen.CollectionPicker
        assertEquals(listOf(racing, rpg), picker.collectionIds)
        r.press(DOWN, CONFIRM, BACK)
        assertEquals(listOf(zelda.id), g.lib.collections.romIdsIn(rpg))
        assertEquals(LauncherScreen.GameList(), g.nav.currentScreen)

        // On the keyboard: north types a space, right moves from "1" to "2", confirm types it, start enters.
        g.menu("Zelda")
        g.pick("Rename")
        listOf(g.handler::onNorth, g.handler::onRight, g.handler::onConfirm, g.handler::onStart).forEach { it() }
        settle { g.gameList.state.value.items.any { g.gameList.displayNameOf(it) == "Zelda 2" } }
        assertTrue(File(zeldaFile.parentFile, "Zelda 2.sfc").isFile)
        assertEquals(listOf(zelda.id), g.lib.collections.romIdsIn(rpg))

        g.menu("Mario Kart")
        g.pick("Delete")
        assertEquals(DialogState.DeleteConfirm("Mario Kart"), g.dialog)
        g.handler.onConfirm()
        settle { g.dialog == DialogState.None }
        assertFalse(kartFile.exists())
        assertEquals(listOf("Zelda 2"), g.lib.roms.romsFor("SNES").map { it.displayName })

        g.lib.recent.record(File(zeldaFile.parentFile, "Zelda 2.sfc").absolutePath)
        await { g.gameList.loadRecentlyPlayed(it) }
        g.menu("Zelda 2")
        g.pick("Remove from Recently played")
        settle { g.lib.recent.list().isEmpty() && g.gameList.state.value.items.isEmpty() }

        await { g.gameList.loadCollectionsList(it) }
        g.menu("RPG")
        g.pick("Collections inside")
        val children = g.nav.currentScreen as LauncherScreen.ChildPicker
        assertEquals(listOf(racing), children.collectionIds)
        r.press(CONFIRM, BACK)
        assertEquals(rpg, g.lib.collections.byId(racing)!!.parentId)

        // With save sync on, the menu leads to the game's slots, a new slot and its backups.
        g.sync.connect()
        await { g.gameList.loadPlatform("SNES", it) }
        g.menu("Zelda 2")
        g.pick("Save sync")
        settle { g.dialog is DialogState.SaveSyncMenu }
        assertEquals(listOf("Save slots", "New slot", "Restore a backup", "Sync history"), g.options())
        g.handler.onBack()
        assertEquals("Zelda 2", g.gameList.displayNameOf((g.dialog as DialogState.ContextMenu).item))
    }

    /** A game's guides from its row menu: several open in the picker, one in the viewer; a game with none has no such row. */
    @Test
    fun aGamesGuidesOpenFromItsRowMenu() {
        g.lib.file("Guides/SNES/Zelda - map.txt")
        val tips = g.lib.file("Guides/SNES/Zelda/Tips.txt")
        snes("Mario Kart", "Zelda")
        r.press(START)
        assertFalse("Guides" in g.options())
        fun guides() {
            r.press(START)
            repeat(g.options().indexOf("Guides")) { r.press(DOWN) }
            r.press(CONFIRM)
        }
        r.press(BACK, DOWN)
        guides()
        assertEquals(listOf("Tips", "Zelda - map"), (g.nav.currentScreen as LauncherScreen.GuidePicker).files.map { it.name })
        r.press(DOWN, CONFIRM)
        assertEquals("Zelda - map", (g.nav.currentScreen as LauncherScreen.GuideViewer).file.name)
        r.press(BACK, BACK)
        tips.delete()
        guides()
        assertEquals("Zelda - map", (g.nav.currentScreen as LauncherScreen.GuideViewer).file.name)
    }

    /** The games checked in multi-select go into and out of Favorites and collections, and leave recently played. */
    @Test
    fun checkedGamesGoIntoAndOutOfFavoritesAndCollectionsAndLeaveRecentlyPlayed() {
        snes("Alpha", "Beta", "Gamma")
        val shooters = g.lib.collections.create("Shooters")
        val (a, b, c) = g.lib.roms.romsFor("SNES")
        // Once the list's reloads after the last change are done (the scan results' collector stays),
        // select checks its first [n] rows and start opens their menu.
        fun bulk(n: Int) {
            settle { g.gameList.viewModelScope.coroutineContext.job.children.count() == 1 }
            r.press(SELECT)
            repeat(n) { r.press(CONFIRM, DOWN) }
            repeat(n) { r.press(UP) }
            r.press(START)
        }

        bulk(2)
        g.pick("Add to Favorites")
        assertFalse(g.gameList.state.value.multiSelectMode)
        assertEquals(setOf(a.id, b.id), g.lib.collections.favoriteRomIds())

        bulk(2)
        g.pick("Collections")
        assertEquals(emptySet<Int>(), (g.nav.currentScreen as LauncherScreen.CollectionPicker).checkedIndices)
        r.press(CONFIRM, BACK)
        assertEquals(setOf(a.id, b.id), g.lib.collections.romIdsIn(shooters).toSet())

        bulk(2)
        g.pick("Remove from Favorites")
        assertEquals(emptySet<Long>(), g.lib.collections.favoriteRomIds())
        settle { g.gameList.viewModelScope.coroutineContext.job.children.count() == 1 }

        await { g.gameList.loadCollection(shooters, it) }
        bulk(1)
        g.pick("Remove from this collection")
        assertEquals(listOf(b.id), g.lib.collections.romIdsIn(shooters))
        settle { g.gameList.state.value.items.size == 1 }

        listOf(c, b, a).forEachIndexed { i, rom -> g.lib.recent.record(rom.path.absolutePath, 1_000L + i) }
        await { g.gameList.loadRecentlyPlayed(it) }
        bulk(2)
        g.pick("Remove from Recently played")
        settle { g.lib.recent.list() == listOf(c.path.absolutePath) }
    }

    /** A conflict settled before a launch, all conflicts at once from their list, and a backup put back. */
    @Test
    fun conflictsAreSettledOneByOneAndAllAtOnceAndABackupIsRestored() {
        val names = listOf("Chrono Trigger", "Earthbound", "Secret of Mana")
        g.sync.connect()
        val served = names.associateWith { g.sync.game(it) }
        names.forEach { g.sync.save(it).writeText("A") }
        runBlocking { g.sync.service.syncAll() }
        fun conflict(name: String, theirs: String) {
            g.sync.save(name).writeText("mine")
            g.sync.server.putSave(served.getValue(name).id, AUTOSAVE, "x.srm", theirs.toByteArray(), "other")
        }
        fun local(name: String) = g.sync.save(name).readText()
        fun server(name: String) = String(g.sync.server.saves(served.getValue(name).id).single().content)

        // North takes the server's save, then the game starts.
        g.h.launch.installCore("snes9x")
        conflict("Chrono Trigger", "theirs")
        g.h.actions.launchRom(g.lib.roms.romsFor("SNES").first())
        settle { g.dialog is DialogState.SaveSyncConflict }
        g.handler.onNorth()
        settle { g.h.launch.nextStarted() != null }
        assertEquals("theirs", local("Chrono Trigger"))

        names.forEach { conflict(it, "server") }
        runBlocking { g.sync.service.syncAll() }
        await { g.gameList.loadPlatform("SNES", it) }
        g.menu("Earthbound")
        g.pick("Save sync")
        settle { g.dialog is DialogState.SaveSyncMenu }
        g.pick("Resolve conflicts (3)")
        assertEquals(names, (g.dialog as DialogState.SaveSyncConflicts).rows.map { it.name })
        g.handler.onRight()
        g.handler.onDown()
        g.handler.onLeft()
        val rows = (g.dialog as DialogState.SaveSyncConflicts).rows
        assertEquals(listOf(ConflictChoice.KEEP_LOCAL, ConflictChoice.USE_SERVER, ConflictChoice.SKIP), rows.map { it.choice })
        g.handler.onConfirm()
        settle { g.dialog is DialogState.SaveSyncMenu }
        assertEquals(0, (g.dialog as DialogState.SaveSyncMenu).conflictCount)
        assertEquals("mine", server("Chrono Trigger"))
        assertEquals("server", local("Earthbound"))
        assertEquals("mine", local("Secret of Mana"))
        assertEquals(listOf("Earthbound", "Chrono Trigger"), g.sync.history.recent().take(2).map { it.displayName })
        // The game's sync history: the last change is the server's save fetched for it, just now.
        g.pick("Sync history")
        val history = (g.dialog as DialogState.SyncHistory).rows
        assertEquals(setOf("Earthbound"), history.map { it.name }.toSet())
        val last = history.first()
        assertEquals(listOf("Earthbound", SyncDirection.DOWNLOAD, "now"), listOf(last.name, last.direction, last.relativeTime))
        g.handler.onBack()

        // Earthbound's own save was backed up before the server's replaced it.
        g.pick("Restore a backup")
        val backups = g.dialog as DialogState.SaveBackupList
        assertEquals("mine", backups.backups.first().file.readText())
        g.handler.onConfirm()
        assertTrue(g.dialog is DialogState.SaveBackupRestoreConfirm)
        g.handler.onConfirm()
        settle { g.dialog is DialogState.SaveSyncMenu }
        assertEquals("Backup restored and sent to the server", g.h.lists.osd.request.value!!.message)
        assertEquals("mine", local("Earthbound"))
        assertEquals("mine", server("Earthbound"))
    }

    /** On the keyboard B deletes, L2/R2 jump to the text's ends, MENU shows its help until a key, X cancels. */
    @Test
    fun theKeyboardDeletesJumpsShowsItsHelpAndCancels() {
        val keyboard = { (g.dialog as KeyboardHost).keyboard }
        r.openSetting("ra_username")
        // The Xbox pad's triggers are axes, so L2 and R2 go to the router as the runtime hands them on.
        r.press(CONFIRM, RIGHT, CONFIRM, CONFIRM)
        r.router.onL2()
        assertEquals("122" to 0, keyboard().text to keyboard().cursorPos)
        r.router.onR2()
        r.press(BACK, KEYCODE_BUTTON_MODE)
        assertTrue(keyboard().help)
        r.press(BACK)
        assertEquals("12" to false, keyboard().text to keyboard().help)
        r.press(START)
        r.openSetting("ra_username")
        r.press(BACK, WEST)
        assertEquals(DialogState.None, g.dialog)
        assertEquals("12", g.lib.settings.raUsername)
    }

    /** A tool no longer installed comes off the tools list from its dialog, as unticking it in the settings does. */
    @Test
    fun aMissingToolIsTakenOffItsList() {
        g.lib.apps.add("org.example.gone", "Gone", AppType.TOOL)
        g.h.actions.rescanSystemList()
        settle { g.h.lists.systemList.state.value.items.size == 1 }
        r.press(CONFIRM)
        settle { g.nav.currentScreen is LauncherScreen.GameList && g.gameList.state.value.items.size == 1 }
        r.press(CONFIRM)
        assertEquals(DialogState.MissingApp("Gone", null), g.dialog)
        r.press(CONFIRM)
        assertEquals(DialogState.None, g.dialog)
        assertTrue(g.lib.apps.all(AppType.TOOL).isEmpty())
        settle { g.gameList.state.value.items.isEmpty() }
    }
}
