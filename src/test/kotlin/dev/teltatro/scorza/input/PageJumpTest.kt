/*
 * PageJump.compute(direction, count, current, state) returns the row index a page jump lands on.
 * Without a list state a forward jump goes to the last row and a backward one to the first, and an
 * empty list gives 0. With a state that has no rows laid out, the page is the first visible row,
 * and each further jump moves one row, clamped to the last.
 */
package dev.teltatro.scorza.input

import androidx.compose.foundation.lazy.LazyListState
import org.junit.Assert.assertEquals
import org.junit.Test

class PageJumpTest {
    @Test
    fun withoutAListStateTheWholeListIsOnePage() {
        assertEquals(9, PageJump.compute(1, 10, 3, null))
        assertEquals(0, PageJump.compute(-1, 10, 3, null))
        assertEquals(9, PageJump.compute(1, 10, 9, null))
        assertEquals(0, PageJump.compute(1, 0, 0, null))
    }

    @Test
    fun withNoRowOnScreenEachJumpIsOneRow() {
        // Before any layout no row is fully visible, so the viewport is the first visible row.
        val state = LazyListState(firstVisibleItemIndex = 10)
        // From row 4, before the viewport, the forward jump lands on row 10, the first visible
        // row; from row 12 it moves a single row, to 13.
        assertEquals(10, PageJump.compute(1, 30, 4, state))
        assertEquals(13, PageJump.compute(1, 30, 12, state))
        assertEquals(9, PageJump.compute(-1, 30, 10, state))
        assertEquals(29, PageJump.compute(1, 30, 29, state))
    }
}
