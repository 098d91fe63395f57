/*
 * Runs a libretro game inside the app. onCreate reads the launch arguments, loads core and ROM
 * into the runner, restores the battery save and an optional resume slot, then starts the GL
 * renderer and builds the Compose screen, covered in black until the first frames show. Key events
 * pass a fixed chain: shortcut capture, button remap capture, the controller ports, the in-game
 * menu, then Back. Work on the core (states, save RAM, reset, discs, unload) is queued onto the GL
 * thread and waited for with a time limit. Each pause writes the battery save and cheats; destroy
 * unloads the core.
 */
package dev.teltatro.scorza.libretro

import android.app.ActivityManager
import android.graphics.Bitmap
import android.opengl.GLSurfaceView
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.lifecycleScope
import dagger.hilt.android.AndroidEntryPoint
import dev.teltatro.igm.CanonicalButton
import dev.teltatro.igm.CheatRowUi
import dev.teltatro.igm.GuideFile
import dev.teltatro.igm.IGMScreen
import dev.teltatro.igm.IGMSettingsItem
import dev.teltatro.igm.InGameMenuOptions
import dev.teltatro.igm.SaveSlotManager
import dev.teltatro.scorza.R
import dev.teltatro.scorza.config.TeltatroPaths
import dev.teltatro.scorza.db.RomsRepository
import dev.teltatro.scorza.input.BindingController
import dev.teltatro.scorza.input.runtime.ActiveMappingHolder
import dev.teltatro.scorza.input.runtime.ControllerBridge
import dev.teltatro.scorza.input.runtime.InputDispatcher
import dev.teltatro.scorza.input.runtime.MenuNavigationPoller
import dev.teltatro.scorza.input.runtime.PortRouter
import dev.teltatro.scorza.input.runtime.ScreenInputRegistry
import dev.teltatro.scorza.input.runtime.StickAutoRepeat
import dev.teltatro.scorza.launcher.InstalledCoreService
import dev.teltatro.scorza.launcher.LaunchArgs
import dev.teltatro.scorza.libretro.shader.ShaderPipeline
import dev.teltatro.scorza.settings.SettingsRepository
import dev.teltatro.scorza.ui.viewmodel.ControllersViewModel
import dev.teltatro.scorza.util.SessionLog
import dev.teltatro.ui.components.ListSection
import dev.teltatro.ui.components.OsdController
import dev.teltatro.ui.components.OsdPosition
import dev.teltatro.ui.theme.TeltatroTheme
import kotlinx.coroutines.launch
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.jvm.internal.Ref

/**
 * The built-in runner: plays a game in-process with a libretro core (started with [LaunchArgs]),
 * drawn by [LibretroRenderer] on a GL surface, with the in-game menu over it. Controllers drive
 * the game through [PortRouter]; while the menu is open their buttons drive the menu instead.
 */
@AndroidEntryPoint
class LibretroActivity : Hilt_LibretroActivity() {
    @Inject lateinit var settings: SettingsRepository
    @Inject lateinit var romsRepository: RomsRepository
    @Inject lateinit var portRouter: PortRouter
    @Inject lateinit var controllerBridge: ControllerBridge
    @Inject lateinit var screenInputRegistry: ScreenInputRegistry
    @Inject lateinit var inputDispatcher: InputDispatcher
    @Inject lateinit var menuNavigationPoller: MenuNavigationPoller
    @Inject lateinit var stickAutoRepeat: StickAutoRepeat
    @Inject lateinit var activeMappingHolder: ActiveMappingHolder
    @Inject lateinit var controllersViewModel: ControllersViewModel
    @Inject lateinit var bindingController: BindingController
    @Inject lateinit var osdController: OsdController

    /**
     * Created with the activity; onCreate loads the core and the game into it before the renderer
     * is started.
     */
    val runner = LibretroRunner()
    internal lateinit var sessionLog: SessionLog
    /**
     * Main-thread handler for the audio statistics runnable; onDestroy removes the runnable so it
     * stops with the activity.
     */
    internal val audioStatsHandler = Handler(Looper.getMainLooper())
    internal val audioStatsRunnable: Runnable = AudioStatsRunnable(this)
    var renderer: LibretroRenderer? = null
    lateinit var glSurfaceView: GLSurfaceView
    internal var gameView: View? = null
    internal lateinit var launchArgs: LaunchArgs
    internal lateinit var paths: TeltatroPaths
    internal var romPath = ""
    internal var platformTag = ""
    internal var coreId = ""

    /** The game's file name without its extension: the name of its saves, states and cheats. */
    internal var gameName = ""
    internal var gameTitle = ""
    internal var coreInfoText = ""
    internal var coreOptions: List<LibretroRunner.CoreOption> = emptyList()
    internal var coreCategories: List<LibretroRunner.CoreCategory> = emptyList()
    internal var controllerTypes: List<LibretroRunner.ControllerType> = emptyList()
    internal var audioSampleRate = 0
    private val revealedState = mutableStateOf(false)

    /** False until the first frames are drawn; the game is covered until then. */
    internal var revealed: Boolean
        get() = revealedState.value
        set(value) {
            revealedState.value = value
            // Turning it true also shows any RetroAchievements login message held back until the
            // game appeared; turning it false has no other effect.
            if (value) onRevealed()
        }
    internal var loading = true
    /**
     * reqGlEsVersion holds the major version in its upper 16 bits, so 0x30000 is OpenGL ES 3.0; a
     * missing service or configuration counts as 0, i.e. unsupported. Computed once, on first
     * read.
     */
    internal val es3Supported: Boolean by lazy {
        (getSystemService(ActivityManager::class.java)?.deviceConfigurationInfo?.reqGlEsVersion ?: 0) >= 0x30000
    }

    /**
     * Display options start at core-reported scaling, sharp sampling and no screen effect.
     */
    internal var scalingMode = ScalingMode.CORE_REPORTED
    internal var sharpness = Sharpness.SHARP
    internal var screenEffect = ScreenEffect.NONE
    internal var debugHud by mutableIntStateOf(0)
    internal var showFps by mutableStateOf(false)
    internal var fastForward by mutableStateOf(false)
    /**
     * Handed to the renderer as fastForwardFrames in onCreate.
     */
    internal var fastForwardSpeed = 4
    internal var shaderPresets: List<File> = emptyList()
    internal var shaderPresetName: String? = null
    internal var shaderParameters: List<ShaderPipeline.Parameter> = emptyList()
    internal var shaderParams = mutableMapOf<String, Float>()
    internal var overlayImages: List<File> = emptyList()
    internal var overlayName: String? = null
    internal var portDeviceTypes = mutableMapOf<Int, Int>()

    /** Game buttons remapped for this game: the button the game sees, from the one pressed (null: none). */
    internal var buttonRemap = mutableMapOf<CanonicalButton, CanonicalButton?>()

    /** True while a setting changed in the menu is not saved yet. */
    internal var settingsChanged = false

    internal var raManager: RetroAchievementsManager? = null
    internal var raHasAchievements = false
    internal var raOfflineRomPath: String? = null
    internal var raOfflinePlatformTag = ""
    internal var raOfflineRomId: Long? = null
    /**
     * Compose state read inside setContent through gameInfo(), so a change recomposes the screen.
     */
    internal var raStatus by mutableStateOf("")
    internal var raDetection by mutableStateOf("")
    private var raStartupOsd: String? = null

    internal lateinit var slotManager: SaveSlotManager
    /**
     * Null while playing; non-null means the menu is open, which changes where keys go and makes
     * pushGameInput send no buttons.
     */
    internal var igmScreen by mutableStateOf<IGMScreen?>(null)

    /** The screens under [igmScreen], back to the main menu. */
    internal val screenStack = mutableListOf<IGMScreen>()
    /**
     * Index 0 until a slot is picked; setSelectedSlotIndex replaces it with an entry of
     * slotManager.slots.
     */
    internal var selectedSlot by mutableStateOf(SaveSlotManager.Slot(0, "AUTO"))
    internal var slotBitmap by mutableStateOf<Bitmap?>(null)
    /**
     * All false until refreshSlot, called at the end of onCreate's setup, rebuilds it with one
     * flag per entry of slotManager.slots.
     */
    internal var slotOccupied by mutableStateOf(List(11) { false })
    internal var menuOptions by mutableStateOf(InGameMenuOptions(emptyList()))
    internal var settingsItems by mutableStateOf(emptyList<IGMSettingsItem>())
    internal var discCount = 1
    internal var discLabels = emptyList<String>()
    internal var pendingDisc = 0
    internal var guideFiles by mutableStateOf(emptyList<GuideFile>())
    internal var guidePageCount by mutableIntStateOf(0)
    internal var guideScrollDir by mutableIntStateOf(0)
    internal var guideScrollXDir by mutableIntStateOf(0)
    internal var guidePageJump by mutableIntStateOf(0)
    internal var guidePageJumpDir by mutableIntStateOf(0)
    internal var guideScrollY by mutableIntStateOf(0)
    internal var guideScrollX by mutableIntStateOf(0)

    /** Where each guide was left, by path: scroll y, scroll x and page. */
    internal val guidePositions = mutableMapOf<String, Triple<Int, Int, Int>>()
    internal var infoScroll by mutableIntStateOf(0)
    internal var cheats: List<Cheat> = emptyList()
    internal var cheatSections by mutableStateOf(emptyList<ListSection<CheatRowUi>>())
    internal var canRestoreCheats by mutableStateOf(false)

    /** The game button waiting for the button that will stand for it, on the button mappings screen. */
    internal var remapTarget: CanonicalButton? = null
    /**
     * Key codes currently down on the controller ports, kept by dispatchKeyEvent; shortcut combos
     * are matched against it.
     */
    private val heldKeys = mutableSetOf<Int>()
    /**
     * Action name to the key codes that must be held together to fire it, read from settings in
     * onCreate.
     */
    internal var shortcuts: Map<String, List<Int>> = emptyMap()
    /**
     * Carries the delayed save-and-quit of the hold shortcut; a release of one of its keys or
     * onDestroy clears it.
     */
    private val shortcutHandler = Handler(Looper.getMainLooper())
    internal val captureHandler = Handler(Looper.getMainLooper())
    /**
     * True while the vsync callback should keep rescheduling itself; onPause clears it.
     */
    private var pacing = false
    private val igmHandler = IgmInputHandler(this)

    /**
     * On each display vsync the renderer decides whether a new frame is due and, if it is, one GL
     * render is requested. The callback reposts itself every frame until pacing turns false, so
     * clearing pacing alone ends the chain at the next vsync.
     */
    private val vsync = object : Choreographer.FrameCallback {
        override fun doFrame(frameTimeNanos: Long) {
            if (!pacing) return
            if (renderer?.onVsync(frameTimeNanos) == true) glSurfaceView.requestRender()
            Choreographer.getInstance().postFrameCallback(this)
        }
    }

    /** A cheat from the game's .cht file; one without a code can't be sent to the core. */
    data class Cheat(val description: String, val code: String, var enabled: Boolean)

    /**
     * Order matters: paths need the settings root, the log needs paths, and the game name must
     * exist before the slot manager and save file are built; the core must be loaded before the
     * save RAM, a resume state or the renderer can use it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        launchArgs = LaunchArgs.fromIntent(intent)
        val args = launchArgs
        paths = TeltatroPaths(settings.sdCardRoot)
        sessionLog = SessionLog(File(paths.logsDir, "session.log"))
        sessionLog.log("session start: rom=${args.romPath} core=${args.corePath} platform=${args.platformTag}")
        /**
         * Without a ROM or core path nothing loads and the activity finishes. glSurfaceView has
         * not been assigned at this point, so the isInitialized checks in the lifecycle and key
         * methods skip their GL work.
         */
        if (args.romPath.isEmpty() || args.corePath.isEmpty()) {
            sessionLog.logError("launched without a game or a core")
            lifecycleScope.launch(block = FinishWithoutGameOrCore(this))
            return
        }
        romPath = args.romPath
        platformTag = args.platformTag
        /**
         * The core id is the core file's name with CORE_SUFFIX cut off.
         */
        coreId = File(args.corePath).name.removeSuffix(InstalledCoreService.CORE_SUFFIX)
        /**
         * Saves, states and cheats are named after the file the user picked, not a copy unpacked
         * from it: originalRomPath /roms/Game.zip with romPath pointing at an unpacked copy still
         * gives gameName Game.
         */
        val picked = File(args.originalRomPath ?: args.romPath)
        gameName = picked.nameWithoutExtension
        /**
         * The library's display name when the ROM id is given and found; otherwise the file name.
         */
        gameTitle = args.romId?.let { romsRepository.gameById(it)?.displayName } ?: gameName
        /**
         * For a game named Game the slot manager gets the base path
         * <root>/States/<platform>/Game/Game.state.
         */
        slotManager = SaveSlotManager(File(File(gameDir("States"), gameName), "$gameName.state").path)
        /**
         * A null result means the core or the ROM did not load; the activity finishes as above,
         * again before glSurfaceView is set.
         */
        val avInfo = runner.load(args.corePath, args.romPath)
        if (avInfo == null) {
            sessionLog.logError("core or game failed to load")
            lifecycleScope.launch(block = FinishOnLoadFailure(this))
            return
        }
        /**
         * An existing .srm battery save reaches the core before any resume state is loaded and
         * before startRenderer runs.
         */
        saveRamFile().takeIf { it.isFile }?.let { runner.saveRam = it.readBytes() }
        loadCheats()
        scanGuides()
        shortcuts = settings.shortcuts
        /**
         * Only an index inside the slot list is honoured: the default -1, or an out-of-range value
         * such as 42, both become -1, a plain start.
         */
        val resumeSlot = args.resumeSlot.takeIf { it in slotManager.slots.indices } ?: -1
        /**
         * Loaded straight into the runner on this thread, before startRenderer runs; an empty slot
         * leaves the game to start from its beginning.
         */
        if (resumeSlot >= 0) slotManager.load(slotManager.slots[resumeSlot])?.let { runner.unserializeState(it) }
        controllerBridge.attach(this)
        startRenderer(avInfo, this, args, resumeSlot)
        /**
         * Each core frame passes the core memory to RetroAchievements once a manager exists and
         * the core exposes memory; until then it does nothing.
         */
        renderer?.onCoreFrame = { raManager?.let { manager -> runner.memory?.let(manager::doFrame) } }
        renderer?.fastForwardFrames = fastForwardSpeed
        if (resumeSlot >= 0) lifecycleScope.launch(block = SelectResumeSlot(this, resumeSlot))
        /**
         * Reads slot occupancy and the selected slot's thumbnail before the first composition.
         */
        refreshSlot()

        setContent {
            TeltatroTheme {
                // Recomposes the screen whenever the active controller mapping changes.
                val mapping by activeMappingHolder.active.collectAsState()
                Box(Modifier.fillMaxSize()) {
                LibretroScreen(
                    glSurfaceView = glSurfaceView,
                    gameTitle = gameTitle,
                    screen = igmScreen,
                    menuOptions = menuOptions,
                    selectedSlot = selectedSlot,
                    bitmap = slotBitmap,
                    hasSave = slotOccupied.getOrElse(selectedSlot.index) { false },
                    slotOccupied = slotOccupied,
                    northLabel = if (guideFiles.isNotEmpty()) getString(R.string.title_guide) else null,
                    settingsItems = settingsItems,
                    coreInfo = coreInfoText,
                    showDebugHud = debugHud > 0,
                    showFps = showFps,
                    renderer = renderer!!,
                    runner = runner,
                    debugLevel = debugHud,
                    osdController = osdController,
                    fastForward = fastForward,
                    settings = settings,
                    guideFiles = guideFiles,
                    cheatSections = cheatSections,
                    canRestoreSession = canRestoreCheats,
                    guidePageCount = guidePageCount,
                    guideScrollDir = guideScrollDir,
                    guideScrollXDir = guideScrollXDir,
                    guidePageJump = guidePageJump,
                    guidePageJumpDir = guidePageJumpDir,
                    guideScrollY = guideScrollY,
                    guideScrollX = guideScrollX,
                    onGuideScroll = ::onGuideScroll,
                    infoScroll = infoScroll,
                    info = gameInfo(),
                    mapping = mapping,
                    model = controllersViewModel,
                    hasButtonOverrides = buttonRemap.isNotEmpty(),
                )
                // A black box covers the game until revealed turns true, hiding whatever the
                // surface shows before the first frames.
                if (!revealed) Box(Modifier.fillMaxSize().background(Color.Black))
                }
            }
        }
    }

    /**
     * Skipped when onCreate returned early; otherwise resumes the GL thread and restarts the vsync
     * pacing that onPause stopped.
     */
    override fun onResume() {
        super.onResume()
        if (::glSurfaceView.isInitialized) {
            glSurfaceView.onResume()
            startVsyncPacer()
        }
    }

    override fun onPause() {
        if (::glSurfaceView.isInitialized) {
            // pacing is cleared before the callback is removed, so a vsync already under way
            // returns without reposting.
            pacing = false
            Choreographer.getInstance().removeFrameCallback(vsync)
            glSurfaceView.onPause()
            // Every pause writes the battery save and the cheat state.
            saveSession()
        }
        super.onPause()
    }

    override fun onDestroy() {
        // Drops every runnable posted on the three main-thread handlers, e.g. a pending
        // hold-to-quit, so none runs against a destroyed activity.
        audioStatsHandler.removeCallbacks(audioStatsRunnable)
        shortcutHandler.removeCallbacksAndMessages(null)
        captureHandler.removeCallbacksAndMessages(null)
        // Undoes what openMenu registered, for an activity that ends with the menu open.
        screenInputRegistry.unregister(igmHandler)
        menuNavigationPoller.stop()
        stickAutoRepeat.stop()
        raManager?.shutdown()
        // The core is unloaded on the GL thread, waiting at most GL_WAIT_SECONDS; skipped when
        // onCreate returned before the surface existed.
        if (::glSurfaceView.isInitialized) runOnGlThread { runner.unload() }
        super.onDestroy()
    }

    /** Keys go to the game (and its shortcuts) through the ports, or while the menu is open to the menu. */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Before the GL surface exists, in a session that finished early, keys get default
        // handling.
        if (!::glSurfaceView.isInitialized) return super.dispatchKeyEvent(event)
        // While a shortcut is being captured every key feeds the capture and none reaches the game
        // or the menu.
        if (bindingController.isListening) {
            // A button let go while a shortcut is captured is still let go for the menu.
            if (event.action == KeyEvent.ACTION_UP) portRouter.onKey(event)
            bindingController.onKeyEvent(event)
            onShortcutKeys()
            return true
        }
        val target = remapTarget
        // On the button mappings screen the next key press picks, from the pressing device's
        // mapping, the first game button that key stands for; releases and unmapped keys are
        // swallowed.
        if (target != null && event.action == KeyEvent.ACTION_DOWN) {
            val pressed = portRouter.mappingFor(event.deviceId)?.canonicalsForKey(event.keyCode)?.firstOrNull()
            if (pressed != null) remapButton(target, pressed)
            return true
        }
        // The controller ports claim their keys first. heldKeys follows their down and up events,
        // and the game receives them only while no menu is open.
        if (portRouter.onKey(event)) {
            if (event.action == KeyEvent.ACTION_DOWN) heldKeys += event.keyCode else heldKeys -= event.keyCode
            if (igmScreen == null) {
                pushGameInput()
                onGameKey(event)
            }
            return true
        }
        // Keys the ports did not claim go to the menu's dispatcher while it is open, falling back
        // to default handling.
        if (igmScreen != null) return inputDispatcher.dispatchKeyEvent(event) || super.dispatchKeyEvent(event)
        // Back opens the menu on release; its down event is consumed as well, so default handling
        // never sees either.
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.action == KeyEvent.ACTION_UP) openMenu()
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun dispatchGenericMotionEvent(event: MotionEvent): Boolean =
        (igmScreen != null && stickAutoRepeat.onMotionEvent(event)) || super.dispatchGenericMotionEvent(event)

    /** Sends every port's held buttons, remapped for this game, to the core. */
    internal fun pushGameInput() {
        // Every port is sent each time, so a button let go reaches the core as a cleared bit. With
        // the menu open each port sends 0, which is why openMenu and closeMenu call this right
        // after changing igmScreen.
        for (port in 0 until PortRouter.MAX_PORTS) {
            val held = if (igmScreen == null) portRouter.pressed(port) else emptySet()
            runner.setInput(port, joypadBits(held))
        }
    }

    /**
     * With buttonRemap {SOUTH to EAST, WEST to null} and EAST held: SOUTH reads EAST and sets bit
     * 0, EAST is not remapped and sets bit 8, WEST is mapped to null and stays off, giving 1 + 256
     * = 257.
     */
    internal fun joypadBits(held: Set<CanonicalButton>): Int = JOYPAD_BITS.entries.sumOf { (button, bit) ->
        val source = if (buttonRemap.containsKey(button)) buttonRemap[button] else button
        if (source != null && source in held) 1 shl bit else 0
    }

    /** A game key pressed or released: the menu button and the hotkey shortcuts act on it. */
    private fun onGameKey(event: KeyEvent) {
        // Releases only end held actions: letting go of a hold-fast-forward key stops fast
        // forward, and letting go of a hold-to-quit key cancels the pending quit before HOLD_MS
        // runs out.
        if (event.action == KeyEvent.ACTION_UP) {
            if (shortcuts[ACTION_HOLD_FF]?.contains(event.keyCode) == true && fastForward) applyFastForward(false)
            if (shortcuts[ACTION_SAVE_AND_QUIT_HOLD]?.contains(event.keyCode) == true) shortcutHandler.removeCallbacksAndMessages(null)
            return
        }
        // Auto-repeat presses are ignored, so holding a combo fires its action once.
        if (event.repeatCount > 0) return
        // The menu button on any port opens the menu ahead of every shortcut.
        if ((0 until PortRouter.MAX_PORTS).any { CanonicalButton.BTN_MENU in portRouter.pressed(it) }) {
            openMenu()
            return
        }
        // A shortcut fires on the press that completes its combo: with keys SELECT and START,
        // pressing START while SELECT is held matches, as START is the pressed key and both are
        // held; pressing SELECT alone does not. The first match in the map's iteration order wins,
        // and an empty combo never matches.
        val action = shortcuts.entries.firstOrNull { (_, keys) ->
            keys.isNotEmpty() && event.keyCode in keys && heldKeys.containsAll(keys)
        }?.key ?: return
        sessionLog.log("shortcut $action")
        when (action) {
            ACTION_OPEN_MENU -> openMenu()
            ACTION_SAVE_STATE -> saveState(selectedSlot)
            ACTION_LOAD_STATE -> loadState(selectedSlot)
            ACTION_TOGGLE_FF -> applyFastForward(!fastForward)
            ACTION_HOLD_FF -> applyFastForward(true)
            ACTION_TOGGLE_SHOW_FPS -> showFps = !showFps
            ACTION_CYCLE_SCALING -> cycleScaling()
            ACTION_CYCLE_SHADER -> cycleShader()
            ACTION_RESET_GAME -> resetGame()
            ACTION_OPEN_GUIDE -> if (guideFiles.isNotEmpty()) { openMenu(); pushScreen(IGMScreen.GuidePicker()) }
            ACTION_SAVE_AND_QUIT -> saveAndQuit()
            // Hold-to-quit waits HOLD_MS (1500 ms) and a release of one of its keys cancels it, so
            // a short press does nothing.
            ACTION_SAVE_AND_QUIT_HOLD -> shortcutHandler.postDelayed({ saveAndQuit() }, HOLD_MS)
        }
    }

    /**
     * Keeps the Compose flag and the renderer in step; both the toggle and the hold shortcut go
     * through here.
     */
    internal fun applyFastForward(on: Boolean) {
        fastForward = on
        renderer?.fastForward = on
    }

    internal fun openMenu() {
        // Opening twice does nothing. igmScreen is set before pushGameInput so every port sends
        // released buttons and nothing stays held in the game.
        if (igmScreen != null) return
        igmScreen = IGMScreen.Menu()
        pushGameInput()
        // The renderer stays paused for as long as the menu is open; closeMenu unpauses it.
        renderer?.paused = true
        screenStack.clear()
        refreshDiscs()
        refreshMenu()
        screenInputRegistry.register(igmHandler)
        menuNavigationPoller.start()
    }

    /**
     * Undoes openMenu and also ends any shortcut capture, pending capture callbacks and button
     * remap, so none outlives the menu; pushGameInput comes last, after igmScreen is null, to send
     * the buttons still held.
     */
    internal fun closeMenu() {
        menuNavigationPoller.stop()
        stickAutoRepeat.stop()
        screenInputRegistry.unregister(igmHandler)
        bindingController.stopListening()
        captureHandler.removeCallbacksAndMessages(null)
        remapTarget = null
        screenStack.clear()
        igmScreen = null
        renderer?.paused = false
        pushGameInput()
    }

    /** Runs [block] on the GL thread, between frames, and waits for its result (null if the thread is gone). */
    internal fun <T> runOnGlThread(block: () -> T): T? {
        // The block runs on the GL thread through queueEvent while the caller blocks on the latch
        // for at most GL_WAIT_SECONDS. The caller then gets whatever the result holds at that
        // moment, null when nothing was stored, so callers treat null as not done.
        val result = Ref.ObjectRef<Any?>()
        val latch = CountDownLatch(1)
        glSurfaceView.queueEvent(RunOnGlThreadTask(result, block, latch))
        latch.await(GL_WAIT_SECONDS, TimeUnit.SECONDS)
        @Suppress("UNCHECKED_CAST")
        return result.element as T?
    }

    /** The disc count, the current disc and every disc's label, read on the GL thread. */
    internal fun getDiskInfo(): Triple<Int, Int, List<String>> {
        val result = Ref.ObjectRef<Triple<Int, Int, List<String>>>()
        // One disc, index 0 and no labels are returned when the GL thread does not answer in time.
        result.element = Triple(1, 0, emptyList())
        val latch = CountDownLatch(1)
        glSurfaceView.queueEvent(DiskInfoTask(result, latch, this))
        latch.await(GL_WAIT_SECONDS, TimeUnit.SECONDS)
        return result.element
    }

    internal fun cycleDisc(newIndex: Int): Boolean {
        val result = Ref.ObjectRef<Any?>()
        val latch = CountDownLatch(1)
        glSurfaceView.queueEvent(CycleDiscRunnable(result, latch, this, newIndex))
        latch.await(GL_WAIT_SECONDS, TimeUnit.SECONDS)
        // Only an explicit true counts as success; a timeout or any other value reports failure.
        return result.element == true
    }

    internal fun startVsyncPacer() {
        // Nothing to pace without a renderer.
        val renderer = renderer ?: return
        // The pacing flag keeps repeated onResume calls from starting a second callback chain.
        if (!pacing) {
            pacing = true
            Choreographer.getInstance().postFrameCallback(vsync)
        }
        // Surface and attach listeners are added once per activity; adding them on each resume
        // would stack copies.
        if (!pacerCallbacksAdded) {
            pacerCallbacksAdded = true
            glSurfaceView.holder.addCallback(GlSurfaceCallback(renderer.coreTargetFps.toFloat(), this, this, renderer))
            glSurfaceView.addOnAttachStateChangeListener(GlSurfaceAttachListener(SessionLogFunction(sessionLog)))
        }
    }

    private var pacerCallbacksAdded = false

    internal fun showOsd(message: String, position: OsdPosition) = osdController.show(message, position)

    /** Shows the RetroAchievements login once the game is on screen. */
    internal fun scheduleRaStartupOsd(name: String) {
        raStatus = getString(R.string.ra_logged_in_as, name)
        val message = getString(R.string.ra_login_success, name)
        // Before the game is revealed the message is kept and shown by onRevealed; only the latest
        // one is kept.
        if (revealed) showOsd(message, OsdPosition.TopCenter) else raStartupOsd = message
    }

    internal fun onRaDetectionReady() {
        val manager = raManager ?: return
        raHasAchievements = manager.achievements().isNotEmpty()
        val count = manager.achievements().size
        // ACTIVE gets a count-aware text, e.g. the plural form for 12 when there are 12
        // achievements; each other state has a fixed text.
        raDetection = if (manager.detection == RetroAchievementsManager.Detection.ACTIVE) {
            resources.getQuantityString(R.plurals.ra_detect_active, count, count)
        } else getString(
            when (manager.detection) {
                RetroAchievementsManager.Detection.ACTIVE, RetroAchievementsManager.Detection.NO_ACHIEVEMENTS -> R.string.ra_detect_no_achievements
                RetroAchievementsManager.Detection.NOT_RECOGNIZED -> R.string.ra_detect_not_recognized
                RetroAchievementsManager.Detection.NOT_LOGGED_IN -> R.string.ra_detect_not_logged_in
                RetroAchievementsManager.Detection.IDENTIFYING -> R.string.ra_detect_identifying
                RetroAchievementsManager.Detection.INITIALIZING -> R.string.ra_detect_initializing
            },
        )
        sessionLog.log("RA detection: ${manager.detection} game=${manager.gameId}")
        // The menu is rebuilt only while open; otherwise the next openMenu refreshes it.
        if (igmScreen == null) return
        refreshMenu()
    }

    /** Called when the game first shows: the pending RetroAchievements message goes up. */
    internal fun onRevealed() {
        raStartupOsd?.let { showOsd(it, OsdPosition.TopCenter) }
        raStartupOsd = null
    }

    internal fun setSelectedSlotIndex(index: Int) {
        // Clamped into the slot list: -1 selects the first slot, an index past the end the last.
        selectedSlot = slotManager.slots[index.coerceIn(0, slotManager.slots.lastIndex)]
        refreshSlot()
    }

    /** Reads which slots hold a state, and the selected slot's thumbnail. */
    internal fun refreshSlot() {
        // A slot counts as occupied when its state file exists.
        slotOccupied = slotManager.slots.map { slotManager.stateFile(it).isFile }
        slotBitmap = slotManager.loadThumbnail(selectedSlot)
    }

    internal fun saveState(slot: SaveSlotManager.Slot) {
        // Serialising and capturing the thumbnail in one GL task takes both from the same moment;
        // a null state or a timed-out wait saves nothing and shows no message.
        val saved = runOnGlThread { runner.serializeState()?.let { it to thumbnail() } } ?: return
        val file = slotManager.stateFile(slot)
        file.parentFile?.mkdirs()
        file.writeBytes(saved.first)
        // The thumbnail goes beside the state as <state file>.png, at full PNG quality.
        saved.second?.let { bitmap -> File(file.path + ".png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        sessionLog.log("state saved: ${file.path}")
        showOsd(getString(R.string.osd_state_saved, slot.label), OsdPosition.TopCenter)
        refreshSlot()
    }

    internal fun loadState(slot: SaveSlotManager.Slot): Boolean {
        // An empty slot returns false without touching the GL thread; otherwise true only when the
        // core took the state in time.
        val state = slotManager.load(slot) ?: return false
        val loaded = runOnGlThread { runner.unserializeState(state) } == true
        sessionLog.log("state load ${slot.label}: $loaded")
        if (loaded) showOsd(getString(R.string.osd_state_loaded, slot.label), OsdPosition.TopCenter)
        return loaded
    }

    internal fun deleteState(slot: SaveSlotManager.Slot) {
        // The message shows only when a file was deleted, but occupancy is re-read either way.
        if (slotManager.delete(slot)) showOsd(getString(R.string.osd_state_deleted, slot.label), OsdPosition.TopCenter)
        refreshSlot()
    }

    /** The last frame as a bitmap, for a slot's thumbnail; run on the GL thread. */
    private fun thumbnail(): Bitmap? {
        val w = runner.frameWidth
        val h = runner.frameHeight
        // No frame yet, with a size of 0, means no thumbnail.
        if (w == 0 || h == 0) return null
        // Each pixel is read as 16-bit RGB565 and widened to opaque ARGB_8888: 0xF800 gives red 31
        // * 255 / 31 = 255, green 0 and blue 0, i.e. 0xFFFF0000; 0x07E0 gives pure green.
        val frame = runner.frame.asShortBuffer()
        val pixels = IntArray(w * h) { i ->
            val p = frame.get(i).toInt()
            val r = (p shr 11 and 0x1F) * 255 / 31
            val g = (p shr 5 and 0x3F) * 255 / 63
            val b = (p and 0x1F) * 255 / 31
            (0xFF shl 24) or (r shl 16) or (g shl 8) or b
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888)
    }

    internal fun resetGame() {
        // Resets on the GL thread, then tells RetroAchievements a reset is pending.
        runOnGlThread { runner.reset() }
        raManager?.setPendingReset()
        showOsd(getString(R.string.osd_reset), OsdPosition.TopCenter)
    }

    internal fun saveAndQuit() {
        // The state goes to the first slot of the list before the activity quits.
        saveState(slotManager.slots[0])
        quit()
    }

    internal fun quit() {
        sessionLog.log("quit")
        // Closing the menu first unregisters its input handlers and stops the pollers before the
        // activity finishes.
        closeMenu()
        finish()
    }

    /** Keeps the battery save and the cheats turned on, for the next session. */
    private fun saveSession() {
        // Nothing is written when the core has no save RAM or the GL thread does not answer in
        // time; the cheat session is then not saved either.
        val ram = runOnGlThread { runner.saveRam } ?: return
        saveRamFile().apply { parentFile?.mkdirs() }.writeBytes(ram)
        saveCheatSession()
    }

    /**
     * For a game named Game: <root>/Saves/<platform>/Game.srm, the same file onCreate reads.
     */
    internal fun saveRamFile() = File(gameDir("Saves"), "$gameName.srm")

    /** The folder under the root that holds this platform's files of one kind (Saves, States, Cheats, Guides). */
    internal fun gameDir(kind: String) = File(File(paths.rootDir, kind), platformTag)

    /**
     * RetroAchievements rows stay null, and hidden, without a manager; the game id shows only when
     * it is positive.
     */
    internal fun gameInfo() = GameInfo(
        coreName = coreInfoText,
        romPath = launchArgs.romPath,
        originalRomPath = launchArgs.originalRomPath,
        savePath = saveRamFile().path,
        rendererName = renderer?.backendName.orEmpty(),
        raStatus = raStatus.takeIf { raManager != null },
        raGameId = raManager?.gameId?.takeIf { it > 0 }?.toString(),
        raDetection = raDetection.takeIf { raManager != null },
        rootPrefix = paths.rootDir.path,
    )

    internal companion object {
        // Upper bound on every wait for the GL thread, so a stuck GL thread holds up the main
        // thread at most 2 s per call.
        const val GL_WAIT_SECONDS = 2L
        // How long the hold-to-quit combo must stay down.
        const val HOLD_MS = 1500L
        // Action names used as keys of the shortcuts map from settings and matched in onGameKey.
        const val ACTION_OPEN_MENU = "open_menu"
        const val ACTION_SAVE_STATE = "save_state"
        const val ACTION_LOAD_STATE = "load_state"
        const val ACTION_TOGGLE_FF = "toggle_ff"
        const val ACTION_HOLD_FF = "hold_ff"
        const val ACTION_TOGGLE_SHOW_FPS = "toggle_show_fps"
        const val ACTION_CYCLE_SCALING = "cycle_scaling"
        const val ACTION_CYCLE_SHADER = "cycle_shader"
        const val ACTION_RESET_GAME = "reset_game"
        const val ACTION_OPEN_GUIDE = "open_guide"
        const val ACTION_SAVE_AND_QUIT = "save_and_quit"
        const val ACTION_SAVE_AND_QUIT_HOLD = "save_and_quit_hold"

        /** The shortcut actions in the order the shortcuts screen lists them (after its first row). */
        val SHORTCUT_ACTIONS = listOf(
            ACTION_OPEN_MENU to R.string.shortcut_action_open_menu,
            ACTION_SAVE_STATE to R.string.shortcut_action_save_state,
            ACTION_LOAD_STATE to R.string.shortcut_action_load_state,
            ACTION_TOGGLE_FF to R.string.shortcut_action_toggle_ff,
            ACTION_HOLD_FF to R.string.shortcut_action_hold_ff,
            ACTION_TOGGLE_SHOW_FPS to R.string.shortcut_action_toggle_show_fps,
            ACTION_CYCLE_SCALING to R.string.shortcut_action_cycle_scaling,
            ACTION_CYCLE_SHADER to R.string.shortcut_action_cycle_shader,
            ACTION_RESET_GAME to R.string.shortcut_action_reset_game,
            ACTION_OPEN_GUIDE to R.string.shortcut_action_open_guide,
            ACTION_SAVE_AND_QUIT to R.string.shortcut_action_save_and_quit,
            ACTION_SAVE_AND_QUIT_HOLD to R.string.shortcut_action_save_and_quit_hold,
        )

        /** RETRO_DEVICE_ID_JOYPAD_* bit of each game button. */
        val JOYPAD_BITS = mapOf(
            CanonicalButton.BTN_SOUTH to 0, CanonicalButton.BTN_WEST to 1, CanonicalButton.BTN_SELECT to 2,
            CanonicalButton.BTN_START to 3, CanonicalButton.BTN_UP to 4, CanonicalButton.BTN_DOWN to 5,
            CanonicalButton.BTN_LEFT to 6, CanonicalButton.BTN_RIGHT to 7, CanonicalButton.BTN_EAST to 8,
            CanonicalButton.BTN_NORTH to 9, CanonicalButton.BTN_L to 10, CanonicalButton.BTN_R to 11,
            CanonicalButton.BTN_L2 to 12, CanonicalButton.BTN_R2 to 13, CanonicalButton.BTN_L3 to 14,
            CanonicalButton.BTN_R3 to 15,
        )
    }
}
