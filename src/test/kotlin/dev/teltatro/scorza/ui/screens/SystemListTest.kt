/*
 * Builds a small library on disk through TestLibrary and drives the system-list view model from
 * LauncherGraph, checking the items it produces for each ContentMode. The first load scans the
 * folders into the ROM table. Collections, favourites and recents are then written straight into
 * the library and appear after a second load. The second test stops the watcher and shows that
 * per-platform scan requests add new platform rows and refresh counts.
 */
package dev.teltatro.scorza.ui.screens

import android.app.Application
import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import dev.teltatro.scorza.db.LibraryRef
import dev.teltatro.scorza.db.TestLibrary
import dev.teltatro.scorza.model.AppType
import dev.teltatro.scorza.settings.ContentMode
import dev.teltatro.scorza.ui.viewmodel.SystemListViewModel.ListItem
import dev.teltatro.ui.ComposeTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class SystemListTest {
    @get:Rule val tmp = TemporaryFolder()
    private val t = ComposeTest()
    @get:Rule val rules = t.rules
    private val lib by lazy { TestLibrary(tmp.root) }

    @After fun close() = lib.close()

    @Test
    fun homeListShowsRecentsFavouritesCollectionsPlatformsToolsPortsAndTheHandheldCollection() {
        lib.file("Roms/SNES/Alpha.sfc")
        lib.file("Roms/SNES/Beta.sfc")
        lib.file("Roms/GBA/Gamma.gba")
        lib.file("Art/SNES/Alpha.png")
        lib.apps.add("org.files", "Files", AppType.TOOL)
        lib.apps.add("org.doom", "Doom", AppType.PORT)
        val vm = LauncherGraph(lib).systemList
        // The callback that await supplies is passed as onReady. Both show flags are on, and the
        // folder names are fixed so the asserted items can name them.
        fun load(mode: ContentMode, fgh: Long? = null, scan: Boolean = false) = await {
            vm.load(scan, mode, fgh, showRecentlyPlayed = true, showFavorites = true, portsName = "Ports", toolsName = "Tools", onReady = it)
        }

        // Only this first load scans the disk, and the ROM lookups below need the scanned rows.
        load(ContentMode.PLATFORMS, scan = true)
        val alpha = lib.roms.romsFor("SNES").first()
        val rpgs = lib.collections.create("RPGs")
        lib.collections.addMember(rpgs, LibraryRef.Rom(alpha.id))
        lib.collections.addMember(lib.collections.favoritesId()!!, LibraryRef.Rom(alpha.id))
        lib.recent.record(alpha.path.absolutePath)
        // Reloading without a scan picks up the collection, favourite and recent entries recorded
        // above.
        load(ContentMode.PLATFORMS)

        val items = vm.state.value.items
        // With both show flags on, the three special entries come first and in this order.
        assertEquals(listOf(ListItem.RecentlyPlayedItem, ListItem.FavoritesItem, ListItem.CollectionsFolder), items.take(3))
        val platforms = items.filterIsInstance<ListItem.PlatformItem>().map { it.platform }
        // Platform rows come in this order, each counting the files scanned from its folder: one
        // in the first and two in the second.
        assertEquals(listOf("GBA" to 1, "SNES" to 2), platforms.map { it.tag to it.gameCount })
        // The Ports and Tools folders close the list, each counting the one app added with that
        // AppType.
        assertEquals(listOf(ListItem.PortsFolder("Ports", 1), ListItem.ToolsFolder("Tools", 1)), items.takeLast(2))

        t.compose.mainClock.autoAdvance = false
        t.compose.setContent { SystemListScreen(vm, isTopLevel = true) }
        t.frame(2)
        for (label in listOf("Recently played", "Favorites", "Collections", platforms[1].displayName, "Ports", "Tools")) {
            t.compose.onNodeWithText(label).assertExists()
        }

        load(ContentMode.COLLECTIONS)
        // In COLLECTIONS mode the collection appears with its id, its name and one member.
        assertTrue(ListItem.CollectionItem(rpgs, "RPGs", 1) in vm.state.value.items)

        // In FIVE_GAME_HANDHELD mode, with the collection id passed as fgh, the list holds only
        // that collection's one game. Its art is resolved from the Art folder, and the view model
        // keeps the id.
        load(ContentMode.FIVE_GAME_HANDHELD, fgh = rpgs)
        val game = vm.state.value.items.single() as ListItem.GameItem
        assertEquals("Alpha", game.displayName)
        assertEquals(lib.artwork.artFor("SNES", "Alpha"), game.artFile)
        assertTrue(vm.state.value.hasGameItems)
        assertEquals(rpgs, vm.currentFghCollectionId)
        t.frame(2)
        t.compose.onNodeWithText("Alpha").assertExists()
    }

    @Test
    fun aRescanAddsTheRowOfANewPlatformAndRecountsAShownOne() {
        lib.file("Roms/SNES/Alpha.sfc")
        val vm = LauncherGraph(lib).systemList
        // A scanning load with the recent and favourite rows turned off, so only platform rows and
        // folders are built.
        await { vm.load(true, ContentMode.PLATFORMS, null, false, false, "Ports", "Tools", onReady = it) }
        fun counts() = vm.state.value.items.filterIsInstance<ListItem.PlatformItem>().associate { it.platform.tag to it.platform.gameCount }
        assertEquals(mapOf("SNES" to 1), counts())
        // The watcher is stopped so the files added below are picked up only through the explicit
        // scan requests.
        lib.watcher.stop()

        lib.file("Roms/SNES/Beta.sfc")
        // With no debounce delay the rescan is requested at once, and the condition waits for this
        // platform's count to go from 1 to 2.
        lib.scheduler.requestScan("SNES", debounceMs = 0)
        settle { counts() == mapOf("SNES" to 2) }
        lib.file("Roms/GBA/Gamma.gba")
        lib.scheduler.requestScan("GBA", debounceMs = 0)
        // A scan of a folder that had no games yet adds its platform row next to the existing one.
        settle { counts() == mapOf("SNES" to 2, "GBA" to 1) }
    }
}
