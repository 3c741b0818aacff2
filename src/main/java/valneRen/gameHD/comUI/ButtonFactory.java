package valneRen.gameHD.comUI;

// HD kit: button registry (key -> frame style of TipDialog's iconTable, normal/pressed image, size).
public class ButtonFactory {
	// Image button on frame style; size = TipDialog.getIconWidth/Height(style); images may be -1.
	public static void create(String key, int style, int normalImg, int pressedImg) {
		// gap
	}

	// Invisible hit area of the given size (creates or resizes).
	public static void createArea(String key, int w, int h) {
		// gap
	}

	public static int getWidth(String key) {
		return 0; // gap
	}

	public static int getHeight(String key) {
		return 0; // gap
	}

	// Image id, the pressed one for pressed = true.
	public static int getImage(String key, boolean pressed) {
		return -1; // gap
	}

	public static void setStyle(String key, int style) {
		// gap
	}

	public static void remove(String key) {
		// gap
	}

	public static void clearAll() {
		// gap
	}

	// Names the files call (each file has its own): delegates.
	public static void create(String key, int w, int h) { createArea(key, w, h); }
	public static void createButton(String key, int style, int normalImg, int pressedImg) { create(key, style, normalImg, pressedImg); }
	public static void createIconButton(String key, int style, int normalImg, int pressedImg) { create(key, style, normalImg, pressedImg); }
	public static void createImage(String key, int style, int normalImg, int pressedImg) { create(key, style, normalImg, pressedImg); }
	public static void createImageButton(String key, int style, int normalImg, int pressedImg) { create(key, style, normalImg, pressedImg); }
	public static void addIconButton(String key, int style, int normalImg, int pressedImg) { create(key, style, normalImg, pressedImg); }
	public static void createButton(String key, int w, int h) { createArea(key, w, h); }
	public static void createSized(String key, int w, int h) { createArea(key, w, h); }
	public static void addSizedButton(String key, int w, int h) { createArea(key, w, h); }
	public static void setSize(String key, int w, int h) { createArea(key, w, h); }
	public static int getState(String key, boolean pressed) { return getImage(key, pressed); }
	public static int getButtonWidth(String key, boolean pressed) { return getImage(key, pressed); }
	public static void setState(String key, int style) { setStyle(key, style); }
	public static void createSizedButton(String key, int w, int h) { createArea(key, w, h); }
	public static void reset() { clearAll(); }
	public static void resetAll() { clearAll(); }
}
