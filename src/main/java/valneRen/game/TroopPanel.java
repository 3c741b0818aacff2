package valneRen.game;

// Troop panel opened from CityPage.
public class TroopPanel {
	public static void draw() {
		// gap
	}

	public static void open(int a, int b) {
		// gap
	}

	public static void requestData() {
		// gap
	}

	public static void setArea(int a) {
		// gap
	}

	public static int update() {
		return 0; // gap
	}
}
