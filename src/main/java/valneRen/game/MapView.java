package valneRen.game;

import scriptAPI.core.ClipGraphics;
import scriptAPI.core.InputApi;

import valneRen.GameFlow;
import valneRen.data.BuildingData;
import valneRen.data.RoleFlags;

/**
 * The world map of the base states 9 (scrolled at HudLayout.viewX/viewY, 64 px tiles, dragged with
 * the finger) and 14 (the whole world at one eighth). On the map a tap on a city that holds one of
 * the role's fiefs picks that fief, a second tap enters it; in state 14 a tap scrolls the map there.
 * The current fief is the one last picked or entered, else the first. State 17 shows a help text.
 */
public class MapView {
	static final int TILE = 64, TILES = 40;
	public static int state = 0;
	public static int subState = 0;
	static long currentFief = -1L;
	static int zoneType;
	static boolean dragging;
	static int dragViewX, dragViewY;

	public static long getCurrentFiefId() {
		return currentFief == -1L ? BuildingData.getFiefId(0) : currentFief;
	}

	static void setCurrentFief(long id) {
		currentFief = id;
		SceneIndex.selected = BuildingData.indexOfFief(id);
	}

	public static int getZoneType() {
		return zoneType;
	}

	public static void setZoneType(int type) {
		zoneType = type;
	}

	static int scale() {
		return GameFlow.getState() == 14 ? 8 : 1;
	}

	static void update() {
		if (state == 17) {
			if (DialogScreen.updatePopup() != -1) {
				state = 0;
				subState = 0;
			}
			return;
		}
		if (GameFlow.getState() == 14 && InputApi.isKeyPressed(HudPanel.BACK_KEY)) {
			GameFlow.setState(9);
			return;
		}
		int[] t = InputApi.getTouchState();
		int ps = InputApi.getPointerState();
		if (ps == InputApi.POINTER_DOWN && GameFlow.getState() == 9) {
			if (!dragging) {
				dragging = true;
				dragViewX = HudLayout.viewX;
				dragViewY = HudLayout.viewY;
			}
			HudLayout.setView(dragViewX - (InputApi.getPointerX() - t[2]), dragViewY - (InputApi.getPointerY() - t[3]));
		} else if (ps == InputApi.POINTER_RELEASED) {
			dragging = false;
			if (Math.abs(t[0] - t[2]) < 10 && Math.abs(t[1] - t[3]) < 10)
				tap(t[0], t[1]);
		} else {
			dragging = false;
		}
	}

	/** World pixel of a screen point. */
	static int worldX(int x) {
		return scale() == 1 ? HudLayout.viewX + x : x * 8 - offset(HudPanel.width());
	}

	static int worldY(int y) {
		return scale() == 1 ? HudLayout.viewY + y : y * 8 - offset(HudPanel.height());
	}

	/** The whole world centred on the screen at one eighth. */
	static int offset(int screen) {
		return (screen * 8 - TILE * TILES) / 2;
	}

	static void tap(int x, int y) {
		int tx = worldX(x) / TILE, ty = worldY(y) / TILE;
		if (GameFlow.getState() == 14) {
			HudLayout.scrollTo(tx * TILE, ty * TILE);
			GameFlow.setState(9);
			return;
		}
		long[] fiefs = BuildingData.getFiefIds();
		for (int i = 0; i < fiefs.length; i++) {
			long city = BuildingData.getFiefPosition(i);
			if (RoleFlags.getTileX(city) == tx && RoleFlags.getTileY(city) == ty) {
				if (SceneIndex.selected == i)
					HudLayout.enterFief(0, fiefs[i]);
				else
					setCurrentFief(fiefs[i]);
				return;
			}
		}
	}

	/** Screen position of a tile's top-left corner. */
	static int screenX(int tile) {
		return scale() == 1 ? tile * TILE - HudLayout.viewX : (tile * TILE + offset(HudPanel.width())) / 8;
	}

	static int screenY(int tile) {
		return scale() == 1 ? tile * TILE - HudLayout.viewY : (tile * TILE + offset(HudPanel.height())) / 8;
	}

	public static void drawMap() {
		int w = HudPanel.width(), h = HudPanel.height(), s = TILE / scale();
		ClipGraphics.setClip(0, 0, w, h);
		ClipGraphics.setColor(0x23331C);
		ClipGraphics.fillRect(0, 0, w, h);
		ClipGraphics.setColor(0x4E6B35);
		ClipGraphics.fillRect(screenX(0), screenY(0), s * TILES, s * TILES);
		ClipGraphics.setColor(0x5C7A40);
		for (int i = 0; i <= TILES; i++) {
			ClipGraphics.fillRect(screenX(i), screenY(0), 1, s * TILES);
			ClipGraphics.fillRect(screenX(0), screenY(i), s * TILES, 1);
		}
		long[] cities = RoleFlags.getAllIds();
		long picked = BuildingData.getFiefPosition(SceneIndex.selected);
		for (int i = 0; i < cities.length; i++) {
			int x = screenX(RoleFlags.getTileX(cities[i])), y = screenY(RoleFlags.getTileY(cities[i]));
			boolean own = BuildingData.indexOfFief(fiefAt(cities[i])) >= 0;
			if (cities[i] == picked && scale() == 1) {
				ClipGraphics.setColor(HudPanel.GOLD);
				ClipGraphics.fillRect(x - 3, y - 3, s + 6, s + 6);
			}
			ClipGraphics.setColor(own ? 0x2C5AA0 : 0x8A3A2A);
			ClipGraphics.fillRect(x + s / 8, y + s / 8, s * 3 / 4, s * 3 / 4);
			if (scale() == 1)
				HudPanel.text(RoleFlags.getName(cities[i]), x, y + s + 2, HudPanel.TEXT);
		}
		if (state == 17)
			DialogScreen.drawPopup();
	}

	/** The role's fief in a city, -1 when it holds none there. */
	static long fiefAt(long city) {
		long[] fiefs = BuildingData.getFiefIds();
		for (int i = 0; i < fiefs.length; i++)
			if (BuildingData.getFiefPosition(i) == city)
				return fiefs[i];
		return -1L;
	}
}
