package valneRen.game;

import scriptAPI.core.ClipGraphics;
import scriptAPI.core.InputApi;

/**
 * The war notice over the HUD: whether an expedition or a fief is at war (ClientState), with
 * "关闭" (update 0) and "清除" (update 1, the caller clears the notices).
 */
public class StatusFlow {
	static final int X = 250, Y = 140, W = 300, H = 180;

	/** -1 while open, 0 closed, 1 closed with the notices to be cleared. */
	public static int update() {
		if (HudPanel.released(X + 20, Y + H - 50, 110, 36) || InputApi.isKeyPressed(HudPanel.BACK_KEY))
			return 0;
		if (HudPanel.released(X + W - 130, Y + H - 50, 110, 36))
			return 1;
		return -1;
	}

	public static void draw() {
		ClipGraphics.fillAlphaRect(HudPanel.BG, 90, X, Y, W, H);
		HudPanel.text("出征：" + (ClientState.hasExpeditionWar() ? "交战中" : "无战事"), X + 20, Y + 20, HudPanel.TEXT);
		HudPanel.text("封地：" + (ClientState.hasFiefWar() ? "交战中" : "无战事"), X + 20, Y + 56, HudPanel.TEXT);
		HudPanel.drawButton("关闭", X + 20, Y + H - 50, 110, 36, false);
		HudPanel.drawButton("清除", X + W - 130, Y + H - 50, 110, 36, false);
	}

	/** Position of value in ids, -1 when absent. */
	public static int indexOf(int[] ids, int value) {
		for (int i = 0; ids != null && i < ids.length; i++)
			if (ids[i] == value)
				return i;
		return -1;
	}
}
