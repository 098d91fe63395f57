/*
 * Drives a RouterGraph with presses and checks where they land. An open dialog takes keys before
 * the screen on top, and with no screen the home list takes them. The graph is made the first time
 * g is read, so close skips it if it was never made. Along the way the test covers the bulk menu
 * for checked rows, a collection named from the picker, the missing-emulator dialog, several
 * settings rows and the activity's two hooks, recorded in order.
 */
package dev.teltatro.scorza.input

import android.app.Application
import androidx.test.ext.junit.runners.AndroidJUnit4
import dev.teltatro.scorza.input.RouterGraph.Companion.BACK
import dev.teltatro.scorza.input.RouterGraph.Companion.CONFIRM
import dev.teltatro.scorza.input.RouterGraph.Companion.DOWN
import dev.teltatro.scorza.input.RouterGraph.Companion.NORTH
import dev.teltatro.scorza.input.RouterGraph.Companion.R1
import dev.teltatro.scorza.input.RouterGraph.Companion.SELECT
import dev.teltatro.scorza.input.RouterGraph.Companion.START
import dev.teltatro.scorza.input.RouterGraph.Companion.UP
import dev.teltatro.scorza.input.RouterGraph.Companion.WEST
import dev.teltatro.scorza.navigation.LauncherScreen
import dev.teltatro.scorza.ui.screens.DialogState
import dev.teltatro.scorza.ui.screens.settle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Keys reach the dialog shown, else the screen on top, else the home list, and the activity's hooks (onboarding's are OnboardingInputTest's). */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class InputRouterTest {
    @get:Rule val tmp = TemporaryFolder()
    private var graph: RouterGraph? = null
    private val g get() = graph ?: RouterGraph(tmp.root).also { graph = it }
    private val home get() = g.h.lists.systemList.state.value
    private val games get() = g.h.lists.gameList.state.value
    private val dialog get() = g.nav.dialogState.value

    @After fun close() { graph?.close() }

    @Test
    fun keysGoToTheDialogShownElseTheScreenOnTopElseTheHomeList() {
        val hooks = mutableListOf<String>()
        g.router.onKitchen = { hooks += "kitchen" }
        g.router.onRommPair = { hooks += "pair" }
        // WEST on the home list fires the kitchen hook; the pair hook fires later from the
        // romm_pair setting, giving the order checked at the end.
        g.press(WEST)

        listOf("A", "B", "C").forEach { g.lib.file("Roms/SNES/$it.sfc") }
        g.lib.scheduler.scanAll()
        g.h.actions.rescanSystemList()
        // Three SNES ROMs make a single platform row, and waiting for loading to end avoids
        // reading a stale list.
        settle { !home.isLoading && home.items.size == 1 }
        g.press(CONFIRM)
        settle { g.nav.currentScreen is LauncherScreen.GameList && games.items.size == 3 }
        // DOWN then R1 ends on row 2, the last of the three.
        g.press(DOWN, R1)
        assertEquals(2, games.selectedIndex)

        // A row's menu takes the keys until it closes.
        g.press(START)
        assertTrue(dialog is DialogState.ContextMenu)
        g.press(DOWN)
        assertEquals(1, (dialog as DialogState.ContextMenu).selectedIndex)
        // The game list's selection stays at 2 while the menu moves, so the key reached only the
        // dialog.
        assertEquals(2, games.selectedIndex)
        g.press(BACK)
        assertEquals(DialogState.None, dialog)

        // Rows checked in multi-select go to the menu for several games.
        g.press(SELECT, CONFIRM, UP, CONFIRM, START)
        assertEquals(2, (dialog as DialogState.BulkContextMenu).gamePaths.size)
        // The first BACK closes the bulk menu and the second leaves multi-select while staying on
        // the game list.
        g.press(BACK, BACK)
        assertTrue(!games.multiSelectMode && g.nav.currentScreen is LauncherScreen.GameList)
        // A row's Collections: on the picker, west names a new collection ("1" on the keyboard), listed at once.
        g.press(START)
        repeat(g.d.options().indexOf("Collections")) { g.press(DOWN) }
        // CONFIRM opens the picker, WEST opens the name keyboard, CONFIRM types its first key and
        // START saves.
        g.press(CONFIRM, WEST, CONFIRM, START)
        val picker = g.nav.currentScreen as LauncherScreen.CollectionPicker
        assertEquals(listOf("1"), picker.collectionIds.map { g.lib.collections.byId(it)!!.displayName })
        g.press(BACK)

        // A game with no emulator asks for one; the dialog leads to the platform's emulator picker.
        g.press(CONFIRM)
        assertTrue(dialog is DialogState.MissingCore)
        g.press(CONFIRM)
        assertEquals("SNES", (g.nav.currentScreen as LauncherScreen.PlatformMapping).tag)
        // Two BACKs close the emulator picker and the game list, leaving no screen, so the home
        // list takes keys again.
        g.press(BACK, BACK)
        assertTrue(g.nav.screenStack.isEmpty())

        // The settings, and what their rows open.
        g.openSetting("romm_pair")
        g.openSetting("ra_offline_sets")
        assertEquals(LauncherScreen.RetroAchievementsOfflinePlatforms(emptyList()), g.nav.currentScreen)
        g.press(BACK)
        g.openSetting("logging")
        g.press(DOWN)
        assertEquals(1, (g.nav.currentScreen as LauncherScreen.LoggingSettings).selectedIndex)
        g.press(BACK)
        g.openSetting("controllers")
        assertTrue(g.nav.currentScreen is LauncherScreen.Controllers)
        g.press(BACK, BACK, BACK)
        assertTrue(g.nav.screenStack.isEmpty())
        // NORTH on the home list opens Settings.
        g.press(NORTH)
        assertEquals(LauncherScreen.Settings, g.nav.currentScreen)
        g.press(BACK)
        assertEquals(listOf("kitchen", "pair"), hooks)
    }
}
