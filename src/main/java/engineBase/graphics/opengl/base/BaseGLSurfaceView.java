package engineBase.graphics.opengl.base;

import android.app.Activity;
import android.opengl.GLSurfaceView;

import engineBase.graphics.GraphicsContext;

/**
 * The OpenGL game view (render mode 1): a GLSurfaceView whose MainRenderer calls renderScene once
 * a frame on the GL thread, between the scene's beginFrame and endFrame.
 */
public class BaseGLSurfaceView extends GLSurfaceView {
	public final Activity activity;
	private final MainRenderer renderer;
	private final Runnable frame;

	/** frame: one game frame (input, update, draw into MainRenderer's scene). */
	public BaseGLSurfaceView(Activity activity, Runnable frame) {
		super(activity);
		this.activity = activity;
		this.frame = frame;
		renderer = new MainRenderer(this);
		setRenderer(renderer);
		setFocusableInTouchMode(true);
	}

	public MainRenderer getRenderer() {
		return renderer;
	}

	/** The off-screen scene that a frame draws into. */
	public GraphicsContext getScene() {
		return renderer.getScene();
	}

	public void renderScene() {
		frame.run();
	}
}
