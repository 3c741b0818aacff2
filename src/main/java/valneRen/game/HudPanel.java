package valneRen.game;

import scriptAPI.core.ClipGraphics;
import scriptAPI.core.InputApi;
import scriptAPI.core.RoleInfo;

import valneRen.GameFlow;

/**
 * The HUD's mode (0 on the map, 1 in a city) and the plain frame the game's own panels share: a
 * full-screen panel with a title, a back button and a help button, tabs, buttons and hit tests on
 * the release of a touch.
 */
public class HudPanel {
	static final int BACK_KEY = 0x40000;
	static final int BG = 0x1E2832, BAR = 0x33414F, BUTTON = 0x4A6078, BUTTON_ON = 0xC08A2C, TEXT = 0xFFFFFF,
			DIM = 0xB0B8C0, GOLD = 0xFFD040;

	/** 0 on the map (states 9 and 14), 1 in a city (states 6 and 13). */
	public static int getMode() {
		int s = GameFlow.getState();
		return s == 9 || s == 14 ? 0 : 1;
	}

	static int width() {
		return RoleInfo.getScreenWidth();
	}

	static int height() {
		return RoleInfo.getScreenHeight();
	}

	static boolean released(int x, int y, int w, int h) {
		return InputApi.isPointerInRect(InputApi.POINTER_RELEASED, x, y, w, h);
	}

	/** The back button or the back key. */
	static boolean backPressed() {
		if (InputApi.isKeyPressed(BACK_KEY) || released(width() - 100, 4, 90, 32)) {
			InputApi.clearInput();
			return true;
		}
		return false;
	}

	static boolean helpPressed() {
		if (released(width() - 200, 4, 90, 32)) {
			InputApi.clearInput();
			return true;
		}
		return false;
	}

	/** Background, title bar, back button and, with help, the help button. */
	static void drawFrame(String title, boolean help) {
		ClipGraphics.setClip(0, 0, width(), height());
		ClipGraphics.setColor(BG);
		ClipGraphics.fillRect(0, 0, width(), height());
		ClipGraphics.setColor(BAR);
		ClipGraphics.fillRect(0, 0, width(), 40);
		ClipGraphics.setFont(0, 20);
		text(title, 16, 10, GOLD);
		ClipGraphics.resetFont();
		drawButton("返回", width() - 100, 4, 90, 32, false);
		if (help)
			drawButton("帮助", width() - 200, 4, 90, 32, false);
	}

	static void drawButton(String label, int x, int y, int w, int h, boolean on) {
		ClipGraphics.setColor(on ? BUTTON_ON : BUTTON);
		ClipGraphics.fillRect(x, y, w, h);
		ClipGraphics.setColor(TEXT);
		ClipGraphics.drawString(label, x + (w - ClipGraphics.stringWidth(label)) / 2, y + (h - ClipGraphics.getFontHeight()) / 2, 0);
	}

	static void text(String s, int x, int y, int color) {
		ClipGraphics.setColor(color);
		ClipGraphics.drawString(s, x, y, 0);
	}

	/** Tabs along the top under the title bar, 120 px each. */
	static int tabReleased(int count) {
		for (int i = 0; i < count; i++)
			if (released(16 + i * 124, 48, 120, 32))
				return i;
		return -1;
	}

	/** The tab tapped, else current. */
	static int tabReleased(int count, int current) {
		int t = tabReleased(count);
		return t >= 0 ? t : current;
	}

	static void drawTabs(String[] labels, int current) {
		for (int i = 0; i < labels.length; i++)
			drawButton(labels[i], 16 + i * 124, 48, 120, 32, i == current);
	}

	/** Row i of a list under the tabs: 36 px high from y 92. */
	static int rowY(int i) {
		return 92 + i * 36;
	}

	static int rowReleased(int count) {
		for (int i = 0; i < count; i++)
			if (released(16, rowY(i), width() - 32, 34))
				return i;
		return -1;
	}

	static void drawRow(int i, String left, String right, boolean on) {
		ClipGraphics.setColor(on ? BUTTON : BAR);
		ClipGraphics.fillRect(16, rowY(i), width() - 32, 34);
		text(left, 28, rowY(i) + (34 - ClipGraphics.getFontHeight()) / 2, TEXT);
		if (right != null)
			text(right, width() - 28 - ClipGraphics.stringWidth(right), rowY(i) + (34 - ClipGraphics.getFontHeight()) / 2, DIM);
	}

	/** While a tip is up (e.g. a help text the server refused) it takes the frame: true then. */
	static boolean runTip() {
		if (!TipPopup.isTipShowing())
			return false;
		if (TipPopup.handleTipResult() >= 0)
			TipPopup.setTipShown(false);
		return true;
	}

	/** A panel's frame: -1 while a tip takes it, 0 on back; else a tap on help asks for help text help (< 0: none) and 1. */
	static int runFrame(int help) {
		if (runTip())
			return -1;
		if (backPressed())
			return 0;
		if (help >= 0 && helpPressed())
			DialogScreen.requestUseItem((byte) help);
		return 1;
	}

	static void drawTip() {
		if (TipPopup.isTipShowing())
			TipPopup.drawTipScreen();
	}

	/** Wrapped text in a box from (x, y). */
	static void drawText(String s, int x, int y, int w, int h) {
		ClipGraphics.setColor(TEXT);
		ClipGraphics.drawTextArea(s, x, y, x, y, w, h);
	}
}
