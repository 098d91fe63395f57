/*
 * Checks that a title too wide for a 60 dp box scrolls as a marquee. It reads the scroll position
 * from the text node's horizontal scroll range while the hand-stepped clock advances.
 */
package dev.teltatro.ui.components

import android.app.Application
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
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
class ScreenTitleTest {
    private val t = ComposeTest()
    @get:Rule val rules = t.rules
    private val compose get() = t.compose

    @Test
    fun longTitleScrollsAsAMarquee() {
        val long = "The Legend of a Very Long Game Title That Cannot Fit On One Line At All"
        compose.mainClock.autoAdvance = false
        compose.setContent {
            TeltatroTheme {
                Box(Modifier.width(60.dp)) { ScreenTitle(long, 22.sp, 32.sp) }
            }
        }
        fun scroll(text: String) =
            compose.onNodeWithText(text).fetchSemanticsNode().config[SemanticsProperties.HorizontalScrollAxisRange]
        // At 100 ms the title is still in its opening pause at 0, and a maximum above 0 shows the
        // text overflows the box.
        compose.mainClock.advanceTimeBy(100)
        assertEquals(0f, scroll(long).value())
        assertTrue(scroll(long).maxValue() > 0f)

        // After the opening pause it scrolls at a steady pace to the end, pauses, and starts over.
        val max = scroll(long).maxValue().toLong()
        // max * 15 / 2 is half of a scroll at 15 ms per unit of the range. For example, a max of
        // 400 gives 3000 ms, half of a 6000 ms scroll, so after the 1500 ms pause the title is
        // partway, strictly between the ends.
        compose.mainClock.advanceTimeBy(1500 + max * 15 / 2)
        assertTrue(scroll(long).value() in 1f..(max - 1f))
        // The other half of the scroll plus 200 ms of slack reaches the end, where the title holds
        // still.
        compose.mainClock.advanceTimeBy(max * 15 / 2 + 200)
        assertEquals(max.toFloat(), scroll(long).value())
        // After another 1500 ms the end pause is over and the title is back at 0, starting again.
        compose.mainClock.advanceTimeBy(1500)
        assertEquals(0f, scroll(long).value())
    }
}
