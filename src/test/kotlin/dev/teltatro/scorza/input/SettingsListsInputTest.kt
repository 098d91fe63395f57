package dev.teltatro.scorza.input

import android.app.Application
import android.view.KeyEvent
import androidx.test.ext.junit.runners.AndroidJUnit4
import dev.teltatro.scorza.input.RouterGraph.Companion.BACK
import dev.teltatro.scorza.input.RouterGraph.Companion.CONFIRM
import dev.teltatro.scorza.input.RouterGraph.Companion.DOWN
import dev.teltatro.scorza.input.RouterGraph.Companion.L1
import dev.teltatro.scorza.input.RouterGraph.Companion.R1
import dev.teltatro.scorza.input.RouterGraph.Companion.RIGHT
import dev.teltatro.scorza.libretro.LibretroActivity
import dev.teltatro.scorza.model.AppType
import dev.teltatro.scorza.navigation.LauncherScreen
import dev.teltatro.scorza.ui.components.CREDITS_ROOT_ROWS
import dev.teltatro.scorza.ui.components.CreditsRootRow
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

/** Job 6: the colour list and picker, a shortcut's keys, the tools picked from the installed apps, the credits. */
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

        // The credits open a category's list and come back.
        g.openSetting("credits")
        repeat(CREDITS_ROOT_ROWS.indexOfFirst { it is CreditsRootRow.Category }) { g.press(DOWN) }
        g.press(CONFIRM)
        assertTrue(top is LauncherScreen.CreditsSection)
        g.press(BACK, BACK)
        assertEquals(LauncherScreen.Settings, top)
    }
}
