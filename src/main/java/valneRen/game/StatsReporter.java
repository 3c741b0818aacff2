package valneRen.game;

import scriptAPI.core.ClipGraphics;

import valneRen.data.BuildingData;
import valneRen.data.CountryData;
import valneRen.data.Role;
import valneRen.data.RoleFlags;

/**
 * The info panel over the base view: slot 0 shows one fief (name, level, city, position), slot 2
 * the city's figures (population, hourly coin and food, honour, country). It does not block the
 * HUD; a tap on it closes it.
 */
public class StatsReporter {
	static final int X = 300, Y = 150, W = 360, H = 170;
	static boolean[] active = new boolean[3];
	static long fiefId = -1L;

	public static boolean isActive(int slot) {
		return active[slot];
	}

	public static void setFiefId(long id) {
		fiefId = id;
	}

	/** Opens slot 0 (the fief set by setFiefId) or slot 2 (the city's figures); one at a time. */
	public static void open(int slot) {
		active = new boolean[3];
		active[slot] = true;
	}

	/** True when the touch was on the open panel (and closed it). */
	static boolean update() {
		if ((active[0] || active[2]) && HudPanel.released(X, Y, W, H)) {
			active = new boolean[3];
			return true;
		}
		return false;
	}

	static void draw() {
		String[] lines;
		if (active[0]) {
			int i = BuildingData.indexOfFief(fiefId);
			long city = BuildingData.getFiefPosition(i);
			lines = new String[] { BuildingData.getFiefName(i), "等级 " + BuildingData.getFiefLevel(i), "所在 " + RoleFlags.getName(city),
					"坐标 " + RoleFlags.getTileX(city) + "," + RoleFlags.getTileY(city) };
		} else if (active[2]) {
			lines = new String[] { Role.getName() + "  " + CountryData.getDisplayName(), "人口 " + Role.getPopulation() + "/" + Role.getPopulationMax(),
					"铜钱 +" + Role.getCoinAdd() + "/小时  粮草 +" + Role.getFoodAdd() + "/小时", "荣誉 " + Role.getHonorPoint() + "/" + Role.getNextLvlHonorPoint() };
		} else {
			return;
		}
		ClipGraphics.fillAlphaRect(HudPanel.BG, 85, X, Y, W, H);
		for (int i = 0; i < lines.length; i++)
			HudPanel.text(lines[i], X + 16, Y + 14 + i * 36, i == 0 ? HudPanel.GOLD : HudPanel.TEXT);
	}
}
