/*
 * Tests CoreInstaller against a local CoreServer. Before each test the server starts and its
 * address is stored as the core download URL; after each test the server stops and the library
 * closes. install returns a job, and runBlocking joins it. The outcome then shows in three places:
 * the completion callback, the OSD controller's last request, and InstalledCoreService's list and
 * files.
 */
package dev.teltatro.scorza.launcher

import android.app.Application
import android.os.Build
import androidx.test.ext.junit.runners.AndroidJUnit4
import dev.teltatro.scorza.di.CoroutineModule_ProvideIoScopeFactory
import dev.teltatro.scorza.di.InputModule_ProvideOsdControllerFactory
import dev.teltatro.scorza.input.CoreInstaller_Factory
import dev.teltatro.stubs.cores.CoreServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class CoreDownloadTest {
    @get:Rule val tmp = TemporaryFolder()
    private val g by lazy { LaunchGraph(tmp.root) }
    /**
     * The server is built once per test instance, so it holds only the cores that the test itself
     * puts.
     */
    private val server = CoreServer()
    private val osd = InputModule_ProvideOsdControllerFactory.provideOsdController()
    /**
     * Lazy, so the installer is first built inside a test, after start() has set the download URL.
     */
    private val installer by lazy {
        CoreInstaller_Factory.newInstance(
            CoroutineModule_ProvideIoScopeFactory.provideIoScope(), g.context,
            CoreDownloadService_Factory.newInstance(g.context), g.installedCores, osd,
        )
    }

    @Before fun start() { g.settings.coreDownloadUrl = server.start() }

    @After fun stop() {
        server.stop()
        g.library.close()
    }

    @Test
    fun aDownloadedCoreIsInstalledAndListed() {
        // The core is served under the device's first supported ABI, and the install finds it
        // there.
        server.putCore(Build.SUPPORTED_ABIS[0], "mgba", "mgba library".toByteArray())
        var installed = false
        runBlocking { installer.install("mgba", "mGBA") { installed = true }.join() }

        assertTrue(installed)
        assertEquals("mGBA installed", osd.request.value!!.message)
        assertEquals(listOf("mgba"), g.installedCores.installed())
        assertEquals("mgba library", g.installedCores.coreFile("mgba").readText())
    }

    @Test
    fun aCoreTheSourceLacksIsReportedAndNotInstalled() {
        // No core is put, so the server answers 404. The callback fails the test if it runs.
        runBlocking { installer.install("snes9x", "Snes9x") { fail("installed") }.join() }

        assertEquals("Couldn't download Snes9x: HTTP 404", osd.request.value!!.message)
        assertEquals(emptyList<String>(), g.installedCores.installed())
    }
}
