/*
 * Checks RaValueCycler.next, which takes a setting and a direction of 1 or -1 and returns the next
 * value as a string, or null when it cannot produce one. Booleans flip, enums wrap around, and
 * numbers step and stop at their bounds.
 */
package dev.teltatro.igm

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class RaValueCyclerTest {
    private fun setting(type: RaSettingType, value: String, min: Float? = null, max: Float? = null,
                        step: Float? = null, options: List<String>? = null) =
        RaSetting("k", "Label", type, value, min, max, step, options)

    @Test
    fun boolFlips() {
        // Either direction flips a boolean.
        assertEquals("false", RaValueCycler.next(setting(RaSettingType.BOOL, "true"), 1))
        assertEquals("true", RaValueCycler.next(setting(RaSettingType.BOOL, "false"), -1))
    }

    @Test
    fun enumWrapsBothWaysAndResetsAnUnknownValue() {
        val opts = listOf("a", "b", "c")
        assertEquals("c", RaValueCycler.next(setting(RaSettingType.ENUM, "a", options = opts), -1))
        assertEquals("a", RaValueCycler.next(setting(RaSettingType.ENUM, "c", options = opts), 1))
        // A value that is not among the options moves to the first one.
        assertEquals("a", RaValueCycler.next(setting(RaSettingType.ENUM, "zz", options = opts), 1))
        // With no options there is nothing to move to, so the result is null.
        assertNull(RaValueCycler.next(setting(RaSettingType.ENUM, "a", options = emptyList()), 1))
    }

    @Test
    fun numbersStepWithinTheirBounds() {
        // 9 + 5 would be 14, and max 10 caps it.
        assertEquals("10", RaValueCycler.next(setting(RaSettingType.INT, "9", max = 10f, step = 5f), 1))
        // 2 - 5 would be -3, and min 0 raises it.
        assertEquals("0", RaValueCycler.next(setting(RaSettingType.INT, "2", min = 0f, step = 5f), -1))
        // A missing or non-positive step counts as 1.
        assertEquals("4", RaValueCycler.next(setting(RaSettingType.INT, "3", step = 0f), 1))
        assertEquals("1.5", RaValueCycler.next(setting(RaSettingType.FLOAT, "1.25", step = 0.25f), 1))
        // 1.5 + 0.5 is 2.0, which is written without a fraction.
        assertEquals("2", RaValueCycler.next(setting(RaSettingType.FLOAT, "1.5", step = 0.5f), 1))
    }

    @Test
    fun unreadableOrReadOnlyValuesGiveNothing() {
        // Unparsable numbers and read-only strings give null rather than a fallback value.
        assertNull(RaValueCycler.next(setting(RaSettingType.INT, "abc"), 1))
        assertNull(RaValueCycler.next(setting(RaSettingType.FLOAT, ""), 1))
        assertNull(RaValueCycler.next(setting(RaSettingType.STRING_RO, "x"), 1))
    }
}
