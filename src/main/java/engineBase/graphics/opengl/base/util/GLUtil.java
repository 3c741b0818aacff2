/*
 * Static math constants and helpers, thin wrappers over android.util.Log, and a pair of calls that
 * turn the vertex, color and texture-coordinate arrays and 2D texturing on and off around drawing.
 * enableClientStates also sets SpriteTexture.mipmapEnabled, and disableClientStates does not reset
 * it.
 */
package engineBase.graphics.opengl.base.util;

import android.util.Log;

import engineBase.graphics.opengl.base.SpriteTexture;

import javax.microedition.khronos.opengles.GL10;

public class GLUtil {

    public static final float EPSILON = 0.000001F;
    public static final float HALF_PI = 1.570796F;
    public static final int BUFFER_SIZE = 64;
    /**
     * Bit pattern of Integer.MIN_VALUE, -2147483648.
     */
    public static final int MIN_INT = 0x80000000;

    public static final float randomSigned() {
        // Maps Math.random's [0,1) range onto [-1,1).
        return 2.0F * (float) Math.random() - 1.0F;
    }

    public static final float toRadians(float f) {
        // Uses pi rounded to 3.141593, so 180 degrees gives about 3.141593 radians.
        return (f / 180F) * 3.141593F;
    }

    public static final void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }
    public static final void enableClientStates(GL10 gl) {
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        SpriteTexture.mipmapEnabled = true;
    }

    public static final float random() {
        return (float) Math.random();
    }

    public static final float toDegrees(float f) {
        return ((f / 3.141593F) * 180F);
    }

    public static final void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    /**
     * Turns off texturing and the three arrays that enableClientStates turned on.
     */
    public static final void disableClientStates(GL10 gl) {
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }

    public static final void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

}
