/*
 * Runs art fetching end to end on a temporary storage root. A RomM server offers covers for three
 * SNES games, and four ROM files are placed in the library, one of which already has a PNG. After
 * a library scan, pairing and a cache sync, the fetcher is started. The test waits on the
 * fetcher's results flow, checks the counts and the written file, then renders the results screen
 * with those results.
 */
package dev.teltatro.scorza.romm

import android.app.Application
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import dev.teltatro.scorza.romm.art.ArtFetchResults
import dev.teltatro.scorza.ui.screens.RommArtResultsScreen
import dev.teltatro.ui.ComposeTest
import dev.teltatro.ui.theme.TeltatroTheme
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import java.io.File

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class RommArtTest {
    private val t = ComposeTest()
    @get:Rule val rules = t.rules
    @get:Rule val tmp = TemporaryFolder()
    /**
     * Built lazily so the TemporaryFolder rule has created its root before the graph reads it.
     * Building the graph also starts the server.
     */
    private val g by lazy { RommGraph(tmp.root) }

    /**
     * Stops the server and closes the library after each test. Because the graph is lazy, touching
     * it here builds one even if a test never used it.
     */
    @After fun close() = g.close()

    @Test
    fun localGamesWithoutArtGetTheServersCoverAndTheResultsAreShown() {
        val snes = g.server.platform("snes", "Super Nintendo")
        // Matched by file name, by title, and a game that already has art.
        g.server.cover(g.server.game(snes, "Super Metroid", "Super Metroid.sfc", byteArrayOf(1)), byteArrayOf(1))
        g.server.cover(g.server.game(snes, "F-Zero", "FZERO.smc", byteArrayOf(2)), byteArrayOf(2))
        g.server.cover(g.server.game(snes, "Zelda", "Zelda.sfc", byteArrayOf(3)), byteArrayOf(3))
        // Homebrew.sfc has no counterpart on the server, so it is the one game expected under
        // noMatch, named there without its extension.
        listOf("Super Metroid.sfc", "F-Zero (USA).sfc", "Zelda.sfc", "Homebrew.sfc").forEach { g.lib.file("Roms/SNES/$it") }
        // A PNG already present under Art/SNES for Zelda is what puts that game under
        // alreadyHadArt instead of added.
        g.lib.file("Art/SNES/Zelda.png")
        g.lib.scheduler.scanAll()
        g.connect()
        // The scan, pairing and cache sync all finish first, because the fetcher is given the
        // library's ROMs and the synced cache.
        runBlocking { g.sync.sync() }

        // start() returning true means a run began. The results flow is then awaited until it
        // holds a non-null value, within await's ten-second limit.
        assertTrue(g.artFetcher.start())
        val results = g.artFetcher.results.await { it != null }!!
        assertEquals(ArtFetchResults(added = 2, alreadyHadArt = 1, noMatch = listOf("Homebrew")), results)
        // The cover is written under the ROM's base name with a png extension. Its single byte 2
        // is the F-Zero cover set on the server, so the title-matched game received its own server
        // cover.
        assertEquals(listOf<Byte>(2), File(tmp.root, "Art/SNES/F-Zero (USA).png").readBytes().toList())

        t.compose.setContent { TeltatroTheme { RommArtResultsScreen(results, 0, "", 0) } }
        t.compose.onNodeWithText("Art added").assertIsDisplayed()
        t.compose.onNodeWithText("NO MATCH").assertIsDisplayed()
        t.compose.onNodeWithText("Homebrew").assertIsDisplayed()
    }
}
