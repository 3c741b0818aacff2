package valneRen.game;

// List screen (state 28).
public class ListScreen {
	public static void draw() {
		// gap
	}
}
