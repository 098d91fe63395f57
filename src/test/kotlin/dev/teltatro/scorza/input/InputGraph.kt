/*
 * Builds the controller input objects for tests by calling the generated Hilt provider and factory
 * methods directly. Each method is given the objects made above it, so the repository, port
 * router, active mapping holder, resolver, bridge and dispatcher are joined as the app's component
 * joins them. Paths come from a settings repository whose SD card root is the given folder.
 * connect registers a fake external pad with Robolectric's InputManager shadow, then hands its id
 * to the bridge. key and motion build gamepad and joystick events stamped with the current uptime,
 * and RecordingHandler logs screen callbacks by name.
 */
package dev.teltatro.scorza.input

import android.app.Application
import android.content.Context
import android.hardware.input.InputManager
import android.os.SystemClock
import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent
import androidx.test.core.app.ApplicationProvider
import dev.teltatro.scorza.di.ControllerBindingsModule_ProvideActiveMappingHolderFactory
import dev.teltatro.scorza.di.ControllerBindingsModule_ProvideBundledAutoconfigEntriesFactory
import dev.teltatro.scorza.di.ControllerBindingsModule_ProvideControllerBridgeFactory
import dev.teltatro.scorza.di.ControllerBindingsModule_ProvideControllerHintTableFactory
import dev.teltatro.scorza.di.ControllerBindingsModule_ProvideMappingRepositoryFactory
import dev.teltatro.scorza.di.ControllerBindingsModule_ProvideMappingResolverFactory
import dev.teltatro.scorza.di.ControllerBindingsModule_ProvidePortRouterFactory
import dev.teltatro.scorza.di.TeltatroPathsProvider
import dev.teltatro.scorza.input.runtime.InputDispatcher_Factory
import dev.teltatro.scorza.input.runtime.ScreenInputRegistry_Factory
import dev.teltatro.scorza.settings.SettingsRepository
import org.robolectric.Shadows.shadowOf

/** The controller singletons joined as the committed Hilt component joins them, on a fresh root. */
class InputGraph(root: String) {
    val context: Application = ApplicationProvider.getApplicationContext()
    /**
     * The apply runs before TeltatroPathsProvider is built, so the paths start from the test's
     * root.
     */
    val paths = TeltatroPathsProvider(SettingsRepository(context).apply { sdCardRoot = root })
    val repository = ControllerBindingsModule_ProvideMappingRepositoryFactory.provideMappingRepository(paths)
    val portRouter = ControllerBindingsModule_ProvidePortRouterFactory.providePortRouter()
    val activeMappingHolder = ControllerBindingsModule_ProvideActiveMappingHolderFactory.provideActiveMappingHolder()
    val bundled = ControllerBindingsModule_ProvideBundledAutoconfigEntriesFactory.provideBundledAutoconfigEntries(context)
    val hints = ControllerBindingsModule_ProvideControllerHintTableFactory.provideControllerHintTable(context)
    /**
     * Properties are set top to bottom, so the resolver and bridge get the repository, router,
     * holder and tables already built above them.
     */
    val resolver = ControllerBindingsModule_ProvideMappingResolverFactory.provideMappingResolver(repository, bundled, paths, hints)
    val bridge = ControllerBindingsModule_ProvideControllerBridgeFactory.provideControllerBridge(
        resolver, portRouter, activeMappingHolder, repository, ControllerBlacklist_Factory.newInstance(), bundled, hints,
    )
    val registry = ScreenInputRegistry_Factory.newInstance()
    /**
     * The dispatcher gets the same port router and active mapping holder instances as the bridge.
     */
    val dispatcher = InputDispatcher_Factory.newInstance(portRouter, activeMappingHolder, registry)

    /** Plugs in a pad the way the system reports one, and tells the bridge as its listener is told. */
    fun connect(id: Int, name: String, vendorId: Int, productId: Int, sources: Int = PAD): InputDevice {
        // The descriptor comes from the id, so id 8 gives desc-8 and each id yields a distinct
        // device.
        val device = InputDevice.Builder().setId(id).setName(name).setVendorId(vendorId).setProductId(productId)
            .setDescriptor("desc-$id").setSources(sources).setExternal(true).build()
        // The device is added to the shadow InputManager before the bridge hears of its id, so a
        // lookup by that id can find it.
        shadowOf(context.getSystemService(Context.INPUT_SERVICE) as InputManager).addInputDevice(device)
        bridge.onInputDeviceAdded(id)
        return device
    }

    companion object {
        /**
         * Default sources mark a device as both a gamepad and a joystick.
         */
        const val PAD = InputDevice.SOURCE_GAMEPAD or InputDevice.SOURCE_JOYSTICK
        const val XBOX_VENDOR = 1118
        const val XBOX_PRODUCT = 2835

        fun key(deviceId: Int, keyCode: Int, down: Boolean = true, repeat: Int = 0): KeyEvent {
            val now = SystemClock.uptimeMillis()
            // Down time and event time are both now; the repeat count goes in as given, with meta
            // state, scan code and flags 0 and the gamepad source.
            return KeyEvent(now, now, if (down) KeyEvent.ACTION_DOWN else KeyEvent.ACTION_UP, keyCode, repeat, 0, deviceId, 0, 0, InputDevice.SOURCE_GAMEPAD)
        }

        /** A joystick move with the given axis values. */
        fun motion(deviceId: Int, vararg axes: Pair<Int, Float>): MotionEvent {
            val props = MotionEvent.PointerProperties().apply { id = 0; toolType = MotionEvent.TOOL_TYPE_UNKNOWN }
            // Each pair sets one axis on the single pointer's coords; axes not named stay at 0.
            val coords = MotionEvent.PointerCoords().apply { axes.forEach { (a, v) -> setAxisValue(a, v) } }
            val now = SystemClock.uptimeMillis()
            // One pointer, ACTION_MOVE from the joystick source on the given device, with
            // precision 1 and no meta state, buttons, edge flags or flags.
            return MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1, arrayOf(props), arrayOf(coords), 0, 0, 1f, 1f, deviceId, 0, InputDevice.SOURCE_JOYSTICK, 0)
        }
    }
}

/** Records the screen handler callbacks it gets, by name. */
class RecordingHandler : ScreenInputHandler {
    /**
     * Names are appended in call order so a test can compare the exact sequence; onRightRelease is
     * logged as right-release.
     */
    val calls = mutableListOf<String>()
    override fun onUp() { calls += "up" }
    override fun onDown() { calls += "down" }
    override fun onLeft() { calls += "left" }
    override fun onRight() { calls += "right" }
    override fun onConfirm() { calls += "confirm" }
    override fun onBack() { calls += "back" }
    override fun onNorth() { calls += "north" }
    override fun onMenu() { calls += "menu" }
    override fun onRightRelease() { calls += "right-release" }
}
