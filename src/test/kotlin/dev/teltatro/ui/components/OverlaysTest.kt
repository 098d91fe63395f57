/*
 * Renders each overlay and dialog under the app theme and checks, by text, which messages, button
 * labels and button glyphs appear. Expected text comes from the app's string resources through
 * str, so the checks follow whatever those strings say. The error-dialog test switches among four
 * dialogs through one mutable state, so each assignment recomposes the same content with a
 * different dialog.
 */
package dev.teltatro.ui.components

import android.app.Application
import android.graphics.Bitmap
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import dev.teltatro.ui.ButtonStyle
import dev.teltatro.ui.ComposeTest
import dev.teltatro.ui.ConfirmButton
import dev.teltatro.ui.R
import dev.teltatro.ui.theme.TeltatroTheme
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class OverlaysTest {
    private val t = ComposeTest()
    @get:Rule val rules = t.rules
    private val compose get() = t.compose
    private val context = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Formats a string resource with the given arguments, as the app itself would.
     */
    private fun str(id: Int, vararg args: Any) = context.getString(id, *args)

    @Test
    fun restartOverlayOffersOnlyContinueOnTheConfirmButton() {
        compose.setContent { TeltatroTheme { RestartOverlay("Restart to apply the new font") } }
        compose.onNodeWithText("Restart to apply the new font").assertIsDisplayed()
        compose.onNodeWithText(str(R.string.label_continue)).assertIsDisplayed()
        // With the default button style the confirm glyph is A, and no back choice is offered.
        compose.onNodeWithText("A").assertIsDisplayed()
        compose.onNodeWithText(str(R.string.label_back)).assertDoesNotExist()
    }

    @Test
    fun loggingInOverlayShowsTitleMessageAndBack() {
        compose.setContent { TeltatroTheme { RALoggingInOverlay("Logging in as mario…") } }
        compose.onNodeWithText(str(R.string.ra_title)).assertIsDisplayed()
        compose.onNodeWithText("Logging in as mario…").assertIsDisplayed()
        compose.onNodeWithText(str(R.string.label_back)).assertIsDisplayed()
        // Back carries the B glyph under the default button style.
        compose.onNodeWithText("B").assertIsDisplayed()
    }

    @Test
    fun errorDialogsOfferTheirChoices() {
        // Confirm on south swaps the glyphs: confirm is B and back is A.
        val style = ButtonStyle(confirmButton = ConfirmButton.SOUTH)
        // Index of the dialog to show: 0 and 1 are the missing-core variants, 2 is the missing
        // app, and anything else is the launch error. Setting it recomposes the when below.
        var dialog by mutableStateOf(0)
        compose.setContent {
            TeltatroTheme {
                when (dialog) {
                    0 -> MissingCoreDialog("mgba", "RetroArch", showChangeEmulator = true, style = style)
                    1 -> MissingCoreDialog("mgba")
                    2 -> MissingAppDialog("DuckStation", canRemove = true)
                    else -> LaunchErrorDialog("No activity found")
                }
            }
        }
        compose.onNodeWithText(str(R.string.dialog_title_missing_core)).assertIsDisplayed()
        // The message is the package line and the hint joined by a newline, and it must match one
        // text node as a whole.
        compose.onNodeWithText(str(R.string.dialog_missing_core_pkg, "mgba", "RetroArch") + "\n" +
            str(R.string.dialog_missing_core_hint)).assertIsDisplayed()
        compose.onNodeWithText(str(R.string.label_change_emulator)).assertIsDisplayed()
        compose.onNodeWithText("B").assertIsDisplayed()

        dialog = 1
        // Matched as a substring, so the node may hold more text than this line. Without
        // showChangeEmulator only Close is offered.
        compose.onNodeWithText(str(R.string.dialog_missing_core_plain, "mgba"), substring = true).assertIsDisplayed()
        compose.onNodeWithText(str(R.string.label_change_emulator)).assertDoesNotExist()
        compose.onNodeWithText(str(R.string.label_close)).assertIsDisplayed()

        dialog = 2
        compose.onNodeWithText(str(R.string.dialog_missing_app, "DuckStation")).assertIsDisplayed()
        compose.onNodeWithText(str(R.string.label_remove)).assertIsDisplayed()
        compose.onNodeWithText(str(R.string.label_close)).assertIsDisplayed()

        dialog = 3
        compose.onNodeWithText(str(R.string.dialog_title_launch_error)).assertIsDisplayed()
        compose.onNodeWithText("No activity found").assertIsDisplayed()
        compose.onNodeWithText(str(R.string.label_close)).assertIsDisplayed()
    }

    @Test
    fun rommPairingShowsCodeStateThenConnectingWithTheHost() {
        // A blank 8x8 bitmap is enough to stand for the QR code.
        val qr = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
        var waiting by mutableStateOf(true)
        compose.setContent {
            TeltatroTheme { RommPairingOverlay("https://romm.example:8080", "", waiting = waiting, qrCode = qr) }
        }
        compose.onNodeWithText(str(R.string.romm_pair_waiting)).assertIsDisplayed()
        // While waiting, the host does not appear as its own text.
        compose.onNodeWithText("romm.example:8080").assertDoesNotExist()

        waiting = false
        compose.onNodeWithText(str(R.string.romm_pair_waiting)).assertDoesNotExist()
        compose.onNodeWithText(str(R.string.romm_connecting)).assertIsDisplayed()
        compose.onNodeWithText("romm.example:8080").assertIsDisplayed()
        compose.onNodeWithText(str(R.string.label_back)).assertIsDisplayed()
    }
}
