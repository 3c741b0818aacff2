package valneRen.game;

// Chat settings screen.
public class ChatSettings {
	public static void draw() {
		// gap
	}

	public static void open(int a) {
		// gap
	}

	public static void setTab(int a) {
		// gap
	}

	public static int update() {
		return 0; // gap
	}
}
