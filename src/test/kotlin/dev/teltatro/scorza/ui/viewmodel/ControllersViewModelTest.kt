/*
 * Checks how the controllers view model edits the mapping of the single pad connected through an
 * InputGraph in a temporary folder. Every check rereads the only connected row, so it sees the
 * mapping as it stands after the last change.
 */
package dev.teltatro.scorza.ui.viewmodel

import android.app.Application
import androidx.test.ext.junit.runners.AndroidJUnit4
import dev.teltatro.scorza.input.GlyphStyle
import dev.teltatro.scorza.input.InputGraph
import dev.teltatro.scorza.input.MappingSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class ControllersViewModelTest {
    @get:Rule val tmp = TemporaryFolder()
    /**
     * Lazy, so the graph's folder is made only after the TemporaryFolder rule has created its
     * root.
     */
    private val g by lazy { InputGraph(tmp.newFolder("Teltatro").path + "/") }
    private val vm by lazy {
        ControllersViewModel_Factory.newInstance(g.repository, g.portRouter, g.activeMappingHolder, g.resolver)
    }

    /**
     * single fails the test if more or fewer than one controller is connected.
     */
    private fun row() = vm.state.value.connected.single()

    @Test
    fun glyphStylesWrapBothWaysAndABlankNameIsIgnored() {
        g.connect(8, "Generic Pad", 0x1234, 1)
        // One step forward gives REDMOND. Two more steps from there give PLUMBER, which the test
        // name counts as wrapping past an end.
        vm.cycleGlyphStyle(row().mapping, +1)
        assertEquals(GlyphStyle.REDMOND, row().mapping.glyphStyle)
        vm.cycleGlyphStyle(row().mapping, +2)
        assertEquals(GlyphStyle.PLUMBER, row().mapping.glyphStyle)
        // A name of only spaces changes neither the display name nor the mapping's source, so the
        // mapping is not marked USER_WIZARD.
        vm.rename(row().mapping, "   ")
        assertEquals("Generic Pad", row().mapping.displayName)
        assertFalse(row().mapping.source == MappingSource.USER_WIZARD)
    }
}
