package valneRen.game;

// City/map HUD view.
public class HudLayout {
	public static int state = 0;
	public static int viewX = 0;
	public static int viewY = 0;

	public static int enterFief(int a, long b) {
		return 0; // gap
	}

	public static void openPanel(int a) {
		// gap
	}

	public static void openWorldMap() {
		// gap
	}

	public static void scrollTo(int a, int b) {
		// gap
	}

	public static void setText(String a) {
		// gap
	}
}
