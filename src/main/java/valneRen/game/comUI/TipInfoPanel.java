package valneRen.game.comUI;

// Phone kit: scroll text panels, InfoPanelCache's twin; data short[8]: [3] visible height, [5] offset, [7] content height.
public class TipInfoPanel {
	public static int addPanelData(String name, short[] rect) {
		return 0; // gap
	}

	public static void setScrollRange(String name, int contentW, int contentH) {
		// gap
	}

	public static void removePanel(String name) {
		// gap
	}

	// Never null.
	public static short[] getPanelData(String name) {
		return new short[8]; // gap
	}

	// Scroll bar with the phone sprites.
	public static void drawPanel(String name, int x, int y, int h) {
		// gap
	}

	// One frame of input (mode bits as WidgetText): 1 / 2 when keys try to leave the top / bottom, else 0.
	public static int updatePanel(String name, int mode) {
		return 0; // gap
	}

	// Hit area of the slider.
	public static void setBarPos(String name, int x, int y, int h) {
		// gap
	}

	public static void clearAll() {
		// gap
	}

	// Names the files call (each file has its own): delegates.
	public static int create(String name, short[] rect) { return addPanelData(name, rect); }
	public static int setBounds(String name, short[] rect) { return addPanelData(name, rect); }
	public static int setRect(String name, short[] rect) { return addPanelData(name, rect); }
	public static void setContentSize(String name, int w, int h) { setScrollRange(name, w, h); }
	public static void setSize(String name, int w, int h) { setScrollRange(name, w, h); }
	public static void remove(String name) { removePanel(name); }
	public static void release(String name) { removePanel(name); }
	public static void clearInfo(String name) { removePanel(name); }
	public static void reset(String name) { removePanel(name); }
	public static short[] getBounds(String name) { return getPanelData(name); }
	public static short[] getData(String name) { return getPanelData(name); }
	public static void drawScrollBar(String name, int x, int y, int h) { drawPanel(name, x, y, h); }
	public static int updateScroll(String name, int mode) { return updatePanel(name, mode); }
	public static int update(String name, int mode) { return updatePanel(name, mode); }
	public static int pollEvent(String name, int mode) { return updatePanel(name, mode); }
	public static void setPosition(String name, int x, int y, int h) { setBarPos(name, x, y, h); }
}
