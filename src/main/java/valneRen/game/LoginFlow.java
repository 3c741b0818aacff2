package valneRen.game;

// Per-frame body of GameFlow state 2 (login flow).
public class LoginFlow {
	public static void draw() {
		// gap
	}

	public static void reset() {
		// gap
	}

	public static int update() {
		return 0; // gap
	}
}
