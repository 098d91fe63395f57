/*
 * Checks that the font prompt is needed only for a non-null sample the font does not cover.
 */
package dev.teltatro.scorza.i18n

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class FontCoverageTest {
    @Test
    fun promptOnlyWhenASampleIsNotCovered() {
        assertTrue(fontPromptNeeded("日本語", fontCovers = false))
        assertFalse(fontPromptNeeded("日本語", fontCovers = true))
        assertFalse(fontPromptNeeded(null, fontCovers = false))
    }
}
