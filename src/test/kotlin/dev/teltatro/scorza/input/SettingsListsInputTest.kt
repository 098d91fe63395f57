package dev.teltatro.scorza.input

import android.app.Application
import android.view.KeyEvent
import androidx.test.ext.junit.runners.AndroidJUnit4
import dev.teltatro.scorza.input.RouterGraph.Companion.BACK
import dev.teltatro.scorza.input.RouterGraph.Companion.CONFIRM
import dev.teltatro.scorza.input.RouterGraph.Companion.DOWN
import dev.teltatro.scorza.input.RouterGraph.Companion.NORTH
import dev.teltatro.scorza.input.RouterGraph.Companion.START
import dev.teltatro.scorza.input.RouterGraph.Companion.WEST
import dev.teltatro.scorza.input.RouterGraph.Companion.LEFT
import dev.teltatro.scorza.input.RouterGraph.Companion.L1
import dev.teltatro.scorza.input.RouterGraph.Companion.NORTH
import dev.teltatro.scorza.input.RouterGraph.Companion.R1
import dev.teltatro.scorza.input.RouterGraph.Companion.RIGHT
import dev.teltatro.scorza.db.LibraryRef
import dev.teltatro.scorza.libretro.LibretroActivity
import dev.teltatro.scorza.model.AppType
import dev.teltatro.scorza.navigation.LauncherScreen
import dev.teltatro.scorza.ui.components.CREDITS_ROOT_ROWS
import dev.teltatro.scorza.ui.components.CreditsRootRow
import dev.teltatro.scorza.ui.screens.DialogState
import dev.teltatro.scorza.ui.screens.settle
import dev.teltatro.scorza.ui.viewmodel.SystemListViewModel.ListItem
import dev.teltatro.stubs.apps.OutsideApps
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

/** The colour list and picker, a shortcut's keys, the tools picked from the installed apps, the credits. */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class SettingsListsInputTest {
    @get:Rule val tmp = TemporaryFolder()
    private val g by lazy { RouterGraph(tmp.root) }
    private val top get() = g.nav.currentScreen

    @After fun close() = g.close()

    @Test
    fun coloursShortcutsToolsAndCreditsAreChosenWithTheirKeys() {
        // The highlight colour: the second row of the grid, second colour, kept and shown on the list.
        g.openSetting("colors")
        g.press(DOWN, CONFIRM)
        assertEquals("color_highlight", (top as LauncherScreen.ColorPicker).key)
        g.press(RIGHT, DOWN)
        assertEquals(0xFF00897BL, (top as LauncherScreen.ColorPicker).color)
        g.press(CONFIRM)
        assertEquals(0xFF00897BL, g.lib.settings.color("color_highlight", 0))
        assertEquals("#00897B", (top as LauncherScreen.ColorList).colors[1].hex)
        g.press(BACK)

        // A shortcut takes the keys held together, saved when the list is left.
        g.openSetting("shortcuts")
        g.press(DOWN, CONFIRM)
        assertTrue(g.binding.isListening)
        g.down(L1)
        g.down(R1)
        assertEquals(setOf(KeyEvent.KEYCODE_BUTTON_L1, KeyEvent.KEYCODE_BUTTON_R1), (top as LauncherScreen.ShortcutBinding).keys)
        g.up(L1)
        assertFalse(g.binding.isListening || (top as LauncherScreen.ShortcutBinding).listening)
        g.up(R1)
        g.press(BACK)
        val action = LibretroActivity.SHORTCUT_ACTIONS[1].first
        assertEquals(listOf(KeyEvent.KEYCODE_BUTTON_L1, KeyEvent.KEYCODE_BUTTON_R1), g.lib.settings.shortcuts[action])
        assertEquals(LauncherScreen.Settings, top)

        // An installed app checked as a tool is listed as one.
        OutsideApps.install(g.lib.context, "org.example.tool", "org.example.tool.Main")
        g.openSetting("manage_tools")
        assertEquals(listOf("org.example.tool"), (top as LauncherScreen.AppPicker).apps.map { it.first })
        g.press(CONFIRM, BACK)
        assertEquals(listOf("org.example.tool"), g.lib.apps.all(AppType.TOOL).map { it.packageName })

        // The credits, from About, open a category's list and come back.
        g.openSetting("about")
        g.press(NORTH)
        repeat(CREDITS_ROOT_ROWS.indexOfFirst { it is CreditsRootRow.Category }) { g.press(DOWN) }
        g.press(CONFIRM)
        assertTrue(top is LauncherScreen.CreditsSection)
        g.press(BACK, BACK)
        assertEquals(LauncherScreen.Settings, top)
    }

    /** North on the colour picker types the colour's hex code on its keys; start keeps it as a preset is kept. */
    @Test
    fun aColourIsTypedAsItsHexCode() {
        g.openSetting("colors")
        g.press(CONFIRM, NORTH, WEST)
        val picker = top as LauncherScreen.ColorPicker
        assertEquals(null, picker.hex)
        // B deletes two digits; "0", then a row down and two right "A", typed; a seventh is not taken.
        g.press(NORTH, BACK, BACK, CONFIRM, DOWN, RIGHT, RIGHT, CONFIRM, CONFIRM)
        val hex = "%06X".format(picker.color and 0xFFFFFF).take(4) + "0A"
        assertEquals(hex, (top as LauncherScreen.ColorPicker).hex)
        g.press(START)
        assertEquals(hex.toLong(16) or 0xFF000000L, g.lib.settings.color(picker.key, 0))
        assertEquals("#$hex", (top as LauncherScreen.ColorList).colors.first { it.key == picker.key }.hex)
    }

    /** The home list's entries and collection, save sync and the emulator intent audit, from their rows. */
    @Test
    fun homeListSaveSyncAndIntentAuditAreSetFromTheirRows() {
        val zelda = g.lib.file("Roms/SNES/Zelda.sfc").also { g.lib.scheduler.scanPlatform("SNES") }
        val rpg = g.lib.collections.create("RPG")
        g.lib.collections.addMember(rpg, LibraryRef.Rom(g.lib.roms.gameByPath(zelda)!!.id))
        g.lib.recent.record(zelda.absolutePath)
        val home = { g.h.lists.systemList.state.value.items }
        g.openSetting("show_recently_played")
        g.press(RIGHT, DOWN, RIGHT, BACK, BACK)
        settle { home().isNotEmpty() }
        assertFalse(home().any { it is ListItem.RecentlyPlayedItem } || g.lib.settings.showFavorites)

        g.openSetting("romm_save_sync")
        g.press(RIGHT)
        assertTrue(g.lib.settings.rommSaveSync)
        g.openSetting("audit_emulator_intents")
        settle { g.nav.dialogState.value is DialogState.Message }
        val report = (g.nav.dialogState.value as DialogState.Message).text.substringAfterLast(' ')
        assertTrue(report, report.endsWith("logs/intent_audit.txt") && File(report).isFile)
        g.press(CONFIRM)

        // Five-game handheld mode shows the collection chosen on the picker.
        g.openSetting("content_mode")
        g.press(LEFT)
        g.openSetting("fgh_collection")
        g.press(CONFIRM, BACK, BACK)
        settle { home().any { it is ListItem.GameItem } }
        assertEquals(rpg, g.lib.settings.fghCollectionId)
    }
}
