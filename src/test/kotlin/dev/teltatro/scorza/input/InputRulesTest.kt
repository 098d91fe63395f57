/*
 * Robolectric tests of the input graph built under a temporary folder: how key events are filtered
 * and turned into menu actions, how the poller turns held pad state into single menu presses,
 * which autoconfig files count, how saved mappings are stored, and how buttons are labelled. Most
 * tests connect a device with connect(device, name, vendor, product) and register a
 * RecordingHandler whose calls list records each action the dispatcher delivers. Key events go in
 * through the dispatcher or the port router.
 */
package dev.teltatro.scorza.input

import android.app.Application
import android.os.Looper
import android.view.KeyEvent
import androidx.test.ext.junit.runners.AndroidJUnit4
import dev.teltatro.igm.CanonicalButton
import dev.teltatro.scorza.input.InputGraph.Companion.XBOX_PRODUCT
import dev.teltatro.scorza.input.InputGraph.Companion.XBOX_VENDOR
import dev.teltatro.scorza.input.InputGraph.Companion.key
import dev.teltatro.scorza.input.autoconfig.AutoconfigLoader
import dev.teltatro.scorza.input.autoconfig.MapCfgSource
import dev.teltatro.scorza.input.runtime.MenuNavigationPoller_Factory
import dev.teltatro.scorza.util.buttonLabel
import dev.teltatro.scorza.util.canonicalLabel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.time.Duration

/**
 * Robolectric runs the test with a plain Application, so the app's own application class is not
 * created.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class InputRulesTest {
    @get:Rule val tmp = TemporaryFolder()
    /**
     * The folder is created lazily because TemporaryFolder refuses newFolder until the rule has
     * set it up, and that happens after the test object is constructed; the path ends in "/"
     * because the graph takes the root as a string.
     */
    private val root by lazy { tmp.newFolder("Teltatro").path + "/" }
    /**
     * The graph is built on first use, inside a test, after root exists.
     */
    private val g by lazy { InputGraph(root) }

    @Test
    fun keyboardsUseTheActiveMappingAndHeldKeysRepeatOnlyMoves() {
        // With no device connected, Enter is not consumed and the dispatcher returns false.
        assertFalse(g.dispatcher.dispatchKeyEvent(key(6, KeyEvent.KEYCODE_ENTER)))
        g.connect(6, "Generic Pad", 0x1234, 1)
        // Actions are recorded from this point, so earlier events leave no calls.
        val handler = RecordingHandler().also(g.registry::register)
        // A keyboard has no mapping of its own: Enter confirms and Escape goes back.
        g.dispatcher.dispatchKeyEvent(key(99, KeyEvent.KEYCODE_ENTER))
        // Device 99 was never connected, so its keys count as a keyboard's.
        g.dispatcher.dispatchKeyEvent(key(99, KeyEvent.KEYCODE_ESCAPE))
        // A repeated B is dropped, but the repeated dpad move on the next line is kept, which is
        // why calls end with a single "down".
        g.dispatcher.dispatchKeyEvent(key(6, KeyEvent.KEYCODE_BUTTON_B, repeat = 1))
        g.dispatcher.dispatchKeyEvent(key(6, KeyEvent.KEYCODE_DPAD_DOWN, repeat = 3))
        assertEquals(listOf("confirm", "back", "down"), handler.calls)
    }

    @Test
    fun thePollerSendsEachPressHeldForTheGameToTheMenuOnce() {
        g.connect(6, "Generic Pad", 0x1234, 1)
        val handler = RecordingHandler().also(g.registry::register)
        // The poller reads the port router's held state and sends menu actions through the
        // dispatcher.
        val poller = MenuNavigationPoller_Factory.newInstance(g.portRouter, g.dispatcher)
        // B goes down before start, so the poller sees it as already held and never reports it.
        g.portRouter.onKey(key(6, KeyEvent.KEYCODE_BUTTON_B))
        poller.start()
        g.portRouter.onKey(key(6, KeyEvent.KEYCODE_DPAD_DOWN))
        // This runs 200 ms of the main looper's posted polls; down is held all that time and is
        // still reported once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        g.portRouter.onKey(key(6, KeyEvent.KEYCODE_DPAD_DOWN, down = false))
        g.portRouter.onKey(key(6, KeyEvent.KEYCODE_BUTTON_Y))
        poller.stop()
        // Y was pressed after stop, and this idle shows that no later poll reports it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        // B was already held when polling began, and Y came after it stopped.
        assertEquals(listOf("down"), handler.calls)
    }

    @Test
    fun userAutoconfigFilesWinOverBundledOnesAndFilesNamingNoDeviceAreSkipped() {
        val dir = File(root, "config/autoconfig").apply { mkdirs() }
        // The device name matches the pad connected below; the expected bindings show the a-button
        // line landing on BTN_EAST, "h1down" becoming hat 1 down, and "-5" becoming axis 5 in the
        // negative direction.
        File(dir, "mine.cfg").writeText("input_device = \"Xbox Wireless Controller\"\ninput_a_btn = \"96\"\ninput_up_btn = \"h1down\"\ninput_l2_axis = \"-5\"\n")
        // This file names no device, so it is skipped even though its button is set.
        File(dir, "nameless.cfg").writeText("input_a_btn = \"97\"\n")
        g.connect(5, "Xbox Wireless Controller", XBOX_VENDOR, XBOX_PRODUCT)
        val m = g.portRouter.mappingFor(5)!!
        assertEquals(MappingSource.AUTOCONFIG, m.source)
        assertEquals(listOf(InputBinding.Button(KeyEvent.KEYCODE_BUTTON_A)), m.bindings[CanonicalButton.BTN_EAST])
        assertEquals(listOf(InputBinding.Hat(1, HatDirection.DOWN)), m.bindings[CanonicalButton.BTN_UP])
        assertEquals(listOf(InputBinding.Axis(5, -1f)), m.bindings[CanonicalButton.BTN_L2])
        // Buttons the file leaves out keep Android's default.
        assertEquals(listOf(InputBinding.Button(KeyEvent.KEYCODE_BUTTON_START)), m.bindings[CanonicalButton.BTN_START])

        // a.cfg gives neither a device name nor ids and is skipped; b.cfg is kept on its vendor
        // and product ids alone, so exactly one entry remains, with vendor 1.
        val entries = AutoconfigLoader(MapCfgSource(mapOf("a.cfg" to "# only a comment\ninput_b_btn = \"96\"", "b.cfg" to "input_vendor_id = \"1\"\ninput_product_id = \"2\""))).entries()
        assertEquals(listOf(1), entries.map { it.vendorId })
    }

    @Test
    fun savedMappingsSurviveUnsafeIdsAndAnUnreadableFileIsSkipped() {
        g.connect(5, "Xbox Wireless Controller", XBOX_VENDOR, XBOX_PRODUCT)
        // The id holds a space, a colon, a slash and "#", and the repository must still store it
        // and find it again by that id.
        val m = g.portRouter.mappingFor(5)!!.copy(id = "usb:045e/0b13 #1", userEdited = true)
        g.repository.save(m)
        // A file that is not JSON sits beside the saved mapping; all() must skip it and return
        // only m.
        File(root, "config/controllers/broken.json").writeText("{ not json")
        assertEquals(m, g.repository.findById(m.id))
        assertEquals(listOf(m), g.repository.all())
        assertNull(g.repository.findById("other"))
    }

    @Test
    fun buttonsAreLabelledWithTheirControllersGlyphs() {
        g.connect(8, "Xbox Wireless Controller", XBOX_VENDOR, XBOX_PRODUCT)
        val mapping = g.portRouter.mappingFor(8)!!
        // The same canonical button is named in each glyph style; with a null style the name alone
        // is used, as "L1" shows.
        assertEquals("South (A)", canonicalLabel(g.context, CanonicalButton.BTN_SOUTH, GlyphStyle.REDMOND))
        assertEquals("Start", canonicalLabel(g.context, CanonicalButton.BTN_START, GlyphStyle.SHAPES))
        assertEquals("L1", canonicalLabel(g.context, CanonicalButton.BTN_L, null))
        // A key is named by the button it is bound to: a face button by its glyph, others by name.
        assertEquals("B", buttonLabel(g.context, KeyEvent.KEYCODE_BUTTON_A, mapping, GlyphStyle.PLUMBER))
        assertEquals("Select", buttonLabel(g.context, KeyEvent.KEYCODE_BUTTON_SELECT, mapping, GlyphStyle.PLUMBER))
    }
}
