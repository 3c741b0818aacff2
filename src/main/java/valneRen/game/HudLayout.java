package valneRen.game;

import scriptAPI.core.ClipGraphics;
import scriptAPI.core.InputApi;

import valneRen.GameFlow;
import valneRen.data.BuildingData;
import valneRen.data.Role;
import valneRen.data.RoleFlags;

/**
 * The view under the HUD in the base states: the city of the current fief (6, 13) or the map
 * (9, 14, MapView). viewX/viewY is the map's scroll in world pixels (the top-left corner; the tile
 * shown as the screen's position is viewX / 64 + 3, viewY / 64 + 2). The city shows the fief, the
 * role and the news line of the role data, and a button out to the map. The game loop runs update
 * for a touch CityPage.handleMainTouch did not take, and draw before CityPage.draw. State 4 shows
 * a help text over the view.
 */
public class HudLayout {
	public static int state = 0;
	public static int viewX = 0;
	public static int viewY = 0;
	static String text = "";
	static final int MAP_BUTTON_X = 580, MAP_BUTTON_Y = 340, MAP_BUTTON_W = 110, MAP_BUTTON_H = 36;

	public static void setText(String s) {
		text = s;
	}

	static void setView(int x, int y) {
		int max = MapView.TILE * MapView.TILES;
		viewX = Math.max(0, Math.min(max - HudPanel.width(), x));
		viewY = Math.max(0, Math.min(max - HudPanel.height(), y));
	}

	/** Scrolls the map so that world pixel (x, y) is the tile shown as the screen's position. */
	public static void scrollTo(int x, int y) {
		setView(x - 3 * MapView.TILE, y - 2 * MapView.TILE);
	}

	/** Enters the city of a fief (state 6) and centres the map on it; returns the mode used, 0. */
	public static int enterFief(int mode, long fiefId) {
		MapView.setCurrentFief(fiefId);
		long city = BuildingData.getFiefPosition(BuildingData.indexOfFief(fiefId));
		scrollTo(RoleFlags.getTileX(city) * MapView.TILE, RoleFlags.getTileY(city) * MapView.TILE);
		GameFlow.setState(6);
		return 0;
	}

	/** The whole world (state 14); a tap there comes back to the map. */
	public static void openWorldMap() {
		GameFlow.setState(14);
	}

	/** Opens the screen of game state st over the current one. */
	public static void openPanel(int st) {
		GameFlow.setPreviousState(GameFlow.getState());
		GameFlow.setState(st);
	}

	public static void update() {
		if (state == 4) {
			if (DialogScreen.updatePopup() != -1)
				state = 0;
			return;
		}
		if (StatsReporter.update())
			return;
		if (HudPanel.getMode() == 0) {
			MapView.update();
		} else if (HudPanel.released(MAP_BUTTON_X, MAP_BUTTON_Y, MAP_BUTTON_W, MAP_BUTTON_H)) {
			InputApi.clearInput();
			GameFlow.setState(9);
		}
	}

	public static void draw() {
		if (HudPanel.getMode() == 0)
			MapView.drawMap();
		else
			drawCity();
		StatsReporter.draw();
		if (state == 4)
			DialogScreen.drawPopup();
	}

	static void drawCity() {
		int w = HudPanel.width(), h = HudPanel.height();
		ClipGraphics.setClip(0, 0, w, h);
		ClipGraphics.setColor(0x6B5A3A);
		ClipGraphics.fillRect(0, 0, w, h);
		ClipGraphics.setColor(0x8C7A55);
		ClipGraphics.fillRect(320, 130, 380, 250);
		ClipGraphics.setColor(0x4A3C28);
		ClipGraphics.fillRect(320, 130, 380, 8);
		int i = BuildingData.indexOfFief(MapView.getCurrentFiefId());
		HudPanel.text(BuildingData.getFiefName(i) + "  " + RoleFlags.getName(BuildingData.getFiefPosition(i)), 340, 150, HudPanel.GOLD);
		HudPanel.text(Role.getName() + "  等级 " + Role.getLevel(), 340, 180, HudPanel.TEXT);
		HudPanel.text("铜钱 " + Role.getCoin() + "  粮草 " + Role.getFood(), 340, 210, HudPanel.TEXT);
		HudPanel.drawText(text, 340, 250, 340, 80);
		HudPanel.drawButton("地图", MAP_BUTTON_X, MAP_BUTTON_Y, MAP_BUTTON_W, MAP_BUTTON_H, false);
	}
}
