package dev.teltatro.scorza.ui.viewmodel

import android.app.Application
import androidx.test.ext.junit.runners.AndroidJUnit4
import dev.teltatro.igm.CanonicalButton
import dev.teltatro.scorza.input.GlyphStyle
import dev.teltatro.scorza.input.InputGraph
import dev.teltatro.scorza.input.MappingSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class ControllersViewModelTest {
    @get:Rule val tmp = TemporaryFolder()
    private val g by lazy { InputGraph(tmp.newFolder("Teltatro").path + "/") }
    private val vm by lazy {
        ControllersViewModel_Factory.newInstance(g.repository, g.portRouter, g.activeMappingHolder, g.resolver)
    }

    private fun row() = vm.state.value.connected.single()

    @Test
    fun listOpenChangeExcludeRenameAndResetAController() {
        g.connect(8, "Generic Pad", 0x1234, 1)
        assertEquals(0, row().port)
        assertTrue(vm.state.value.savedMappings.isEmpty())
        val opened = row().mapping
        assertEquals(CanonicalButton.BTN_EAST, opened.menuConfirm)

        vm.cycleConfirmButton(row().mapping)
        vm.cycleGlyphStyle(row().mapping, -1)
        vm.toggleExclude(row().mapping)
        vm.rename(row().mapping, "  Sofa pad ")

        val edited = row().mapping
        assertEquals(CanonicalButton.BTN_SOUTH, edited.menuConfirm)
        assertEquals(CanonicalButton.BTN_EAST, edited.menuBack)
        assertEquals(GlyphStyle.SHAPES, edited.glyphStyle)
        assertTrue(edited.excludeFromGameplay)
        assertEquals("Sofa pad", edited.displayName)
        assertTrue(edited.userEdited)
        assertNull(row().port)
        assertEquals(listOf(edited), vm.state.value.savedMappings)
        assertEquals(edited, g.repository.findById(opened.id))
        assertEquals(edited, g.activeMappingHolder.active.value)

        vm.resetMapping(edited)
        assertEquals(opened, row().mapping)
        assertEquals(0, row().port)
        assertTrue(vm.state.value.savedMappings.isEmpty())
        assertEquals(opened, g.activeMappingHolder.active.value)
    }

    @Test
    fun glyphStylesWrapBothWaysAndABlankNameIsIgnored() {
        g.connect(8, "Generic Pad", 0x1234, 1)
        vm.cycleGlyphStyle(row().mapping, +1)
        assertEquals(GlyphStyle.REDMOND, row().mapping.glyphStyle)
        vm.cycleGlyphStyle(row().mapping, +2)
        assertEquals(GlyphStyle.PLUMBER, row().mapping.glyphStyle)
        vm.rename(row().mapping, "   ")
        assertEquals("Generic Pad", row().mapping.displayName)
        assertFalse(row().mapping.source == MappingSource.USER_WIZARD)
    }
}
