package valneRen.game;

import scriptAPI.core.ClipGraphics;

import valneRen.data.CountryData;
import valneRen.data.Role;

/**
 * The offices of the role's country, a sub-screen of the role screen: the duties, six a page, the
 * role's own marked. Mode 1 (a role without office) shows only the role's standing.
 */
public class OfficeManager {
	static final int PAGE = 6;
	static int page, mode;

	public static void init() {
		page = 0;
		mode = 0;
	}

	public static void setPage(int p) {
		page = p;
	}

	public static void setMode(byte m) {
		mode = m;
	}

	static int duties() {
		int n = 0;
		while (CountryData.getDutyName(n).length() > 0)
			n++;
		return n;
	}

	/** -1 while open, 0 when closed. */
	public static int run() {
		if (HudPanel.backPressed())
			return 0;
		if (HudPanel.released(HudPanel.width() - 130, HudPanel.height() - 44, 100, 36) && (page + 1) * PAGE < duties())
			page++;
		else if (HudPanel.released(HudPanel.width() - 240, HudPanel.height() - 44, 100, 36) && page > 0)
			page--;
		return -1;
	}

	public static void draw() {
		HudPanel.drawFrame("官职  " + CountryData.getDisplayName(), false);
		if (mode == 1 || Role.getCountryDutytype() >= 4) {
			HudPanel.drawRow(0, "你的官职", CountryData.getDutyName(Role.getCountryDuty()), true);
		} else {
			for (int r = 0; r < PAGE && page * PAGE + r < duties(); r++) {
				int d = page * PAGE + r;
				HudPanel.drawRow(r, CountryData.getDutyName(d), d == Role.getCountryDuty() ? Role.getName() : "", d == Role.getCountryDuty());
			}
			HudPanel.drawButton("上页", HudPanel.width() - 240, HudPanel.height() - 44, 100, 36, false);
			HudPanel.drawButton("下页", HudPanel.width() - 130, HudPanel.height() - 44, 100, 36, false);
		}
		ClipGraphics.resetFont();
	}
}
