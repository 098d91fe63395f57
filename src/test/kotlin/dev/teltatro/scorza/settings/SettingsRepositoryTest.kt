/*
 * Checks that SettingsRepository keeps its values in the settings file under the chosen
 * sdCardRoot, so a new instance reads them back, including shortcuts saved through
 * GlobalOverridesManager. Pointing it at a root without a file, or at one whose file is damaged,
 * gives the defaults, and the next write replaces the damaged file. The last test shows that a
 * database built before any root is set still ends up under the root set later.
 */
package dev.teltatro.scorza.settings

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import dev.teltatro.scorza.config.TeltatroPaths
import dev.teltatro.scorza.di.DatabaseModule_ProvideCollectionsRepositoryFactory
import dev.teltatro.scorza.di.DatabaseModule_ProvideTeltatroDatabaseFactory
import dev.teltatro.scorza.di.TeltatroPathsProvider_Factory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class SettingsRepositoryTest {
    @get:Rule val tmp = TemporaryFolder()
    private val context = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun settingsKeepTheirValuesAcrossARestartWithDefaultsOnAFreshRoot() {
        // Roots are kept with a trailing slash, as the assertions compare them.
        val root = tmp.newFolder("card", "Teltatro").path + "/"
        SettingsRepository(context).apply {
            sdCardRoot = root
            setupCompleted = true
            raToken = "token"
            screenGeometryWidth = 640
            batteryDisplay = BatteryDisplay.ICON
            setLoggingSession(true)
            // Shortcuts are stored through the same repository, so they travel in the same file.
            GlobalOverridesManager(this).saveShortcuts(mapOf("menu" to listOf(4, 108)))
        }
        assertTrue(TeltatroPaths(root).settingsJson.isFile)

        val restarted = SettingsRepository(context)
        assertEquals(root, restarted.sdCardRoot)
        assertTrue(restarted.setupCompleted)
        assertEquals("token", restarted.raToken)
        assertEquals(640, restarted.screenGeometryWidth)
        assertEquals(BatteryDisplay.ICON, restarted.batteryDisplay)
        assertTrue(restarted.loggingSession)
        assertEquals(mapOf("menu" to listOf(4, 108)), GlobalOverridesManager(restarted).shortcuts())

        // A new root with no settings file gives defaults, for example a width of 100 and a text
        // size of 22.
        restarted.sdCardRoot = tmp.newFolder("fresh").path + "/"
        assertEquals("", restarted.raToken)
        assertEquals(100, restarted.screenGeometryWidth)
        assertEquals(22, restarted.textSize)
        assertEquals(BatteryDisplay.PERCENT, restarted.batteryDisplay)
        assertFalse(restarted.loggingSession)
    }

    @Test
    fun aDamagedSettingsFileGivesTheDefaults() {
        val root = tmp.newFolder("Teltatro").path + "/"
        // The JSON is cut off after the key, so parsing fails.
        TeltatroPaths(root).settingsJson.apply { parentFile!!.mkdirs(); writeText("{\"ra_token\": ") }
        val settings = SettingsRepository(context).apply { sdCardRoot = root }
        assertEquals("", settings.raToken)
        settings.raToken = "new"
        // A new instance, given no root, still finds the root set before and reads the value just
        // written over the damaged file.
        assertEquals("new", SettingsRepository(context).raToken)
    }

    @Test
    fun theLibraryBuiltBeforeSetupOpensUnderTheRootSetupChose() {
        val settings = SettingsRepository(context)
        // The database is provided before any root is chosen.
        val db = DatabaseModule_ProvideTeltatroDatabaseFactory.provideTeltatroDatabase(TeltatroPathsProvider_Factory.newInstance(settings))
        val root = tmp.newFolder("chosen").path + "/"
        settings.sdCardRoot = root
        DatabaseModule_ProvideCollectionsRepositoryFactory.provideCollectionsRepository(db).create("RPG")
        // The database file appears under the root chosen after the database was provided, once
        // the first write uses it.
        assertTrue(TeltatroPaths(root).database.isFile)
        db.close()
    }
}
