/*
 * Exercises the scan path of TestLibrary: files are written under a temp root, scanAll or
 * scanPlatform runs the scanner, and the roms repository is queried for what was stored. The tests
 * cover which files count as games, how names and tags split, artwork and arcade title lookups,
 * two folder names for one platform, rescans that keep ids, rescans the watcher triggers, and
 * prefix operations on stored paths.
 */
package dev.teltatro.scorza.db

import android.app.Application
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import java.io.File

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class LibraryScanTest {
    @get:Rule val tmp = TemporaryFolder()
    /**
     * Lazy so the TemporaryFolder rule has created tmp.root before the library uses it.
     */
    private val lib by lazy { TestLibrary(tmp.root) }

    @After fun close() = lib.close()

    @Test
    fun firstScanFillsTheLibraryFromThePlatformList() {
        lib.file("Roms/SNES/Super Game (USA) [!].sfc")
        // Expected to be skipped, as are files under Photos, which is not a platform folder; the
        // counts show only three games.
        lib.file("Roms/SNES/notes.txt")
        lib.file("Roms/GENESIS/Hedgehog.md")
        // Arcade games are zips whose base name is looked up in arcade_titles.txt, a tab-separated
        // name-to-title list.
        lib.file("Roms/ARCADE/sf2.zip")
        lib.file("Roms/Photos/Super Game.sfc")
        lib.file("Art/SNES/Super Game (USA) [!].png")
        lib.file("config/arcade_titles.txt", "sf2\tStreet Fighter II\n")

        lib.scheduler.scanAll()

        // The GENESIS folder is stored under the MD tag.
        assertEquals(mapOf("SNES" to 1, "MD" to 1, "ARCADE" to 1), lib.roms.platformCounts())
        val game = lib.roms.romsFor("SNES").single()
        assertEquals("Super Game", game.displayName)
        // The parenthesised and bracketed suffix is split off the file name into tags, leaving the
        // bare display name.
        assertEquals("(USA) [!]", game.tags)
        assertEquals(File(tmp.root, "Roms/SNES/Super Game (USA) [!].sfc"), game.path)
        assertEquals(File(tmp.root, "Art/SNES/Super Game (USA) [!].png"), game.artFile)
        assertEquals("Street Fighter II", lib.roms.romsFor("ARCADE").single().displayName)
        // No artwork file exists for this game, so artFile is null rather than a path to a missing
        // file.
        assertNull(lib.roms.romsFor("MD").single().artFile)
        val md = lib.platformConfig.resolvePlatform("MD", lib.paths.romDirectory.path, 1)
        assertEquals("Sega Mega Drive", md.displayName)
    }

    @Test
    fun rescanPicksUpAddedAndRemovedFilesAndTheWatcherTriggersIt() = runBlocking {
        lib.file("Roms/GBA/One.gba")
        val two = lib.file("Roms/GBA/Two.gba")
        lib.scheduler.scanAll()
        val oneId = lib.roms.romsFor("GBA").first { it.displayName == "One" }.id

        two.delete()
        lib.file("Roms/GBA/Three.gba")
        val result = lib.scheduler.scanPlatform("GBA")
        // Two is gone and Three is new, so one game is added, one is removed and two remain.
        assertEquals(ScanScheduler.ScanResult("GBA", added = 1, removed = 1, total = 2), result)
        assertEquals(listOf("One", "Three"), lib.roms.romsFor("GBA").map { it.displayName })
        // One keeps its id, so a rescan leaves unchanged rows in place instead of inserting them
        // again.
        assertEquals(oneId, lib.roms.romsFor("GBA").first().id)

        lib.watcher.start(lib.paths.romDirectory.path, listOf("GBA"))
        try {
            // UNDISPATCHED runs the coroutine up to its first suspension at once, so first() is
            // already collecting results before the new file is written.
            val next = async(start = CoroutineStart.UNDISPATCHED) { lib.scheduler.results.first() }
            lib.file("Roms/GBA/Four.gba")
            // The 20-second timeout leaves room for the watcher's debounce before the rescan runs.
            assertEquals(1, withTimeout(20_000) { next.await() }.added)
            assertEquals(3, lib.roms.platformCounts()["GBA"])
        } finally {
            lib.watcher.stop()
        }
    }

    @Test
    fun platformFoundUnderTwoFolderNamesKeepsTheGamesOfBoth() {
        lib.file("Roms/MD/A.md")
        lib.file("Roms/GENESIS/B.md")
        lib.scheduler.scanAll()
        // The second scan checks that a rescan keeps the games from both folders instead of only
        // those of one.
        lib.scheduler.scanAll()
        assertEquals(listOf("A", "B"), lib.roms.romsFor("MD").map { it.displayName })
    }

    @Test
    fun platformFolderRemovedFromDiskLeavesTheLibrary() {
        lib.file("Roms/GB/A.gb")
        lib.file("Roms/NES/B.nes")
        lib.scheduler.scanAll()
        File(tmp.root, "Roms/GB").deleteRecursively()
        val results = lib.scheduler.scanAll()
        assertEquals(mapOf("NES" to 1), lib.roms.platformCounts())
        // The removed folder still produces a result for its tag, which reports the one game taken
        // out.
        assertEquals(1, results.single { it.platformTag == "GB" }.removed)
    }

    @Test
    fun deletingAFolderPrefixLeavesSiblingsWithTheSameStart() {
        lib.file("Roms/SNES/Hacks/A.sfc")
        lib.file("Roms/SNES/Hacks2/B.sfc")
        lib.scheduler.scanAll()
        // The prefix matches whole folder names, so Hacks2 is kept even though its path starts
        // with "SNES/Hacks".
        lib.roms.deleteRomsUnderPrefix("SNES", "SNES/Hacks")
        assertEquals(listOf("B"), lib.roms.romsFor("SNES").map { it.displayName })

        // Rewrites the stored path's prefix; the path resolves under the root's Roms folder.
        lib.roms.updateRomPathsUnderPrefix("SNES", "SNES/Hacks2", "SNES/Mine")
        assertEquals(File(tmp.root, "Roms/SNES/Mine/B.sfc"), lib.roms.romsFor("SNES").single().path)
    }
}
