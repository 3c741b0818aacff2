package valneRen.game.comUI;

// Phone kit: button registry (key -> style row of TipPopup.buttonImages, images, label, width; height from the style).
public class WidgetSize {
	// Images -1 make a label button.
	public static void createButton(String key, int style, int normalImg, int pressedImg, String label, int width) {
		// gap
	}

	// Sized input area.
	public static void createArea(String key, int w, int h) {
		// gap
	}

	public static int getWidth(String key) {
		return 0; // gap
	}

	public static int getHeight(String key) {
		return 0; // gap
	}

	public static void remove(String key) {
		// gap
	}

	// Removes every key that starts with prefix.
	public static void removeByPrefix(String prefix) {
		// gap
	}

	public static void clearAll() {
		// gap
	}

	// Names the files call (each file has its own): delegates.
	public static void addButton(String key, int style, int normalImg, int pressedImg, String label, int width) { createButton(key, style, normalImg, pressedImg, label, width); }
	public static void addItem(String key, int style, int normalImg, int pressedImg, String label, int width) { createButton(key, style, normalImg, pressedImg, label, width); }
	public static void setWidget(String key, int style, int normalImg, int pressedImg, String label, int width) { createButton(key, style, normalImg, pressedImg, label, width); }
	public static void createInput(String key, int w, int h) { createArea(key, w, h); }
	public static void removeButton(String key) { remove(key); }
	public static void clear(String prefix) { removeByPrefix(prefix); }
}
