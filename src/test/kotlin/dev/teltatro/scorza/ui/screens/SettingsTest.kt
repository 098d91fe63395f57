/*
 * Drives the settings view model directly and renders SettingsScreen from it, so the screen text
 * is checked after view-model calls rather than after key presses. The repository is pointed at
 * the temporary folder through sdCardRoot before the view model is built. Categories are reached
 * by a relative move from the current category index. Each value row is read back from the view
 * model's item list, and changes are checked in the repository and on screen after a frame.
 */
package dev.teltatro.scorza.ui.screens

import android.app.Application
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import dev.teltatro.scorza.R
import dev.teltatro.scorza.di.AppFonts_Factory
import dev.teltatro.scorza.romm.RommConnectionStore_Factory
import dev.teltatro.scorza.settings.ArtScale
import dev.teltatro.scorza.settings.SettingsRepository
import dev.teltatro.scorza.ui.viewmodel.SettingsViewModel_Factory
import dev.teltatro.scorza.updater.UpdateInfo
import dev.teltatro.ui.ComposeTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class SettingsTest {
    @get:Rule val tmp = TemporaryFolder()
    private val t = ComposeTest()
    @get:Rule val rules = t.rules

    @Test
    fun categoriesOpenValuesCycleAndEditAndTheUpdaterLineShowsAnOffer() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        val settings = SettingsRepository(context).apply { sdCardRoot = tmp.root.path + "/" }
        val vm = SettingsViewModel_Factory.newInstance(
            settings, AppFonts_Factory.newInstance(context), context, RommConnectionStore_Factory.newInstance(context),
        )
        // moveCategory takes a delta, so the target index minus the current index lands on the
        // category with that key. For example, current index 0 and target 2 give moveCategory(2).
        fun open(key: String) {
            vm.closeCategory()
            vm.moveCategory(vm.state.value.categories.indexOfFirst { it.key == key } - vm.state.value.categoryIndex)
            vm.openCategory()
        }
        // single fails the test if the open category has no row with this key, or more than one.
        fun item(key: String) = vm.state.value.items.single { it.key == key }
        t.compose.mainClock.autoAdvance = false
        t.compose.setContent { SettingsScreen(vm) }
        t.frame()
        t.compose.onNodeWithText("Display").assertExists()
        t.compose.onNodeWithText("Screen geometry").assertExists()

        open("display")
        // Selection 1 in the display category is the art scale row, as the item("art_scale") check
        // below confirms. cycle(1) steps it to ORIGINAL, and two steps back from there reach
        // FIT_HEIGHT, so cycling works in both directions.
        vm.moveSelection(1)
        vm.cycle(1)
        assertEquals(ArtScale.ORIGINAL, settings.artScale)
        vm.cycle(-1)
        vm.cycle(-1)
        assertEquals(ArtScale.FIT_HEIGHT, settings.artScale)
        assertEquals(R.string.value_fit_height, item("art_scale").valueRes)
        t.frame()
        t.compose.onNodeWithText("Art scale").assertExists()
        t.compose.onNodeWithText("Fit height").assertExists()

        open("library")
        // A ROM directory that was never set has no value text. After edit, the repository and the
        // row's valueText hold the same string.
        assertNull(item("rom_directory").valueText)
        vm.edit("rom_directory", "/storage/sd/Games/")
        assertEquals("/storage/sd/Games/", settings.romDirectory)
        assertEquals("/storage/sd/Games/", item("rom_directory").valueText)

        open("about")
        // Setting update info while the about category is open adds the Update line. Its text
        // joins a current version name and the offered 2.0.0 with an arrow.
        vm.setUpdateInfo(UpdateInfo(200, "2.0.0", "http://127.0.0.1/app.apk", "notes"))
        t.frame()
        t.compose.onNodeWithText("Update").assertExists()
        t.compose.onNodeWithText("1.9.1 → 2.0.0").assertExists()
    }
}
