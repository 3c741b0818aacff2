package valneRen.game;

// World map view.
public class MapView {
	public static int state = 0;
	public static int subState = 0;

	public static void drawMap() {
		// gap
	}

	public static long getCurrentFiefId() {
		return 0L; // gap
	}

	public static int getZoneType() {
		return 0; // gap
	}

	public static void setZoneType(int a) {
		// gap
	}
}
