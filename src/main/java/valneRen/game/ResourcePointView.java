package valneRen.game;

import scriptAPI.core.ClipGraphics;

import valneRen.data.BuildingData;
import valneRen.data.Role;
import valneRen.data.RoleFlags;

/**
 * The role's resource points, a sub-screen of the role screen: mines held of the most allowed,
 * hourly coin and food, and the fiefs with their level and city.
 */
public class ResourcePointView {
	/** Nothing to set up: the view shows the role data as it stands. */
	public static void init() {
	}

	/** -1 while open, 0 when closed. */
	public static int run() {
		return HudPanel.backPressed() ? 0 : -1;
	}

	public static void draw() {
		HudPanel.drawFrame("资源点", false);
		HudPanel.drawRow(0, "矿点", Role.getMineNum() + "/" + Role.getMineMax(), false);
		HudPanel.drawRow(1, "铜钱产量", Role.getCoinAdd() + "/小时", false);
		HudPanel.drawRow(2, "粮草产量", Role.getFoodAdd() + "/小时", false);
		long[] fiefs = BuildingData.getFiefIds();
		for (int i = 0; i < fiefs.length && i < 6; i++)
			HudPanel.drawRow(3 + i, BuildingData.getFiefName(i) + "  等级 " + BuildingData.getFiefLevel(i), RoleFlags.getName(BuildingData.getFiefPosition(i)), false);
		ClipGraphics.resetFont();
	}
}
