package valneRen.game;

// Office sub-screen of the role screen.
public class OfficeManager {
	public static void init() {
		// gap
	}

	public static void setPage(int page) {
		// gap
	}

	public static void setMode(byte mode) {
		// gap
	}

	// 0 = back to the role view.
	public static int run() {
		return 0; // gap
	}

	public static void draw() {
		// gap
	}
}
