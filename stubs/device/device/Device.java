// Device stand-in: plays a phone for the game under Robolectric (touches, keys, text entry, frames, screenshots).
package device;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStream;
import java.time.Duration;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import engineBase.graphics.GLHelper;
import engineBase.graphics.opengl.base.BaseGLSurfaceView;
import engineBase.graphics.opengl.base.MainRenderer;
import scriptAPI.core.InputApi;
import stubs.server.GameServer;
import valneRen.GameActivity;

/**
 * Starts GameActivity and reads one command a line: tap X Y, drag X1 Y1 X2 Y2,
 * key back|ok|up|down|left|right, type TEXT, wait N (frames), shot FILE.png. Coordinates are
 * the game's 800x480 canvas. Starts the stand-in game server first. Run:
 * mvn -q test -Dtest=Device -Ddevice.input=FILE.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class Device {
	private ActivityController<GameActivity> controller;
	public GameActivity activity;
	/** In render mode 1: the GPU stand-in and the renderer it drives (Robolectric runs no GL thread). */
	public GlStandIn gpu;
	private MainRenderer renderer;
	/** The GL thread a phone calls the renderer on: one for the device's life, with no Looper of its own. */
	private ExecutorService glThread;

	/** The stand-in game server this JVM started (null if another started it). */
	public static GameServer server;

	/** Starts the stand-in game server once, then launches the game as the launcher would. */
	public static Device start() {
		if (server == null) {
			try {
				server = GameServer.start();
			} catch (java.net.BindException e) {
				System.out.println("stand-in game server already listening: " + e.getMessage());
			} catch (java.io.IOException e) {
				throw new RuntimeException(e);
			}
		}
		Device device = new Device();
		device.controller = Robolectric.buildActivity(GameActivity.class).setup();
		device.activity = device.controller.get();
		if (GLHelper.getRenderMode() == 1) {
			device.gpu = GlStandIn.create();
			device.renderer = ((BaseGLSurfaceView) device.activity.getGameView()).getRenderer();
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			device.glThread = Executors.newSingleThreadExecutor(r -> {
				Thread t = new Thread(r, "GLThread");
				t.setContextClassLoader(loader);
				t.setDaemon(true);
				return t;
			});
			device.onGlThread(() -> device.renderer.onSurfaceCreated(device.gpu.gl(), null));
			device.onGlThread(() -> device.renderer.onSurfaceChanged(device.gpu.gl(),
					engineBase.config.Config.screenWidth, engineBase.config.Config.screenHeight));
		}
		device.frames(1);
		return device;
	}

	@Test
	public void run() throws Exception {
		String input = System.getProperty("device.input");
		if (input == null) {
			System.out.println("usage: mvn -q test -Dtest=Device -Ddevice.input=FILE");
			return;
		}
		BufferedReader reader = new BufferedReader(new FileReader(input));
		Device device = start();
		String line;
		while ((line = reader.readLine()) != null) {
			if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
				System.out.println(line.trim() + " -> " + device.exec(line.trim()));
			}
		}
	}

	/** Runs count frames; like a phone, each takes its 30 ms of real time (the game reads the clock). */
	public void frames(int count) {
		for (int i = 0; i < count; i++) {
			try {
				Thread.sleep(GameActivity.FRAME_MS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GameActivity.FRAME_MS));
			if (renderer != null) {
				onGlThread(() -> renderer.onDrawFrame(gpu.gl()));
			}
		}
	}

	/** Runs a renderer callback on the GL thread and waits for it, so frames keep in step with the commands. */
	private void onGlThread(Runnable callback) {
		try {
			glThread.submit(callback).get();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			throw new RuntimeException(e.getCause());
		}
	}

	/** Runs one command and answers with one line. */
	public String exec(String line) throws Exception {
		String[] a = line.split("\\s+", 2);
		String rest = a.length > 1 ? a[1] : "";
		String[] n = rest.split("\\s+");
		switch (a[0]) {
		case "tap":
			// An open text input hides the game: a tap on its 确定 or 取消 presses that button.
			Button button = InputApi.isInputOpen() ? buttonAt(num(n[0]), num(n[1])) : null;
			if (button != null) {
				button.performClick();
				frames(1);
				return "ok";
			}
			// A finger rests about 120 ms of real time, however long frames take: the game counts a
			// press only after 100 ms, and a list row's tap only under 250 ms (ItemListCache).
			touch(MotionEvent.ACTION_DOWN, num(n[0]), num(n[1]));
			for (long down = System.currentTimeMillis(); System.currentTimeMillis() - down < 90;)
				frames(1);
			touch(MotionEvent.ACTION_UP, num(n[0]), num(n[1]));
			return "ok";
		case "drag":
			touch(MotionEvent.ACTION_DOWN, num(n[0]), num(n[1]));
			for (int step = 1; step <= 4; step++) {
				touch(MotionEvent.ACTION_MOVE, num(n[0]) + (num(n[2]) - num(n[0])) * step / 4,
						num(n[1]) + (num(n[3]) - num(n[1])) * step / 4);
			}
			touch(MotionEvent.ACTION_UP, num(n[2]), num(n[3]));
			return "ok";
		case "key":
			return key(rest) ? "ok" : "unknown key " + rest;
		case "type":
			return type(rest);
		case "wait":
			frames(num(n[0]));
			return "ok";
		case "shot":
			shot(new File(rest));
			return "saved " + rest;
		default:
			return "unknown command " + a[0];
		}
	}

	private static int num(String s) {
		return Integer.parseInt(s);
	}

	private void touch(int action, int x, int y) {
		View view = activity.getGameView();
		float scaleX = view.getWidth() / 800f, scaleY = view.getHeight() / 480f;
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x * scaleX, y * scaleY, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
		frames(1);
	}

	private boolean key(String name) {
		int code;
		switch (name) {
		case "back": code = KeyEvent.KEYCODE_BACK; break;
		case "ok": code = KeyEvent.KEYCODE_DPAD_CENTER; break;
		case "up": code = KeyEvent.KEYCODE_DPAD_UP; break;
		case "down": code = KeyEvent.KEYCODE_DPAD_DOWN; break;
		case "left": code = KeyEvent.KEYCODE_DPAD_LEFT; break;
		case "right": code = KeyEvent.KEYCODE_DPAD_RIGHT; break;
		default: return false;
		}
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		frames(1);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		frames(1);
		return true;
	}

	/** Fills the text input (waiting up to 30 frames for it to open) and presses its confirm button. */
	private String type(String text) {
		View root = activity.getWindow().getDecorView();
		for (int i = 0; i < 30 && find(root, EditText.class) == null; i++) {
			frames(1);
		}
		EditText field = find(root, EditText.class);
		Button confirm = find(root, Button.class);
		if (field == null || confirm == null) {
			return "no text input open";
		}
		field.setText(text);
		confirm.performClick();
		frames(1);
		return "ok";
	}

	/** The shown button under (x, y) of the game's screen, or null. */
	private Button buttonAt(int x, int y) {
		View game = activity.getGameView();
		float px = x * game.getWidth() / 800f, py = y * game.getHeight() / 480f;
		int[] at = new int[2];
		return find(activity.getWindow().getDecorView(), Button.class, b -> {
			b.getLocationOnScreen(at);
			return px >= at[0] && px < at[0] + b.getWidth() && py >= at[1] && py < at[1] + b.getHeight();
		});
	}

	private static <T extends View> T find(View view, Class<T> type) {
		return find(view, type, v -> true);
	}

	/** The first shown view of this type that where accepts, in the order the views are laid out. */
	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View view, Class<T> type, Predicate<View> where) {
		if (type.isInstance(view) && view.isShown() && where.test(view)) {
			return (T) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), type, where);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The screen as it stands: the window's views drawn into an 800x480 picture. */
	public Bitmap screen() {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		return bitmap;
	}

	public void shot(File file) throws Exception {
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try (OutputStream out = new FileOutputStream(file)) {
			screen().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
