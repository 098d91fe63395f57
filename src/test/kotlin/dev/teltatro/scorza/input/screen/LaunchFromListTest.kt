package dev.teltatro.scorza.input.screen

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import androidx.test.ext.junit.runners.AndroidJUnit4
import dev.teltatro.scorza.config.EmulatorChoice
import dev.teltatro.scorza.config.EmulatorSource
import dev.teltatro.scorza.input.DialogGraph
import dev.teltatro.scorza.launcher.LaunchArgs
import dev.teltatro.scorza.launcher.LaunchManager
import dev.teltatro.scorza.navigation.LauncherScreen
import dev.teltatro.scorza.romm.sync.SaveSyncStore.Companion.AUTOSAVE
import dev.teltatro.scorza.ui.screens.DialogState
import dev.teltatro.scorza.ui.screens.await
import dev.teltatro.scorza.ui.screens.settle
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import java.io.File

/** A game started from the game list has its save synced first; a conflict holds the launch until it is settled. */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class LaunchFromListTest {
    @get:Rule val tmp = TemporaryFolder()
    private val d by lazy { DialogGraph(tmp.root) }
    private val g get() = d.h

    @After fun close() = d.close()

    private fun started(): Intent {
        var intent: Intent? = null
        settle { intent = g.launch.nextStarted(); intent != null }
        return intent!!
    }

    @Test
    fun aSaveConflictHoldsTheLaunchUntilSettledAndASaveStateStartsAGameFromItsSlot() {
        val ct = "Chrono Trigger"
        g.sync.connect()
        val served = g.sync.game(ct)
        g.lib.file("Roms/SNES/Secret of Mana.sfc")
        g.lib.scheduler.scanPlatform("SNES")
        g.launch.installCore("snes9x")
        g.sync.save(ct).writeText("A")
        runBlocking { g.sync.service.syncAll() }
        g.sync.save(ct).writeText("mine")
        g.sync.server.putSave(served.id, AUTOSAVE, "ct.srm", "theirs".toByteArray(), "other")
        await { g.lists.gameList.loadPlatform("SNES", it) }
        g.nav.push(LauncherScreen.GameList())
        val (chrono, mana) = g.lib.roms.romsFor("SNES")

        g.gameList.onConfirm()
        settle { g.nav.dialogState.value is DialogState.SaveSyncConflict }
        assertNull(g.launch.nextStarted())

        // The conflict dialog keeps the local save, then the launch goes on.
        d.handler.onConfirm()
        val started = started()
        assertEquals(ComponentName(g.lib.context, LaunchManager.LIBRETRO_ACTIVITY), started.component)
        assertEquals(chrono.path.absolutePath, LaunchArgs.fromIntent(started).romPath)
        assertEquals("mine", String(g.sync.server.saves(served.id).single().content))
        assertEquals(listOf(chrono.path.absolutePath), g.lib.recent.list())

        // A game the server doesn't have starts once its sync found nothing to do.
        g.gameList.onDown()
        g.gameList.onConfirm()
        assertEquals(LaunchArgs(mana.path.absolutePath, null, "SNES", mana.id, g.launch.installedCores.coreFile("snes9x").absolutePath, "", "", "", null),
            LaunchArgs.fromIntent(started()))

        // North offers its newest save state, and the game starts from that slot.
        File(tmp.root, "States/SNES/Secret of Mana/Secret of Mana.state3").apply { parentFile!!.mkdirs(); writeText("state") }
        g.gameList.onNorth()
        val picker = g.nav.currentScreen as LauncherScreen.SaveStatePicker
        assertEquals(3, picker.selectedSlotIndex)
        SaveStatePickerInputHandler_Factory.newInstance(g.nav, g.actions).onConfirm()
        assertEquals(LauncherScreen.GameList(), g.nav.currentScreen)
        assertEquals(3, LaunchArgs.fromIntent(started()).resumeSlot)
        // Only the built-in runner starts from a slot: a game set to run in RetroArch offers no Resume.
        g.lib.overrides.put(chrono.id, EmulatorChoice(EmulatorSource.RETROARCH, "snes9x", null))
        File(tmp.root, "States/SNES/Chrono Trigger/Chrono Trigger.state").apply { parentFile!!.mkdirs(); writeText("state") }
        g.gameList.onUp()
        g.gameList.onNorth()
        assertEquals(LauncherScreen.GameList(), g.nav.currentScreen)
    }
}
