/*
 * Renders the List and SectionedList components in a 300 dp box, far shorter than their content,
 * and moves the selection through state to check scrolling. The display checks test whether a row
 * lies inside the visible area, so they show where the list has scrolled after each change. The
 * clock auto-advances here, so each assignment is composed and settled before the next assertion.
 */
package dev.teltatro.ui.components

import android.app.Application
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotDisplayed
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.test.ext.junit.runners.AndroidJUnit4
import dev.teltatro.ui.ComposeTest
import dev.teltatro.ui.theme.TeltatroTheme
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class ListTest {
    private val t = ComposeTest()
    @get:Rule val rules = t.rules
    private val compose get() = t.compose

    @Test
    fun longListKeepsTheSelectedRowInView() {
        // Sixty rows of 40 dp need 2400 dp, while the 300 dp box shows about seven and a half.
        var rows by mutableStateOf((0 until 60).map { "Game $it" })
        var selected by mutableStateOf(0)
        compose.setContent {
            TeltatroTheme {
                Box(Modifier.height(300.dp)) {
                    List(items = rows, selectedIndex = selected, itemHeight = 40.dp) { _, row, isSelected ->
                        PillRowText(row, isSelected, 22.sp, 32.sp, 4.dp)
                    }
                }
            }
        }
        compose.onNodeWithText("Game 0").assertIsDisplayed()
        // Selecting row 45 scrolls far enough that row 0 leaves the view.
        selected = 45
        compose.onNodeWithText("Game 45").assertIsDisplayed()
        compose.onNodeWithText("Game 0").assertIsNotDisplayed()
        // A single step down keeps the selection on screen, and a jump back reaches the top.
        selected = 46
        compose.onNodeWithText("Game 46").assertIsDisplayed()
        // More rows loading leave the list where it is, not back at its first row.
        selected = 43
        compose.onNodeWithText("Game 43").assertIsDisplayed()
        // Replacing the rows with 80 entries keeps the scroll position, so row 46, near the
        // selected 43, stays visible.
        rows = (0 until 80).map { "Game $it" }
        compose.onNodeWithText("Game 46").assertIsDisplayed()
        // Jumping back to row 2 scrolls up until row 0 is visible as well.
        selected = 2
        compose.onNodeWithText("Game 2").assertIsDisplayed()
        compose.onNodeWithText("Game 0").assertIsDisplayed()
    }

    @Test
    fun sectionedListKeepsTheSelectedRowInViewUnderItsHeader() {
        // Each section holds 30 items, so selection index 30 is the first item of the second
        // section; indexes run across sections.
        val sections = listOf(
            ListSection("Not on device", (0 until 30).map { "bios$it.bin" }),
            ListSection("On device", (0 until 30).map { "rom$it.bin" }),
        )
        var selected by mutableStateOf(0)
        compose.setContent {
            TeltatroTheme {
                Box(Modifier.height(300.dp)) {
                    SectionedList(sections, selected, 22.sp, 32.sp, 4.dp) { _, item, isSelected ->
                        Text(item, Modifier.height(40.dp))
                    }
                }
            }
        }
        compose.onNodeWithText("Not on device").assertIsDisplayed()
        selected = 30
        compose.onNodeWithText("rom0.bin").assertIsDisplayed()
        compose.onNodeWithText("On device").assertIsDisplayed()
        // The second header shows above rom0.bin, while the first section's first item has
        // scrolled out of view.
        compose.onNodeWithText("bios0.bin").assertIsNotDisplayed()
    }
}
