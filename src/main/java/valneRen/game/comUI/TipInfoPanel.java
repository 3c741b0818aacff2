package valneRen.game.comUI;

import scriptAPI.core.ClipGraphics;
import scriptAPI.core.InputApi;
import valneRen.gameHD.comUI.InfoPanelCache;

// Phone kit: scroll text panels, InfoPanelCache's panels (addPanelData, setScrollRange, removePanel,
// getPanelData, drawPanel, clearAll); data short[8]: [3] visible height, [5] offset, [7] content height.
public class TipInfoPanel extends InfoPanelCache {
	// keys: scroll up, scroll down
	static final int KEY_UP = 1, KEY_DOWN = 2;

	// One frame of input (mode bits as WidgetText): touch drags as InfoPanelCache.updatePanel;
	// up / down scroll one text line, and give 1 / 2 when the text is at its top / bottom
	// already; else 0; -1 for a missing panel.
	public static int updatePanel(String name, int mode) {
		if ((mode & 2) != 0 && updatePanel(name) < 0) {
			return -1;
		}
		short[] d = getPanelData(name);
		int range = Math.max(0, d[7] - d[3]);
		if ((mode & 1) != 0) {
			if (InputApi.isKeyPressed(KEY_UP)) {
				if (d[5] <= 0) {
					return 1;
				}
				d[5] = (short) Math.max(0, d[5] - ClipGraphics.getFontHeight());
			} else if (InputApi.isKeyPressed(KEY_DOWN)) {
				if (d[5] >= range) {
					return 2;
				}
				d[5] = (short) Math.min(range, d[5] + ClipGraphics.getFontHeight());
			}
		}
		return 0;
	}

	// Names the files call (each file has its own): delegates.
	public static int setBounds(String name, short[] rect) { return addPanelData(name, rect); }
	public static int setRect(String name, short[] rect) { return addPanelData(name, rect); }
	public static void setContentSize(String name, int w, int h) { setScrollRange(name, w, h); }
	public static void setSize(String name, int w, int h) { setScrollRange(name, w, h); }
	public static void clearInfo(String name) { removePanel(name); }
	public static void reset(String name) { removePanel(name); }
	public static short[] getBounds(String name) { return getPanelData(name); }
	public static void drawScrollBar(String name, int x, int y, int h) { drawPanel(name, x, y, h); }
	public static int updateScroll(String name, int mode) { return updatePanel(name, mode); }
	public static int pollEvent(String name, int mode) { return updatePanel(name, mode); }
	public static void setPosition(String name, int x, int y, int h) { drawPanel(name, x, y, h); }
	public static void setBarPos(String name, int x, int y, int h) { drawPanel(name, x, y, h); }
}
