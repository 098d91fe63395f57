package dev.teltatro.scorza.input.screen

import android.app.Application
import android.os.Environment
import android.os.UserHandle
import android.os.storage.StorageManager
import androidx.test.ext.junit.runners.AndroidJUnit4
import dev.teltatro.scorza.input.RouterGraph
import dev.teltatro.scorza.input.RouterGraph.Companion.CONFIRM
import dev.teltatro.scorza.input.RouterGraph.Companion.DOWN
import dev.teltatro.scorza.input.RouterGraph.Companion.NORTH
import dev.teltatro.scorza.input.RouterGraph.Companion.START
import dev.teltatro.scorza.navigation.BrowsePurpose
import dev.teltatro.scorza.navigation.LauncherScreen
import dev.teltatro.scorza.ui.screens.DialogState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.StorageVolumeBuilder
import java.io.File

/**
 * The storage root and the ROM folder changed from the settings in the folder browser, where a
 * new folder is made (first-run setup, through the activity, is LauncherJobsTest's).
 */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class OnboardingInputTest {
    @get:Rule val tmp = TemporaryFolder()
    private val g by lazy { RouterGraph(tmp.newFolder("root")) }

    @After fun close() = g.close()

    private fun mount(id: String, dir: File, label: String) =
        shadowOf(g.lib.context.getSystemService(StorageManager::class.java))
            .addStorageVolume(StorageVolumeBuilder(id, dir, label, UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED).build())

    private val browser get() = g.nav.currentScreen as LauncherScreen.DirectoryBrowser

    /** An SD card beside the internal storage, with a Games folder; gives its path. */
    private fun card(): String {
        val card = tmp.newFolder("1234-ABCD")
        File(card, "Games/SNES").mkdirs()
        mount("emulated", tmp.newFolder("emulated"), "Internal storage")
        mount("1234-ABCD", card, "SD card")
        return card.path + "/"
    }

    @Test
    fun aVolumesRootPickedAsTheStorageRootBecomesItsTeltatroFolder() {
        val cardPath = card()
        g.openSetting("sd_root")
        assertEquals(BrowsePurpose.SD_ROOT, browser.purpose)
        assertEquals(listOf("Internal storage", "SD card"), browser.entries)
        g.press(DOWN, CONFIRM, CONFIRM)
        assertEquals(cardPath + "Teltatro/", g.lib.settings.sdCardRoot)
        assertEquals(LauncherScreen.Settings, g.nav.currentScreen)
        assertEquals(DialogState.RestartRequired, g.nav.dialogState.value)
    }

    @Test
    fun aNewFolderMadeInTheBrowserBecomesTheRomFolder() {
        val cardPath = card()
        // Into the card, where north names a new folder on the keyboard ("1" is under the cursor)
        // and opens it; confirm picks it, and the app asks to restart.
        g.openSetting("rom_directory")
        g.press(DOWN, CONFIRM)
        assertEquals(cardPath to listOf("Games"), browser.currentPath to browser.entries)
        g.press(NORTH)
        assertEquals(DialogState.NewFolderInput(cardPath), g.nav.dialogState.value)
        g.press(CONFIRM, START)
        assertEquals(cardPath + "1/", browser.currentPath)
        g.press(CONFIRM)
        assertEquals(cardPath + "1/", g.lib.settings.romDirectory)
        assertEquals(DialogState.RestartRequired, g.nav.dialogState.value)
        assertEquals(LauncherScreen.Settings, g.nav.currentScreen)
    }
}
