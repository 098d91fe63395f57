/*
 * Checks, on a Compose clock that the test steps by hand, that an OSD message is placed at the
 * position it asks for and clears after its duration. It also checks that a newer message replaces
 * the older one and starts its own timing afresh.
 */
package dev.teltatro.ui.components

import android.app.Application
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.unit.dp
import androidx.test.ext.junit.runners.AndroidJUnit4
import dev.teltatro.ui.ComposeTest
import dev.teltatro.ui.theme.TeltatroTheme
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class OsdHostTest {
    private val t = ComposeTest()
    @get:Rule val rules = t.rules
    private val compose get() = t.compose

    @Test
    fun messageShowsAtItsPositionAndGoesAwayAfterItsDuration() {
        val osd = OsdController()
        // With auto-advance off, time moves only when the test moves it, so each message's 1000 ms
        // duration is measured exactly by the advanceTimeBy steps below.
        compose.mainClock.autoAdvance = false
        compose.setContent { TeltatroTheme { Box(Modifier.fillMaxSize()) { OsdHost(osd) } } }

        osd.show("Saved", OsdPosition.BottomCenter, durationMs = 1000)
        t.frame()
        val root = compose.onRoot().getBoundsInRoot()
        val pill = compose.onNodeWithText("Saved").getBoundsInRoot()
        // The pill's horizontal centre must match the root's centre to within 1 dp.
        assertEquals(((root.left + root.right) / 2).value, ((pill.left + pill.right) / 2).value, 1f)
        // Bottom-center means the pill sits wholly in the lower half of the root, yet more than 50
        // dp above its bottom edge.
        assertTrue(pill.bottom < root.bottom - 50.dp && pill.top > (root.top + root.bottom) / 2)

        // A newer message replaces the first and runs its own full duration.
        compose.mainClock.advanceTimeBy(600)
        osd.show("Loaded", OsdPosition.TopStart, durationMs = 1000)
        t.frame()
        // At 1200 ms "Saved" would be past its own 1000 ms, while "Loaded" is only 600 ms in, so
        // "Loaded" must still be shown.
        compose.mainClock.advanceTimeBy(600)
        compose.onNodeWithText("Saved").assertDoesNotExist()
        compose.onNodeWithText("Loaded").assertExists()
        // "Loaded" began at 600 ms, so at 1700 ms it has run 1100 ms, past its 1000, and must be
        // gone.
        compose.mainClock.advanceTimeBy(500)
        compose.onNodeWithText("Loaded").assertDoesNotExist()
    }
}
