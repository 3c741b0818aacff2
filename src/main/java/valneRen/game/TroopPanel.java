package valneRen.game;

import scriptAPI.core.ClipGraphics;
import scriptAPI.core.InputApi;

import valneRen.data.BuildingData;
import valneRen.data.SoldierInfo;
import valneRen.data.TypeNames;

/**
 * The troops overlay of the HUD: each troop with its type and the soldiers of each kind in it.
 * Kind 1 shows the troops of the area the HUD is in (setArea: 2 city, 3 map), kind 2 the barracks
 * after fresh role data (GameFlow.sendRoleRequest asks for it). update returns 3 when
 * "关闭" or back closes it.
 */
public class TroopPanel {
	static final int X = 180, Y = 70, W = 440, H = 340;
	static int kind, page, area;

	public static void open(int k, int p) {
		kind = k;
		page = p;
	}

	public static void setArea(int a) {
		area = a;
	}

	/** 3 when closed, otherwise -1. */
	public static int update() {
		if (HudPanel.released(X + W - 110, Y + 6, 100, 36) || InputApi.isKeyPressed(HudPanel.BACK_KEY)) {
			InputApi.clearInput();
			return 3;
		}
		return -1;
	}

	public static void draw() {
		ClipGraphics.fillAlphaRect(HudPanel.BG, 92, X, Y, W, H);
		HudPanel.text(kind == 2 ? "兵营" : area == 3 ? "部队（地图）" : "部队（城内）", X + 16, Y + 12, HudPanel.GOLD);
		int y = Y + 44;
		for (int t = page; t < BuildingData.getTroopCount() && y < Y + H - 60; t++) {
			HudPanel.text(BuildingData.getName(t) + "（" + TypeNames.getName(BuildingData.getType(t)) + "）", X + 16, y, HudPanel.TEXT);
			y += 28;
			for (int s = 0; s < 16 && y < Y + H - 60; s++) {
				int n = BuildingData.getSoldierCount(t, s);
				if (n > 0) {
					String name = SoldierInfo.getName(s);
					HudPanel.text((name.length() == 0 ? "兵种" + s : name) + "  " + n, X + 36, y, HudPanel.DIM);
					y += 26;
				}
			}
		}
		// top right: the chat panel lies over the overlay's foot
		HudPanel.drawButton("关闭", X + W - 110, Y + 6, 100, 36, false);
	}
}
