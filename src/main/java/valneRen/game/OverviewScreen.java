package valneRen.game;

// Overview screen (state 32).
public class OverviewScreen {
	public static void draw() {
		// gap
	}
}
