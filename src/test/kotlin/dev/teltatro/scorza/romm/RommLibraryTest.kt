/*
 * Covers the RomM cache and browsing path against a server filled with three platforms, five games
 * and two collections. Sync fills the local cache, and the browse view model lists platforms,
 * grouped game versions, details, collections and search results. A media scan adds art that the
 * art URL helper then points to. Each test gets a fresh graph in its own temporary folder, and
 * fill pairs the client first, so every test starts connected but before any sync.
 */
package dev.teltatro.scorza.romm

import android.app.Application
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithText
import dev.teltatro.scorza.R
import dev.teltatro.scorza.di.RommModule_ProvideRommImageLoaderFactory
import dev.teltatro.scorza.ui.screens.RommGameDetailScreen
import dev.teltatro.scorza.ui.screens.RommGameDetailLayout
import dev.teltatro.scorza.ui.viewmodel.RommBrowseViewModel.CollectionEntry
import dev.teltatro.ui.ComposeTest
import dev.teltatro.ui.components.RommCacheSyncStatus
import dev.teltatro.ui.theme.TeltatroTheme
import kotlinx.coroutines.runBlocking
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class RommLibraryTest {
    private val t = ComposeTest()
    @get:Rule val rules = t.rules
    @get:Rule val tmp = TemporaryFolder()
    private val g by lazy { RommGraph(tmp.root) }
    /**
     * Server-assigned platform ids, set in fill once the lazy graph and its server exist.
     */
    private var snes = 0
    private var psx = 0
    private var threeDo = 0

    @Before fun fill() {
        snes = g.server.platform("snes", "Super Nintendo")
        psx = g.server.platform("psx", "PlayStation")
        threeDo = g.server.platform("3do", "3DO")
        // Two Chrono Trigger files under the same name become one grouped row. The European one
        // carries the summary, genre, company and player count that the detail checks read.
        g.server.game(snes, "Chrono Trigger", "Chrono Trigger (Japan).sfc", byteArrayOf(1)).regions = listOf("Japan")
        g.server.game(snes, "Chrono Trigger", "Chrono Trigger (Europe).sfc", byteArrayOf(2)).apply {
            regions = listOf("Europe")
            summary = "A time travel story."
            genres = listOf("RPG")
            companies = listOf("Square")
            playerCount = "1"
        }
        val metroid = g.server.game(snes, "Super Metroid", "Super Metroid.sfc", ByteArray(2048)).apply {
            genres = listOf("Action")
            franchises = listOf("Metroid")
        }
        g.server.game(psx, "Metroid Clone", "Metroid Clone.cue", byteArrayOf(3))
        g.server.game(threeDo, "Gex", "Gex.iso", byteArrayOf(4))
        g.server.collection("Favourites", metroid.id)
        // A smart collection with the text chrono. After sync it holds both Chrono Trigger
        // versions, which gives the romCount of 2 checked below.
        g.server.smartCollection("Chrono", "chrono")
        g.connect()
    }

    @After fun close() = g.close()

    @Test
    fun syncFillsTheCacheWithMappedPlatformsTheirGamesAndEveryCollection() = runBlocking {
        // A successful sync returns true and leaves the status at IDLE.
        assertTrue(g.sync.sync())
        assertEquals(RommCacheSyncStatus.IDLE, g.sync.status.value)
        // Platforms keep the order they were added on the server. 3do has no mapping, so its tag
        // is empty.
        assertEquals(listOf("SNES", "PS", ""), g.cache.platforms().map { it.teltatroTag })
        // Only mapped platforms' games are fetched.
        assertEquals(4, g.cache.allGames().size)
        // Virtual collections come from game metadata: one franchise (Metroid), two genres (RPG,
        // Action) and one company (Square), four in all.
        assertEquals(mapOf(RommCollectionGroup.USER to 1, RommCollectionGroup.SMART to 1, RommCollectionGroup.VIRTUAL to 4),
            g.library.groupCounts())
        assertEquals(listOf("franchise" to 1, "genre" to 2, "company" to 1), g.library.virtualTypeCounts())
        assertEquals(2, g.library.collections(RommCollectionGroup.SMART).single().romCount)

        // With the server gone, sync returns false and reports ERROR, yet the four games cached by
        // the first sync are kept.
        g.server.stop()
        assertTrue(!g.sync.sync())
        assertEquals(RommCacheSyncStatus.ERROR, g.sync.status.value)
        assertEquals(4, g.cache.allGames().size)
    }

    @Test
    fun browsingListsPlatformsGamesDetailCollectionsAndSearch() = runBlocking {
        val vm = g.browse
        vm.enterBrowse()
        // platforms holds only the two mapped platforms, while allPlatforms still has all three.
        assertEquals(listOf("Super Nintendo", "PlayStation"), vm.platforms.value.map { it.displayName })
        assertEquals(3, vm.allPlatforms.value.size)

        vm.openPlatform(vm.platforms.value[0])
        val rows = vm.games.value!!.rows
        // Versions of a game share one row. Chrono Trigger's two files give versionCount 2, and
        // the row shows the European file.
        assertEquals(listOf("Chrono Trigger" to 2, "Super Metroid" to 1), rows.map { it.game.name to it.versionCount })
        val chrono = rows[0].game
        assertEquals("Chrono Trigger (Europe).sfc", chrono.fsName)
        assertEquals(listOf("Chrono Trigger (Europe).sfc", "Chrono Trigger (Japan).sfc"), vm.groupMembers(rows[0].groupKey).map { it.fsName })
        // REMOTE, because nothing was placed in this test's local library.
        assertEquals(LocalState.REMOTE, rows[0].localState)
        // The European version's metadata rows come in this fixed order. The size of 1 B comes
        // from its one-byte file.
        assertEquals(
            listOf(R.string.romm_detail_genre to "RPG", R.string.romm_detail_publisher to "Square", R.string.romm_detail_players to "1",
                R.string.romm_detail_region to "Europe", R.string.romm_detail_size to "1 B"),
            RommGameDetailLayout.metadataRows(chrono).map { it.labelRes to it.value },
        )
        val images = RommModule_ProvideRommImageLoaderFactory.provideRommImageLoader(g.lib.context, g.http, g.lib.paths)
        t.compose.setContent {
            TeltatroTheme { RommGameDetailScreen(chrono, "Super Nintendo", rows[0].localState, g.store.baseUrl, RommArtType.DEFAULT, images, 0, {}) }
        }
        listOf("A time travel story.", "Square", "Download").forEach { t.compose.onNodeWithText(it).assertIsDisplayed() }

        // A filter text narrows the platform's rows without regard to case: metroid finds Super
        // Metroid only.
        vm.openPlatform(vm.platforms.value[0], "metroid")
        assertEquals(listOf("Super Metroid"), vm.games.value!!.rows.map { it.game.name })

        vm.loadCollectionCounts()
        // Enabled groups come back as USER, VIRTUAL, SMART, not in the order of groupCounts.
        assertEquals(listOf(RommCollectionGroup.USER, RommCollectionGroup.VIRTUAL, RommCollectionGroup.SMART), vm.enabledGroups())
        assertEquals(CollectionEntry.Landing, vm.collectionEntryTarget())
        // Opening the virtual genre list gives an id of the form GROUP:type, with rows RPG then
        // Action.
        vm.openCollections(RommCollectionGroup.VIRTUAL, "genre")
        assertEquals("VIRTUAL:genre", vm.collectionList.value!!.id)
        assertEquals(listOf("RPG", "Action"), vm.collectionList.value!!.rows.map { it.name })
        // Row 1 is Action, whose only game is Super Metroid, listed with its SNES tag.
        vm.openCollection(vm.collectionList.value!!.rows[1])
        assertEquals(listOf("Super Metroid" to "SNES"), vm.collectionGames.value!!.rows.map { it.game.name to it.platform.teltatroTag })

        // Global search spans platforms and ignores case, listing the PlayStation clone before the
        // SNES game.
        vm.loadGlobalSearch(RommSearchQuery("METROID"))
        assertEquals(listOf("Metroid Clone", "Super Metroid"), vm.searchResults.value!!.rows.map { it.game.name })
    }

    @Test
    fun aMediaScanAttachesNewMediaThatTheArtUrlThenReaches() = runBlocking {
        // Star Fox is added after fill, so the sync in this test is what caches it.
        val game = g.server.game(snes, "Star Fox", "Star Fox.sfc", byteArrayOf(5))
        g.server.mediaFile(game, "box3d", byteArrayOf(9, 9))
        // scanMedia returns the names of games that gained media. The second scan finds nothing
        // new.
        assertEquals(listOf("Star Fox"), g.client.scanMedia())
        assertEquals(emptyList<String>(), g.client.scanMedia())

        g.sync.sync()
        val cached = g.cache.game(game.id)!!
        // The BOX3D URL exists because the scanned box3d file is on the cached game, and fetching
        // it returns exactly those bytes.
        val url = RommArtUrl.forType(g.store.baseUrl, cached, RommArtType.BOX3D)!!
        assertEquals(listOf<Byte>(9, 9), g.http.client.newCall(Request.Builder().url(url).build()).execute().body!!.bytes().toList())
        // No MIX media was attached, so forType gives null instead of a URL.
        assertEquals(null, RommArtUrl.forType(g.store.baseUrl, cached, RommArtType.MIX))
    }
}
