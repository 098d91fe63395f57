package dev.teltatro.scorza.input.screen

import android.app.Application
import android.os.Environment
import android.os.UserHandle
import android.os.storage.StorageManager
import androidx.test.ext.junit.runners.AndroidJUnit4
import dev.teltatro.scorza.navigation.BrowsePurpose
import dev.teltatro.scorza.navigation.LauncherScreen
import dev.teltatro.scorza.navigation.OnboardingPermission
import dev.teltatro.scorza.setup.SetupCoordinator.Companion.STORAGE_ROOT
import dev.teltatro.scorza.ui.screens.DialogState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.StorageVolumeBuilder
import java.io.File

/** Job 7: first-run setup (permission, volume, folder browser, new folder) and changing the ROM folder or storage root. */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class OnboardingInputTest {
    @get:Rule val tmp = TemporaryFolder()
    private val g by lazy { HandlerGraph(tmp.newFolder("root")) }

    @After fun close() = g.close()

    private fun mount(id: String, dir: File, label: String) =
        shadowOf(g.lib.context.getSystemService(StorageManager::class.java))
            .addStorageVolume(StorageVolumeBuilder(id, dir, label, UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED).build())

    private val browser get() = g.nav.currentScreen as LauncherScreen.DirectoryBrowser

    @Test
    fun setupGrantsPicksAFolderOnAVolumeAndSettingsChangeTheRomFolderAndRoot() {
        val card = tmp.newFolder("1234-ABCD")
        File(card, "Games/SNES").mkdirs()
        mount("emulated", tmp.newFolder("emulated"), "Internal storage")
        mount("1234-ABCD", card, "SD card")
        val cardPath = card.path + "/"
        val o = g.onboarding
        val asked = mutableListOf<OnboardingPermission>()
        val chosen = mutableListOf<String>()
        o.onRequestPermission = { asked += it }
        o.onFolderChosen = { chosen += it }
        // The first-run screen as the activity puts it up before storage is granted.
        val volumes = g.setup.detectStorageVolumes() + ("Custom" to "")
        g.nav.push(LauncherScreen.OnboardingPermissions(listOf(OnboardingPermission.STORAGE), emptySet(), volumes, 0, null))

        o.onConfirm()
        assertEquals(listOf(OnboardingPermission.STORAGE), asked)
        val perms = g.nav.currentScreen as LauncherScreen.OnboardingPermissions
        g.nav.replaceTop(perms.copy(grantedPermissions = setOf(OnboardingPermission.STORAGE), selectedIndex = 1))
        o.onRight()
        assertEquals(cardPath + "Teltatro/", (g.nav.currentScreen as LauncherScreen.OnboardingPermissions).targetPath)

        // Custom: browse from the volumes into the card, make a folder there and pick the card.
        o.onRight()
        o.onConfirm()
        assertEquals(LauncherScreen.DirectoryBrowser(BrowsePurpose.SETUP, STORAGE_ROOT, listOf("Internal storage", "SD card")), browser)
        o.onDown()
        o.onConfirm()
        assertEquals(cardPath to listOf("Games"), browser.currentPath to browser.entries)
        o.onNorth()
        assertEquals(DialogState.NewFolderInput(cardPath), g.nav.dialogState.value)
        g.nav.dialogState.value = DialogState.None
        o.onConfirm()
        assertEquals(cardPath + "Teltatro/", (g.nav.currentScreen as LauncherScreen.OnboardingPermissions).targetPath)
        o.onDown()
        o.onConfirm()
        assertEquals(listOf(cardPath + "Teltatro/"), chosen)

        // The ROM folder from the settings' library category: into the card's Games folder.
        g.nav.push(LauncherScreen.Settings)
        g.settingsVm.moveCategory(g.settingsVm.state.value.categories.indexOfFirst { it.key == "library" })
        g.settings.onConfirm()
        g.settings.onConfirm()
        o.onDown(); o.onConfirm()
        o.onDown(); o.onConfirm()
        assertEquals(cardPath + "Games/", browser.currentPath)
        o.onConfirm()
        assertEquals(cardPath + "Games/", g.lib.settings.romDirectory)
        assertEquals(DialogState.RestartRequired, g.nav.dialogState.value)
        assertEquals(LauncherScreen.Settings, g.nav.currentScreen)

        // The storage root: a volume's root becomes its Teltatro folder.
        g.settings.onDown()
        g.settings.onConfirm()
        assertEquals(BrowsePurpose.SD_ROOT, browser.purpose)
        o.onDown(); o.onConfirm()
        o.onConfirm()
        assertEquals(cardPath + "Teltatro/", g.lib.settings.sdCardRoot)
        assertEquals(LauncherScreen.Settings, g.nav.currentScreen)

        // Back on the first-run screen leaves the app.
        g.nav.pop()
        o.onBack()
        assertTrue(g.activity.isFinishing)
    }
}
