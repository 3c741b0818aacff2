package valneRen.game;

import scriptAPI.core.ClipGraphics;

import valneRen.GameFlow;
import valneRen.data.BuildingData;
import valneRen.data.Role;
import valneRen.data.SoldierInfo;
import valneRen.gameHD.GeneralManagerPanel;
import valneRen.gameHD.roleload.GeneralData;

/**
 * The recruit screen (game state 34): the population recruits come from and the soldiers waiting
 * in the barracks, by kind; generals are recruited from the famous generals it opens.
 */
public class RecruitPanel {
	/** The screen this one came from: the famous generals opened over it save this one as previous. */
	static int savedScreen;

	/** Asks for the famous generals' first page; its reply opens their screen (state 79) over this one. */
	public static void init() {
		savedScreen = GameFlow.getPreviousState();
		// Laid out first, so that the first page asks for the rows the list shows.
		GeneralManagerPanel.open();
		GeneralData.sendFamousList(1, GeneralManagerPanel.getVisibleRows());
	}

	/** -1 while open, 0 when closed: back to the screen it came from. */
	public static int update() {
		if (!HudPanel.backPressed())
			return -1;
		GameFlow.setPreviousState(savedScreen);
		return 0;
	}

	public static void draw() {
		HudPanel.drawFrame("招募", false);
		HudPanel.drawRow(0, "人口", Role.getPopulation() + "/" + Role.getPopulationMax(), false);
		int r = 1;
		for (int s = 0; s < 16 && r < 9; s++) {
			int n = BuildingData.getSoldierCount(0, s);
			if (n > 0) {
				String name = SoldierInfo.getName(s);
				HudPanel.drawRow(r++, name.length() == 0 ? "兵种" + s : name, "" + n, false);
			}
		}
		ClipGraphics.resetFont();
	}
}
