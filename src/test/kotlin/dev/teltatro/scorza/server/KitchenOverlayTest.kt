/*
 * Starts the Kitchen service under Robolectric on a test library with port 0. It checks that the
 * overlay, fed from the service's running state flow, shows the loopback address and each digit of
 * the pin. A browser must reach /api/info at that address with the pin, and the overlay must
 * disappear once the service is destroyed.
 */
package dev.teltatro.scorza.server

import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import dev.teltatro.scorza.db.TestLibrary
import dev.teltatro.scorza.ui.components.KitchenOverlay
import dev.teltatro.ui.ComposeTest
import dev.teltatro.ui.theme.TeltatroTheme
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = KitchenTestApp::class)
class KitchenOverlayTest {
    private val t = ComposeTest()
    @get:Rule val rules = t.rules
    @get:Rule val tmp = TemporaryFolder()

    @Test
    fun theOverlayShowsTheRunningServersAddressAndPin() {
        val app = ApplicationProvider.getApplicationContext<KitchenTestApp>()
        // Port 0 asks for any free port.
        val lib = TestLibrary(tmp.root).apply { settings.kitchenPort = 0 }
        // The library is set on the test application before the service is created.
        app.library = lib
        val service = Robolectric.buildService(KitchenService::class.java).create().startCommand(0, 1)
        val running = KitchenService.running.value!!
        // The loopback address is the one a browser in this same process can open.
        val loopback = running.urls.indexOfFirst { it.startsWith("http://127.") }
        t.compose.setContent {
            val kitchen by KitchenService.running.collectAsState()
            TeltatroTheme { kitchen?.let { KitchenOverlay(it.urls, loopback, it.pin) } }
        }

        val shown = running.urls[loopback]
        t.compose.onNodeWithText(shown).assertExists()
        // Each pin digit is its own text node, so a digit appearing twice must match two nodes.
        running.pin.toSet().forEach { digit ->
            assertEquals(running.pin.count { it == digit }, t.compose.onAllNodesWithText(digit.toString()).fetchSemanticsNodes().size)
        }
        // What the overlay shows is what a browser opens.
        assertEquals(200, Browser(shown, running.pin).request("GET", "/api/info").code)

        service.destroy()
        // Destroying the service clears running, so the collected value becomes null and nothing
        // is drawn.
        t.compose.onNodeWithText(shown).assertDoesNotExist()
        lib.close()
    }
}
