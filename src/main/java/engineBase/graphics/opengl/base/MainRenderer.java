/*
 * Drives per-frame drawing on a GLSurfaceView: the view draws into an offscreen image through the
 * scene context that getScene hands out, and that image is then drawn over the screen through a
 * second, screen-level context. The surface callbacks publish the GL10 handle to a static field
 * and to GLHelper. They create the contexts and image once and set a 2D orthographic projection
 * sized from Config. onDrawFrame needs scene, context and view to be set already, so it depends on
 * a surface callback having run first.
 */
package engineBase.graphics.opengl.base;

import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import engineBase.config.Config;
import engineBase.graphics.GLHelper;
import engineBase.graphics.GraphicImage;
import engineBase.graphics.GraphicsContext;
import engineBase.graphics.opengl.base.geometry.Size;
import engineBase.graphics.opengl.base.util.GLUtil;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MainRenderer implements GLSurfaceView.Renderer {

	/**
	 * Holds the most recently constructed renderer; getInstance returns null until one has been
	 * built.
	 */
	private static MainRenderer instance;
	BaseGLSurfaceView glView;
	GraphicsContext scene;
	GraphicsContext context;
	GraphicImage view;
	private Size viewport;
	long frameStart;
	/**
	 * Shared GL handle, reassigned in both surface callbacks; applyProjection reads this static
	 * field rather than a parameter, so it must be set before that method runs.
	 */
	public static GL10 gl;
	public MainRenderer(BaseGLSurfaceView view){

		this.glView= view;
		instance=this;

	}

	public static MainRenderer getInstance(){
		return instance;
	}

	/**
	 * Mode 1 loads an orthographic projection with depth -1000 to 1000 and resets the modelview
	 * matrix. Mode 2 also resets the GL viewport, uses gluOrtho2D and leaves the modelview matrix
	 * alone. Both map 0..width and 0..height of getViewport with the origin at the bottom-left.
	 * Any other value changes nothing.
	 */
	private void applyProjection(int renderMode) {
		Size size = this.getViewport();
		switch (renderMode) {
			case 1:
				gl.glMatrixMode(GL10.GL_PROJECTION);
				gl.glLoadIdentity();
				gl.glOrthof(0.0f, size.width, 0.0f, size.height, -1000.0f, 1000.0f);
				gl.glMatrixMode(GL10.GL_MODELVIEW);
				gl.glLoadIdentity();

				break;
			case 2:
				gl.glViewport( 0, 0, (int)size.width, (int)size.height);
				gl.glMatrixMode( GL10.GL_PROJECTION );
				gl.glLoadIdentity();
				GLU.gluOrtho2D( gl, 0, size.width, 0, size.height );
				break;
		}

	}

	/**
	 * Blending on, depth test off and a white clear color are applied on every surface creation.
	 */
	private void initGL(GL10 gl) {
		enableBlend(gl, true);
		setDepthTest(gl, false);
		this.applyProjection(2);

		gl.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);

		gl.glEnable(GL10.GL_SCISSOR_TEST);

	}

	private static void enableBlend(GL10 gl, boolean enable) {
		if (enable) {
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA,
					GL10.GL_ONE_MINUS_SRC_ALPHA);

		} else {
			gl.glDisable(GL10.GL_BLEND);
		}

	}

	public void setDepthTest(GL10 gl, boolean enable) {
		if (enable) {
			gl.glClearDepthf(1.0f);
			gl.glEnable(GL10.GL_DEPTH_TEST);
			gl.glDepthFunc(GL10.GL_LEQUAL);
			gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT,
					GL10.GL_NICEST);

		} else {
			gl.glDisable(GL10.GL_DEPTH_TEST);
		}

	}

	/**
	 * Lazily builds the size from Config.screenWidth and screenHeight on first use;
	 * onSurfaceChanged replaces it.
	 */
	public Size getViewport() {
		if (this.viewport == null) {
			this.viewport = Size.create(Config.screenWidth,
					Config.screenHeight);
		}

		return this.viewport;
	}

	protected final GraphicsContext getScene() {
		return this.scene;
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		try {
			// Wakes any thread waiting on this renderer's monitor, once per frame.
			synchronized (this) {
				super.notify();
			}

			Thread.yield();
			frameStart = System.currentTimeMillis();
			gl.glClear(GL10.GL_DEPTH_BUFFER_BIT | GL10.GL_COLOR_BUFFER_BIT);
			gl.glPushMatrix();
			GLUtil.enableClientStates(gl);
			// The view draws into the offscreen image between beginFrame and endFrame.
			this.scene.beginFrame();
			this.glView.renderScene();
			// Compositing, matrix pop, client-state cleanup and pacing run only while GLHelper
			// reports a nonzero status.
			if (GLHelper.getStatus() != 0) {
				this.scene.endFrame();
			// The screen context fills the screen, then draws the offscreen image with the
			// screen's width and height.
			this.context.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
			this.context.getGlRenderer().drawTexture(this.view.getGlImage(), 0, Config.screenHeight, Config.screenWidth, Config.screenHeight, 0);

				GLUtil.disableClientStates(gl);
				gl.glPopMatrix();
				long elapsed = System.currentTimeMillis() - frameStart;
				// aim for about 30 ms per frame, sleeping at least 1 ms
				long sleepTime;
				// For example, 12 ms of work gives an 18 ms sleep, while 45 ms gives the 1 ms
				// minimum.
				if (30L - elapsed > 0) {
					sleepTime = 30L - elapsed;
				} else {
					sleepTime = 1;
				}

				if (sleepTime > 0) {
					Thread.sleep(sleepTime);
				}
			}
		} catch (Exception e) {
	// Any failure in the frame, including an interrupted sleep, is printed and the rest of that
	// frame is skipped.
	e.printStackTrace();
		}
	}

	/**
	 * The width and height passed in are not used; the viewport always comes from Config.
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int width,
			int height) {
		GLHelper.setGl(gl);
		MainRenderer.gl = gl;
		int screenWidth = Config.screenWidth;
		int screenHeight = Config.screenHeight;
		this.viewport = Size.create(screenWidth, screenHeight);
		// The null check stops the contexts and offscreen image from being rebuilt on resize or
		// surface re-creation; whichever callback runs first creates them.
		if (this.context == null) {
			this.context = GraphicsContext.createGl();
			this.view = GraphicImage.createBlank(Config.canvasWidth, Config.canvasHeight, false);
			this.scene = this.view.getGraphics();
		}

		gl.glViewport(0, 0, screenWidth, screenHeight);
		this.applyProjection(2);

	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		GLHelper.setGl(gl);
		// Set before initGL because its applyProjection call reads this static field.
		MainRenderer.gl = gl;
		gl.glDisable(GL10.GL_DITHER);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
		this.initGL(gl);
		GraphicImage.setActivity(this.glView.activity);
		this.getViewport();
		if (this.context == null) {
			this.context = GraphicsContext.createGl();
			this.view = GraphicImage.createBlank(Config.canvasWidth, Config.canvasHeight, false);
			this.scene = this.view.getGraphics();
		}

		// Gives the screen context a fresh one-element array and the screen size as its
		// framebuffer on each surface creation.
		this.context.getGlRenderer().setFramebuffer(new int[1], Config.screenWidth,
				Config.screenHeight);

	}
}
