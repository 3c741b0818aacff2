package valneRen.game;

// Expedition screen (state 15).
public class Expedition {
	public static boolean awaitingResult = false;
	public static String resultText = "";
	public static int state = 0;

	public static void applyResult() {
		// gap
	}

	public static void enter(long a) {
		// gap
	}

	public static long getCurrentFiefId() {
		return 0L; // gap
	}
}
