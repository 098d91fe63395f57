/*
 * Checks under Robolectric that strings resolve through both the app's R class and the UI module's
 * R class, including a format string that takes arguments.
 */
package dev.teltatro.scorza

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class ResourcesTest {
    @Test
    fun appAndUiStringsResolveThroughTheirRClasses() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        assertEquals("Teltatro", context.getString(R.string.about_title))
        // ach_title takes two format arguments, and 3 and 10 fill them in order to give the
        // counted title.
        assertEquals("Achievements (3/10)", context.getString(dev.teltatro.ui.R.string.ach_title, 3, 10))
        assertEquals("Could not launch", context.getString(dev.teltatro.ui.R.string.dialog_title_launch_error))
    }
}
