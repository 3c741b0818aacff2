package valneRen.gameHD;

import valneRen.game.GuideDialog;

/**
 * The guide stage the server holds for the role (reply to 12585). The guide runs while that stage
 * is short of the guide's last entry.
 */
public class NewHandGuide {
	public static boolean guideRunning = false;
	static int minStage;

	public static void setMinStage(int stage) {
		minStage = stage;
		guideRunning = GuideDialog.entries != null && stage < GuideDialog.entries.length;
	}
}
