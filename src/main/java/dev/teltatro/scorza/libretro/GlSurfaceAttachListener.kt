/*
 * Sends a fixed message to eglLog whenever the view it watches attaches to or detaches from a
 * window.
 */
package dev.teltatro.scorza.libretro

import android.view.View

internal class GlSurfaceAttachListener(private val eglLog: (String) -> Unit) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {
        eglLog("GLSurfaceView attached to window")
    }

    override fun onViewDetachedFromWindow(v: View) {
        eglLog("GLSurfaceView detached from window")
    }
}
