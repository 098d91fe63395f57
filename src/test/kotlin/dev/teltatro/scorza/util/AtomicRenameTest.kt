/*
 * Exercises AtomicRename on files in a TestLibrary. The success case renames a scanned game's ROM
 * and art together and then updates its database row. The failure cases each map to a RenameError.
 * rename moves files only; the database row is changed separately by renameRom, using the new path
 * relative to the library root. The failure cases then check that nothing moved: the ROM keeps its
 * content, its art stays, and no stray file is left.
 */
package dev.teltatro.scorza.util

import android.app.Application
import androidx.test.ext.junit.runners.AndroidJUnit4
import dev.teltatro.scorza.db.TestLibrary
import dev.teltatro.scorza.util.AtomicRename.RenameError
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

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class AtomicRenameTest {
    @get:Rule val tmp = TemporaryFolder()
    private val lib by lazy { TestLibrary(tmp.root) }

    @After fun close() = lib.close()

    @Test
    fun renamesAGameWithItsArtInOneStep() {
        lib.file("Roms/SNES/Old (USA).sfc")
        lib.file("Art/SNES/Old (USA).png")
        // scanAll fills the ROM table, so the game has an id to rename.
        lib.scheduler.scanAll()
        val rom = lib.roms.romsFor("SNES").single()

        val result = lib.atomicRename.rename(rom.path, "New (Europe)", rom.platformTag)
        assertTrue(result.success)
        // renameRom takes the path relative to the library root, built from the new primary file
        // that rename returns.
        lib.roms.renameRom(rom.id, lib.roms.relativePath(result.newPrimary!!)!!, "New (Europe)")

        val renamed = lib.roms.gameById(rom.id)!!
        // The new base name is split into a display name and its parenthesised tags, here New and
        // (Europe).
        assertEquals("New", renamed.displayName)
        assertEquals("(Europe)", renamed.tags)
        assertEquals(File(tmp.root, "Roms/SNES/New (Europe).sfc"), renamed.path)
        assertEquals(File(tmp.root, "Art/SNES/New (Europe).png"), renamed.artFile)
        assertFalse(rom.path.exists())
        // Only the renamed file remains in the folder, so no backup copy is left behind.
        assertEquals(listOf("New (Europe).sfc"), File(tmp.root, "Roms/SNES").list()!!.toList())
    }

    @Test
    fun eachFailureReportsItsErrorAndLeavesTheGameInPlace() {
        // The ROM gets the content "game" so the last checks can prove it was never overwritten.
        val game = lib.file("Roms/SNES/Game.sfc", "game")
        lib.file("Roms/SNES/Taken.sfc")
        lib.file("Art/SNES/Game.png")
        lib.file("Art/SNES/Art Taken.png")

        // A ROM already named Taken blocks the rename. An art file already named Art Taken blocks
        // moving the art, which reports RELOCATE_FAILED even though no ROM of that name exists.
        assertEquals(RenameError.ALREADY_EXISTS, lib.atomicRename.rename(game, "Taken", "SNES").error)
        assertEquals(RenameError.RELOCATE_FAILED, lib.atomicRename.rename(game, "Art Taken", "SNES").error)
        // A ROM in a folder that does not exist cannot have its directory resolved.
        assertEquals(
            RenameError.CANNOT_RESOLVE_DIR,
            lib.atomicRename.rename(File(tmp.root, "Roms/Gone/Game.sfc"), "X", "SNES").error,
        )
        // A leftover backup blocks the move aside; a name into a missing folder blocks the move back in.
        val leftover = lib.file("Roms/SNES/.Game.sfc.renaming")
        // The backup name is the ROM file name with a leading dot and a .renaming suffix, as the
        // leftover file shows.
        assertEquals(RenameError.BACKUP_FAILED, lib.atomicRename.rename(game, "Other", "SNES").error)
        leftover.delete()
        assertEquals(RenameError.RENAME_FAILED, lib.atomicRename.rename(game, "Missing/Other", "SNES").error)
        // After all five failures the ROM, its content and its art are unchanged. The failed art
        // case left no ROM under the Art Taken name.
        assertEquals("game", game.readText())
        assertTrue(File(tmp.root, "Art/SNES/Game.png").exists())
        assertFalse(File(tmp.root, "Roms/SNES/Art Taken.sfc").exists())
        assertEquals(setOf("Game.sfc", "Taken.sfc"), File(tmp.root, "Roms/SNES").list()!!.toSet())
    }
}
