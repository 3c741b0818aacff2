package valneRen.game;

/**
 * Opens the campaign screen of game state 20 (QuestScreen) from the HUD; showBonus and showReward
 * mark what the HUD opened it for.
 */
public class SkirmishPanel {
	public static boolean showBonus = false;
	public static boolean showReward = false;

	public static void init() {
		QuestScreen.init();
	}

	public static void setTab(int t) {
		QuestScreen.setTab(t);
	}
}
