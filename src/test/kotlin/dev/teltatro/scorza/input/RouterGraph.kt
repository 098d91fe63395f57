/*
 * Joins an InputRouter over a DialogGraph's handlers, with an Xbox pad on device PAD, so that
 * tests can drive the launcher's screens with pad presses. The DialogGraph is built first, and
 * everything else is taken from it and from its HandlerGraph. The init block attaches the router
 * and then connects the pad. press, down and up send events through the input dispatcher as that
 * pad would, openSetting walks the settings with those presses, and close hands the teardown back
 * to the DialogGraph.
 */
package dev.teltatro.scorza.input

import android.view.KeyEvent
import dev.teltatro.scorza.di.AppModule_ProvideGlobalOverridesManagerFactory
import dev.teltatro.scorza.di.InputModule_ProvideInputTesterControllerFactory
import dev.teltatro.scorza.input.InputGraph.Companion.XBOX_PRODUCT
import dev.teltatro.scorza.input.InputGraph.Companion.XBOX_VENDOR
import dev.teltatro.scorza.input.InputGraph.Companion.key
import dev.teltatro.scorza.input.screen.ControllerDetailInputHandler_Factory
import dev.teltatro.scorza.input.screen.ControllersInputHandler_Factory
import dev.teltatro.scorza.input.screen.EditButtonsInputHandler_Factory
import dev.teltatro.scorza.input.screen.GuideInputHandler_Factory
import dev.teltatro.scorza.input.screen.InputTesterInputHandler_Factory
import dev.teltatro.scorza.input.screen.LoggingSettingsInputHandler_Factory
import dev.teltatro.scorza.input.screen.SaveStatePickerInputHandler_Factory
import dev.teltatro.scorza.input.screen.ScrollListInputHandler_Factory
import dev.teltatro.scorza.input.screen.ScrollListInputHandler_Factory_Impl
import dev.teltatro.scorza.launcher.CoreDownloadService_Factory
import dev.teltatro.scorza.navigation.LauncherScreen
import dev.teltatro.scorza.ra.RaPreloadController_Factory
import dev.teltatro.scorza.ui.viewmodel.ControllersViewModel_Factory
import dev.teltatro.scorza.ui.viewmodel.InputTesterViewModel_Factory
import java.io.File

/**
 * The router joined as the committed Hilt component joins it, over the dialog handler's graph, with
 * an Xbox pad plugged in: keys reach it through the input runtime, as the activity hands them on.
 */
class RouterGraph(root: File) {
    /**
     * This graph owns the rest, and close goes through it.
     */
    val d = DialogGraph(root)
    val h = d.h
    val lib = h.lib
    val nav = h.nav
    private val input = d.input
    /**
     * One ControllersViewModel is passed to the controller detail, controllers and edit buttons
     * handlers, so all three work on the same state.
     */
    private val controllers = ControllersViewModel_Factory.newInstance(input.repository, input.portRouter, input.activeMappingHolder, input.resolver)
    /**
     * This scope is passed to the core installer, the preload controller and the router itself.
     */
    private val ioScope = d.sync.romm.ioScope
    /**
     * The binding controller is public so tests can read isListening while a shortcut is being
     * bound.
     */
    val binding = BindingController_Factory.newInstance()
    /**
     * The arguments are positional, in the factory's parameter order, so a change to the router's
     * constructor needs the same change here.
     */
    val router = InputRouter_Factory.newInstance(
        nav, d.handler, h.systemList, h.gameList, h.settings, h.onboarding,
        InputTesterInputHandler_Factory.newInstance(
            nav, InputModule_ProvideInputTesterControllerFactory.provideInputTesterController(
                h.activity, InputTesterViewModel_Factory.newInstance(), input.portRouter, input.activeMappingHolder,
            ),
        ),
        SaveStatePickerInputHandler_Factory.newInstance(nav, h.actions), d.handler.saveSlotsHandler,
        GuideInputHandler_Factory.newInstance(nav, lib.settings),
        ControllerDetailInputHandler_Factory.newInstance(nav, controllers), ControllersInputHandler_Factory.newInstance(nav, controllers),
        EditButtonsInputHandler_Factory.newInstance(
            nav, EditButtonsController_Factory.newInstance(input.repository, input.portRouter, input.activeMappingHolder),
            input.repository, controllers, input.portRouter, input.activeMappingHolder,
        ),
        LoggingSettingsInputHandler_Factory.newInstance(nav, lib.settings),
        ScrollListInputHandler_Factory_Impl.createFactoryProvider(ScrollListInputHandler_Factory.create { nav }).get(),
        h.launch.platformConfig, lib.overrides, h.launch.installedCores,
        EmulatorMappingBuilder_Factory.newInstance(h.launch.platformConfig, h.launch.installedCores, lib.settings, lib.overrides, h.activity),
        AppModule_ProvideGlobalOverridesManagerFactory.provideGlobalOverridesManager(lib.settings),
        h.actions, binding, input.registry, lib.context, lib.settings,
        CoreInstaller_Factory.newInstance(ioScope, lib.context, CoreDownloadService_Factory.newInstance(lib.context), h.launch.installedCores, h.lists.osd),
        d.sync.romm.browse, d.sync.romm.downloader, h.lists.osd,
        RaPreloadController_Factory.newInstance(nav, ioScope, h.activity, lib.settings, lib.roms), ioScope,
    )

    init {
        // The router is attached before the pad connects, so both are in place before any test
        // presses a key.
        router.attach()
        input.connect(PAD, "Xbox Wireless Controller", XBOX_VENDOR, XBOX_PRODUCT)
    }

    /**
     * This sends a key-down from device PAD and returns whether the dispatcher consumed it.
     */
    fun down(code: Int) = input.dispatcher.dispatchKeyEvent(key(PAD, code))
    fun up(code: Int) = input.dispatcher.dispatchKeyEvent(key(PAD, code, down = false))

    /** Presses and lets go of each key in turn. */
    fun press(vararg codes: Int) = codes.forEach { down(it); up(it) }

    /** Goes from the home list into the settings and opens the category [key], or finds the one holding the item [key] and opens that item. */
    fun openSetting(key: String) {
        // state.value is read again after each press, because each press can change it.
        val vm = h.settingsViewModel
        // From any other screen, north is pressed to reach the settings; this assumes north does
        // that from the screen on top.
        if (nav.currentScreen != LauncherScreen.Settings) press(NORTH)
        // The search starts from the category list, so an open sub-list is left first.
        if (vm.state.value.inSubList) press(BACK)
        // There is at most one pass per category, which bounds the search. For example, with the
        // item at index 2 of the third category, the first two passes open a category, miss, and
        // press back and down; the third presses down twice and then confirm.
        repeat(vm.state.value.categories.size) {
            press(CONFIRM)
            // The key names the category just opened, so it stays open.
            if (vm.state.value.activeCategory == key) return
            val i = vm.state.value.items.indexOfFirst { it.key == key }
            if (i >= 0) {
                repeat(i) { press(DOWN) }
                // This returns the Unit that press gives, which ends the search once the item is
                // opened.
                return press(CONFIRM)
            }
            // Nothing matched, so this returns to the category list and moves to the next
            // category.
            press(BACK, DOWN)
        }
        // This is reached only when no category and no item in any category has the key.
        error("no setting $key")
    }

    fun close() = d.close()

    companion object {
        const val PAD = 5
        const val UP = KeyEvent.KEYCODE_DPAD_UP
        const val DOWN = KeyEvent.KEYCODE_DPAD_DOWN
        const val LEFT = KeyEvent.KEYCODE_DPAD_LEFT
        const val RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT
        // The directional names follow the pad's layout: A confirms, B goes back, Y is north and X
        // is west.
        const val CONFIRM = KeyEvent.KEYCODE_BUTTON_A
        const val BACK = KeyEvent.KEYCODE_BUTTON_B
        const val NORTH = KeyEvent.KEYCODE_BUTTON_Y
        const val WEST = KeyEvent.KEYCODE_BUTTON_X
        const val START = KeyEvent.KEYCODE_BUTTON_START
        const val SELECT = KeyEvent.KEYCODE_BUTTON_SELECT
        const val L1 = KeyEvent.KEYCODE_BUTTON_L1
        const val R1 = KeyEvent.KEYCODE_BUTTON_R1
    }
}
