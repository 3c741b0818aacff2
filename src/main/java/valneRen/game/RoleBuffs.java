package valneRen.game;

import scriptAPI.core.ClipGraphics;

import valneRen.GameFlow;

/**
 * The role's states and its screen (game state 26). The role data gives
 * the number of active states and the hours of new-hand protection left (and a second count, 0).
 * A row's tap asks the server for its help text (10 states, 11 protection); DialogScreen shows it
 * here in state 8 or 16. With showDetail the texts already received show under the rows.
 */
public class RoleBuffs {
	static final byte[] HELP_TEXTS = { 10, 11 };
	public static boolean showDetail = false;
	public static int state = 0;
	static int activeStates, protectHours, second;
	static int selected;

	public static void setByteValue(byte v) {
		activeStates = v;
	}

	public static void setFirstValue(short v) {
		protectHours = v;
	}

	public static void setSecondValue(short v) {
		second = v;
	}

	/** Opens the screen with row (row) picked; rows past the last pick none. */
	public static void open(int row) {
		selected = row < HELP_TEXTS.length ? row : -1;
		state = 0;
		GameFlow.setState(26);
	}

	/** -1 while open, 0 when closed. */
	public static int update() {
		if (state == 8 || state == 16) {
			if (DialogScreen.updatePopup() != -1) {
				state = 0;
				showDetail = true;
			}
			return -1;
		}
		int frame = HudPanel.runFrame(-1);
		if (frame < 1)
			return frame;
		int r = HudPanel.rowReleased(HELP_TEXTS.length);
		if (r >= 0) {
			selected = r;
			DialogScreen.requestUseItem(HELP_TEXTS[r]);
		}
		return -1;
	}

	static void draw() {
		HudPanel.drawFrame("状态", false);
		HudPanel.drawRow(0, "生效中的状态", activeStates + " 个", selected == 0);
		HudPanel.drawRow(1, "新手保护", protectHours > 0 ? "剩余 " + protectHours + " 小时" : "已结束", selected == 1);
		if (showDetail && DialogScreen.itemTexts != null) {
			for (int i = 0; i < HELP_TEXTS.length; i++)
				if (DialogScreen.itemTexts[HELP_TEXTS[i]] != null)
					HudPanel.drawText(DialogScreen.itemTexts[HELP_TEXTS[i]], 28, HudPanel.rowY(2 + 2 * i), HudPanel.width() - 56, 70);
		}
		if (state == 8 || state == 16)
			DialogScreen.drawPopup();
		HudPanel.drawTip();
		ClipGraphics.resetFont();
	}
}
