package valneRen.game;

// Record screen (state 26).
public class RecordScreen {
	public static void draw() {
		// gap
	}
}
