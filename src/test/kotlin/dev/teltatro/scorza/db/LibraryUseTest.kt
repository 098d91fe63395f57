/*
 * Checks the library's query and storage features on a small scanned library: search, favourites,
 * collections and their nesting, recently played keys, and per-game and per-platform emulator
 * choices. @Before writes three games on two platforms and scans them, so each test starts with
 * stored rows, and romId finds a game's id by searching its name.
 */
package dev.teltatro.scorza.db

import android.app.Application
import androidx.test.ext.junit.runners.AndroidJUnit4
import dev.teltatro.scorza.config.EmulatorChoice
import dev.teltatro.scorza.config.EmulatorSource
import dev.teltatro.scorza.model.AppType
import dev.teltatro.scorza.model.GameSearchQuery
import dev.teltatro.scorza.model.ListItem
import dev.teltatro.scorza.model.recentKey
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class LibraryUseTest {
    @get:Rule val tmp = TemporaryFolder()
    private val lib by lazy { TestLibrary(tmp.root) }

    @Before fun scan() {
        lib.file("Roms/GB/Pokémon Red (USA).gb")
        lib.file("Roms/GBA/Pokemon Emerald.gba")
        lib.file("Roms/GBA/Metroid Fusion.gba")
        lib.scheduler.scanAll()
    }

    @After fun close() = lib.close()

    /**
     * Takes the first search hit, so the name must be specific enough to pick out one game.
     */
    private fun romId(name: String) = lib.roms.searchAllGames(GameSearchQuery(name)).first().id

    @Test
    fun searchFindsGamesAcrossPlatformsAccentsAndCaseAside() {
        // Surrounding spaces are dropped, and case and accents are ignored, so the query matches
        // both the accented and the unaccented name on two platforms. The region tag is not part
        // of the displayed name.
        assertEquals(
            listOf("Pokemon Emerald", "Pokémon Red"),
            lib.roms.searchAllGames(GameSearchQuery("  POKEMON ")).map { it.displayName },
        )
        // A query of spaces only finds nothing rather than every game.
        assertEquals(emptyList<Any>(), lib.roms.searchAllGames(GameSearchQuery("   ")))
    }

    @Test
    fun favouritesHoldRomsAndApps() {
        // The favourites collection already exists, and the !! fails the test if it does not.
        val fav = lib.collections.favoritesId()!!
        val app = lib.apps.add("org.example.tool", "Tool", AppType.TOOL)
        lib.collections.addMember(fav, LibraryRef.Rom(romId("Metroid")))
        lib.collections.addMember(fav, LibraryRef.App(app))
        assertEquals(setOf(romId("Metroid")), lib.collections.favoriteRomIds())
        // Roms and apps are kept apart: each id set holds only members of its own kind.
        assertEquals(setOf(app), lib.collections.favoriteAppIds())

        lib.collections.removeMember(fav, LibraryRef.Rom(romId("Metroid")))
        assertEquals(emptySet<Long>(), lib.collections.favoriteRomIds())
        // Favourites does not appear among the top-level collections.
        assertEquals(emptyList<Any>(), lib.collections.topLevel())
    }

    @Test
    fun collectionsAreCreatedFilledNestedAndListed() {
        val rpg = lib.collections.create("RPG")
        val retro = lib.collections.create("Retro")
        val gbRpg = lib.collections.create("Handheld RPG")
        lib.collections.addMember(rpg, LibraryRef.Rom(romId("Red")))
        lib.collections.addMember(rpg, LibraryRef.Rom(romId("Emerald")))
        // Removing a member leaves the other one in place.
        lib.collections.removeMember(rpg, LibraryRef.Rom(romId("Red")))
        // true means the nesting was accepted.
        assertTrue(lib.collections.setParent(gbRpg, rpg))

        // Not creation order: Retro, created second, comes first, and the nested collection is
        // listed only under its parent.
        assertEquals(listOf("Retro", "RPG"), lib.collections.topLevel().map { it.displayName })
        assertEquals(listOf(gbRpg), lib.collections.children(rpg).map { it.id })
        assertEquals(listOf(romId("Emerald")), lib.collections.romIdsIn(rpg))
        assertEquals(emptyList<Long>(), lib.collections.romIdsIn(retro))
    }

    @Test
    fun aCollectionCannotBeNestedInsideItsOwnDescendant() {
        val a = lib.collections.create("A")
        val b = lib.collections.create("B", parentId = a)
        // Both a cycle through a child and a collection made its own parent are refused, and the
        // parent stays unset.
        assertFalse(lib.collections.setParent(a, b))
        assertFalse(lib.collections.setParent(a, a))
        assertNull(lib.collections.byId(a)!!.parentId)
    }

    @Test
    fun recentlyPlayedIsRecordedListedAndCleared() {
        // Each GBA rom row gives a non-null recent key.
        val keys = lib.roms.romsFor("GBA").map { recentKey(ListItem.RomItem(it))!! }
        assertFalse(lib.recent.hasAny())
        lib.recent.record(keys[0], playedAt = 1)
        lib.recent.record(keys[1], playedAt = 2)
        lib.recent.record("app:org.example.tool", playedAt = 3)
        // Recording a key again with a later time moves it to the front. The list is newest first,
        // with no duplicate entries.
        lib.recent.record(keys[0], playedAt = 4)
        assertEquals(listOf(keys[0], "app:org.example.tool", keys[1]), lib.recent.list())

        // Clears a single key and keeps the order of the rest.
        lib.recent.clear(keys[1])
        assertEquals(listOf(keys[0], "app:org.example.tool"), lib.recent.list())
        lib.recent.clearAll()
        assertFalse(lib.recent.hasAny())
    }

    @Test
    fun perGameEmulatorOverridesArePutAndCleared() {
        val id = romId("Metroid")
        val choice = EmulatorChoice(kind = EmulatorSource.STANDALONE, id = "gba-app", packageName = "org.example.gba")
        lib.overrides.put(id, choice)
        assertEquals(choice, lib.overrides.get(id))
        lib.overrides.clear(id)
        assertNull(lib.overrides.get(id))

        // SNES reads "Default" and GBA reads "Needs setup", with only snes9x in TestLibrary's core
        // list.
        assertEquals("Default", lib.platformConfig.choiceLabel("SNES"))
        assertEquals("Needs setup", lib.platformConfig.choiceLabel("GBA"))
        // Set with a lower-case tag and read with upper case through a freshly built config, so
        // the choice is stored and tag case does not matter.
        lib.platformConfig.setPlatformChoice("gba", EmulatorChoice(kind = EmulatorSource.RETROARCH, id = "mgba"))
        assertEquals("mgba", lib.platformConfig().platformChoice("GBA")!!.id)
    }
}
