package dev.teltatro.scorza.libretro

import android.opengl.EGL14
import android.opengl.GLSurfaceView
import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.egl.EGLContext
import javax.microedition.khronos.egl.EGLDisplay

/** Creates and destroys the GL context for the given GLES version, logging each step. */
class LoggingEglContextFactory(
    private val glesVersion: Int,
    private val log: (String) -> Unit,
) : GLSurfaceView.EGLContextFactory {
    override fun createContext(egl: EGL10, display: EGLDisplay, config: EGLConfig): EGLContext {
        val attributes = intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, glesVersion, EGL10.EGL_NONE)
        val context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attributes)
        if (context == null || context == EGL10.EGL_NO_CONTEXT) {
            log("eglCreateContext GLES $glesVersion failed: 0x${Integer.toHexString(egl.eglGetError())}")
        } else {
            log("eglCreateContext GLES $glesVersion")
        }
        return context
    }

    override fun destroyContext(egl: EGL10, display: EGLDisplay, context: EGLContext) {
        if (!egl.eglDestroyContext(display, context)) {
            log("eglDestroyContext failed: 0x${Integer.toHexString(egl.eglGetError())}")
        } else {
            log("eglDestroyContext")
        }
    }
}
