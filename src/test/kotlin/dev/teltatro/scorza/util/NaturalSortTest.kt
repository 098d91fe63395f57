/*
 * Checks sortedNatural: digit runs compare by numeric value and letter case is ignored, so v2,
 * V9b, v10 and v010a come out in that order.
 */
package dev.teltatro.scorza.util

import org.junit.Assert.assertEquals
import org.junit.Test

class NaturalSortTest {
    @Test
    fun numbersSortByValueAndCaseIsIgnored() {
        assertEquals(listOf("v2", "V9b", "v10", "v010a"), listOf("v10", "v010a", "v2", "V9b").sortedNatural { it })
    }
}
