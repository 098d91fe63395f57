/*
 * Checks the logging settings screen and its input handler. Left or Right flips the selected
 * category, both in the process-wide LoggingPrefs flags and in the stored settings, while Up moves
 * the selection and wraps around. The handler replaces the screen on the navigation stack, and the
 * composition draws whichever LoggingSettings screen is on top.
 */
package dev.teltatro.scorza.ui.screens

import android.app.Application
import android.os.Looper
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import dev.teltatro.scorza.input.screen.LoggingSettingsInputHandler_Factory
import dev.teltatro.scorza.navigation.LauncherScreen
import dev.teltatro.scorza.navigation.NavigationController_Factory
import dev.teltatro.scorza.settings.SettingsRepository
import dev.teltatro.scorza.util.LoggingPrefs
import dev.teltatro.ui.ComposeTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class LoggingSettingsTest {
    @get:Rule val tmp = TemporaryFolder()
    private val t = ComposeTest()
    @get:Rule val rules = t.rules

    /**
     * LoggingPrefs is set through a shared object, so its flags would carry over to later tests in
     * the same process; every category is turned off here.
     */
    @After fun reset() {
        LoggingPrefs.Category.entries.forEach { LoggingPrefs.set(it, false) }
        // The flags are Compose state: the main looper hands their writes on before the next test.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun leftOrRightTogglesTheSelectedCategoryAndUpWrapsToTheLast() {
        // Points the storage root at the temporary folder, so settings written during the test
        // stay inside it.
        val settings = SettingsRepository(ApplicationProvider.getApplicationContext()).apply { sdCardRoot = tmp.root.path + "/" }
        val nav = NavigationController_Factory.newInstance()
        val handler = LoggingSettingsInputHandler_Factory.newInstance(nav, settings)
        nav.push(LauncherScreen.LoggingSettings())
        t.compose.mainClock.autoAdvance = false
        t.compose.setContent { (nav.currentScreen as? LauncherScreen.LoggingSettings)?.let { LoggingSettingsScreen(it) } }
        t.frame()
        t.compose.onNodeWithText("Input").assertExists()

        // After one Down, Right turns INPUT on, so INPUT is the row just below the first.
        handler.onDown()
        t.frame()
        // The toggle alone (the screen put back is an equal copy) shows at once.
        handler.onRight()
        assertTrue(LoggingPrefs.isEnabled(LoggingPrefs.Category.INPUT))
        assertTrue(settings.loggingInput)
        t.frame()
        t.compose.onNode(hasText("On")).assertExists()

        // Left turns the same category off again. Two Ups then go from the second row to the first
        // and wrap to the last index.
        handler.onLeft()
        assertFalse(settings.loggingInput)
        handler.onUp()
        handler.onUp()
        assertEquals(LoggingPrefs.Category.entries.lastIndex, (nav.currentScreen as LauncherScreen.LoggingSettings).selectedIndex)
        // Back from the only screen leaves the stack empty.
        handler.onBack()
        assertEquals(null, nav.currentScreen)
    }
}
