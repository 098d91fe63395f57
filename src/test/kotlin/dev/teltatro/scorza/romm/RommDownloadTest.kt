package dev.teltatro.scorza.romm

import android.app.Application
import androidx.test.ext.junit.runners.AndroidJUnit4
import dev.teltatro.scorza.romm.download.RommDownloader.Status
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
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
class RommDownloadTest {
    @get:Rule val tmp = TemporaryFolder()
    private val g by lazy { RommGraph(tmp.root) }

    @After fun close() = g.close()

    @Test
    fun aDownloadedGameLandsInTheRomFolderWithItsArtAndIsScannedIntoTheLibrary() = runBlocking {
        val snes = g.server.platform("snes", "Super Nintendo")
        val served = g.server.game(snes, "Chrono Trigger", "Chrono Trigger (USA).sfc", byteArrayOf(7, 8, 9))
        g.server.cover(served, byteArrayOf(1))
        g.connect()
        g.sync.sync()
        val game = g.cache.game(served.id)!!

        assertTrue(g.downloader.enqueue(game, "SNES"))
        assertFalse(g.downloader.enqueue(game, "SNES"))
        assertEquals(Status.DONE, g.downloader.items.await { it.single().status == Status.DONE || it.single().status == Status.FAILED }.single().status)
        assertArrayEquals(byteArrayOf(7, 8, 9), File(tmp.root, "Roms/SNES/Chrono Trigger (USA).sfc").readBytes())
        assertTrue(File(tmp.root, "Art/SNES/Chrono Trigger (USA).png").isFile)
        waitFor { g.lib.roms.romsFor("SNES").isNotEmpty() }
        assertEquals("Chrono Trigger", g.lib.roms.romsFor("SNES").single().displayName)

        g.browse.enterBrowse()
        g.browse.openPlatform(g.browse.platforms.value.single())
        assertEquals(LocalState.PRESENT, g.browse.games.value!!.rows.single().localState)
        g.downloader.clearFinished()
        assertEquals(emptyList<Any>(), g.downloader.items.value)
    }

    @Test
    fun firmwareDownloadsIntoTheBiosFolderAndAFailedDownloadIsMarked() = runBlocking {
        val psx = g.server.platform("psx", "PlayStation")
        g.server.firmware(psx, "scph1001.bin", byteArrayOf(4, 2))
        g.connect()
        g.sync.sync()
        val platform = g.cache.platforms().single()
        val row = g.browse.firmwareRows(platform).single()
        assertFalse(row.present)

        assertTrue(g.downloader.enqueueFirmware(row.firmware))
        g.downloader.items.await { it.single().status == Status.DONE }
        assertArrayEquals(byteArrayOf(4, 2), File(tmp.root, "Bios/scph1001.bin").readBytes())
        assertTrue(g.browse.firmwareRows(platform).single().present)

        g.server.stop()
        g.downloader.enqueueFirmware(row.firmware.copy(id = 99, fileName = "other.bin"))
        g.downloader.items.await { list -> list.any { it.status == Status.FAILED } }
        assertFalse(File(tmp.root, "Bios/other.bin").exists())
    }
}
