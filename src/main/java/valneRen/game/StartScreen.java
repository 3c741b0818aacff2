package valneRen.game;

import scriptAPI.core.ClipGraphics;

import valneRen.data.Role;

/**
 * The screen of game state 10: entering the game, with the role's name once its data is in.
 */
public class StartScreen {
	public static void draw() {
		HudPanel.drawFrame("进入游戏", false);
		HudPanel.text(Role.getName().length() == 0 ? "正在读取角色数据…" : Role.getName() + "  等级 " + Role.getLevel(), 28, HudPanel.rowY(0), HudPanel.TEXT);
		ClipGraphics.resetFont();
	}
}
