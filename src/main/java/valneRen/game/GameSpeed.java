package valneRen.game;

import scriptAPI.core.ClipGraphics;

import valneRen.data.BagData;
import valneRen.data.ItemData;

/**
 * The speed-up screen (game state 8): tabs for building, training and research speed-ups (the
 * depot's accelerate items) and production items, each with the count held; its help button asks
 * the server for help text 5 (DialogScreen.requestUseItem), shown here in state 19. Also the help
 * box other screens open (showHelp/getHelpState/drawHelp): DialogScreen's popup.
 */
public class GameSpeed {
	static final String[] TABS = { "建筑加速", "训练加速", "研究加速", "生产道具" };
	/** The depot list each tab shows. */
	static final int[] LISTS = { 1, 1, 1, 2 };
	static final byte HELP_TEXT = 5;
	public static int mode = 0;
	public static int state = 0;
	public static int subState = 0;
	static int tab;
	/** The screen that opened the speed-up (0 the HUD); DialogScreen shows help text 5 there. */
	static int sourceType;

	public static void init() {
		tab = 0;
		state = 0;
		mode = 0;
		subState = 0;
	}

	public static void setTab(int t) {
		tab = t;
	}

	public static int getSourceType() {
		return sourceType;
	}

	/** -1 while open, 0 when closed. */
	public static int update() {
		if (state == 19) {
			if (DialogScreen.updatePopup() != -1) {
				state = 0;
				mode = 0;
			}
			return -1;
		}
		int frame = HudPanel.runFrame(HELP_TEXT);
		if (frame < 1)
			return frame;
		tab = HudPanel.tabReleased(TABS.length, tab);
		return -1;
	}

	public static void draw() {
		HudPanel.drawFrame("加速", true);
		HudPanel.drawTabs(TABS, tab);
		short[] ids = BagData.getItemIds(LISTS[tab]);
		short[] counts = BagData.getItemCounts(LISTS[tab]);
		for (int i = 0; i < ids.length; i++)
			HudPanel.drawRow(i, ItemData.getName(ids[i]), "x" + counts[i], false);
		if (ids.length == 0)
			HudPanel.text("没有可用的道具", 28, HudPanel.rowY(0) + 8, HudPanel.DIM);
		if (state == 19)
			DialogScreen.drawPopup();
		HudPanel.drawTip();
		ClipGraphics.resetFont();
	}

	public static void showHelp(String text) {
		DialogScreen.showPopup(text, (short) 8313, null, 0);
	}

	/** 0 once the help box is closed. */
	public static int getHelpState() {
		return DialogScreen.updatePopup() == -1 ? 1 : 0;
	}

	public static void drawHelp(String title, short titleId) {
		DialogScreen.drawPopup();
	}
}
