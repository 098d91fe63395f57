/*
 * Checks the About overlay and the credits overlays it leads to, using one composition that
 * switches on a mutable state string: "about", "credits", or else a CreditsCategory name. Changing
 * that string and drawing a frame swaps the overlay in place, and each step then checks the texts
 * of the new overlay. The test also checks that the credits root rows list every category in enum
 * order, and that a credits navigation screen keeps the category it was given.
 */
package dev.teltatro.scorza.ui.screens

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import dev.teltatro.scorza.navigation.LauncherScreen
import dev.teltatro.scorza.ui.components.AboutOverlay
import dev.teltatro.scorza.ui.components.CREDITS_ROOT_ROWS
import dev.teltatro.scorza.ui.components.CreditsCategory
import dev.teltatro.scorza.ui.components.CreditsCategoryOverlay
import dev.teltatro.scorza.ui.components.CreditsOverlay
import dev.teltatro.scorza.ui.components.CreditsRootRow
import dev.teltatro.ui.ComposeTest
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class AboutCreditsTest {
    private val t = ComposeTest()
    @get:Rule val rules = t.rules

    @Test
    fun aboutShowsTheVersionAndCreditsOpenEachCategory() {
        // Assigning this state recomposes the content. Any value other than "about" or "credits"
        // must be an exact enum name, since valueOf throws otherwise; for example "Cores" gives
        // CreditsCategory.Cores.
        var shown by mutableStateOf("about")
        t.compose.mainClock.autoAdvance = false
        t.compose.setContent {
            when (shown) {
                "about" -> AboutOverlay(status = "Up to date", showUpdate = true)
                "credits" -> CreditsOverlay(0, 0, "", 0, 22.sp, 32.sp, 8.dp)
                else -> CreditsCategoryOverlay(CreditsCategory.valueOf(shown), 0, 0, "", 0, 22.sp, 32.sp, 8.dp)
            }
        }
        t.frame()
        // The version line is matched as one whole string, so a change to any of its parts or
        // separators fails here.
        t.compose.onNodeWithText("v1.9.1  •  2026-08-04  •  5baa96b").assertExists()
        t.compose.onNodeWithText("Up to date").assertExists()
        t.compose.onNodeWithText("Credits").assertExists()

        shown = "credits"
        t.frame()
        t.compose.onNodeWithText("Emulator cores").assertExists()
        t.compose.onNodeWithText("Shaders").assertExists()
        t.compose.onNodeWithText("Select").assertExists()
        // Only Category rows are kept. Equality with entries needs every category exactly once, in
        // enum order.
        val rows = CREDITS_ROOT_ROWS.filterIsInstance<CreditsRootRow.Category>().map { it.category }
        assertEquals(CreditsCategory.entries, rows)
        assertEquals(CreditsCategory.Libraries, LauncherScreen.CreditsSection(CreditsCategory.Libraries).category)

        shown = "Cores"
        t.frame()
        t.compose.onNodeWithText("FBNeo").assertExists()
        shown = "Libraries"
        t.frame()
        // "Libraries" is the open category's title here, and "Kotlin" is one of its entries.
        t.compose.onNodeWithText("Libraries").assertExists()
        t.compose.onNodeWithText("Kotlin").assertExists()
    }
}
