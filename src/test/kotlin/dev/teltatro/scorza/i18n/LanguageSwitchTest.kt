/*
 * Tests the language override in two places. The first is the application context, where a stored
 * tag is set and attachBaseContext is called by reflection as the system would at start. The
 * second is Compose, where ProvideLocalizedResources swaps the locale for one subtree only.
 */
package dev.teltatro.scorza.i18n

import android.app.Application
import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import dev.teltatro.scorza.TeltatroApp
import dev.teltatro.ui.ComposeTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class LanguageSwitchTest {
    private val test = ComposeTest()
    /**
     * The ComposeTest's rules serve as this class's JUnit rule, so the compose host is set up for
     * each test.
     */
    @get:Rule val rules = test.rules
    private val context = ApplicationProvider.getApplicationContext<Application>()

    private fun Context.language() = resources.configuration.locales[0].toLanguageTag()

    @Test
    fun theChosenLanguageWrapsTheAppUntilItIsCleared() {
        val german = LanguageCatalog.byTag("de")!!
        assertEquals("Deutsch", german.nativeName)
        // An unknown tag gives null rather than a fallback language.
        assertNull(LanguageCatalog.byTag("xx"))

        // The app's language shows in every context the application hands out, as Android
        // attaches it at the next start.
        LocaleOverride.setLanguageTag(context, german.tag)
        val app = TeltatroApp()
        // Reflection because attachBaseContext is protected; the base context passed is the test
        // application's own.
        TeltatroApp::class.java.getDeclaredMethod("attachBaseContext", Context::class.java)
            .apply { isAccessible = true }
            .invoke(app, context.baseContext)
        assertEquals("de", app.language())

        LocaleOverride.setLanguageTag(context, null)
        // With the tag cleared, wrap hands back the very same context, not a wrapper.
        assertSame(context, LocaleOverride.wrap(context))
    }

    @Test
    fun aScreenCanShowAnotherLanguageThanTheRest() {
        @Composable
        fun Languages() = Text(LocalContext.current.language() + "/" + LocalConfiguration.current.locales[0].toLanguageTag())
        // With auto-advance off, test.frame() decides when a frame is drawn before the nodes are
        // read.
        test.compose.mainClock.autoAdvance = false
        test.compose.setContent {
            Column {
                Languages()
                ProvideLocalizedResources("ja") { Languages() }
                ProvideLocalizedResources(null) { Languages() }
            }
        }
        test.frame()
        test.compose.onAllNodesWithText("ja/ja").assertCountEquals(1)
        // The unwrapped row and the row given null both keep the test's default locale.
        test.compose.onAllNodesWithText("en-US/en-US").assertCountEquals(2)
    }
}
