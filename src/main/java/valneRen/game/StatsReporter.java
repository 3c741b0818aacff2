package valneRen.game;

// Fief panel opened from CityPage.
public class StatsReporter {
	public static boolean isActive(int a) {
		return false; // gap
	}

	public static void open(int a) {
		// gap
	}

	public static void setFiefId(long a) {
		// gap
	}
}
