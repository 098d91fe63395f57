package dev.teltatro.scorza.libretro

import android.graphics.BitmapFactory
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.opengl.GLUtils
import dev.teltatro.scorza.libretro.shader.ShaderPipeline
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * As an EMA weight, each new FPS sample counts 5%, history 95%.
 */
private const val FPS_EMA_ALPHA = 0.05

/**
 * Draws the game on the GL thread. Each draw runs the core for a frame (several while fast
 * forwarding), uploads its picture and draws it through the shader passes into the viewport that
 * the scaling mode and the screen geometry give, with the overlay image over the whole surface.
 * [onVsync] paces the draws to the core's frame rate when the display runs at another rate.
 */
class LibretroRenderer(private val runner: LibretroRunner) : GLSurfaceView.Renderer {
    @Volatile var coreTargetFps = 60.0
    var logger: ((String) -> Unit)? = null
    var onFrameRendered: () -> Unit = {}

    /** Runs after each core frame (RetroAchievements looks at the game's memory there). */
    var onCoreFrame: (() -> Unit)? = null

    @Volatile var coreAspectRatio = 0f
    @Volatile var rotation = 0
    @Volatile var scalingMode = ScalingMode.CORE_REPORTED
    @Volatile var sharpness = Sharpness.SHARP
    @Volatile var screenEffect = ScreenEffect.NONE

    /** The debug HUD's level; above 0 the renderer times its draws for it. */
    @Volatile var debugHud = 0
    @Volatile var portraitMarginPx = 0
    @Volatile var screenGeometryWidth = 100
    @Volatile var screenGeometryHeight = 100
    @Volatile var screenGeometryX = 0
    @Volatile var screenGeometryY = 0
    @Volatile var lockedToVsync = false
    @Volatile var fastForward = false

    /** Core frames run per draw while fast-forwarding. */
    @Volatile var fastForwardFrames = 4

    /** While paused (the menu is open) draws show the last frame without running the core. */
    @Volatile var paused = false

    /** Current values of the shader preset's parameters, by id. */
    @Volatile var shaderParams: Map<String, Float> = emptyMap()

    @Volatile var overlayPath: String? = null
        set(value) { field = value; rebuild = true }

    @Volatile var shaderPresetPath: String? = null
        set(value) { field = value; rebuild = true }

    /** The GL version string, once the surface exists. */
    var backendName = "GLES"
        private set

    /** Where the last frame was drawn, in surface pixels (y from the bottom). */
    @Volatile var viewport: ViewportRect? = null
        private set

    /** How long the last draw took, while the debug HUD is on. */
    @Volatile var drawTimeMs = 0f
        private set

    @Volatile private var rebuild = true
    @Volatile private var fps = 0.0
    private var lastFrameNanos = 0L
    private var lastVsync = 0L
    private var due = 0.0
    private var surfaceWidth = 0
    private var surfaceHeight = 0
    private var frameCount = 0
    private var es3 = false
    private var frameTexture = 0
    private var overlayTexture = 0
    private var passthrough = 0
    private var programs = emptyList<Int>()
    private var passLinear = emptyList<Boolean?>()
    private val targets = mutableListOf<IntArray>()

    private val quad = floats(-1f, -1f, 0f, 1f, 1f, -1f, 0f, 1f, -1f, 1f, 0f, 1f, 1f, 1f, 0f, 1f)
    private val flippedTexCoords = floats(0f, 1f, 0f, 1f, 1f, 1f, 0f, 1f, 0f, 0f, 0f, 1f, 1f, 0f, 0f, 1f)
    private val texCoords = floats(0f, 0f, 0f, 1f, 1f, 0f, 0f, 1f, 0f, 1f, 0f, 1f, 1f, 1f, 0f, 1f)
    private val identity = floats(1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f)

    fun getFps(): Float = fps.toFloat()

    /**
     * Called at each display vsync; true when a frame is due. Locked to vsync (or fast-forwarding)
     * every vsync draws; otherwise frames fall due at the core's rate, and after a stall only one
     * extra frame is caught up.
     */
    fun onVsync(frameTimeNanos: Long): Boolean {
        val last = lastVsync
        lastVsync = frameTimeNanos
        if (paused) return false
        if (lockedToVsync || fastForward) return true
        due = if (last == 0L) 1.0 else due + (frameTimeNanos - last) * coreTargetFps / 1e9
        if (due < 1.0) return false
        due = minOf(due - 1.0, 1.0)
        return true
    }

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        backendName = GLES20.glGetString(GLES20.GL_VERSION) ?: "GLES"
        es3 = backendName.contains("ES 3")
        frameTexture = newTexture()
        passthrough = ShaderPipeline.buildProgram(ShaderPipeline.PASSTHROUGH, es3)
        rebuild = true
        logger?.invoke("renderer surface created: $backendName")
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        surfaceWidth = width
        surfaceHeight = height
        logger?.invoke("renderer surface ${width}x$height")
    }

    override fun onDrawFrame(gl: GL10?) {
        val start = System.nanoTime()
        if (rebuild) buildPipeline()
        val frames = when {
            paused -> 0
            fastForward -> fastForwardFrames
            else -> 1
        }
        repeat(frames) {
            runner.runFrame()
            onCoreFrame?.invoke()
        }
        frameCount += frames
        if (frames > 0 && lastFrameNanos != 0L && start > lastFrameNanos) {
            val sample = frames * 1e9 / (start - lastFrameNanos)
            fps = if (fps == 0.0) sample else fps + FPS_EMA_ALPHA * (sample - fps)
        }
        lastFrameNanos = if (frames > 0) start else 0L
        if (frames > 0) onFrameRendered()
        val w = runner.frameWidth
        val h = runner.frameHeight
        if (w == 0 || h == 0 || surfaceWidth == 0) return

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameTexture)
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGB, w, h, 0, GLES20.GL_RGB, GLES20.GL_UNSIGNED_SHORT_5_6_5, runner.frame.position(0))
        val vp = computeViewport(
            surfaceWidth, surfaceHeight, w, h, coreAspectRatio, rotation, scalingMode, portraitMarginPx,
            screenGeometryWidth, screenGeometryHeight, screenGeometryX, screenGeometryY,
        )
        viewport = vp
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight)
        GLES20.glClearColor(0f, 0f, 0f, 1f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        drawPasses(vp, w, h)
        if (overlayTexture != 0) {
            GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight)
            GLES20.glEnable(GLES20.GL_BLEND)
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)
            drawQuad(passthrough, overlayTexture, flippedTexCoords, surfaceWidth, surfaceHeight, surfaceWidth, surfaceHeight, true)
            GLES20.glDisable(GLES20.GL_BLEND)
        }
        if (debugHud > 0) drawTimeMs = (System.nanoTime() - start) / 1e6f
    }

    /** Draws the frame through each shader pass; all but the last draw into a viewport-sized target. */
    private fun drawPasses(vp: ViewportRect, frameW: Int, frameH: Int) {
        val chain = programs.ifEmpty { listOf(passthrough) }
        var source = frameTexture
        var coords = flippedTexCoords
        var inW = frameW
        var inH = frameH
        chain.forEachIndexed { i, program ->
            val last = i == chain.lastIndex
            if (last) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
                GLES20.glViewport(vp.x, vp.y, vp.w, vp.h)
            } else {
                val target = target(i, vp.w, vp.h)
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, target[0])
                GLES20.glViewport(0, 0, vp.w, vp.h)
            }
            val linear = passLinear.getOrNull(i) ?: (sharpness == Sharpness.SOFT)
            drawQuad(program, source, coords, inW, inH, vp.w, vp.h, linear)
            if (!last) {
                source = targets[i][1]
                coords = texCoords
                inW = vp.w
                inH = vp.h
            }
        }
    }

    private fun drawQuad(program: Int, texture: Int, coords: FloatBuffer, inW: Int, inH: Int, outW: Int, outH: Int, linear: Boolean) {
        GLES20.glUseProgram(program)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture)
        val filter = if (linear) GLES20.GL_LINEAR else GLES20.GL_NEAREST
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, filter)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, filter)
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "Texture"), 0)
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "MVPMatrix"), 1, false, identity)
        GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "TextureSize"), inW.toFloat(), inH.toFloat())
        GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "InputSize"), inW.toFloat(), inH.toFloat())
        GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "OutputSize"), outW.toFloat(), outH.toFloat())
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "FrameCount"), frameCount)
        for ((id, value) in shaderParams) GLES20.glUniform1f(GLES20.glGetUniformLocation(program, id), value)
        attribute(program, "VertexCoord", quad)
        attribute(program, "TexCoord", coords)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
    }

    private fun attribute(program: Int, name: String, data: FloatBuffer) {
        val location = GLES20.glGetAttribLocation(program, name)
        if (location < 0) return
        GLES20.glEnableVertexAttribArray(location)
        GLES20.glVertexAttribPointer(location, 4, GLES20.GL_FLOAT, false, 0, data.position(0))
    }

    /** Builds the shader passes and the overlay texture for the current settings. */
    private fun buildPipeline() {
        rebuild = false
        programs.forEach { GLES20.glDeleteProgram(it) }
        targets.forEach { GLES20.glDeleteFramebuffers(1, it, 0); GLES20.glDeleteTextures(1, it, 1) }
        targets.clear()
        val preset = shaderPresetPath?.takeIf { screenEffect == ScreenEffect.SHADER }?.let { ShaderPipeline.loadPreset(File(it)) }
        val built = preset?.passes?.map { ShaderPipeline.buildProgram(it.source, es3) }.orEmpty()
        programs = if (built.any { it == 0 }) emptyList() else built
        passLinear = if (programs.isEmpty()) emptyList() else preset!!.passes.map { it.linear }
        if (overlayTexture != 0) GLES20.glDeleteTextures(1, intArrayOf(overlayTexture), 0)
        overlayTexture = 0
        val overlay = overlayPath?.let { BitmapFactory.decodeFile(it) }
        if (overlay != null) {
            overlayTexture = newTexture()
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, overlay, 0)
            overlay.recycle()
        }
        logger?.invoke("renderer pipeline: passes=${programs.size} overlay=${overlayTexture != 0}")
    }

    /** The framebuffer and texture of intermediate pass [i], sized [w] x [h]. */
    private fun target(i: Int, w: Int, h: Int): IntArray {
        while (targets.size <= i) targets += IntArray(4)
        val t = targets[i]
        if (t[0] == 0 || t[2] != w || t[3] != h) {
            if (t[0] == 0) {
                GLES20.glGenFramebuffers(1, t, 0)
                t[1] = newTexture()
            }
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, t[1])
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, w, h, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null)
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, t[0])
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, t[1], 0)
            t[2] = w
            t[3] = h
        }
        return t
    }

    private fun newTexture(): Int {
        val id = IntArray(1)
        GLES20.glGenTextures(1, id, 0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id[0])
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        return id[0]
    }

    private fun floats(vararg values: Float): FloatBuffer =
        ByteBuffer.allocateDirect(values.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().apply { put(values).position(0) }
}
