package valneRen.game;

import scriptAPI.core.ClipGraphics;
import scriptAPI.core.PacketCodec;

import valneRen.gameHD.roleload.RoleSessionLoader;

/**
 * The new-hand guide and its screen (game state 22). Guide block (role data, award replies): byte
 * step, byte n x {String title, String text}; entries from the step on are still to do. The screen
 * shows the entries to do (tab 0) or all (tab 1); a tap shows an entry's text, "下一步" reports the
 * next step to the server (12585).
 */
public class GuideDialog {
	static final String[] TABS = { "指引", "全部" };
	public static String[][] entries;
	static int step, screenStep;
	static boolean pending;
	static int tab, selected;

	public static void read(String key) {
		step = PacketCodec.readByte(key);
		int n = PacketCodec.readByte(key);
		entries = new String[n][];
		for (int i = 0; i < n; i++)
			entries[i] = new String[] { PacketCodec.readString(key), PacketCodec.readString(key) };
	}

	/** Whether the role data asked the guide to be picked up again. */
	public static void setFlag(boolean flag) {
		pending = flag;
	}

	public static boolean isPending() {
		return pending;
	}

	/** The pending guide is taken up: it is no longer pending. */
	public static void reload() {
		pending = false;
	}

	/** A step a screen sets (CityPage, as it takes up a pending guide): the role's progress stays the server's. */
	public static void setStep(byte s) {
		screenStep = s;
	}

	/** Guide entries (tab 0) still to do (kind 1) or done (kind 0). */
	public static int getCount(int tab, int kind) {
		int n = entries == null ? 0 : entries.length;
		int todo = Math.max(0, n - step);
		return kind == 1 ? todo : n - todo;
	}

	public static void init() {
		setTab(0);
	}

	public static void setTab(int t) {
		tab = t;
		selected = -1;
	}

	/** Index into entries of row r of the current tab. */
	static int entryAt(int r) {
		return tab == 0 ? Math.max(0, step) + r : r;
	}

	static int rows() {
		return tab == 0 ? getCount(0, 1) : getCount(0, 0) + getCount(0, 1);
	}

	/** -1 while open, 0 when closed. */
	public static int update() {
		if (HudPanel.backPressed())
			return 0;
		int t = HudPanel.tabReleased(TABS.length);
		if (t >= 0)
			setTab(t);
		int r = HudPanel.rowReleased(Math.min(rows(), 6));
		if (r >= 0)
			selected = entryAt(r);
		if (getCount(0, 1) > 0 && HudPanel.released(HudPanel.width() - 130, HudPanel.height() - 44, 100, 36))
			RoleSessionLoader.sendNewhandGuide(++step);
		return -1;
	}

	public static void draw() {
		HudPanel.drawFrame("新手指引", false);
		HudPanel.drawTabs(TABS, tab);
		for (int r = 0; r < Math.min(rows(), 6); r++)
			HudPanel.drawRow(r, entries[entryAt(r)][0], entryAt(r) < step ? "已完成" : "", entryAt(r) == selected);
		if (rows() == 0)
			HudPanel.text("指引已全部完成", 28, HudPanel.rowY(0) + 8, HudPanel.DIM);
		if (selected >= 0 && selected < entries.length)
			HudPanel.drawText(entries[selected][1], 28, HudPanel.rowY(6), HudPanel.width() - 300, 80);
		if (getCount(0, 1) > 0)
			HudPanel.drawButton("下一步", HudPanel.width() - 130, HudPanel.height() - 44, 100, 36, false);
		ClipGraphics.resetFont();
	}
}
