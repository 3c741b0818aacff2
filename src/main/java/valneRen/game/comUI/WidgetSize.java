package valneRen.game.comUI;

import java.util.HashMap;

import valneRen.game.TipPopup;

// Phone kit: button registry (key -> style row of TipPopup.buttonImages, images, label, width; height from the style).
public class WidgetSize {
	static final class Widget {
		int style, normalImg, pressedImg, width, height;
		String label;
	}

	static final HashMap<String, Widget> widgets = new HashMap<String, Widget>();

	// Images -1 make a label button.
	public static void createButton(String key, int style, int normalImg, int pressedImg, String label, int width) {
		Widget w = new Widget();
		w.style = style;
		w.normalImg = normalImg;
		w.pressedImg = pressedImg;
		w.label = label;
		w.width = width;
		w.height = TipPopup.iconWidth(style);
		widgets.put(key, w);
	}

	// Sized input area (drawn by its owner).
	public static void createArea(String key, int w, int h) {
		Widget a = new Widget();
		a.style = -1;
		a.width = w;
		a.height = h;
		widgets.put(key, a);
	}

	public static int getWidth(String key) {
		Widget w = widgets.get(key);
		return w == null ? 0 : w.width;
	}

	public static int getHeight(String key) {
		Widget w = widgets.get(key);
		return w == null ? 0 : w.height;
	}

	public static void remove(String key) {
		widgets.remove(key);
	}

	// Removes every key that starts with prefix.
	public static void removeByPrefix(String prefix) {
		widgets.keySet().removeIf(k -> k.startsWith(prefix));
	}

	public static void clearAll() {
		widgets.clear();
	}

	// A button with an image (pressed image when selected) is TipPopup's icon box, one without
	// its label; an area draws nothing.
	static void draw(String key, int x, int y, boolean selected) {
		Widget w = widgets.get(key);
		if (w == null || w.style < 0) {
			return;
		}
		int img = selected ? w.pressedImg : w.normalImg;
		if (img >= 0) {
			TipPopup.drawIconBox(x, y, w.style, w.width, img, selected);
		} else {
			TipPopup.drawLabel(x, y, w.style, w.width, w.label, selected);
		}
	}

	// Names the files call (each file has its own): delegates.
	public static void addButton(String key, int style, int normalImg, int pressedImg, String label, int width) { createButton(key, style, normalImg, pressedImg, label, width); }
	public static void addItem(String key, int style, int normalImg, int pressedImg, String label, int width) { createButton(key, style, normalImg, pressedImg, label, width); }
	public static void setWidget(String key, int style, int normalImg, int pressedImg, String label, int width) { createButton(key, style, normalImg, pressedImg, label, width); }
	public static void createInput(String key, int w, int h) { createArea(key, w, h); }
	public static void clear(String prefix) { removeByPrefix(prefix); }
}
