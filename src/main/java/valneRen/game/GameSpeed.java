package valneRen.game;

// The state-8 screen and the help box.
public class GameSpeed {
	public static int mode = 0;
	public static int state = 0;
	public static int subState = 0;

	public static void draw() {
		// gap
	}

	public static void drawHelp(String a, short b) {
		// gap
	}

	public static void drawHelpText(String a, short b) { drawHelp(a, b); }

	public static int getHelpState() {
		return 0; // gap
	}

	public static int getSourceType() {
		return 0; // gap
	}

	public static void init() {
		// gap
	}

	public static void setHelpText(String a) { showHelp(a); }

	public static void setTab(int a) {
		// gap
	}

	public static void showHelp(String a) {
		// gap
	}

	public static int updateHelpText() { return getHelpState(); }
}
