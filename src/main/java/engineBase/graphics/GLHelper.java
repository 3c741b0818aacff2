package engineBase.graphics;

import javax.microedition.khronos.opengles.GL10;

/**
 * The render mode (0 = Android Canvas, 1 = OpenGL), chosen once at start before any image or
 * context is made, and the GL state of the current surface.
 */
public class GLHelper {
	private static int renderMode;
	private static int status;
	private static GL10 gl;

	public static int getRenderMode() {
		return renderMode;
	}

	public static void setRenderMode(int mode) {
		renderMode = mode;
	}

	/** Nonzero once GL frames are composited to the screen. */
	public static int getStatus() {
		return status;
	}

	public static void setStatus(int value) {
		status = value;
	}

	public static void setGl(GL10 current) {
		gl = current;
	}

	public static GL10 getGl() {
		return gl;
	}
}
