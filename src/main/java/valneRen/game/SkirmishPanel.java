package valneRen.game;

// Skirmish/quest screen (state 20).
public class SkirmishPanel {
	public static boolean showBonus = false;
	public static boolean showReward = false;

	public static void init() {
		// gap
	}

	public static void setTab(int a) {
		// gap
	}
}
