/*
 * Prepares a game session once the core is loaded. It gathers core metadata, options and overlay
 * and shader files, starts audio muted, and builds a renderer that configureBackend fills with
 * display settings. The renderer is placed in a GLSurfaceView that draws on demand. When a console
 * id and credentials exist, it also signs in to RetroAchievements and loads the game. The
 * per-frame callback unmutes and reveals the game after ten frames and runs two deferred
 * vertical-mode steps at fixed frame counts.
 */
package dev.teltatro.scorza.libretro

import android.opengl.GLSurfaceView
import android.os.Build
import android.view.Surface
import android.view.SurfaceHolder
import android.view.View
import dev.teltatro.scorza.R
import dev.teltatro.scorza.config.TeltatroPaths
import dev.teltatro.scorza.launcher.LaunchArgs
import dev.teltatro.scorza.libretro.shader.ShaderPipeline
import dev.teltatro.scorza.ra.RaConsoles
import dev.teltatro.scorza.util.LoggingPrefs
import dev.teltatro.ui.components.OsdPosition
import java.io.File

internal fun LibretroActivity.startRenderer(
    avInfo: SystemAvInfo,
    hostActivity: LibretroActivity,
    args: LaunchArgs,
    resumeSlot: Int
) {
    val systemInfo = runner.systemInfo
    // Joins name and version with a space, for example ("Foo", "1.2") gives "Foo 1.2". An empty
    // version leaves just the name.
    coreInfoText = if (systemInfo.second.isNotEmpty()) {
        "${systemInfo.first} ${systemInfo.second}"
    } else systemInfo.first
    coreOptions = loadVisibleCoreOptions()
    coreCategories = runner.coreCategories
    loadOverrides()
    // Controller types for port 0 with id 0 are dropped from the list offered to the user.
    controllerTypes = runner.getControllerTypes(0).filter { it.id != 0 }
    applyPortDeviceTypes()
    scanOverlayImages()
    copyBundledShaders()
    scanShaderPresets()

    audioSampleRate = avInfo.sampleRate
    sessionLog.log("audio init: requested sampleRate=${avInfo.sampleRate}")
    runner.initAudio(avInfo.sampleRate, avInfo.fps)
    // Stay muted until the first frames have been rendered
    runner.audioMuted = true
    if (LoggingPrefs.session) {
        sessionLog.log("audio ${runner.getAudioDiagnostics()}")
        // Only when session logging is on, audio statistics are scheduled to run 5000 ms from now.
        audioStatsHandler.postDelayed(audioStatsRunnable, 5000)
    }

    // Set on the shared ShaderPipeline before the renderer exists, so any shader compiled later
    // uses this cache folder.
    ShaderPipeline.cacheDir = File(cacheDir, "shader_cache")

    val renderer = LibretroRenderer(runner)
    renderer.coreTargetFps = avInfo.fps
    if (LoggingPrefs.session) {
        val logCallback: (String) -> Unit = { sessionLog.log(it) }
        renderer.logger = logCallback
        ShaderPipeline.logger = logCallback
    }
    configureBackend(renderer)

    // Counts rendered frames down from 10. On the tenth callback framesLeft reaches 0, audio is
    // unmuted and revealed is set. After that the branch is skipped for the rest of the session.
    val revealFrames = 10
    var framesLeft = revealFrames
    var verticalStep = 0
    // Null when no vertical-mode reinit is needed, and then the step counter below never moves.
    val verticalDeferred = prepareVerticalModeReinit()
    // Unmute and reveal after a few frames; run the vertical-mode reinit steps at fixed frame counts
    renderer.onFrameRendered = {
        if (framesLeft > 0) {
            framesLeft--
            if (framesLeft == 0) {
                runner.audioMuted = false
                sessionLog.log("startup reveal: unmute and reveal")
                // The flag is posted to the UI thread rather than set directly from the render
                // callback.
                runOnUiThread { revealed = true }
            }
        }
        if (verticalDeferred != null) {
            // The counter starts at 0 and rises once per frame. Frame 6 sees 5 and runs the first
            // step. Frame 126 sees 125 and runs the second step. The counter then rests at 126,
            // and nothing further happens.
            when (verticalStep) {
                5 -> { verticalDeferred.first(); verticalStep++ }
                125 -> { verticalDeferred.second(); verticalStep++ }
                else -> if (verticalStep < 126) verticalStep++
            }
        }
    }
    this.renderer = renderer

    pushShaderParamsToRenderer()

    val glLog: (String) -> Unit = { if (LoggingPrefs.session) sessionLog.log(it) }
    // The same GLES version goes to the config chooser and the context factory, so the chosen
    // config matches the context created.
    val glesVersion = if (es3Supported) 3 else 2
    val coreFps = avInfo.fps.toFloat()
    glSurfaceView = GLSurfaceView(hostActivity).apply {
        setEGLContextClientVersion(glesVersion)
        setEGLConfigChooser(LoggingEglConfigChooser(glesVersion, glLog))
        setEGLContextFactory(LoggingEglContextFactory(glesVersion, glLog))
        setRenderer(renderer)
        // Frames are drawn only when a render is requested, not continuously.
        renderMode = GLSurfaceView.RENDERMODE_WHEN_DIRTY
        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                glLog("glSurfaceView: attached to window")
            }
            override fun onViewDetachedFromWindow(v: View) {
                glLog("glSurfaceView: detached from window")
            }
        })
        holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                sessionLog.log("surfaceCreated")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // On API 30 and later, the surface frame rate is set to the core's fps, marked
                    // as a fixed-rate source.
                    holder.surface.setFrameRate(coreFps, Surface.FRAME_RATE_COMPATIBILITY_FIXED_SOURCE)
                }
            }
            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                sessionLog.log("surfaceChanged: ${width}x${height} format=$format")
            }
            override fun surfaceDestroyed(holder: SurfaceHolder) {
                sessionLog.log("surfaceDestroyed")
            }
        })
    }
    gameView = glSurfaceView
    startVsyncPacer()

    sessionLog.log("renderer initialized: ${renderer.backendName}")

    loading = false
    sessionLog.log("render loop starting")

    val raUsername = args.raUsername
    val raToken = args.raToken
    val raPassword = args.raPassword
    // The uppercased platform tag picks the console id. A tag not in the map gives null, and the
    // sign-in is skipped.
    val raConsoleId = RaConsoles.MAP[platformTag.uppercase()]
    sessionLog.log("RA init: user=${raUsername.isNotEmpty()} token=${raToken.isNotEmpty()} password=${raPassword.isNotEmpty()} consoleId=$raConsoleId platformTag=$platformTag")
    if (raConsoleId != null && raUsername.isNotEmpty() && (raToken.isNotEmpty() || raPassword.isNotEmpty())) {
        val raGameId = args.raGameId ?: 0
        var usedPassword = false
        // lateinit lets the login callback refer to the manager that it is passed into.
        lateinit var manager: RetroAchievementsManager
        manager = RetroAchievementsManager(
            context = hostActivity,
            cacheDir = File(cacheDir, "ra_cache"),
            offlineMarkerFile = TeltatroPaths(settings.sdCardRoot).configRaOffline,
            onAchievementUnlocked = { _, title, _, _ ->
                raHasAchievements = true
                showOsd("\uDB81\uDD38 $title", OsdPosition.BottomCenterLow)
            },
            onLoginResult = { success, nameOrError, newToken ->
                sessionLog.log("RA onLogin: success=$success name=$nameOrError tokenReceived=${newToken != null}")
                if (success && newToken != null) {
                    // A fresh token is saved only after a password login, so a working token login
                    // rewrites nothing.
                    if (usedPassword) {
                        settings.raToken = newToken
                        settings.flush()
                        sessionLog.log("RA token refreshed via password retry")
                    }
                    scheduleRaStartupOsd(nameOrError)
                } else if (!usedPassword && raPassword.isNotEmpty()) {
                    usedPassword = true
                    sessionLog.log("RA token login failed, retrying with password")
                    manager.loginWithPassword(raUsername, raPassword)
                } else {
                    sessionLog.logError("RA login failed: $nameOrError")
                    // Stored credentials are cleared only while online, so a failure from no
                    // network keeps them.
                    if (manager.isOnline()) {
                        settings.raToken = ""
                        settings.raPassword = ""
                        settings.flush()
                        sessionLog.log("RA credentials cleared -- user must re-authenticate")
                    }
                    showOsd(getString(R.string.ra_login_failed), OsdPosition.TopCenter)
                }
            },
            onError = { msg -> showOsd(msg, OsdPosition.TopStart) },
            onDetectionReady = { onRaDetectionReady() },
            onLog = { msg -> sessionLog.log(msg) },
            serverUrl = settings.raServerUrl,
        )
        manager.init()

        // A stored token is tried first. Without one, the password login runs at once and is
        // marked as used, so a failure there will not retry.
        if (raToken.isNotEmpty()) {
            manager.loginWithToken(raUsername, raToken)
        } else {
            usedPassword = true
            manager.loginWithPassword(raUsername, raPassword)
        }

        // A known game id skips lookup by ROM. A missing id counts as 0 and falls back to loadGame
        // with the ROM path.
        if (raGameId > 0) {
            manager.loadGameById(raGameId, raConsoleId)
            sessionLog.log("RA loadGameById: id=$raGameId consoleId=$raConsoleId")
        } else {
            manager.loadGame(romPath, raConsoleId)
            sessionLog.log("RA loadGame: romPath=$romPath consoleId=$raConsoleId")
        }

        // A non-negative slot means a save state will be resumed, and the manager is told a reset
        // is pending.
        if (resumeSlot >= 0) {
            manager.setPendingReset()
            sessionLog.log("RA setPendingReset (resumeSlot=$resumeSlot)")
        }

        raManager = manager
        // The original ROM path is preferred over the launch path for offline use.
        raOfflineRomPath = args.originalRomPath ?: args.romPath
        raOfflinePlatformTag = args.platformTag
        raOfflineRomId = args.romId
        slotManager.raManager = manager
    }
}

/**
 * Copies the activity's current scaling, effect, overlay, shader and screen-geometry settings onto
 * the renderer. It is called before the renderer is given to the view.
 */
private fun LibretroActivity.configureBackend(renderer: LibretroRenderer) {
    renderer.coreAspectRatio = runner.aspectRatio
    renderer.scalingMode = scalingMode
    renderer.sharpness = sharpness
    renderer.screenEffect = screenEffect
    renderer.debugHud = debugHud
    renderer.overlayPath = resolveOverlayPath()
    renderer.shaderPresetPath = resolveShaderPresetPath()
    renderer.portraitMarginPx = settings.portraitMarginPx
    renderer.screenGeometryWidth = settings.screenGeometryWidth
    renderer.screenGeometryHeight = settings.screenGeometryHeight
    renderer.screenGeometryX = settings.screenGeometryX
    renderer.screenGeometryY = settings.screenGeometryY
}
