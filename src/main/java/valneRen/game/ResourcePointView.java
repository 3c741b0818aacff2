package valneRen.game;

// Resource point sub-screen of the role screen.
public class ResourcePointView {
	public static void init() {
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
