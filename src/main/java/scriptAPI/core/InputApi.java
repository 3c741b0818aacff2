package scriptAPI.core;

import android.app.Activity;
import android.view.View;

import java.util.ArrayDeque;
import java.util.HashSet;

import engineBase.graphics.GLHelper;
import engineBase.platform.InputDialog;

/**
 * Polled input. The game loop feeds touches and keys (onTouch, onKey) and brackets each frame
 * with beginFrame/endFrame; the game reads a per-frame picture:
 * <ul>
 * <li>Keys: a bitmask (1 up, 2 down, 4 left, 8 right, 0x10000 confirm, 0x40000 back, ...).
 * isKeyPressed/isKeyReleased see the edges of this frame, isKeyHeld the keys down.</li>
 * <li>Pointer: state 8 while down (pressed or dragging), 1 on the one frame after the release,
 * -1 when up. A touch that goes down and up between two frames is shown as down for one frame,
 * then released for the next. X and y are -1 when the state is -1; getTouchX/getTouchY only while
 * the state is 8. hasPointerEvent's event 1 is the frame the touch went down (the HD kit's drag
 * start).</li>
 * <li>clearInput / clearPointer hide the events for the rest of the frame.</li>
 * <li>Text entry keyed by String on engineBase.platform.InputDialog (needs setActivity).</li>
 * </ul>
 */
public class InputApi {
	public static final int POINTER_RELEASED = 1;
	public static final int POINTER_DOWN = 8;

	private static final ArrayDeque<int[]> touches = new ArrayDeque<int[]>();
	private static int pendingPressed, pendingReleased, pendingHeld;

	static int keysHeld, keysPressed, keysReleased;
	static boolean keysConsumed, pointerConsumed;
	static int state = -1, pointerX = -1, pointerY = -1, startX = -1, startY = -1;
	static boolean pressed;

	static Activity activity;
	static View parentView;
	static InputDialog dialog;
	static final HashSet<String> textKeys = new HashSet<String>();
	static final HashSet<String> clearedKeys = new HashSet<String>();
	static String inlineKey;

	protected InputApi() {
	}

	// ---- hooks for the game loop

	/** The Activity and the game view that InputDialog hides while it is open; no inline input runs on them yet. */
	public static void setActivity(Activity a, View gameView) {
		activity = a;
		parentView = gameView;
		inlineKey = null;
	}

	/** action 0 down, 1 move, 2 up; canvas coordinates. */
	public static synchronized void onTouch(int action, int x, int y) {
		touches.add(new int[] { action, x, y });
	}

	public static synchronized void onKey(int keyBit, boolean down) {
		if (down) {
			pendingPressed |= keyBit;
			pendingHeld |= keyBit;
		} else {
			pendingReleased |= keyBit;
			pendingHeld &= ~keyBit;
		}
	}

	/** Latches the input that arrived since the last frame. */
	public static synchronized void beginFrame() {
		keysPressed = pendingPressed;
		keysReleased = pendingReleased;
		keysHeld = pendingHeld;
		pendingPressed = pendingReleased = 0;
		pressed = false;
		if (state == POINTER_RELEASED) {
			state = pointerX = pointerY = startX = startY = -1;
		}
		// Moves are merged; a press or a release ends this frame's share of the queue.
		while (!touches.isEmpty()) {
			int[] e = touches.poll();
			if (e[0] == 0) {
				state = POINTER_DOWN;
				pointerX = startX = e[1];
				pointerY = startY = e[2];
				pressed = true;
				break;
			}
			if (state == POINTER_DOWN) {
				pointerX = e[1];
				pointerY = e[2];
				if (e[0] == 2) {
					state = POINTER_RELEASED;
					break;
				}
			}
		}
	}

	/** Clears the per-frame edges and consumption. */
	public static synchronized void endFrame() {
		keysPressed = keysReleased = 0;
		keysConsumed = pointerConsumed = false;
	}

	// ---- keys

	public static boolean isKeyPressed(int mask) {
		return !keysConsumed && (keysPressed & mask) != 0;
	}

	public static boolean isKeyHeld(int mask) {
		return !keysConsumed && (keysHeld & mask) != 0;
	}

	public static boolean isKeyReleased(int mask) {
		return !keysConsumed && (keysReleased & mask) != 0;
	}

	// ---- pointer

	/** event 8: down inside the rectangle; event 1: released inside it this frame. */
	public static boolean isPointerInRect(int event, int x, int y, int w, int h) {
		return getPointerState() == event && RoleInfo.pointInRect(pointerX, pointerY, x, y, w, h);
	}

	public static int getPointerState() {
		return pointerConsumed ? -1 : state;
	}

	public static int getPointerX() {
		return getPointerState() == -1 ? -1 : pointerX;
	}

	public static int getPointerY() {
		return getPointerState() == -1 ? -1 : pointerY;
	}

	/** The point of a touch that is down (state 8), else -1: -1 on its release frame too. */
	public static int getTouchX() {
		return getPointerState() == POINTER_DOWN ? pointerX : -1;
	}

	public static int getTouchY() {
		return getPointerState() == POINTER_DOWN ? pointerY : -1;
	}

	/**
	 * The HD kit's touch (GameTipPanel.updateTouchState): {release x, release y, press x, press y}.
	 * The press point while the touch is down and on its release frame, the release point on that
	 * frame only (the HD taps and the end of a panel drag); all -1 when there is no touch.
	 */
	public static int[] getTouchState() {
		return getPointerState() == -1 ? new int[] { -1, -1, -1, -1 }
				: state == POINTER_RELEASED ? new int[] { pointerX, pointerY, startX, startY }
				: new int[] { -1, -1, startX, startY };
	}

	/** A touch screen has no wheel. */
	public static int getWheelDelta() {
		return 0;
	}

	public static void clearInput() {
		keysConsumed = true;
		pointerConsumed = true;
	}

	public static void clearPointer() {
		pointerConsumed = true;
	}

	// ---- text entry

	/**
	 * Opens the text dialog for key with text as its default. mode 1 is the inline input that
	 * the HD screens re-issue every frame: it opens once and stays quiet while the calls for its
	 * key go on, after a while without them too (an overlay, a popup); closeInput or a call for
	 * another key ends it. inputType, lengths and password are not enforced by InputDialog.
	 */
	public static void openTextInput(int mode, String key, String title, String text, int p5, int inputType,
			int maxLen, int p8, boolean password) {
		if (mode == 1) {
			boolean running = key.equals(inlineKey);
			inlineKey = key;
			if (running) {
				return;
			}
		}
		openInput(key, title, text, inputType, 0, maxLen, p8, password);
	}

	public static void openInput(final String key, final String title, String text, int inputType, int minLen,
			int maxLen, int p7, boolean password) {
		clearedKeys.remove(key);
		textKeys.add(key);
		if (activity == null || isInputOpen()) {
			return;
		}
		final String initial = text == null ? "" : text;
		Runnable open = new Runnable() {
			public void run() {
				dialog = new InputDialog(activity, parentView, key, title == null ? "" : title, initial, 0);
			}
		};
		// Canvas mode swaps the content view, so it runs on the UI thread; GL mode builds the
		// dialog on the calling (GL) thread as InputDialog expects.
		if (GLHelper.getRenderMode() == 0) {
			activity.runOnUiThread(open);
		} else {
			open.run();
		}
	}

	/** True while an InputDialog hides the game view. */
	public static boolean isInputOpen() {
		return dialog != null && parentView != null
				&& (parentView.getParent() == null || parentView.getVisibility() != View.VISIBLE);
	}

	/** The text stored for key: typed and confirmed, the default after cancel, "" when none. */
	public static String getText(String key) {
		return dialog == null || clearedKeys.contains(key) ? "" : dialog.getStoredValue(key);
	}

	/** True when the last input closed with its confirm button, until a text is read (InputDialog.getStoredValue). */
	public static boolean isConfirmed() {
		return dialog != null && dialog.getResult() == InputDialog.RESULT_CONFIRM;
	}

	/** The stored text for key, or current when there is none. */
	public static String syncText(String key, String current) {
		String text = getText(key);
		return text.equals("") ? current : text;
	}

	public static void clearText(String key) {
		clearedKeys.add(key);
	}

	public static void resetText() {
		clearedKeys.addAll(textKeys);
	}

	/** Ends the inline input, so that the next inline call opens the dialog again. */
	public static void closeInput() {
		inlineKey = null;
	}

	// ---- synonyms used by the game files

	public static boolean isPressed(int mask) { return isKeyPressed(mask); }
	public static boolean isPressedIn(int e, int x, int y, int w, int h) { return isPointerInRect(e, x, y, w, h); }
	public static boolean isPointerIn(int e, int x, int y, int w, int h) { return isPointerInRect(e, x, y, w, h); }
	public static boolean isPressed(int e, int x, int y, int w, int h) { return isPointerInRect(e, x, y, w, h); }
	public static boolean hasPointerEvent(int e, int x, int y, int w, int h) { return e == 1 ? pressed && isPointerInRect(POINTER_DOWN, x, y, w, h) : isPointerInRect(e, x, y, w, h); }
	public static boolean isReleasedIn(int e, int x, int y, int w, int h) { return isPointerInRect(e, x, y, w, h); }
	public static void clearKey() { clearInput(); }
	public static void clearKeys() { clearInput(); }
	public static void resetKeys() { clearInput(); }
	public static void clearPress() { clearInput(); }
	public static void resetPointer() { clearPointer(); }
}
