/*
 * Tests SetupCoordinator against storage volumes mounted in Robolectric's StorageManager: listing
 * them as label and path with a trailing slash, and finding the volume that already holds a
 * settings file. It also covers browsing folders from the STORAGE_ROOT entry down by volume label
 * and back up, and calling a watcher on mount and removal broadcasts until it is stopped. mount
 * registers a volume, and broadcast sends the intent and runs the main looper so that the
 * registered receiver gets it before the assertions. Volume changes must be mounted before their
 * broadcast is sent, because the count of changes is checked right after each one.
 */
package dev.teltatro.scorza.setup

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.UserHandle
import android.os.storage.StorageManager
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import dev.teltatro.scorza.config.TeltatroPaths
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.StorageVolumeBuilder
import java.io.File

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class StorageSetupTest {
    @get:Rule val tmp = TemporaryFolder()
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val storage = shadowOf(context.getSystemService(StorageManager::class.java))
    private val setup = SetupCoordinator_Factory.newInstance(context)

    /**
     * Every volume is mounted for user 0 with the state MEDIA_MOUNTED.
     */
    private fun mount(id: String, dir: File, label: String) =
        storage.addStorageVolume(StorageVolumeBuilder(id, dir, label, UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED).build())

    private fun broadcast(action: String, dir: File) {
        context.sendBroadcast(Intent(action, Uri.fromFile(dir)))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun volumesAreListedBrowsedToARomFolderAndWatchedForMounts() {
        val internal = tmp.newFolder("emulated", "0")
        val card = tmp.newFolder("1234-ABCD")
        // Only the card holds a settings file, so the volume index found is 1, and with the
        // internal volume alone it is null.
        TeltatroPaths(File(card, "Teltatro").path).settingsJson.apply { parentFile!!.mkdirs(); writeText("{}") }
        File(card, "Roms/SNES").mkdirs()
        File(card, "Roms/gba").mkdirs()
        // A plain file under Roms, which listDirectories must skip.
        File(card, "Roms/readme.txt").writeText("not a folder")
        mount("emulated", internal, "Internal storage")
        var changes = 0
        val watch = setup.watchStorage { changes++ }

        mount("1234-ABCD", card, "SD card")
        broadcast(Intent.ACTION_MEDIA_MOUNTED, card)
        // A single mount broadcast makes a single call to the watcher.
        assertEquals(1, changes)
        val internalPath = internal.path + "/"
        val cardPath = card.path + "/"
        val volumes = setup.detectStorageVolumes()
        assertEquals(listOf("Internal storage" to internalPath, "SD card" to cardPath), volumes)
        assertEquals(1, setup.existingTeltatroVolumeIndex(volumes))
        assertNull(setup.existingTeltatroVolumeIndex(volumes.take(1)))

        // From the storage root, by volume label, down to the ROM folder and back up.
        val root = SetupCoordinator.STORAGE_ROOT
        assertEquals(listOf("Internal storage", "SD card"), setup.listDirectories(root))
        assertEquals(cardPath, setup.resolveDirectoryEntry(root, "SD card"))
        assertTrue(setup.isVolumeRoot(cardPath))
        // Only the card's folders are listed: Roms and the settings folder.
        assertEquals(listOf("Roms", "Teltatro"), setup.listDirectories(cardPath))
        val roms = setup.resolveDirectoryEntry(cardPath, "Roms")
        assertEquals(cardPath + "Roms/", roms)
        assertFalse(setup.isVolumeRoot(roms))
        // "gba" sorts before "SNES", so the order ignores case; a case-sensitive order would put
        // "SNES" first.
        assertEquals(listOf("gba", "SNES"), setup.listDirectories(roms))
        assertEquals(cardPath, setup.parentDirectory(roms))
        // The parent of a volume root is STORAGE_ROOT, and STORAGE_ROOT itself has no parent.
        assertEquals(root, setup.parentDirectory(cardPath))
        assertNull(setup.parentDirectory(root))

        // The reset and remount leave only the internal volume, standing in for the card being
        // pulled out.
        storage.resetStorageVolumeList()
        mount("emulated", internal, "Internal storage")
        broadcast(Intent.ACTION_MEDIA_REMOVED, card)
        assertEquals(2, changes)
        assertEquals(listOf("Internal storage" to internalPath), setup.detectStorageVolumes())

        watch.stop()
        broadcast(Intent.ACTION_MEDIA_MOUNTED, card)
        // After stop, a mount broadcast no longer reaches the watcher, so the count stays at 2.
        assertEquals(2, changes)
    }
}
