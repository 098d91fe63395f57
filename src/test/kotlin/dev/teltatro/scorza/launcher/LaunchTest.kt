/*
 * Tests LaunchManager.launch for each kind of target: RetroArch with a core path, standalone
 * emulators through their intents, apps through their launcher entry or am start, and missing
 * cores, apps and files. Each test installs stub apps if it needs them and scans its games. It
 * then checks the LaunchResult, the intent that was started, and launchState.launched, whose key
 * is the game's absolute path or "app:" followed by the package.
 */
package dev.teltatro.scorza.launcher

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import androidx.test.ext.junit.runners.AndroidJUnit4
import dev.teltatro.scorza.config.EmulatorChoice
import dev.teltatro.scorza.config.EmulatorSource
import dev.teltatro.scorza.model.AppType
import dev.teltatro.stubs.apps.OutsideApps
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class LaunchTest {
    @get:Rule val tmp = TemporaryFolder()
    private val g by lazy { LaunchGraph(tmp.root) }

    @After fun close() = g.library.close()

    @Test
    fun retroArchStartsTheGameWithItsCore() {
        OutsideApps.installEmulators(g.context)
        val rom = g.rom("SNES", "Mario.sfc")
        g.platformConfig.setPlatformChoice("SNES", EmulatorChoice(EmulatorSource.RETROARCH, "snes9x", "com.retroarch.aarch64"))

        assertEquals(LaunchResult.Success, g.launchManager.launch(rom))
        val intent = g.nextStarted()!!
        assertEquals(ComponentName("com.retroarch.aarch64", RetroArchLauncher.ACTIVITY), intent.component)
        assertEquals(rom.path.absolutePath, intent.getStringExtra("ROM"))
        // The core is given as a path inside the RetroArch package's data folder, built from the
        // core id.
        assertEquals("/data/data/com.retroarch.aarch64/cores/snes9x_libretro_android.so", intent.getStringExtra("LIBRETRO"))
        assertEquals(rom.path.absolutePath, g.launchState.launched!!.key)
    }

    @Test
    fun standaloneEmulatorsStartThroughTheirIntents() {
        OutsideApps.installEmulators(g.context)
        val psp = g.rom("PSP", "Patapon.iso")
        // Standalone emulators are opened with ACTION_VIEW and the game as a file Uri.
        g.platformConfig.setPlatformChoice("PSP", EmulatorChoice(EmulatorSource.STANDALONE, "ppsspp", "org.ppsspp.ppsspp"))
        assertEquals(LaunchResult.Success, g.launchManager.launch(psp))
        g.nextStarted()!!.let {
            assertEquals(ComponentName("org.ppsspp.ppsspp", "org.ppsspp.ppsspp.PpssppActivity"), it.component)
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertEquals(Uri.fromFile(psp.path), it.data)
        }

        // GameCube has no cores: with nothing picked, its first emulator app, a Delfino one, runs it.
        val gc = g.rom("GC", "Zelda.rvz")
        // Nothing was chosen for GC, and the game starts anyway through Dolphin with the file in
        // AutoStartFile.
        assertEquals(LaunchResult.Success, g.launchManager.launch(gc))
        g.nextStarted()!!.let {
            assertEquals(ComponentName("org.dolphinemu.dolphinemu", DelfinoLauncher.MAIN_ACTIVITY), it.component)
            assertEquals(gc.path.absolutePath, it.getStringExtra("AutoStartFile"))
        }
    }

    @Test
    fun appsStartAtTheirLauncherEntryElseThroughAmStart() {
        OutsideApps.install(g.context, "org.example.tool", "org.example.tool.Main")
        val tool = g.library.apps.byId(g.library.apps.add("org.example.tool", "Tool", AppType.TOOL))!!
        assertEquals(LaunchResult.Success, g.launchManager.launch(tool))
        assertEquals(ComponentName("org.example.tool", "org.example.tool.Main"), g.nextStarted()!!.component)
        // An app's launch key is "app:" followed by its package, not a path.
        assertEquals("app:org.example.tool", g.launchState.launched!!.key)

        // A port the package manager doesn't show is asked of `am start`; this machine has no am,
        // so no app answers and the port is reported missing.
        val commands = mutableListOf<String>()
        // Collects each shell command so that the am start line can be checked.
        g.shellLauncher.debugLog = { commands += it }
        val port = g.library.apps.byId(g.library.apps.add("org.example.port", "Port", AppType.PORT))!!
        assertEquals(LaunchResult.MissingApp("Port"), g.launchManager.launch(port))
        assertEquals(
            "ShellLauncher.launch am start -a android.intent.action.MAIN -p org.example.port -f 0x10000000",
            commands.first(),
        )
        assertNull(g.nextStarted())
    }

    @Test
    fun missingCoresAndAppsAreReportedAndNothingStarts() {
        val snes = g.rom("SNES", "Mario.sfc")
        // With no choice and no installed core, MissingCore names no emulator; once RetroArch is
        // chosen, the result names it.
        assertEquals(LaunchResult.MissingCore("snes9x", null), g.launchManager.launch(snes))
        g.platformConfig.setPlatformChoice("SNES", EmulatorChoice(EmulatorSource.RETROARCH, "snes9x"))
        assertEquals(LaunchResult.MissingCore("snes9x", "RetroArch"), g.launchManager.launch(snes))

        val nds = g.rom("NDS", "Kart.nds")
        g.library.overrides.put(nds.id, EmulatorChoice(EmulatorSource.STANDALONE, "drastic", "com.dsemu.drastic"))
        // The override's package is not installed, so the result names the emulator, DraStic.
        assertEquals(LaunchResult.MissingApp("DraStic"), g.launchManager.launch(nds))

        nds.path.delete()
        // Once the game file is gone, launch returns an Error and neither MissingCore nor
        // MissingApp.
        assertTrue(g.launchManager.launch(nds) is LaunchResult.Error)
        assertNull(g.nextStarted())
        // None of the failed launches started an activity or recorded a launch.
        assertNull(g.launchState.launched)
    }
}
