package valneRen.game;

// Background of the login screens.
public class LoginBackdrop {
	public static void draw() {
		// gap
	}

	public static void drawBackground() {
		// gap
	}

	public static int update() {
		return 0; // gap
	}
}
