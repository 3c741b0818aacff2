/*
 * Sets up the game screen and runs its frames. onCreate records itself as the current activity,
 * which GameFlow.update compares each frame to restart the flow at START, then loads the settings
 * before reading render.mode from them. In mode 0 a main-thread Handler reposts the loop while
 * running is true, and onResume and onPause start and stop it. In mode 1 the GL view calls frame
 * through the Runnable it is given. Key and touch events reach InputApi between frames, as bits
 * and canvas coordinates.
 */
package valneRen;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.InputStream;
import java.util.Properties;

import engineBase.config.Config;
import engineBase.graphics.GLHelper;
import engineBase.graphics.GraphicImage;
import engineBase.graphics.GraphicsContext;
import engineBase.graphics.TextStyle;
import engineBase.graphics.opengl.base.BaseGLSurfaceView;
import engineBase.platform.InputDialog;
import engineBase.platform.SmsSender;
import scriptAPI.core.ClipGraphics;
import scriptAPI.core.InputApi;
import scriptAPI.core.PacketCodec;

/**
 * The start: sets the render mode and sizes, then runs the game loop (about 30 ms a frame):
 * input, GameFlow's update and draw for the current state, present. Mode 0 (default) draws on an
 * off-screen back buffer shown by a View; mode 1 (setting render.mode=1) runs BaseGLSurfaceView.
 */
public class GameActivity extends Activity {
	public static final int FRAME_MS = 30;
	/**
	 * Each key is one bit, so held keys can be combined; keyBit uses 0 for unmapped keys, so no
	 * key may be given 0.
	 */
	public static final int KEY_UP = 1, KEY_DOWN = 2, KEY_LEFT = 4, KEY_RIGHT = 8, KEY_OK = 0x10000,
			KEY_BACK = 0x40000;

	/**
	 * Empty until loadSettings runs, so setting returns only system properties or fallbacks before
	 * onCreate.
	 */
	private static final Properties settings = new Properties();
	private static GameActivity current;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private View gameView;
	private GraphicImage backBuffer;
	private boolean running;

	private final Runnable loop = new Runnable() {
		public void run() {
			// Checked on each tick because a tick already posted can still run after onPause.
			if (running) {
				frame();
				gameView.invalidate();
				handler.postDelayed(this, FRAME_MS);
			}
		}
	};

	/** A value of the settings asset (settings.properties); a system property of the same key wins. */
	public static String setting(String key, String fallback) {
		// A system property overrides the asset, and the fallback applies only when both lack the
		// key: render.mode missing everywhere reads "0".
		return System.getProperty(key, settings.getProperty(key, fallback));
	}

	public static GameActivity getCurrent() {
		return current;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		current = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		loadSettings(this);
		// Must follow loadSettings; a non-numeric render.mode makes parseInt throw and onCreate
		// fail.
		GLHelper.setRenderMode(Integer.parseInt(setting("render.mode", "0")));
		Config.screenWidth = getResources().getDisplayMetrics().widthPixels;
		Config.screenHeight = getResources().getDisplayMetrics().heightPixels;
		Config.defaultStyle = new TextStyle(0, GraphicsContext.STYLE_NONE, 16);
		InputDialog.reset();
		SmsSender.setContext(getApplicationContext());
		PacketCodec.init(this);
		if (GLHelper.getRenderMode() == 0) {
			GraphicImage.setActivity(this);
			// Sized to the canvas, not the screen; GameView stretches it to the view and touch
			// scales back to the same canvas size.
			backBuffer = GraphicImage.createBlank(Config.canvasWidth, Config.canvasHeight, false);
			gameView = new GameView(this);
			ClipGraphics.bind(backBuffer.getGraphics());
		} else {
			gameView = new BaseGLSurfaceView(this, new Runnable() {
				public void run() {
					// Rebinds drawing to the GL scene right before each frame, so frame's draw
					// calls go there.
					ClipGraphics.bind(((BaseGLSurfaceView) gameView).getScene());
					frame();
				}
			});
			GLHelper.setStatus(1);
		}
		gameView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				return touch(view, event);
			}
		});
		gameView.setFocusable(true);
		gameView.setFocusableInTouchMode(true);
		InputApi.setActivity(this, gameView);
		setContentView(gameView);
		gameView.requestFocus();
	}

	private static void loadSettings(Context context) {
		try (InputStream in = context.getAssets().open("settings.properties")) {
			settings.load(in);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (GLHelper.getRenderMode() == 0) {
			running = true;
			// Removing first keeps a repeated onResume from queueing a second loop, which would
			// double the frame rate.
			handler.removeCallbacks(loop);
			handler.postDelayed(loop, FRAME_MS);
		} else {
			((BaseGLSurfaceView) gameView).onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		running = false;
		handler.removeCallbacks(loop);
		if (GLHelper.getRenderMode() != 0) {
			((BaseGLSurfaceView) gameView).onPause();
		}
	}

	/** One frame: input, update and draw of the current state. */
	void frame() {
		InputApi.beginFrame();
		GameFlow.update();
		GameFlow.draw();
		InputApi.endFrame();
	}

	public View getGameView() {
		return gameView;
	}

	/** The screen as it stands in mode 0 (the back buffer the frame draws into). */
	public GraphicImage getBackBuffer() {
		return backBuffer;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int bit = keyBit(keyCode);
		if (bit == 0) {
			// Unmapped keys keep the platform's default handling.
			return super.onKeyDown(keyCode, event);
		}
		InputApi.onKey(bit, true);
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		int bit = keyBit(keyCode);
		if (bit == 0) {
			return super.onKeyUp(keyCode, event);
		}
		InputApi.onKey(bit, false);
		return true;
	}

	static int keyBit(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			return KEY_UP;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			return KEY_DOWN;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			return KEY_LEFT;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return KEY_RIGHT;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			return KEY_OK;
		case KeyEvent.KEYCODE_BACK:
			return KEY_BACK;
		default:
			return 0;
		}
	}

	/** Hands touches to InputApi in canvas coordinates (0 down, 1 move, 2 up). */
	static boolean touch(View view, MotionEvent event) {
		// Scales view pixels to canvas pixels, truncating: a 1080-wide view, a 540-wide canvas and
		// x 540 give 270. Math.max avoids dividing by zero before layout.
		int x = (int) (event.getX() * Config.canvasWidth / Math.max(1, view.getWidth()));
		int y = (int) (event.getY() * Config.canvasHeight / Math.max(1, view.getHeight()));
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			InputApi.onTouch(0, x, y);
			return true;
		case MotionEvent.ACTION_MOVE:
			InputApi.onTouch(1, x, y);
			return true;
		case MotionEvent.ACTION_UP:
		// A cancel counts as a release, so a press never stays held.
		case MotionEvent.ACTION_CANCEL:
			InputApi.onTouch(2, x, y);
			return true;
		default:
			// Other actions, such as extra pointers, are not consumed.
			return false;
		}
	}

	/** The mode-0 game view: shows the back buffer stretched to the view. */
	class GameView extends View {
		private final Rect dest = new Rect();

		GameView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Reuses one Rect for each draw; a null source rectangle draws the whole bitmap,
			// stretched without keeping its aspect ratio.
			dest.set(0, 0, getWidth(), getHeight());
			canvas.drawBitmap(backBuffer.getCanvasImage().getBitmap(), null, dest, null);
		}
	}
}
