package dev.teltatro.scorza.start

import android.app.Activity
import android.app.AppOpsManager
import android.app.Application
import android.app.Service
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.IntentSender
import android.content.pm.PackageInstaller
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.SurfaceTexture
import android.hardware.input.InputManager
import android.media.ImageReader
import android.opengl.GLSurfaceView
import android.os.Build
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.os.UserHandle
import android.os.storage.StorageManager
import android.provider.Settings
import android.view.InputDevice
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.Surface
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.core.view.children
import androidx.test.core.app.ApplicationProvider
import dev.teltatro.scorza.MainActivity
import dev.teltatro.scorza.boot.BootSequencer
import dev.teltatro.scorza.navigation.NavigationController
import dev.teltatro.scorza.romm.PairingState
import dev.teltatro.stubs.apps.OutsideApps
import dev.teltatro.stubs.cores.CoreServer
import dev.teltatro.stubs.ra.RaServer
import dev.teltatro.stubs.romm.RommServer
import dev.teltatro.stubs.update.UpdateServer
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.GraphicsMode
import org.robolectric.config.ConfigurationRegistry
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowPackageInstaller
import org.robolectric.shadows.StorageVolumeBuilder
import org.robolectric.util.ReflectionHelpers
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.File
import java.io.OutputStream
import java.time.Duration
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.zip.ZipInputStream
import kotlin.math.abs

/**
 * The host's part of a start under Robolectric, done as Android and a user on a device would do
 * it: [storage] mounted as a storage volume, a pad plugged in, the stand-in outside apps installed
 * and the stand-in servers running (given content by the `start.romm` library folder, the
 * `start.ra` file and the `start.update` release), with the settings file on the volume pointing
 * at them; the launcher activity the manifest names started from the package manager; the system
 * prompts the app raises and the installs it commits answered; key presses fed to the activity in
 * front; and what its screen shows read back. It creates none of the app's classes: the
 * manifest's application and the activities and services it starts build them.
 */
class LauncherHost(val storage: File) : Closeable {
    val app: Application = ApplicationProvider.getApplicationContext()
    // On RomM's own port when it is free, so that a key file can type the host.
    val romm: RommServer = RommServer().let { runCatching { it.start(ROMM_PORT) }.getOrElse { _ -> it.start() } }.apply {
        pairingCode(PAIRING_CODE)
        pollInterval = 1.0
        System.getProperty("start.romm")?.let { loadLibrary(File(it)) }
    }
    val ra: RaServer = RaServer.start().apply { System.getProperty("start.ra")?.let { load(File(it)) } }
    val updates: UpdateServer = UpdateServer.start()
    val cores = CoreServer()
    private val coresUrl = cores.start()

    private class Opened(val controller: ActivityController<out Activity>, val requestCode: Int)
    private val stack = ArrayList<Opened>()
    private val services = LinkedHashMap<String, ServiceController<out Service>>()
    private var serviceStarts = 0
    private var answeredPermissions: Any? = null
    private val glSurfaces = LinkedHashMap<GLSurfaceView, Pair<GLSurfaceView.Renderer, Closeable>>()

    /** The outside app in front of the launcher (an emulator, say) and what started it; null while the app is in front. */
    var outside: Intent? = null
        private set
    /** The request code the outside app was started for, -1 when no result was asked for. */
    private var outsideRequest = -1

    /** True once the launcher activity has finished (the user quit). */
    var finished = false
        private set

    /** Every distinct [screen] seen while the last key settled, the last one included. */
    val seen = ArrayList<String>()

    val launcher: Activity? get() = stack.firstOrNull()?.controller?.get()
    val activity: Activity? get() = stack.lastOrNull()?.controller?.get()

    init {
        // Frames come with the clock, as a display's vsync does: the runner asks for every one.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(FRAME_MS))
        // The device's own storage, and [storage] as its SD card.
        val internal = Environment.getExternalStorageDirectory()
        val volumes = shadowOf(app.getSystemService(StorageManager::class.java))
        val user = UserHandle.getUserHandleForUid(0)
        volumes.addStorageVolume(StorageVolumeBuilder("emulated", internal, "Internal storage", user, Environment.MEDIA_MOUNTED)
            .setIsPrimary(true).setIsEmulated(true).build())
        volumes.addStorageVolume(StorageVolumeBuilder("sdcard", storage, VOLUME_LABEL, user, Environment.MEDIA_MOUNTED)
            .setIsRemovable(true).build())
        ShadowEnvironment.addExternalDir(internal.absolutePath)
        ShadowEnvironment.addExternalDir(storage.absolutePath)
        // A fresh install: all-files access not yet allowed.
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_DEFAULT)
        shadowOf(app).checkActivities(true)
        OutsideApps.installEmulators(app)
        // The manifest's receivers, which Android hands the broadcasts sent to them.
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_RECEIVERS).receivers.orEmpty().forEach {
            app.registerReceiver(Class.forName(it.name).getDeclaredConstructor().newInstance() as BroadcastReceiver, IntentFilter(), Context.RECEIVER_NOT_EXPORTED)
        }
        installSettingsApp()
        val pad = InputDevice.Builder().setId(PAD).setName("Xbox Wireless Controller").setVendorId(1118).setProductId(2835)
            .setDescriptor("pad-$PAD").setSources(InputDevice.SOURCE_GAMEPAD or InputDevice.SOURCE_JOYSTICK).setExternal(true).build()
        shadowOf(app.getSystemService(InputManager::class.java)).addInputDevice(pad)
        serveCores()
        pointSettings()
    }

    /** The stand-in servers as a user would type or look them up. */
    fun servers(): String =
        "RomM: host ${romm.host()}, pairing code $PAIRING_CODE\n" +
            "RetroAchievements: ${ra.url()}\nUpdates: ${updates.url()}\nCores: $coresUrl"

    /** Starts the activity the package manager gives for the app's launcher entry, as a home screen does. */
    fun start(): Activity {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.resolveActivity(intent, 0)?.activityInfo ?: error("The manifest names no launcher activity")
        intent.setClassName(info.packageName, info.name)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
        finished = false
        open(intent, info.name, -1)
        settle()
        return activity!!
    }

    /**
     * A press and release of [key] (up, down, left, right, a, b, x, y, l, r, start, select, menu
     * (its Mode key) on the pad; back is the system's Back; keys joined by "+", such as start+select, are held
     * together), then the screen settles. While an outside app is in front, any key leaves it and
     * the app comes back.
     */
    fun press(key: String) {
        val codes = key.split('+').map { KEYS[it] ?: error("Unknown key '$it'; keys: ${KEYS.keys.joinToString(" ")}") }
        if (outside != null) return comeBack()
        val top = activity ?: return
        val now = SystemClock.uptimeMillis()
        fun event(code: Int, action: Int) = if (code == KeyEvent.KEYCODE_BACK) {
            KeyEvent(now, now, action, code, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0,
                KeyEvent.FLAG_FROM_SYSTEM or KeyEvent.FLAG_VIRTUAL_HARD_KEY, InputDevice.SOURCE_KEYBOARD)
        } else {
            KeyEvent(now, now, action, code, 0, 0, PAD, 0, 0, InputDevice.SOURCE_GAMEPAD)
        }
        codes.forEach { top.dispatchKeyEvent(event(it, KeyEvent.ACTION_DOWN)) }
        repeat(3) { step() }
        codes.forEach { top.dispatchKeyEvent(event(it, KeyEvent.ACTION_UP)) }
        settle()
    }

    /**
     * Lets the app run, on the main looper's clock a frame at a time and in real time for its
     * background threads, answering what it asks of the system, until what the screen shows has
     * stayed the same a while and the start-up work is done (or [maxMs] of real time has passed).
     */
    fun settle(maxMs: Long = 15_000) {
        seen.clear()
        val begin = System.currentTimeMillis()
        var last = ""
        var since = begin
        var steps = 0
        while (System.currentTimeMillis() - begin < maxMs) {
            step()
            steps++
            val now = screen()
            if (now != last) {
                last = now
                since = System.currentTimeMillis()
                seen += now
            } else if (!starting() && steps >= 20 && System.currentTimeMillis() - since >= 400) {
                break
            }
            if (finished) break
        }
    }

    /** True while the launcher's start-up work runs (the screens of its progress). */
    private fun starting() = (launcher as? MainActivity)?.bootSequencer?.state?.value
        .let { it is BootSequencer.State.Starting || it is BootSequencer.State.Housekeeping }

    /** One frame of the main looper's clock, a little real time, and the system's answers. */
    fun step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS))
        activity?.let { drawGl(it.window.decorView) }
        Thread.sleep(5)
        answerSystem()
    }

    /** The screen: the activity in front, the top of the launcher's navigation stack, its dialog, and the texts shown. */
    fun screen(): String = buildString {
        val top = activity
        outside?.let { intent ->
            val extras = intent.extras?.let { b -> b.keySet().joinToString(", ") { "$it=${b.get(it)}" } }
            appendLine("in front: ${intent.component?.flattenToShortString() ?: intent} (${listOfNotNull(intent.action, intent.data, extras).joinToString("; ")}); any key comes back")
        }
        if (finished || top == null) {
            appendLine("the app has finished")
            return@buildString
        }
        appendLine("activity: ${top.javaClass.simpleName}")
        navigation()?.let { nav ->
            appendLine("nav: ${nav.currentScreen?.javaClass?.simpleName ?: "home list"} [${nav.screenStack.size} on the stack]")
            appendLine("dialog: ${nav.dialogState.value.javaClass.simpleName}")
        }
        texts().forEach { appendLine("| $it") }
    }

    /** The user approves this device on the RomM server's page, as on a phone: the code the pairing dialog waits on. */
    fun approvePairing() {
        val pairing = (launcher as? MainActivity)?.rommDevicePairing ?: return
        fun waiting() = pairing.state.value as? PairingState.WaitingApproval
        // The app may still be asking the server for the code; once approved, it asks again after the interval the server gave.
        val until = System.currentTimeMillis() + 10_000
        while (waiting() == null && System.currentTimeMillis() < until) step()
        romm.approve((waiting() ?: return).userCode)
        while (waiting() != null && System.currentTimeMillis() < until) step()
        settle()
    }

    /** The launcher's injected navigation controller, once it is injected. */
    fun navigation(): NavigationController? {
        val a = launcher ?: return null
        return runCatching { a.javaClass.getField("nav").get(a) as NavigationController? }.getOrNull()
    }

    /**
     * The texts on the front activity's windows in reading order: its Compose semantics trees
     * depth first, texts on one row joined by two spaces.
     */
    fun texts(): List<String> {
        val rows = ArrayList<Pair<Float, StringBuilder>>()
        fun visit(node: SemanticsNode) {
            val bounds = node.boundsInWindow
            val text = (node.config.getOrNull(SemanticsProperties.Text).orEmpty() +
                listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)))
                .joinToString(" ") { it.text }.trim()
            if (text.isNotEmpty() && node.layoutInfo.isPlaced && bounds.width > 0 && bounds.height > 0) {
                val center = bounds.center.y
                val row = rows.lastOrNull()
                if (row != null && abs(row.first - center) < bounds.height / 2) row.second.append("  ").append(text)
                else rows += center to StringBuilder(text)
            }
            node.children.forEach(::visit)
        }
        composeRoots().forEach {
            // As drawing does, lay out what changed since the last frame first.
            it.javaClass.getMethod("measureAndLayout", Boolean::class.javaPrimitiveType).invoke(it, true)
            visit(it.semanticsOwner.unmergedRootSemanticsNode)
        }
        return rows.map { it.second.toString() }
    }

    /** Saves what the front activity's window shows as a PNG. */
    fun png(file: File) {
        val decor = activity?.window?.decorView ?: return
        val bitmap = Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    override fun close() {
        stack.asReversed().forEach { runCatching { it.controller.pause().stop().destroy() } }
        stack.clear()
        services.values.forEach { runCatching { it.destroy() } }
        glSurfaces.values.forEach { it.second.close() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        romm.stop()
        ra.stop()
        updates.stop()
        cores.stop()
    }

    fun composeRoots(): List<RootForTest> {
        val decor = activity?.window?.decorView ?: return emptyList()
        val windows = WindowManagerGlobal.getInstance().windowViews
            .filter { it === decor || (it.isAttachedToWindow && it.applicationWindowToken === decor.applicationWindowToken) }
        fun roots(view: View): List<RootForTest> =
            listOfNotNull(view as? RootForTest) + ((view as? ViewGroup)?.children?.flatMap(::roots)?.toList() ?: emptyList())
        return windows.flatMap(::roots)
    }

    private fun open(intent: Intent, className: String, requestCode: Int) {
        val below = stack.lastOrNull()?.controller
        below?.pause()
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(className) as Class<Activity>
        // Activity contexts, as on a device (a runner asks its context for its display).
        System.setProperty(ACTIVITY_CONTEXTS, "true")
        val controller = try {
            Robolectric.buildActivity(type, intent).setup()
        } finally {
            System.clearProperty(ACTIVITY_CONTEXTS)
        }
        stack += Opened(controller, requestCode)
        below?.stop()
    }

    /**
     * The host's part for the GL views laid out on the front window, as the GL thread would do
     * it: a view's window surface is made once and its renderer told, then a frame is drawn.
     */
    private fun drawGl(view: View) {
        if (view is GLSurfaceView && view.isAttachedToWindow && view.width > 0) {
            val renderer = glSurfaces[view]?.first ?: attachGl(view) ?: return
            renderer.onDrawFrame(null)
        }
        (view as? ViewGroup)?.children?.forEach(::drawGl)
    }

    private fun attachGl(view: GLSurfaceView): GLSurfaceView.Renderer? {
        val renderer = ReflectionHelpers.getField<GLSurfaceView.Renderer?>(view, "mRenderer") ?: return null
        // The window's surface: with real graphics a buffer queue of the view's size.
        val reader = ImageReader.newInstance(view.width, view.height, PixelFormat.RGBA_8888, 2)
        val surface = if (ConfigurationRegistry.get(GraphicsMode.Mode::class.java) == GraphicsMode.Mode.NATIVE) reader.surface else Surface(SurfaceTexture(0))
        val fake = shadowOf(view).fakeSurfaceHolder
        val holder = object : SurfaceHolder by fake {
            override fun getSurface(): Surface = surface
        }
        fake.callbacks.filter { it !== view }.forEach {
            it.surfaceCreated(holder)
            it.surfaceChanged(holder, PixelFormat.RGBA_8888, view.width, view.height)
        }
        renderer.onSurfaceCreated(null, null)
        renderer.onSurfaceChanged(null, view.width, view.height)
        glSurfaces[view] = renderer to Closeable { surface.release(); reader.close() }
        return renderer
    }

    /** Answers what the app asked of the system since the last step. */
    private fun answerSystem() {
        val top = stack.lastOrNull() ?: return
        val shadowApp = shadowOf(app)
        // The front activity finished: it goes, and the one below it comes back with its result.
        if (top.controller.get().isFinishing) {
            stack.remove(top)
            top.controller.pause()
            val below = stack.lastOrNull()?.controller
            // The last one gone after the app started itself again (a restart): its launcher activity opens, once.
            val relaunch = if (below == null) restartIntent(top.controller.get()) else null
            if (below == null && relaunch == null) finished = true
            below?.restart()
            if (below != null && top.requestCode >= 0) {
                val done = shadowOf(top.controller.get())
                shadowOf(below.get()).callOnActivityResult(top.requestCode, done.resultCode, done.resultIntent)
            }
            below?.resume()?.topActivityResumed(true)
            top.controller.stop().destroy()
            relaunch?.let { open(it.first, it.second, -1) }
            return
        }
        // A runtime permission request: the user allows it.
        val request = shadowOf(top.controller.get()).lastRequestedPermission
        if (request != null && request !== answeredPermissions) {
            answeredPermissions = request
            val activity = top.controller.get()
            top.controller.pause()
            shadowApp.grantPermissions(*request.requestedPermissions)
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
            top.controller.resume().topActivityResumed(true)
        }
        // Activities started: the app's own are opened, the system's answered, an outside app comes to the front.
        while (outside == null) {
            val started = shadowOf(top.controller.get()).nextStartedActivityForResult ?: break
            val intent = started.intent
            val info = app.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)?.activityInfo
            when {
                info?.packageName == app.packageName -> open(intent, info.name, started.requestCode)
                info?.packageName == SETTINGS_PACKAGE -> {
                    top.controller.pause().stop()
                    SETTINGS[intent.action]?.invoke(this)
                    top.controller.restart()
                    if (started.requestCode >= 0) shadowOf(top.controller.get()).callOnActivityResult(started.requestCode, Activity.RESULT_CANCELED, null)
                    top.controller.resume().topActivityResumed(true)
                }
                else -> {
                    top.controller.pause().stop()
                    outside = intent
                    outsideRequest = started.requestCode
                }
            }
            if (stack.last() !== top) return
        }
        // An install the app committed: the user confirms it, and Android installs the file if it is an APK.
        while (true) {
            val (id, apk, receiver) = InstallSession.committed.poll() ?: break
            val isApk = runCatching { ZipInputStream(apk.inputStream()).use { zip -> generateSequence { zip.nextEntry }.any { it.name == "AndroidManifest.xml" } } }.getOrDefault(false)
            val status = Intent().putExtra(PackageInstaller.EXTRA_SESSION_ID, id)
                .putExtra(PackageInstaller.EXTRA_STATUS, if (isApk) PackageInstaller.STATUS_SUCCESS else PackageInstaller.STATUS_FAILURE_INVALID)
            if (!isApk) status.putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, "INSTALL_FAILED_INVALID_APK: not an APK (no AndroidManifest.xml)")
            println("(package installer: session $id confirmed, ${if (isApk) "installed" else "not an APK"})")
            receiver.sendIntent(app, 0, status, null, null)
        }
        // Services: the app's own are created and started, and go when stopped.
        while (true) {
            val intent = shadowApp.nextStartedService ?: break
            val info = app.packageManager.resolveService(intent, 0)?.serviceInfo ?: continue
            if (info.packageName != app.packageName) continue
            val running = services[info.name]
            @Suppress("UNCHECKED_CAST")
            val controller = running?.withIntent(intent)
                ?: Robolectric.buildService(Class.forName(info.name) as Class<Service>, intent).create()
            services[info.name] = controller
            controller.startCommand(0, ++serviceStarts)
        }
        while (true) {
            val intent = shadowApp.nextStoppedService ?: break
            val name = intent.component?.className ?: app.packageManager.resolveService(intent, 0)?.serviceInfo?.name
            services.remove(name)?.destroy()
        }
        services.entries.filter { shadowOf(it.value.get()).isStoppedBySelf }.forEach {
            services.remove(it.key)
            it.value.destroy()
        }
    }

    /** The app's own start intent (its launcher entry's) that it sent as it left, with the activity's name; null when it sent none. */
    private fun restartIntent(activity: Activity): Pair<Intent, String>? {
        while (true) {
            val intent = shadowOf(activity).nextStartedActivityForResult?.intent ?: return null
            val info = app.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)?.activityInfo
            if (info?.packageName == app.packageName && intent.hasCategory(Intent.CATEGORY_LAUNCHER)) return intent to info.name
        }
    }

    /** The user leaves the outside app; the app comes back to the front. */
    private fun comeBack() {
        val top = stack.last().controller
        outside = null
        top.restart()
        if (outsideRequest >= 0) shadowOf(top.get()).callOnActivityResult(outsideRequest, Activity.RESULT_CANCELED, null)
        top.resume().topActivityResumed(true)
        settle()
    }

    /** The device's Settings app, with the screens where a user grants what an app asks for. */
    private fun installSettingsApp() {
        val pm = shadowOf(app.packageManager)
        val component = ComponentName(SETTINGS_PACKAGE, "$SETTINGS_PACKAGE.Settings")
        pm.addActivityIfNotPresent(component)
        for (action in SETTINGS.keys) {
            val filter = IntentFilter(action).apply { addCategory(Intent.CATEGORY_DEFAULT) }
            pm.addIntentFilterForActivity(component, filter)
            val forPackage = IntentFilter(action).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("package") }
            pm.addIntentFilterForActivity(component, forPackage)
        }
    }

    /** Every core the platform list names, as the download site serves it: the stand-in core. */
    private fun serveCores() {
        val library = System.getProperty("java.library.path").orEmpty().split(File.pathSeparator)
            .map { File(it, System.mapLibraryName("teltatro_libretro")) }.firstOrNull { it.isFile }?.readBytes() ?: ByteArray(0)
        val platforms = JSONArray(app.assets.open("platforms.json").bufferedReader().readText())
        for (i in 0 until platforms.length()) {
            val list = platforms.getJSONObject(i).optJSONArray("cores") ?: continue
            for (j in 0 until list.length()) cores.putCore(Build.SUPPORTED_ABIS[0], list.getString(j), library)
        }
        // The release given as CODE:NAME, else the installed one.
        val release = System.getProperty("start.update")?.split(':', limit = 2)
        updates.offer(release?.get(0)?.toInt() ?: app.packageManager.getPackageInfo(app.packageName, 0).longVersionCode.toInt(),
            release?.getOrNull(1) ?: app.packageManager.getPackageInfo(app.packageName, 0).versionName ?: "", "")
    }

    /** The settings file the app keeps on the volume (Teltatro/config/settings.json) points at the stand-in servers. */
    private fun pointSettings() {
        val file = File(storage, "Teltatro/config/settings.json")
        val json = if (file.isFile) JSONObject(file.readText()) else JSONObject()
        json.put("ra_server_url", ra.url()).put("core_download_url", coresUrl).put("update_url", updates.url())
        file.parentFile!!.mkdirs()
        file.writeText(json.toString(2))
    }

    companion object {
        const val PAD = 11
        const val VOLUME_LABEL = "SD card"
        const val PAIRING_CODE = "TELTATRO"
        const val ROMM_PORT = 8080
        const val FRAME_MS = 16L
        private const val ACTIVITY_CONTEXTS = "robolectric.createActivityContexts"
        private const val SETTINGS_PACKAGE = "com.android.settings"

        val KEYS = mapOf(
            "up" to KeyEvent.KEYCODE_DPAD_UP, "down" to KeyEvent.KEYCODE_DPAD_DOWN,
            "left" to KeyEvent.KEYCODE_DPAD_LEFT, "right" to KeyEvent.KEYCODE_DPAD_RIGHT,
            "a" to KeyEvent.KEYCODE_BUTTON_A, "b" to KeyEvent.KEYCODE_BUTTON_B,
            "x" to KeyEvent.KEYCODE_BUTTON_X, "y" to KeyEvent.KEYCODE_BUTTON_Y,
            "l" to KeyEvent.KEYCODE_BUTTON_L1, "r" to KeyEvent.KEYCODE_BUTTON_R1,
            "start" to KeyEvent.KEYCODE_BUTTON_START, "select" to KeyEvent.KEYCODE_BUTTON_SELECT,
            "back" to KeyEvent.KEYCODE_BACK, "menu" to KeyEvent.KEYCODE_BUTTON_MODE,
        )

        /** What the user does on each Settings screen an app opens for itself. */
        private val SETTINGS: Map<String, LauncherHost.() -> Unit> = mapOf(
            Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION to { allowAllFiles() },
            Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION to { allowAllFiles() },
            Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES to { shadowOf(app.packageManager).setCanRequestPackageInstalls(true) },
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS to {
                val requested = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
                shadowOf(app).grantPermissions(*requested.orEmpty())
            },
        )

        private fun LauncherHost.allowAllFiles() = shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_ALLOWED)
    }
}

/**
 * Android's side of a package install session: it keeps the file written into it, and a commit
 * waits for the user to confirm the install, which [LauncherHost] does.
 */
@Implements(PackageInstaller.Session::class)
class InstallSession : ShadowPackageInstaller.ShadowSession() {
    private val written = ByteArrayOutputStream()

    @Implementation
    override fun openWrite(name: String, offsetBytes: Long, lengthBytes: Long): OutputStream = written

    @Implementation
    override fun commit(statusReceiver: IntentSender) {
        committed += Triple(ReflectionHelpers.getField<Int>(this, "sessionId"), written.toByteArray(), statusReceiver)
    }

    companion object {
        /** Sessions committed and not yet confirmed: id, the file, where the result goes. */
        val committed = ConcurrentLinkedQueue<Triple<Int, ByteArray, IntentSender>>()
    }
}
