/*
 * Checks solveListRhythm, a pure dp calculation that fits as many fixed-height rows as the height
 * allows and spreads the leftover as spacing and padding. The cases cover a titled list, an
 * untitled one, and heights that leave room for only one row.
 */
package dev.teltatro.ui.components

import androidx.compose.ui.unit.dp
import org.junit.Assert.assertEquals
import org.junit.Test

class ListRhythmTest {
    @Test
    fun titledListSpreadsTheLeftoverOverOneMoreGap() {
        // Budget 400 - 40 - 30 - 20 = 310: six rows of 50, 10 left over 7 gaps gives spacing 1, pad 3.
        val r = solveListRhythm(400.dp, 40.dp, 30.dp, 50.dp, 10.dp, 10.dp, titled = true, pixel = 1.dp)
        assertEquals(ListRhythm(12.dp, 1.dp, 42.dp, 6, 50.dp), r)
    }

    @Test
    fun untitledListIgnoresTitleAndTopPadding() {
        // Budget 400 - 30 - 10 = 360: seven rows, 10 left over 7 gaps gives spacing 1, pad 3.
        val r = solveListRhythm(400.dp, 40.dp, 30.dp, 50.dp, 10.dp, 10.dp, titled = false, pixel = 1.dp)
        assertEquals(ListRhythm(4.dp, 1.dp, 44.dp, 7, 50.dp), r)
    }

    @Test
    fun tooLittleRoomGivesOneRowWithoutSpacing() {
        // A 100 dp height leaves less room than one 50 dp row needs, so one row comes back with no
        // spacing.
        val r = solveListRhythm(100.dp, 40.dp, 30.dp, 50.dp, 10.dp, 10.dp)
        assertEquals(ListRhythm(10.dp, 0.dp, 40.dp, 1, 50.dp), r)
        // Zero row height and zero spacing still yield a single row.
        assertEquals(1, solveListRhythm(400.dp, 40.dp, 30.dp, 0.dp, 0.dp, 0.dp).rows)
    }
}
