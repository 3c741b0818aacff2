package valneRen.game;

import scriptAPI.core.ClipGraphics;

/**
 * The campaign screen of game state 20 (opened through SkirmishPanel): tabs for the campaign, the
 * role's tasks, stage details, the bonus and the reward. Its help button asks for the help text of
 * the tab (6 tasks, 7 campaign, 8 stage details); DialogScreen hands the reply back through
 * enterStage/enterList/enterDetail, with state 4, 6 or 2 while it is shown.
 */
public class QuestScreen {
	static final String[] TABS = { "战役", "任务", "关卡详情", "加成", "奖励" };
	static final byte[] HELP_TEXTS = { 7, 6, 8, 7, 7 };
	public static int state = 0;
	static int tab;

	static void init() {
		tab = 0;
		state = 0;
	}

	static void setTab(int t) {
		tab = t;
	}

	/** Shows help text 6; step is the screen step the first client kept with it, unused here. */
	public static void enterStage(int step) {
		DialogScreen.showPopup(DialogScreen.itemTexts[6], (short) 8322, null, 0);
	}

	public static void enterList(int step) {
		DialogScreen.showPopup(DialogScreen.itemTexts[7], (short) 8322, null, 0);
	}

	public static void enterDetail(int step) {
		DialogScreen.showPopup(DialogScreen.itemTexts[8], (short) 8322, null, 0);
	}

	/** -1 while open, 0 when closed. */
	public static int update() {
		if (state != 0) {
			if (DialogScreen.updatePopup() != -1)
				state = 0;
			return -1;
		}
		int frame = HudPanel.runFrame(HELP_TEXTS[tab]);
		if (frame < 1)
			return frame;
		tab = HudPanel.tabReleased(TABS.length, tab);
		return -1;
	}

	public static void draw() {
		HudPanel.drawFrame("战役", true);
		HudPanel.drawTabs(TABS, tab);
		if (tab == 1) {
			RoleItems.drawTasks(-1);
		} else {
			String s = tab == 3 ? (SkirmishPanel.showBonus ? "战役加成已开启" : "暂无加成")
					: tab == 4 ? (SkirmishPanel.showReward ? "有可领取的战役奖励" : "暂无奖励") : "暂无开放的战役";
			HudPanel.text(s, 28, HudPanel.rowY(0) + 8, HudPanel.DIM);
		}
		if (state != 0)
			DialogScreen.drawPopup();
		HudPanel.drawTip();
		ClipGraphics.resetFont();
	}
}
