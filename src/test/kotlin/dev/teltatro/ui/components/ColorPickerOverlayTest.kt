/*
 * Renders the colour picker and hex keypad overlays inside TeltatroTheme on the auto-advancing
 * clock, so state changes show without explicit frames. The picker test checks how the label for
 * the current colour is chosen: a preset's name when the value matches a preset, otherwise the RGB
 * hex. The keypad test types a colour one character at a time through the hex state.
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
import dev.teltatro.ui.theme.COLOR_PRESETS
import dev.teltatro.ui.theme.TeltatroTheme
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class ColorPickerOverlayTest {
    private val t = ComposeTest()
    @get:Rule val rules = t.rules
    /**
     * A getter, so each use reads the rule from the shared ComposeTest.
     */
    private val compose get() = t.compose

    @Test
    fun aPresetShowsItsNameAndAnyOtherColourItsHex() {
        var color by mutableStateOf(0x80123456L)
        compose.setContent { TeltatroTheme { ColorPickerOverlay("Highlight colour", 1, 2, color) } }
        // Not a preset (alpha differs too), so the RGB hex shows.
        compose.onNodeWithText("#123456").assertIsDisplayed()
        compose.onNodeWithText("Highlight colour").assertIsDisplayed()

        // Switching to a preset's exact colour value replaces the hex text with that preset's
        // name.
        color = COLOR_PRESETS[6].color
        compose.onNodeWithText(COLOR_PRESETS[6].name).assertIsDisplayed()
        compose.onNodeWithText("#123456").assertDoesNotExist()
    }

    @Test
    fun hexKeypadTypesAColour() {
        var hex by mutableStateOf("")
        // selectedKey is fixed at 11; the test checks only which keys and text are shown.
        compose.setContent { TeltatroTheme { HexColorInputOverlay("Highlight colour", hex, selectedKey = 11) } }
        listOf("0", "9", "F", "←", "↵").forEach { compose.onNodeWithText(it).assertExists() }
        compose.onNodeWithText("#").assertIsDisplayed()
        "FF8800".forEach { c ->
            hex += c
            // The field shows the typed digits after a # prefix, for example #FF8 after three
            // characters.
            compose.onNodeWithText("#$hex").assertIsDisplayed()
        }
    }
}
