/*
 * Runs UpdateManager against a local UpdateServer whose URL is stored in the settings. The offered
 * version codes are built from the app's own BuildConfig, so the cases hold whatever the installed
 * version is. A check returns and publishes an offer when the offered code is above the installed
 * one, and an equal code clears the published value. The last part shows that a failed request
 * returns null but keeps the previous offer.
 */
package dev.teltatro.scorza.updater

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import dev.teltatro.scorza.BuildConfig
import dev.teltatro.scorza.settings.SettingsRepository
import dev.teltatro.stubs.update.UpdateServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class UpdateCheckTest {
    @get:Rule val tmp = TemporaryFolder()
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val server = UpdateServer.start()

    @After fun stop() = server.stop()

    @Test
    fun aNewerReleaseIsOfferedAndAnEqualOneIsNot() = runBlocking {
        val settings = SettingsRepository(context).apply {
            sdCardRoot = tmp.root.path + "/"
            updateUrl = server.url()
        }
        val updates = UpdateManager(context, settings)

        server.offer(BuildConfig.VERSION_CODE + 1, "1.9.2", "Faster scans")
        val newer = updates.checkForUpdate()!!
        assertEquals("1.9.2", newer.versionName)
        assertEquals("Faster scans", newer.notes)
        // The download URL is derived from the feed URL by replacing update.json with an APK file
        // named after the offered version.
        assertEquals(server.url().replace("update.json", "teltatro-1.9.2.apk"), newer.downloadUrl)
        assertEquals(newer, updates.updateInfo.value)

        // An offer equal to the installed version gives no update and clears updateInfo.
        server.offer(BuildConfig.VERSION_CODE, BuildConfig.VERSION_NAME, "")
        assertNull(updates.checkForUpdate())
        assertNull(updates.updateInfo.value)

        // An unreachable server finds nothing and forgets nothing.
        server.offer(BuildConfig.VERSION_CODE + 1, "1.9.2", "Faster scans")
        // This check publishes the newer offer again, so the failed check after stop has an offer
        // to keep.
        updates.checkForUpdate()
        server.stop()
        assertNull(updates.checkForUpdate())
        assertEquals(newer, updates.updateInfo.value)
    }
}
