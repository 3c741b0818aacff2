package valneRen.game;

import scriptAPI.core.ClipGraphics;

import valneRen.data.BuildingData;
import valneRen.data.RoleFlags;

/**
 * The expedition screen (game state 15) for one fief: the cities of the world with their distance
 * from the fief's city; a tap picks the target. Its help button asks for help text 4, shown here
 * in state 16; an expedition result handed over by DialogScreen (resultText, applyResult) shows
 * the same way.
 */
public class Expedition {
	static final byte HELP_TEXT = 4;
	public static boolean awaitingResult = false;
	public static String resultText = "";
	public static int state = 0;
	static long fiefId = -1L;
	static int target = -1;

	public static void enter(long id) {
		fiefId = id;
		target = -1;
		state = 0;
	}

	/** The fief the last expedition screen was for, -1 before any. */
	public static long getCurrentFiefId() {
		return fiefId;
	}

	public static void applyResult() {
		DialogScreen.showPopup(resultText, (short) 8322, null, 0);
		state = 16;
	}

	/** -1 while open, 0 when closed. */
	public static int update() {
		if (state == 16) {
			if (DialogScreen.updatePopup() != -1)
				state = 0;
			return -1;
		}
		int frame = HudPanel.runFrame(HELP_TEXT);
		if (frame < 1)
			return frame;
		int r = HudPanel.rowReleased(RoleFlags.getAllIds().length);
		if (r >= 0)
			target = r;
		return -1;
	}

	public static void draw() {
		int i = BuildingData.indexOfFief(fiefId);
		long from = BuildingData.getFiefPosition(i);
		HudPanel.drawFrame("出征  " + BuildingData.getFiefName(i) + " (" + RoleFlags.getName(from) + ")", true);
		long[] cities = RoleFlags.getAllIds();
		for (int c = 0; c < cities.length; c++) {
			int d = Math.abs(RoleFlags.getTileX(cities[c]) - RoleFlags.getTileX(from)) + Math.abs(RoleFlags.getTileY(cities[c]) - RoleFlags.getTileY(from));
			HudPanel.drawRow(c, RoleFlags.getName(cities[c]) + "  (" + RoleFlags.getX(cities[c]) + "," + RoleFlags.getY(cities[c]) + ")", "距离 " + d, c == target);
		}
		if (state == 16)
			DialogScreen.drawPopup();
		HudPanel.drawTip();
		ClipGraphics.resetFont();
	}
}
