/*
 * Checks that one stored choice drives both the mapping screen and the launch. The platform choice
 * in platformConfig and the per-game override in overrides decide which EmulatorOption shows as
 * current, and they also decide which activity LaunchManager starts. The builder reads the same
 * graph objects that the test writes, so a change made through them appears on the next build or
 * rebuild without any extra wiring.
 */
package dev.teltatro.scorza.launcher

import android.app.Application
import androidx.test.ext.junit.runners.AndroidJUnit4
import dev.teltatro.scorza.config.EmulatorChoice
import dev.teltatro.scorza.config.EmulatorSource
import dev.teltatro.scorza.input.EmulatorMappingBuilder_Factory
import dev.teltatro.scorza.model.Rom
import dev.teltatro.scorza.navigation.LauncherScreen
import dev.teltatro.scorza.ui.screens.GameOverrideRow
import dev.teltatro.scorza.ui.screens.MappingItem
import dev.teltatro.stubs.apps.OutsideApps
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class EmulatorMappingTest {
    @get:Rule val tmp = TemporaryFolder()
    private val g by lazy { LaunchGraph(tmp.root) }
    private val builder by lazy {
        EmulatorMappingBuilder_Factory.newInstance(g.platformConfig, g.installedCores, g.settings, g.library.overrides, g.context)
    }

    @After fun close() = g.library.close()

    /**
     * Keeps only the emulator rows. The cast fails if the builder returns anything other than a
     * PlatformMapping.
     */
    private fun LauncherScreen.options() =
        (this as LauncherScreen.PlatformMapping).selectableItems.filterIsInstance<MappingItem.EmulatorOption>()

    /**
     * Asserts Success first, so a failed launch is reported here rather than as a null intent.
     */
    private fun startedClass(rom: Rom): String {
        assertEquals(LaunchResult.Success, g.launchManager.launch(rom))
        return g.nextStarted()!!.component!!.className
    }

    @Test
    fun theEmulatorIsPickedPerPlatformAndPerGameAndReset() {
        OutsideApps.installEmulators(g.context)
        g.installCore("snes9x")
        val mario = g.rom("SNES", "Mario.sfc")
        val zelda = g.rom("SNES", "Zelda.sfc")
        val screen = builder.buildPlatformMapping("SNES", "Super Nintendo", hasIndexDrift = false, hideNoIndexPlatforms = true)
        val options = screen.options()
        // With the stub apps installed and the snes9x core in place, SNES offers two options, in
        // this order: built-in, then RetroArch.
        assertEquals(listOf(EmulatorSource.BUILTIN, EmulatorSource.RETROARCH), options.map { it.option.source })

        // Picked for the platform as the picker stores it: RetroArch runs its games.
        val retroArch = options[1].option
        // Stores the option's own source, core and package, the same way the picker stores them.
        g.platformConfig.setPlatformChoice("SNES", EmulatorChoice(retroArch.source, retroArch.coreId, retroArch.appPackage))
        // Rebuilding the same screen picks up the stored choice, so only the second option,
        // RetroArch, is current.
        assertEquals(listOf(false, true), builder.rebuild(screen as LauncherScreen.PlatformMapping).options().map { it.isCurrent })
        assertEquals(RetroArchLauncher.ACTIVITY, startedClass(mario))

        // Picked for one game: that game alone runs in the built-in runner.
        g.library.overrides.put(zelda.id, EmulatorChoice(EmulatorSource.BUILTIN, "snes9x"))
        // With romId the screen describes one game. Its platform-default row is not current,
        // because an override exists for that game.
        val gameScreen = builder.buildPlatformMapping("SNES", "Super Nintendo", false, true, romId = zelda.id)
        assertEquals(false, ((gameScreen as LauncherScreen.PlatformMapping).selectableItems[0] as MappingItem.PlatformDefault).isCurrent)
        assertEquals(listOf(true, false), gameScreen.options().map { it.isCurrent })
        // Only Zelda has an override, so it is the only row, shown with its core.
        assertEquals(listOf(GameOverrideRow(zelda.id, "Zelda", "snes9x")), builder.overrideRows("SNES"))
        assertEquals(LaunchManager.LIBRETRO_ACTIVITY, startedClass(zelda))
        // The override applies to Zelda alone; Mario still follows the platform choice.
        assertEquals(RetroArchLauncher.ACTIVITY, startedClass(mario))

        // Reset: the platform's games run in its default emulator again.
        g.platformConfig.clearPlatformChoice("SNES")
        // Once the choice is cleared, Mario runs in the built-in runner again, which the installed
        // snes9x core allows.
        assertEquals(LaunchManager.LIBRETRO_ACTIVITY, startedClass(mario))
    }
}
