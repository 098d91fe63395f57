/*
 * Runs IntentAuditor over every platform's emulator intent. With all stub emulator apps installed,
 * each platform gets a row and every row resolves. After one package is removed, only its
 * platforms fail, and audit writes a report line for each failure under logs.
 */
package dev.teltatro.scorza.launcher

import android.app.Application
import androidx.test.ext.junit.runners.AndroidJUnit4
import dev.teltatro.stubs.apps.OutsideApps
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class IntentAuditorTest {
    @get:Rule val tmp = TemporaryFolder()
    private val g by lazy { LaunchGraph(tmp.root) }

    @After fun close() = g.library.close()

    @Test
    fun everyPlatformsEmulatorIntentsResolveToTheInstalledApps() {
        OutsideApps.installEmulators(g.context)
        val auditor = IntentAuditor_Factory.newInstance(g.context, g.platformConfig, g.settings)
        val rows = auditor.audit()
        // The comparison is between sets, so the order of rows and repeated tags do not affect the
        // check.
        assertEquals(g.platformConfig.platforms.map { it.tag }.toSet(), rows.map { it.platformTag }.toSet())
        assertTrue(rows.all { it.resolves })

        shadowOf(g.context.packageManager).removePackage("org.dolphinemu.dolphinemu")
        val missing = auditor.audit().filterNot { it.resolves }.map { it.platformTag to it.emulator }
        // Removing the Dolphin package unresolves both GC and Wii, and audit reports them in this
        // order.
        assertEquals(listOf("GC" to "Dolphin", "WII" to "Dolphin"), missing)
        val report = File(tmp.root, "logs/intent_audit.txt").readLines()
        // Each report line is tab separated: platform, emulator, MISSING, and the am start command
        // that would have launched the game.
        assertTrue(
            "GC\tDolphin\tMISSING\tam start -n org.dolphinemu.dolphinemu/${DelfinoLauncher.MAIN_ACTIVITY} " +
                "-a android.intent.action.MAIN -f 0x10000000 --es AutoStartFile ${tmp.root}/Roms/GC/game.iso" in report,
        )
    }
}
