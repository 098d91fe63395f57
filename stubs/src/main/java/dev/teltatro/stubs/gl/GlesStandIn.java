// Stands in for the GPU's OpenGL ES 2 calls, which Robolectric runs as calls that do nothing:
// a Robolectric shadow of GLES20 (on top of Robolectric's own) that names a GLES 2 context,
// keeps the viewport last set and counts the draw calls, so tests see where and how often the
// runner's renderer draws. Tests name it in @Config(shadows = ...).
package dev.teltatro.stubs.gl;

import android.opengl.GLES20;
import java.util.Arrays;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowGLES20;

@Implements(GLES20.class)
public class GlesStandIn extends ShadowGLES20 {
    private static final int[] viewport = new int[4];
    private static int draws;

    @Implementation
    protected static synchronized void glViewport(int x, int y, int width, int height) {
        viewport[0] = x;
        viewport[1] = y;
        viewport[2] = width;
        viewport[3] = height;
    }

    @Implementation
    protected static synchronized void glDrawArrays(int mode, int first, int count) {
        draws++;
    }

    @Implementation
    protected static String glGetString(int name) {
        return name == GLES20.GL_VERSION ? "OpenGL ES 2.0 stand-in" : "stand-in";
    }

    /** The viewport last set: x, y (from the bottom), width, height. */
    public static synchronized int[] viewport() {
        return viewport.clone();
    }

    public static synchronized int draws() {
        return draws;
    }

    @Resetter
    public static synchronized void reset() {
        Arrays.fill(viewport, 0);
        draws = 0;
    }
}
