package valneRen.gameHD.comUI;

import java.util.HashMap;

import valneRen.gameHD.TipDialog;

// HD kit: button registry (key -> frame style of TipDialog's iconTable, normal/pressed image, size).
public class ButtonFactory {
	// key -> {style (-1 for a hit area), normal image, pressed image, width, height}
	static final HashMap<String, int[]> buttons = new HashMap<String, int[]>();

	// Image button on frame style; size = TipDialog.getIconWidth/Height(style); images may be -1.
	public static void create(String key, int style, int normalImg, int pressedImg) {
		buttons.put(key, new int[] { style, normalImg, pressedImg, TipDialog.getIconWidth(style), TipDialog.getIconHeight(style) });
	}

	// Invisible hit area of the given size (creates or resizes).
	public static void createArea(String key, int w, int h) {
		int[] b = buttons.get(key);
		if (b == null) {
			buttons.put(key, new int[] { -1, -1, -1, w, h });
		} else {
			b[3] = w;
			b[4] = h;
		}
	}

	public static int getWidth(String key) {
		int[] b = buttons.get(key);
		return b == null ? 0 : b[3];
	}

	public static int getHeight(String key) {
		int[] b = buttons.get(key);
		return b == null ? 0 : b[4];
	}

	// Image id, the pressed one for pressed = true.
	public static int getImage(String key, boolean pressed) {
		int[] b = buttons.get(key);
		return b == null ? -1 : b[pressed ? 2 : 1];
	}

	// The frame and its size follow the style.
	public static void setStyle(String key, int style) {
		int[] b = buttons.get(key);
		if (b != null) {
			b[0] = style;
			b[3] = TipDialog.getIconWidth(style);
			b[4] = TipDialog.getIconHeight(style);
		}
	}

	public static void remove(String key) {
		buttons.remove(key);
	}

	public static void clearAll() {
		buttons.clear();
	}

	// An image button is its frame with the (pressed) image on it; a hit area draws nothing.
	static void draw(String key, int x, int y, boolean pressed) {
		int[] b = buttons.get(key);
		if (b != null && b[0] >= 0) {
			TipDialog.drawLabeledIcon(b[0], x, y, b[pressed ? 2 : 1], pressed ? 2 : 0);
		}
	}

	// Names the files call (each file has its own): delegates.
	public static void create(String key, int w, int h) { createArea(key, w, h); }
	public static void createButton(String key, int style, int normalImg, int pressedImg) { create(key, style, normalImg, pressedImg); }
	public static void createIconButton(String key, int style, int normalImg, int pressedImg) { create(key, style, normalImg, pressedImg); }
	public static void createImageButton(String key, int style, int normalImg, int pressedImg) { create(key, style, normalImg, pressedImg); }
	public static void addIconButton(String key, int style, int normalImg, int pressedImg) { create(key, style, normalImg, pressedImg); }
	public static void createButton(String key, int w, int h) { createArea(key, w, h); }
	public static void createSized(String key, int w, int h) { createArea(key, w, h); }
	public static void addSizedButton(String key, int w, int h) { createArea(key, w, h); }
	public static void setState(String key, int style) { setStyle(key, style); }
	public static void createSizedButton(String key, int w, int h) { createArea(key, w, h); }
	public static void reset() { clearAll(); }
}
