/*
 * Renders the on-screen keyboard from a KeyboardState value on a paused clock and changes that
 * value step by step, as a caller would after each key. The text line draws a bar at the cursor
 * and blinks it, so the clock is advanced by hand to see both phases. Later steps switch the
 * letter layout through the caps and symbols flags and finally open the help list.
 */
package dev.teltatro.ui.components

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import dev.teltatro.ui.ComposeTest
import dev.teltatro.ui.theme.TeltatroTheme
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class KeyboardOverlayTest {
    private val t = ComposeTest()
    @get:Rule val rules = t.rules
    private val compose get() = t.compose

    @Test
    fun typesTextWithCapsAndSymbols() {
        var state by mutableStateOf(KeyboardState(text = "mar"))
        compose.mainClock.autoAdvance = false
        compose.setContent { TeltatroTheme { KeyboardOverlay(state, title = "Rename") } }
        t.frame()
        compose.onNodeWithText("Rename").assertIsDisplayed()
        // The bar after mar marks the cursor.
        compose.onNodeWithText("mar|").assertIsDisplayed()
        compose.onNodeWithText("q").assertExists()

        // The cursor blinks off, and comes back solid after the next edit.
        compose.mainClock.advanceTimeBy(600)
        // With the bar blinked off, a space is drawn in its place.
        compose.onNodeWithText("mar ").assertExists()
        // cursorPos 5 puts the bar after the fifth character of mario.
        state = state.copy(text = "mario", cursorPos = 5)
        t.frame(2)
        compose.onNodeWithText("mario|").assertExists()

        // Caps turns the letters upper case; the cursor may sit inside the text.
        state = state.copy(text = "Mario", cursorPos = 1, caps = true)
        t.frame(2)
        // cursorPos 1 puts the bar after the first letter, giving M|ario.
        compose.onNodeWithText("M|ario").assertExists()
        compose.onNodeWithText("Q").assertExists()
        compose.onNodeWithText("q").assertDoesNotExist()

        // Symbols swaps the letters for punctuation.
        state = state.copy(symbols = true)
        t.frame(2)
        // With symbols on, the key labels turn to punctuation, and the upper-case letters are gone
        // even though caps is still set.
        compose.onNodeWithText("!").assertExists()
        compose.onNodeWithText("Q").assertDoesNotExist()

        // MENU's help over it: each entry with its buttons.
        state = state.copy(help = true)
        t.frame(2)
        compose.onNodeWithText("L2/R2").assertExists()
        compose.onNodeWithText("Jump to the start or end").assertExists()
    }
}
