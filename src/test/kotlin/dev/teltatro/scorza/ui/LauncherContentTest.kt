/*
 * Checks that the launcher's top-level composable draws whatever screen is on top of the
 * navigation stack, and whatever dialog is set over it. The one test builds a small SNES library
 * with two games, a collection and a per-game emulator override, and loads the system list. It
 * then hosts LauncherContent a single time, with view models and controllers made straight from
 * their generated factories. After that it only pushes screens and sets dialog states, checking
 * for texts after each change, so that one composition must follow the navigation state. Clearing
 * the dialog at the end checks that the dialog goes away and the list under it stays.
 */
package dev.teltatro.scorza.ui

import android.app.Application
import android.view.KeyEvent
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import dev.teltatro.scorza.R
import dev.teltatro.scorza.config.EmulatorChoice
import dev.teltatro.scorza.config.EmulatorSource
import dev.teltatro.scorza.di.InputModule_ProvideInputTesterControllerFactory
import dev.teltatro.scorza.di.RommModule_ProvideRommImageLoaderFactory
import dev.teltatro.scorza.input.DialogGraph
import dev.teltatro.scorza.input.EditButtonsController_Factory
import dev.teltatro.scorza.input.EmulatorMappingBuilder_Factory
import dev.teltatro.scorza.input.InputGraph
import dev.teltatro.scorza.model.AppType
import dev.teltatro.scorza.navigation.BrowsePurpose
import dev.teltatro.scorza.navigation.LauncherScreen
import dev.teltatro.scorza.romm.sync.SaveConflict
import dev.teltatro.scorza.settings.ContentMode
import dev.teltatro.scorza.ui.screens.ColorEntry
import dev.teltatro.scorza.ui.screens.ConflictRow
import dev.teltatro.scorza.ui.screens.DialogState
import dev.teltatro.scorza.ui.screens.await
import dev.teltatro.scorza.ui.viewmodel.ControllersViewModel_Factory
import dev.teltatro.scorza.ui.viewmodel.InputTesterViewModel_Factory
import dev.teltatro.ui.ButtonStyle
import dev.teltatro.ui.ComposeTest
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/**
 * Robolectric runs with a plain Application here, so the app's own application class is not
 * started.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class LauncherContentTest {
    @get:Rule val tmp = TemporaryFolder()
    private val t = ComposeTest()
    @get:Rule val rules = t.rules
    /**
     * Lazy because the TemporaryFolder root only exists once the rule has created the folder,
     * which happens after the fields are set up and before the test body runs.
     */
    private val g by lazy { DialogGraph(tmp.root) }

    @After fun close() = g.close()

    /**
     * Calls t.frame(2) first, then fails with the missing text in the message. It matches text on
     * any number of nodes, one or more, so a text drawn twice (a game name in both the list and a
     * dialog) still passes, where onNodeWithText would need exactly one node.
     */
    private fun shows(vararg texts: String) {
        t.frame(2)
        for (text in texts) check(t.compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()) { "\"$text\" is not shown" }
    }

    /**
     * Builds the key label the screens are expected to show, for example KEYCODE_BUTTON_L1 becomes
     * "BUTTON_L1".
     */
    private fun key(code: Int) = KeyEvent.keyCodeToString(code).removePrefix("KEYCODE_")

    /** Each screen on top of the stack is drawn, then each dialog over it, which goes with DialogState.None. */
    @Test
    fun theScreenOnTopAndTheDialogOverItAreDrawn() {
        val (zelda, kart) = listOf("Zelda", "Mario Kart").map { g.lib.file("Roms/SNES/$it.sfc") }
        // The scan must come before gameByPath below; without it the roms table has no Zelda row
        // and the !! throws.
        g.lib.scheduler.scanPlatform("SNES")
        val rpg = g.lib.collections.create("RPG")
        val input = InputGraph(tmp.root.path + "/")
        val rom = g.lib.roms.gameByPath(zelda)!!
        // Only Zelda gets an override, so the per-game emulators row reads "1 game" and
        // PlatformOverrides lists just "Zelda".
        g.lib.overrides.put(rom.id, EmulatorChoice(EmulatorSource.RETROARCH, "snes9x", null))
        // The builder reads the same settings and override store as the library, so the mapping
        // screens it builds already include the override put above.
        val builder = EmulatorMappingBuilder_Factory.newInstance(g.h.launch.platformConfig, g.h.launch.installedCores, g.lib.settings, g.lib.overrides, g.h.activity)
        val romm = g.sync.romm
        var listState: LazyListState? = null
        // Waits until the system list has called onReady, so the first frame already has the
        // platform row to check.
        await { g.h.lists.systemList.load(false, ContentMode.PLATFORMS, null, true, true, "Ports", "Tools", onReady = it) }

        // With auto-advance off, the Compose clock moves only when the test steps it, so nothing
        // animates or settles between the checks.
        t.compose.mainClock.autoAdvance = false
        t.compose.setContent {
            LauncherContent(
                g.nav, g.h.lists.systemList, g.gameList, g.h.settingsViewModel,
                ControllersViewModel_Factory.newInstance(input.repository, input.portRouter, input.activeMappingHolder, input.resolver),
                InputTesterViewModel_Factory.newInstance(), romm.browse, g.handler, g.lib.settings, g.lib.collections,
                EditButtonsController_Factory.newInstance(input.repository, input.portRouter, input.activeMappingHolder),
                InputModule_ProvideInputTesterControllerFactory.provideInputTesterController(
                    g.h.activity, InputTesterViewModel_Factory.newInstance(), input.portRouter, input.activeMappingHolder,
                ),
                romm.store, RommModule_ProvideRommImageLoaderFactory.provideRommImageLoader(g.lib.context, romm.http, g.lib.paths),
                romm.downloader, g.h.lists.osd, null, 0, ButtonStyle(), { listState = it },
            )
        }
        shows("Super Nintendo")
        assertNotNull(listState)

        // Each pair is a screen and the texts that must appear once it is on top. Passing rom.id
        // to buildPlatformMapping builds the per-game screen ("Emulator for this game") instead of
        // the platform one.
        val screens = listOf(
            LauncherScreen.ColorList(listOf(ColorEntry("color_text", R.string.setting_color_text, "#FFFFFF", 0xFFFFFFFF))) to
                listOf("Colors", "#FFFFFF"),
            builder.buildPlatformMapping("SNES", "Super Nintendo", false, true) to
                listOf("Emulator for Super Nintendo", "BIOS files", "Per-game emulators", "1 game", "Reset to default"),
            builder.buildPlatformMapping("SNES", "Super Nintendo", false, true, rom.id) to listOf("Emulator for this game"),
            builder.buildBiosStatus("SNES", "Super Nintendo") to listOf("BIOS files for Super Nintendo"),
            LauncherScreen.PlatformOverrides("SNES", "Super Nintendo", builder.overrideRows("SNES")) to listOf("Super Nintendo", "Zelda"),
            LauncherScreen.InstalledCores(emptyList()) to listOf("Installed cores", "No cores installed"),
            LauncherScreen.ShortcutBinding(mapOf("save_state" to listOf(KeyEvent.KEYCODE_BUTTON_L1, KeyEvent.KEYCODE_BUTTON_R1))) to
                listOf("Shortcuts", "Save state", "${key(KeyEvent.KEYCODE_BUTTON_L1)} + ${key(KeyEvent.KEYCODE_BUTTON_R1)}", "Load state"),
            LauncherScreen.ShortcutBinding(emptyMap(), listening = true, keys = setOf(KeyEvent.KEYCODE_BUTTON_SELECT)) to
                listOf("Hold the buttons for this shortcut: ${key(KeyEvent.KEYCODE_BUTTON_SELECT)}"),
            LauncherScreen.AppPicker(AppType.PORT, listOf("org.doom" to "Doom"), setOf(0)) to listOf("Ports", "Doom"),
            LauncherScreen.CollectionPicker(listOf(kart.path), listOf(rpg)) to listOf("Collections", "RPG"),
            LauncherScreen.DirectoryBrowser(BrowsePurpose.SD_ROOT, "/storage/emulated/0/", listOf("Roms")) to listOf("Use this folder", "Roms"),
        )
        // Screens are pushed and never popped, so the stack grows by eleven, and each check only
        // proves that the newest top screen is drawn.
        for ((screen, texts) in screens) {
            g.nav.push(screen)
            shows(*texts.toTypedArray())
        }

        // The game list, with a row's menu over it; then the menus and lists of save sync.
        await { g.gameList.loadPlatform("SNES", it) }
        // The platform load comes before the push, so the pushed game list already holds both
        // games.
        g.nav.push(LauncherScreen.GameList())
        g.menu("Zelda")
        shows("Mario Kart", "Rename", "Add to Favorites", "Change emulator")
        // Each assignment to dialogState replaces the dialog before it, so only one dialog is
        // checked at a time; two paths give "2 selected".
        g.nav.dialogState.value = DialogState.BulkContextMenu(listOf(zelda.path, kart.path))
        shows("2 selected", "Remove from Favorites")
        g.nav.dialogState.value = DialogState.SaveSyncConflicts(listOf(ConflictRow("SNES/Zelda", "Zelda")), fromSaveSyncMenu = false)
        shows("Save conflicts", "◀ Skip ▶")
        g.nav.dialogState.value = DialogState.SaveSyncConflict(SaveConflict("SNES/Zelda", "SNES", "Zelda", 1, "autosave", null, 0))
        shows("Save conflict", "Use the server's")
        g.nav.dialogState.value = DialogState.SaveBackupList("SNES", "Zelda", "Zelda", emptyList(), fromContextMenu = true)
        shows("Backups of Zelda", "No backups yet")
        g.nav.dialogState.value = DialogState.PlatformResetConfirm("SNES", "Super Nintendo")
        shows("Put Super Nintendo back on its default emulator?")

        // Clearing the dialog must leave the game list drawn under it, and the last dialog's text
        // must be gone.
        g.nav.dialogState.value = DialogState.None
        shows("Mario Kart")
        t.compose.onNodeWithText("Put Super Nintendo back on its default emulator?").assertDoesNotExist()
    }
}
