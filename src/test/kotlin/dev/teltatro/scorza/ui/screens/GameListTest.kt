/*
 * Checks the game list view model on a small scanned library, together with the screen that draws
 * its state. Files are created and scanned, then an app, a favourite and a collection are added
 * before the view model is built. Each load runs through await, and the test checks the state's
 * items in order and then the drawn texts. One view model and one composition serve the platform
 * list, a global search and a collection, so each load must replace the state the screen reads.
 */
package dev.teltatro.scorza.ui.screens

import android.app.Application
import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import dev.teltatro.scorza.db.LibraryRef
import dev.teltatro.scorza.db.TestLibrary
import dev.teltatro.scorza.model.AppType
import dev.teltatro.scorza.model.GameSearchQuery
import dev.teltatro.scorza.model.ListItem
import dev.teltatro.ui.ComposeTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class GameListTest {
    @get:Rule val tmp = TemporaryFolder()
    private val t = ComposeTest()
    @get:Rule val rules = t.rules
    private val lib by lazy { TestLibrary(tmp.root) }

    @After fun close() = lib.close()

    /**
     * Maps each item to its display name. Any other item kind fails the cast, so a new kind
     * showing up in these lists fails the test here.
     */
    private fun names(items: List<ListItem>) = items.map {
        (it as? ListItem.RomItem)?.rom?.displayName ?: (it as? ListItem.AppItem)?.app?.displayName
            ?: (it as ListItem.CollectionItem).collection.displayName
    }

    @Test
    fun platformListStarsFavouritesSearchFindsEverywhereAndACollectionShowsItsGames() {
        lib.file("Roms/SNES/Mario Kart.sfc")
        lib.file("Roms/SNES/Zelda.sfc")
        lib.file("Roms/GBA/Mario Tennis.gba")
        // The art file shares Zelda's name and platform; the check below expects it on Zelda's
        // row.
        lib.file("Art/SNES/Zelda.png")
        lib.scheduler.scanAll()
        val toolId = lib.apps.add("org.mario", "Mario Maker", AppType.TOOL)
        val zelda = lib.roms.romsFor("SNES").single { it.displayName == "Zelda" }
        // The !! fails the test if the library has no favourites collection.
        lib.collections.addMember(lib.collections.favoritesId()!!, LibraryRef.Rom(zelda.id))
        val marios = lib.collections.create("Mario things")
        lib.collections.addMember(marios, LibraryRef.App(toolId))
        val vm = LauncherGraph(lib).gameList

        // Items come sorted by name, with Zelda second even though it is a favourite. Favourites
        // are marked by id and drawn with a "★ " prefix.
        await { vm.loadPlatform("SNES", it) }
        val platform = vm.state.value
        assertEquals(listOf("Mario Kart", "Zelda"), names(platform.items))
        assertEquals(setOf(zelda.id), platform.favoriteRomIds)
        assertNotNull((platform.items[1] as ListItem.RomItem).rom.artFile)
        t.compose.mainClock.autoAdvance = false
        t.compose.setContent { GameListScreen(vm) }
        t.frame(2)
        t.compose.onNodeWithText(platform.breadcrumb).assertExists()
        t.compose.onNodeWithText("★ Zelda").assertExists()
        t.compose.onNodeWithText("Mario Kart").assertExists()

        // The query's spaces are dropped in the breadcrumb ("Search: mario"). Results span both
        // platforms, the tool app and the collection, all in name order, and rows from elsewhere
        // are labelled, for example "GBA" and "Tools".
        await { vm.loadGlobalSearch(GameSearchQuery(" mario "), it) }
        val search = vm.state.value
        assertTrue(search.isGlobalSearch)
        assertEquals(listOf("Mario Kart", "Mario Maker", "Mario Tennis", "Mario things"), names(search.items))
        t.frame(2)
        t.compose.onNodeWithText("Search: mario").assertExists()
        t.compose.onNodeWithText("GBA").assertExists()
        t.compose.onNodeWithText("Tools").assertExists()

        // The collection holds only the app added to it, so it lists just that one item.
        await { vm.loadCollection(marios, it) }
        assertTrue(vm.state.value.isCollection)
        assertEquals(listOf("Mario Maker"), names(vm.state.value.items))
        t.frame(2)
        t.compose.onNodeWithText("Mario things").assertExists()
    }
}
