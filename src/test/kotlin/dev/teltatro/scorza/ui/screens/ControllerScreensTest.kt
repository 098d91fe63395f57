/*
 * Drives the controller list, its detail page and its button editor through the same input
 * handlers the launcher uses, with one connected pad. The handlers change the navigation stack and
 * the stored mapping. A composition that switches on the top screen redraws from that stack, and
 * after each step the tests check both the saved mapping and the drawn texts. The remap test also
 * runs the listening loop on the main dispatcher and steps the Robolectric main looper by hand, so
 * the countdown and the captured key are seen at known times.
 */
package dev.teltatro.scorza.ui.screens

import android.app.Application
import android.os.Looper
import android.view.KeyEvent
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import dev.teltatro.igm.CanonicalButton
import dev.teltatro.scorza.input.EditButtonsController_Factory
import dev.teltatro.scorza.input.GlyphStyle
import dev.teltatro.scorza.input.InputBinding
import dev.teltatro.scorza.input.InputGraph
import dev.teltatro.scorza.input.screen.ControllerDetailInputHandler
import dev.teltatro.scorza.input.screen.ControllerDetailInputHandler_Factory
import dev.teltatro.scorza.input.screen.ControllersInputHandler_Factory
import dev.teltatro.scorza.input.screen.EditButtonsInputHandler_Factory
import dev.teltatro.scorza.navigation.LauncherScreen
import dev.teltatro.scorza.navigation.NavigationController_Factory
import dev.teltatro.scorza.navigation.editButtonsListeningLoop
import dev.teltatro.scorza.ui.viewmodel.ControllersViewModel_Factory
import dev.teltatro.ui.ComposeTest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class ControllerScreensTest {
    @get:Rule val tmp = TemporaryFolder()
    private val t = ComposeTest()
    @get:Rule val rules = t.rules
    /**
     * Lazy so the folder is made inside the temporary root only after the rule has created it; the
     * path is passed with a trailing slash.
     */
    private val g by lazy { InputGraph(tmp.newFolder("Teltatro").path + "/") }
    /**
     * Lazy too, since it needs the graph above.
     */
    private val vm by lazy { ControllersViewModel_Factory.newInstance(g.repository, g.portRouter, g.activeMappingHolder, g.resolver) }
    private val nav = NavigationController_Factory.newInstance()

    /**
     * single() throws on zero or several connected pads, so each test must connect exactly one. It
     * reads the state fresh on every call, so after an edit it returns the updated mapping.
     */
    private fun mapping() = vm.state.value.connected.single().mapping

    /**
     * Draws nothing for any other top screen, including none at all after the last Back. The
     * detail screen looks up its mapping among the connected pads by id, and the editor prefers
     * the repository copy, falling back to the connected mapping.
     */
    private fun showStack() {
        t.compose.mainClock.autoAdvance = false
        t.compose.setContent {
            when (val s = nav.currentScreen) {
                is LauncherScreen.Controllers -> ControllersScreen(s, vm)
                is LauncherScreen.ControllerDetail -> ControllerDetailScreen(s, vm.state.value.connected.firstOrNull { it.mapping.id == s.mappingId }?.mapping)
                is LauncherScreen.EditButtons -> EditButtonsScreen(s, g.repository.findById(s.mappingId) ?: mapping())
                else -> {}
            }
        }
        t.frame()
    }

    @Test
    fun theListOpensADetailWhereConfirmGlyphsExcludeRenameAndResetWork() {
        // The 8 passed here is the same one expected in the detail screen and in the key event of
        // the second test.
        g.connect(8, "Generic Pad", 0x1234, 1)
        val list = ControllersInputHandler_Factory.newInstance(nav, vm)
        val detail = ControllerDetailInputHandler_Factory.newInstance(nav, vm)
        nav.push(LauncherScreen.Controllers())
        showStack()
        t.compose.onNodeWithText("Generic Pad").assertExists()
        t.compose.onNodeWithText("P1").assertExists()

        // Confirm on the list opens the detail of the only pad, and the new top screen must equal
        // one built from its mapping id and 8.
        list.onConfirm()
        assertEquals(LauncherScreen.ControllerDetail(mapping().id, 8), nav.currentScreen)
        t.frame()
        // Before any edit the detail shows East, the same value the reset restores at the end.
        t.compose.onNodeWithText("East").assertExists()
        // Three rows, each reached with Down and changed with Right or Left. The asserts after
        // them show the confirm button now South, glyphs SHAPES and the pad excluded from
        // gameplay.
        detail.onDown()
        detail.onRight()
        detail.onDown()
        detail.onLeft()
        detail.onDown()
        detail.onRight()
        assertEquals(CanonicalButton.BTN_SOUTH, mapping().menuConfirm)
        assertEquals(GlyphStyle.SHAPES, mapping().glyphStyle)
        assertTrue(mapping().excludeFromGameplay)
        t.frame()
        t.compose.onNodeWithText("South").assertExists()
        t.compose.onNodeWithText("Reset to defaults").assertExists()

        // The next row opens a rename dialog keyed by the prefix plus the mapping id, filled with
        // the current name. The row after that resets the mapping, returns to the list and clears
        // userEdited.
        detail.onDown()
        detail.onConfirm()
        val rename = nav.dialogState.value as DialogState.RenameInput
        assertEquals(ControllerDetailInputHandler.RENAME_KEY_PREFIX + mapping().id, rename.key)
        assertEquals("Generic Pad", rename.currentName)
        detail.onDown()
        detail.onConfirm()
        assertEquals(LauncherScreen.Controllers(), nav.currentScreen)
        assertFalse(mapping().userEdited)
        assertEquals(CanonicalButton.BTN_EAST, mapping().menuConfirm)
    }

    @Test
    fun remapListensWithACountdownAndUnmapSparesTheProtectedButtons() {
        g.connect(8, "Generic Pad", 0x1234, 1)
        val controller = EditButtonsController_Factory.newInstance(g.repository, g.portRouter, g.activeMappingHolder)
        val edit = EditButtonsInputHandler_Factory.newInstance(nav, controller, g.repository, vm, g.portRouter, g.activeMappingHolder)
        // The selected row is given as the enum ordinal of the button, here BTN_L.
        nav.push(LauncherScreen.EditButtons(mapping().id, selectedIndex = CanonicalButton.BTN_L.ordinal))
        showStack()

        edit.onConfirm()
        assertEquals(CanonicalButton.BTN_L, (nav.currentScreen as LauncherScreen.EditButtons).listeningCanonical)
        // Dispatchers.Main runs on the main looper here, so the loop does nothing until the looper
        // is idled. Moving the looper on by 500 ms leaves the countdown running and above zero.
        CoroutineScope(Dispatchers.Main).launch { editButtonsListeningLoop(nav.currentScreen!!, controller, nav) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertTrue((nav.currentScreen as LauncherScreen.EditButtons).countdownMs > 0)
        t.frame()
        t.compose.onNodeWithText("Press a button on your controller").assertExists()
        // Back while listening must keep the editor open.
        edit.onBack()
        assertTrue(nav.currentScreen is LauncherScreen.EditButtons)

        // After 200 ms of looper time, the key from pad 8 must be captured: listening ends (the
        // screen equals a plain one with the same row) and BTN_L holds exactly that one button.
        controller.onKeyEvent(InputGraph.key(8, KeyEvent.KEYCODE_BUTTON_1))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(LauncherScreen.EditButtons(mapping().id, selectedIndex = CanonicalButton.BTN_L.ordinal), nav.currentScreen)
        assertEquals(listOf(InputBinding.Button(KeyEvent.KEYCODE_BUTTON_1)), mapping().bindings[CanonicalButton.BTN_L])
        t.frame()
        t.compose.onNodeWithText("Key ${KeyEvent.KEYCODE_BUTTON_1}").assertExists()
        t.compose.onNodeWithText("Unmap").assertExists()

        // North unmaps the selected button, leaving an empty list rather than no entry.
        edit.onNorth()
        assertEquals(emptyList<InputBinding>(), mapping().bindings[CanonicalButton.BTN_L])
        // replaceTop moves the selection to South without adding a stack entry. North there must
        // leave its binding in place, and no "Unmap" hint is drawn.
        nav.replaceTop(LauncherScreen.EditButtons(mapping().id, selectedIndex = CanonicalButton.BTN_SOUTH.ordinal))
        edit.onNorth()
        assertTrue(mapping().bindings[CanonicalButton.BTN_SOUTH]!!.isNotEmpty())
        t.frame()
        assertTrue(t.compose.onAllNodesWithText("Unmap").fetchSemanticsNodes().isEmpty())
        // Back from the only screen leaves the stack empty.
        edit.onBack()
        assertEquals(null, nav.currentScreen)
    }
}
