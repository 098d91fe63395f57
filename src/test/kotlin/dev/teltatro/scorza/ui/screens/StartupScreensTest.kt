/*
 * Renders the startup screens from plain state values: the onboarding permissions screen, and a
 * boot error screen that gives way to the housekeeping screen. The onboarding state is immutable.
 * Each step builds a new value through copy, moved or cycledVolume, and assigning it to the
 * mutableStateOf variable followed by a frame makes the screen redraw. The test follows the path a
 * user takes: grant storage, pick a volume, switch to a custom folder, then reach Continue.
 */
package dev.teltatro.scorza.ui.screens

import android.app.Application
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import dev.teltatro.scorza.navigation.LauncherScreen
import dev.teltatro.scorza.navigation.OnboardingPermission
import dev.teltatro.ui.ComposeTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class StartupScreensTest {
    private val t = ComposeTest()
    @get:Rule val rules = t.rules

    /**
     * Spreads the state's fields into OnboardingPermissionsScreen's positional parameters, so the
     * order here must match that composable's parameter order.
     */
    @Composable
    private fun Onboarding(s: LauncherScreen.OnboardingPermissions) = OnboardingPermissionsScreen(
        s.permissions, s.grantedPermissions, s.storageVolumes, s.selectedStorageIndex, s.customPath, s.selectedIndex, s.detectedTeltatroVolume,
    )

    @Test
    fun onboardingAsksForStorageThenAVolumeThenContinues() {
        // The last volume has an empty path and is the custom entry. Index 1 is both the selected
        // volume and the detected one.
        val volumes = listOf("Internal" to "/storage/emulated/0/", "SD card" to "/storage/1234-5678/", "Custom" to "")
        var s by mutableStateOf(
            LauncherScreen.OnboardingPermissions(listOf(OnboardingPermission.STORAGE), emptySet(), volumes, 1, detectedTeltatroVolume = 1),
        )
        t.compose.mainClock.autoAdvance = false
        t.compose.setContent { Onboarding(s) }
        t.frame()
        t.compose.onNodeWithText("Storage access").assertExists()
        t.compose.onNodeWithText("Grant").assertExists()
        // Nothing is granted yet, so the focused storage row is not granted and offers Grant.
        assertFalse(s.isFocusedGranted())

        // Granting storage and moving down one row focuses the storage row. With volume 1
        // selected, the target path is that volume's root plus Teltatro/.
        s = s.copy(grantedPermissions = setOf(OnboardingPermission.STORAGE)).moved(1)
        assertTrue(s.isStorageRowFocused())
        assertEquals("/storage/1234-5678/Teltatro/", s.targetPath)
        t.frame()
        t.compose.onNodeWithText("SD card").assertExists()

        // Cycling by one from volume 1 reaches index 2, the custom entry. It has no custom path
        // yet, so the screen offers Select folder.
        s = s.cycledVolume(1)
        assertTrue(s.isCustomVolume)
        assertNull(s.customPath)
        t.frame()
        t.compose.onNodeWithText("Select folder").assertExists()

        // Once a target path is set, one more move reaches the Continue row, and the chosen path
        // is shown. In this state the screen renders exactly two nodes with the text Continue.
        s = s.copy(targetPath = "/storage/emulated/0/Games/").moved(1)
        assertTrue(s.isContinueRowFocused())
        t.frame()
        t.compose.onNodeWithText("/storage/emulated/0/Games/").assertExists()
        assertEquals(2, t.compose.onAllNodesWithText("Continue").fetchSemanticsNodes().size)
    }

    @Test
    fun bootErrorOffersRetryAndHousekeepingShowsItsWorkAndProgress() {
        // A single flag switches the content between the two screens, so both are checked within
        // one composition.
        var error by mutableStateOf(true)
        t.compose.mainClock.autoAdvance = false
        t.compose.setContent {
            if (error) BootErrorScreen("The database could not be opened")
            else HousekeepingScreen(HousekeepingKind.DATABASE, 0.5f, "Super Nintendo")
        }
        t.frame()
        t.compose.onNodeWithText("Something went wrong").assertExists()
        t.compose.onNodeWithText("The database could not be opened").assertExists()
        t.compose.onNodeWithText("Retry").assertExists()

        // Housekeeping of kind DATABASE at half progress shows its title, an explanatory line and
        // the name of the current item.
        error = false
        t.frame()
        t.compose.onNodeWithText("Updating the library").assertExists()
        t.compose.onNodeWithText("This happens once after an update").assertExists()
        t.compose.onNodeWithText("Super Nintendo").assertExists()
    }
}
