/*
 * Builds what the runner's tests need. RunnerApp passes LibretroActivity's Hilt injection to a
 * lambda, and RunnerGraph fills that lambda from a LaunchGraph and an InputGraph on one root, so
 * the activity and the test share settings, library and input. start launches a game through the
 * launcher, creates the activity with Robolectric, then acts as the GL host by reporting a surface
 * and its size. frames, press and idle move only the main looper's clock, because the
 * Choreographer is paused. close must follow every test, started or not, to unpause it and free
 * the library.
 */
package dev.teltatro.scorza.libretro

import android.app.Activity
import android.app.Application
import android.graphics.PixelFormat
import android.graphics.SurfaceTexture
import android.os.Looper
import android.view.KeyEvent
import android.view.Surface
import android.view.SurfaceHolder
import dagger.hilt.android.components.ActivityComponent
import dagger.hilt.android.components.ActivityRetainedComponent
import dagger.hilt.android.internal.builders.ActivityComponentBuilder
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager
import dev.teltatro.scorza.di.InputModule_ProvideOsdControllerFactory
import dev.teltatro.scorza.input.BindingController_Factory
import dev.teltatro.scorza.input.InputGraph
import dev.teltatro.scorza.input.runtime.MenuNavigationPoller_Factory
import dev.teltatro.scorza.input.runtime.StickAutoRepeat_Factory
import dev.teltatro.scorza.launcher.LaunchGraph
import dev.teltatro.scorza.launcher.LaunchResult
import dev.teltatro.scorza.ui.viewmodel.ControllersViewModel_Factory
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowSurfaceView
import java.io.File
import java.time.Duration

/**
 * The application for the runner's tests: it hands LibretroActivity's Hilt entry point the
 * component chain Hilt's Activity managers ask for, whose injector fills the fields as the
 * committed DaggerTeltatroApp_HiltComponents_SingletonC does, from [RunnerGraph].
 */
class RunnerApp : Application(), GeneratedComponentManager<Any> {
    /**
     * Called for each LibretroActivity that Hilt injects; it does nothing until RunnerGraph sets
     * it.
     */
    var inject: (LibretroActivity) -> Unit = {}

    /**
     * The root component only gives Hilt's retained-component manager a builder, which ignores the
     * saved-state holder.
     */
    override fun generatedComponent(): Any = object : GeneratedComponent, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint {
        override fun retainedComponentBuilder() = object : ActivityRetainedComponentBuilder {
            override fun savedStateHandleHolder(holder: SavedStateHandleHolder) = this
            override fun build(): ActivityRetainedComponent = Retained()
        }
    }

    /**
     * Keeps one retained lifecycle for its lifetime and builds the activity components.
     */
    private inner class Retained : ActivityRetainedComponent, GeneratedComponent,
        ActivityComponentManager.ActivityComponentBuilderEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint {
        private val lifecycle = RetainedLifecycleImpl()
        override fun getActivityRetainedLifecycle() = lifecycle
        /**
         * The builder ignores the activity, and the component it builds forwards injection to the
         * current inject.
         */
        override fun activityComponentBuilder() = object : ActivityComponentBuilder {
            override fun activity(activity: Activity) = this
            override fun build(): ActivityComponent = object : ActivityComponent, GeneratedComponent, LibretroActivity_GeneratedInjector {
                override fun injectLibretroActivity(libretroActivity: LibretroActivity) = inject(libretroActivity)
            }
        }
    }
}

/** A game launched by LaunchManager into LibretroActivity, with a pad plugged in, on a fresh root. */
class RunnerGraph(root: File) {
    val launch = LaunchGraph(root)
    val settings = launch.settings
    val input = InputGraph(root.path + "/")
    /**
     * Set by start, so everything read through activity or renderer needs start first.
     */
    lateinit var controller: ActivityController<LibretroActivity>
    val activity: LibretroActivity get() = controller.get()
    /**
     * Non-null only once the activity has made its renderer.
     */
    val renderer: LibretroRenderer get() = activity.renderer!!
    /**
     * Lets close skip the activity and surface when no game was started.
     */
    val started get() = ::controller.isInitialized
    /**
     * Lazy, so a Surface is only made once start reports one.
     */
    private val windowSurface by lazy { Surface(SurfaceTexture(0)) }

    init {
        // The runner paces frames on vsync without end: vsyncs come only as the test moves the clock.
        ShadowChoreographer.setPaused(true)
        (launch.context as RunnerApp).inject = { a ->
            val dispatcher = input.dispatcher
            LibretroActivity_MembersInjector.injectSettings(a, settings)
            LibretroActivity_MembersInjector.injectRomsRepository(a, launch.library.roms)
            LibretroActivity_MembersInjector.injectPortRouter(a, input.portRouter)
            LibretroActivity_MembersInjector.injectControllerBridge(a, input.bridge)
            LibretroActivity_MembersInjector.injectScreenInputRegistry(a, input.registry)
            LibretroActivity_MembersInjector.injectInputDispatcher(a, dispatcher)
            LibretroActivity_MembersInjector.injectMenuNavigationPoller(a, MenuNavigationPoller_Factory.newInstance(input.portRouter, dispatcher))
            LibretroActivity_MembersInjector.injectStickAutoRepeat(a, StickAutoRepeat_Factory.newInstance(dispatcher))
            LibretroActivity_MembersInjector.injectActiveMappingHolder(a, input.activeMappingHolder)
            LibretroActivity_MembersInjector.injectControllersViewModel(
                a, ControllersViewModel_Factory.newInstance(input.repository, input.portRouter, input.activeMappingHolder, input.resolver),
            )
            LibretroActivity_MembersInjector.injectBindingController(a, BindingController_Factory.newInstance())
            LibretroActivity_MembersInjector.injectOsdController(a, InputModule_ProvideOsdControllerFactory.provideOsdController())
        }
    }

    /** Scans [fileName] (holding [bytes]) into the library, then starts it as the launcher does. */
    fun start(fileName: String = GAME, bytes: ByteArray = ROM, tag: String = "SNES", core: String = "snes9x") {
        // PAD is connected again on each start, as an Xbox pad.
        input.connect(PAD, "Xbox Wireless Controller", InputGraph.XBOX_VENDOR, InputGraph.XBOX_PRODUCT)
        launch.installCore(core)
        File(launch.library.root, "Roms/$tag/$fileName").apply { parentFile!!.mkdirs(); writeBytes(bytes) }
        launch.library.scheduler.scanPlatform(tag)
        // Fails unless exactly one scanned ROM has this file name.
        val rom = launch.library.roms.romsFor(tag).single { it.path.name == fileName }
        assertEquals(LaunchResult.Success, launch.launchManager.launch(rom))
        // An activity context, as on a device: the runner asks it for its display.
        System.setProperty(ACTIVITY_CONTEXTS, "true")
        try {
            // nextStarted is the intent the launch manager started; setup runs the activity
            // through create, start and resume.
            controller = Robolectric.buildActivity(LibretroActivity::class.java, launch.nextStarted()).setup()
        } finally {
            // Cleared even if setup throws, so activities built later are not affected.
            System.clearProperty(ACTIVITY_CONTEXTS)
        }
        // The host's part: the window's surface exists, and the GL thread tells the renderer so.
        val fake = (shadowOf(activity.glSurfaceView) as ShadowSurfaceView).fakeSurfaceHolder
        // Delegates everything to the fake holder but hands out a real Surface.
        val holder = object : SurfaceHolder by fake {
            override fun getSurface(): Surface = windowSurface
        }
        // Every registered callback except the view itself hears the surface's creation and its
        // 1920x1080 size.
        fake.callbacks.filter { it !== activity.glSurfaceView }.forEach {
            it.surfaceCreated(holder)
            it.surfaceChanged(holder, PixelFormat.RGBA_8888, WIDTH, HEIGHT)
        }
        // The renderer is told directly, with no GL objects passed.
        renderer.onSurfaceCreated(null, null)
        renderer.onSurfaceChanged(null, WIDTH, HEIGHT)
    }

    /** Draws [count] frames as the GL thread does when the pacer asks. */
    fun frames(count: Int = 1) {
        // Each call draws one frame whatever the pacer would choose; the 20 ms then run the
        // main-thread work the frames posted.
        repeat(count) { renderer.onDrawFrame(null) }
        idle(20)
    }

    /** A press and release of [keyCode] on the pad, with the menu poller's time after each. */
    fun press(vararg keyCodes: Int) {
        // Each key goes down, then up, with 20 ms after each, so the poller sees one press per
        // key.
        for (key in keyCodes) {
            activity.dispatchKeyEvent(InputGraph.key(PAD, key))
            idle(20)
            activity.dispatchKeyEvent(InputGraph.key(PAD, key, down = false))
            idle(20)
        }
    }

    /** Ends the game, then lets the frames still asked for come, so the next test starts with none pending. */
    fun close() {
        // Skipped when the game already quit and destroyed the activity; otherwise pause, stop and
        // destroy follow the lifecycle order.
        if (started && !activity.isDestroyed) controller.pause().stop().destroy()
        if (started) windowSurface.release()
        // Unpaused, so the 100 ms of idling runs the frame callbacks still pending.
        ShadowChoreographer.setPaused(false)
        idle(100)
        launch.library.close()
    }

    /**
     * Moves the paused main looper's clock by ms, running the tasks due in that time.
     */
    fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    companion object {
        // Device id of the test pad.
        const val PAD = 7
        // Robolectric's property for giving activities their own contexts.
        const val ACTIVITY_CONTEXTS = "robolectric.createActivityContexts"
        const val GAME = "Pocket Quest.sfc"
        // 4096 fixed bytes, so the ROM's MD5 is the same on every run.
        val ROM = ByteArray(4096) { (it * 7).toByte() }
        // Surface size that every viewport in the activity test is computed against.
        const val WIDTH = 1920
        const val HEIGHT = 1080
    }
}
