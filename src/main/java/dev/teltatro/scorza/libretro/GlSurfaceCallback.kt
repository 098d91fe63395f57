/*
 * Handles surface creation for the GL view. On Android R and later it first asks the surface to
 * run at the core's frame rate. It then compares the display refresh rate with that frame rate and
 * sets lockedToVsync on the renderer. Both results go to the session log, and surface changes and
 * destruction are ignored.
 */
package dev.teltatro.scorza.libretro

import android.os.Build
import android.view.Display
import android.view.Surface
import android.view.SurfaceHolder
import kotlin.math.abs

internal class GlSurfaceCallback(
    private val requestedFps: Float,
    private val activity: LibretroActivity,
    private val sessionLogOwner: LibretroActivity,
    private val glesBackend: LibretroRenderer
) : SurfaceHolder.Callback {
    override fun surfaceCreated(holder: SurfaceHolder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                // A failure here is only logged, so the vsync check below still runs.
                holder.surface.setFrameRate(
                    requestedFps,
                    Surface.FRAME_RATE_COMPATIBILITY_FIXED_SOURCE
                )
                val achievedFps = activity.display?.refreshRate ?: -1f
                sessionLogOwner.sessionLog.log("setFrameRate requested=$requestedFps achieved=$achievedFps")
            } catch (t: Throwable) {
                sessionLogOwner.sessionLog.log("setFrameRate threw: ${t.message}")
            }
        }

        val display: Display? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.display
        } else {
            @Suppress("DEPRECATION") activity.windowManager.defaultDisplay
        }
        // Falls back to 60 Hz when no display is available.
        val displayHz = display?.refreshRate ?: 60f
        // Lock to vsync when the display rate is within 2% of the core's frame rate
        val mismatch = abs(displayHz - requestedFps) / requestedFps
        // For example, a 59.94 Hz display and a 60 fps core give 0.06/60 = 0.001, which locks. A
        // 50 fps core gives 9.94/50 = 0.1988, which does not lock.
        glesBackend.lockedToVsync = mismatch < 0.02f
        sessionLogOwner.sessionLog.log(
            "vsync lock: displayHz=$displayHz coreFps=$requestedFps mismatch=${"%.4f".format(mismatch)} locked=${glesBackend.lockedToVsync}"
        )
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}
    override fun surfaceDestroyed(holder: SurfaceHolder) {}
}
