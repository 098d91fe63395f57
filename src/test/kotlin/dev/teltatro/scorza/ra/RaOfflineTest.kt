/*
 * Tests the offline achievement-set preload. RaPreloadController, built on a RouterGraph's
 * navigation and library, fetches each given ROM's set from a local RaServer, keeps it in its
 * store and cache folder, and reports one summary in a RaPreload dialog. The tests add ROMs whose
 * MD5s the server may know, run a preload job until it completes and read its message. The first
 * test also uses the settings screens to list sets by platform, delete one and fetch one again.
 */
package dev.teltatro.scorza.ra

import android.app.Application
import androidx.test.ext.junit.runners.AndroidJUnit4
import dev.teltatro.scorza.di.CoroutineModule_ProvideIoScopeFactory
import dev.teltatro.scorza.input.RouterGraph
import dev.teltatro.scorza.input.RouterGraph.Companion.BACK
import dev.teltatro.scorza.input.RouterGraph.Companion.CONFIRM
import dev.teltatro.scorza.input.RouterGraph.Companion.DOWN
import dev.teltatro.scorza.input.RouterGraph.Companion.NORTH
import dev.teltatro.scorza.input.RouterGraph.Companion.WEST
import dev.teltatro.scorza.navigation.LauncherScreen
import dev.teltatro.scorza.ui.screens.DialogState
import dev.teltatro.scorza.ui.screens.settle
import dev.teltatro.stubs.ra.RaServer
import kotlinx.coroutines.Job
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
import java.security.MessageDigest

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class RaOfflineTest {
    @get:Rule val tmp = TemporaryFolder()
    private val g by lazy { RouterGraph(tmp.root) }
    private val lib get() = g.lib
    private val nav get() = g.nav
    /**
     * Started when the test instance is built, so every test gets its own server; close stops it.
     */
    private val ra = RaServer.start()
    /**
     * Lazy, so it is built on the graph's navigation and library after the rule has made the root.
     */
    private val controller by lazy {
        RaPreloadController_Factory.newInstance(nav, CoroutineModule_ProvideIoScopeFactory.provideIoScope(), lib.context, lib.settings, lib.roms)
    }
    /**
     * The cast fails unless the sets screen is showing.
     */
    private val sets get() = (nav.currentScreen as LauncherScreen.RetroAchievementsOfflineSets).entries

    @After
    fun close() {
        ra.stop()
        g.close()
    }

    /** A ROM in the library; [set] puts a game for it on the server with that many achievements. */
    private fun rom(path: String, gameId: Int, set: Int): String {
        // The path's own bytes are hashed, and the server registers the game under that MD5.
        val bytes = path.toByteArray()
        val file = lib.file(path, path)
        val md5 = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
        // A set of 0 puts nothing on the server, which gives a ROM the server does not know.
        if (set > 0) {
            // The console comes from the platform folder: "SNES" in "Roms/SNES/Alpha.sfc".
            ra.addGame(gameId, file.nameWithoutExtension, RaConsoles.MAP.getValue(path.split('/')[1]), md5)
            // Achievement ids are gameId * 10 + index, so game 10 gets 100 and 101.
            repeat(set) { ra.addAchievement(gameId, gameId * 10 + it, "A$it", "", 5, "0xH0000=1") }
        }
        return file.path
    }

    /**
     * Waits for the job to finish, then reads the dialog; the cast fails if another dialog shows.
     */
    private fun run(job: Job): String {
        settle { job.isCompleted }
        return (nav.dialogState.value as DialogState.RaPreload).message
    }

    /**
     * Points the settings at the local server as sam with the given token; no password is set
     * here.
     */
    private fun account(token: String) = lib.settings.run {
        raServerUrl = ra.url()
        raUsername = "sam"
        raToken = token
    }

    @Test
    fun preloadedSetsAreListedByPlatformAndDeleted() {
        ra.addUser("sam", "secret", "tok")
        account("tok")
        val alpha = rom("Roms/SNES/Alpha.sfc", 10, 2)
        val paths = listOf(alpha, rom("Roms/SNES/Beta.sfc", 11, 1), rom("Roms/GB/Gamma.gb", 20, 3), rom("Roms/SNES/Homebrew.sfc", 0, 0))
        listOf("SNES", "GB").forEach { lib.scheduler.scanPlatform(it) }

        // Homebrew has no set on the server, so 3 of the 4 are kept.
        assertEquals("Saved the achievement sets of 3 of 4 games for offline play", run(controller.preload(paths)))
        // Kept where the runner's client reads a game's set when the server can't be reached.
        assertTrue(File(lib.context.cacheDir, "ra_cache/20.json").isFile)
        assertEquals(listOf("Alpha" to 2, "Beta" to 1, "Gamma" to 3), controller.store.entries().map { it.gameName to it.achievementCount })

        // The message closed, Settings > RetroAchievements > Offline achievement sets: the platforms, then a platform's sets.
        g.press(CONFIRM)
        g.openSetting("ra_offline_sets")
        val platforms = (nav.currentScreen as LauncherScreen.RetroAchievementsOfflinePlatforms).platforms
        // The platforms are listed by display name with their set counts.
        assertEquals(listOf("Game Boy" to 1, "Super Nintendo" to 2), platforms.map { it.name to it.count })
        // Down to Super Nintendo, whose sets are Alpha and Beta.
        g.press(DOWN, CONFIRM)
        assertEquals(listOf("Alpha", "Beta"), sets.map { it.gameName })

        // West deletes the selected set; north fetches one again after the server's set grew.
        g.press(WEST)
        assertFalse(File(lib.context.cacheDir, "ra_cache/10.json").exists())
        assertEquals(listOf("Beta"), sets.map { it.gameName })
        // Beta's set on the server grows from one achievement to two.
        ra.addAchievement(11, 111, "More", "", 5, "0xH0001=1")
        g.press(NORTH)
        // The fetch finishes in the background, so this waits for its message.
        settle { (nav.dialogState.value as? DialogState.RaPreload)?.message == "2 achievements saved for offline play" }
        assertEquals(listOf(2), sets.map { it.achievementCount })
        // Back on the platforms, the counts are the store's.
        g.press(CONFIRM, BACK)
        assertEquals(listOf(1, 1), (nav.currentScreen as LauncherScreen.RetroAchievementsOfflinePlatforms).platforms.map { it.count })
    }

    @Test
    fun aFailedLoginOrAGameWithoutASetKeepsNothing() {
        ra.addUser("sam", "secret", "tok")
        // A token the server does not accept, and no password to log in with.
        account("old")
        val homebrew = rom("Roms/SNES/Homebrew.sfc", 0, 0)
        val alpha = rom("Roms/SNES/Alpha.sfc", 10, 2)
        lib.scheduler.scanPlatform("SNES")
        // The server's error follows the controller's own prefix.
        assertEquals(
            "Couldn't save achievements for offline play: Invalid User/Password combination. Please try again",
            run(controller.preload(listOf(alpha))),
        )
        account("tok")
        // The token now works, but the server has no set for Homebrew.
        assertEquals("No achievement set found for this game", run(controller.preload(listOf(homebrew))))
        // Neither failure left an entry in the store.
        assertEquals(emptyList<RaOfflineEntry>(), controller.store.entries())
    }
}
