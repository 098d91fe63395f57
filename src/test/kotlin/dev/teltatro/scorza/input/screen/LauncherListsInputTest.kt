/*
 * Drives the input handlers of the home list, a game list, the settings and a bare scroll list,
 * then checks selection indices, the screen stack and the dialog state after each press. The
 * HandlerGraph is built only when a test first reads g, so the scroll-list test, which never
 * touches it, builds nothing. library() has to run first in the list tests, because their indices
 * assume its three home rows and five SNES games. Each settle is given the condition that the
 * asserts after it depend on, because loading finishes asynchronously.
 */
package dev.teltatro.scorza.input.screen

import android.app.Application
import androidx.test.ext.junit.runners.AndroidJUnit4
import dev.teltatro.scorza.db.LibraryRef
import dev.teltatro.scorza.model.ListItem
import dev.teltatro.scorza.navigation.LauncherScreen
import dev.teltatro.scorza.navigation.NavigationController_Factory
import dev.teltatro.scorza.settings.ArtScale
import dev.teltatro.scorza.ui.screens.DialogState
import dev.teltatro.scorza.ui.screens.settle
import dev.teltatro.scorza.ui.viewmodel.SystemListViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Moving, jumping a page, opening and going back through the home list, a game list and the settings. */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class LauncherListsInputTest {
    @get:Rule val tmp = TemporaryFolder()
    private var graph: HandlerGraph? = null
    /**
     * Builds the graph on first access and keeps it in graph, so close() only closes a graph that
     * a test actually created.
     */
    private val g get() = graph ?: HandlerGraph(tmp.root).also { graph = it }
    /**
     * Reads the state's current value on every access, so each assert sees the state after the
     * latest press and not an earlier snapshot.
     */
    private val home get() = g.lists.systemList.state.value
    private val games get() = g.lists.gameList.state.value

    @After fun close() { graph?.close() }

    /**
     * A row that is neither a RomItem nor a CollectionItem makes the cast throw, which fails the
     * test instead of being skipped.
     */
    private fun names() = games.items.map { (it as? ListItem.RomItem)?.rom?.displayName ?: (it as ListItem.CollectionItem).collection.displayName }

    /** The home list: the collections folder, then Game Boy Advance and Super Nintendo. */
    private fun library() {
        // Five SNES games named A to E give the game list enough rows for page jumps to clamp at
        // both ends.
        listOf("A", "B", "C", "D", "E").forEach { g.lib.file("Roms/SNES/$it.sfc") }
        g.lib.file("Roms/GBA/X.gba")
        g.lib.scheduler.scanAll()
        val rpgs = g.lib.collections.create("RPGs")
        // single throws unless exactly one SNES game is named C, so the RPGs collection ends up
        // with that one member.
        g.lib.collections.addMember(rpgs, LibraryRef.Rom(g.lib.roms.romsFor("SNES").single { it.displayName == "C" }.id))
        g.actions.rescanSystemList()
        // Three rows are expected: the collections folder at 0, GBA at 1 and SNES at 2.
        settle { !home.isLoading && home.items.size == 3 }
    }

    @Test
    fun theHomeListOpensGamesAndCollectionsThatMoveJumpAPageAndGoBack() {
        library()
        val h = g.systemList
        h.onDown()
        assertEquals(1, home.selectedIndex)
        // From index 1, the first up gives 0 and the second wraps to the last row, 2.
        h.onUp(); h.onUp()
        assertEquals(2, home.selectedIndex)
        assertEquals("SNES", (home.items[2] as SystemListViewModel.ListItem.PlatformItem).platform.tag)

        h.onConfirm()
        settle { g.nav.currentScreen is LauncherScreen.GameList }
        assertEquals(listOf("A", "B", "C", "D", "E"), names())
        val list = g.gameList
        list.onDown()
        assertEquals(1, games.selectedIndex)
        // R1 from 1 stops at the last of the five games, 4, and does not run past the end; L1 then
        // stops at 0.
        list.onR1()
        assertEquals(4, games.selectedIndex)
        list.onL1()
        assertEquals(0, games.selectedIndex)
        // Up from 0 wraps round to 4.
        list.onUp()
        assertEquals(4, games.selectedIndex)
        // The home list never goes on the stack, so backing out of the one GameList leaves the
        // stack empty.
        list.onBack()
        assertTrue(g.nav.screenStack.isEmpty())

        // The collections folder lists RPGs; its games open over the list, and back returns to it.
        h.onDown()
        assertEquals(0, home.selectedIndex)
        h.onConfirm()
        settle { games.isCollectionsList && g.nav.currentScreen is LauncherScreen.GameList }
        assertEquals(listOf("RPGs"), names())
        list.onConfirm()
        // Opening a collection pushes a second GameList over the collections list, so the stack
        // holds two.
        settle { g.nav.screenStack.size == 2 && games.isCollection }
        assertEquals(listOf("C"), names())
        list.onBack()
        settle { games.isCollectionsList }
        // Back pops only the collection, which leaves one GameList showing RPGs again.
        assertEquals(listOf(LauncherScreen.GameList()), g.nav.screenStack.toList())
        assertEquals(listOf("RPGs"), names())
        list.onBack()
        assertTrue(g.nav.screenStack.isEmpty())

        // R1 from 0 jumps to 2, the last of the three home rows.
        h.onR1()
        assertEquals(2, home.selectedIndex)
        // Back on the home list with an empty stack asks whether to quit; it pops nothing.
        h.onBack()
        assertEquals(DialogState.QuitConfirm, g.nav.dialogState.value)
    }

    @Test
    fun settingsMoveJumpAPageOpenACategoryChangeAValueAndGoBack() {
        library()
        g.systemList.onNorth()
        assertEquals(LauncherScreen.Settings, g.nav.currentScreen)
        val s = g.settings
        val state = { g.settingsViewModel.state.value }
        s.onDown()
        assertEquals(1, state().categoryIndex)
        // A page jump clamps at the last category, whatever the number of categories.
        s.onR1()
        assertEquals(state().categories.lastIndex, state().categoryIndex)
        s.onL1()
        assertEquals(0, state().categoryIndex)

        s.onConfirm()
        assertEquals("display", state().activeCategory)
        s.onDown()
        // Right on the category's second row changes a value in place; here that value is the art
        // scale, which becomes ORIGINAL.
        s.onRight()
        assertEquals(ArtScale.ORIGINAL, g.lib.settings.artScale)
        s.onR1()
        assertEquals(state().items.lastIndex, state().selectedIndex)
        s.onUp()
        // Up from the last row moves back one row.
        assertEquals(state().items.lastIndex - 1, state().selectedIndex)

        // The first back leaves the category's rows, and the second pops Settings itself.
        s.onBack()
        assertFalse(state().inSubList)
        s.onBack()
        assertTrue(g.nav.screenStack.isEmpty())
    }

    @Test
    fun aScrollListWrapsJumpsAPageAndGivesOverriddenButtonsToTheirCallbacks() {
        // The list reports five rows and starts on the last one, 4; pressed records which
        // overridden callbacks ran, in order.
        var selected = 4
        val pressed = mutableListOf<String>()
        val list = ScrollListInputHandler_Factory.newInstance(
            NavigationController_Factory.newInstance(), { 5 }, { selected }, { selected = it }, { pressed += "confirm" }, { pressed += "back" },
            {}, {}, {}, null, { pressed += "right" }, null, null,
        )
        // Down from 4 wraps to 0, and R1 then jumps from 0 to 4.
        list.onDown()
        assertEquals(0, selected)
        list.onR1()
        assertEquals(4, selected)
        // Left moves the selection, here from 4 back to 0.
        list.onLeft()
        assertEquals(0, selected)
        // Right, confirm and back all have callbacks, so they only append to pressed, and the
        // selection stays at 0.
        list.onRight()
        list.onConfirm()
        list.onBack()
        assertEquals(0, selected)
        assertEquals(listOf("right", "confirm", "back"), pressed)
    }
}
