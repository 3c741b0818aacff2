package valneRen.game;

// Status sub-screen of CityPage.
public class StatusFlow {
	public static void draw() {
		// gap
	}

	public static int update() {
		return 0; // gap
	}
	public static int indexOf(int[] a, int b) {
		return 0; // gap
	}
}
