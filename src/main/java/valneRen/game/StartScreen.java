package valneRen.game;

// Start screen (state 10).
public class StartScreen {
	public static void draw() {
		// gap
	}
}
