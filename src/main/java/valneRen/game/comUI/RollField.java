package valneRen.game.comUI;

// Marquee text fields keyed by name (both kits): text clipped to width, scrolling while active and too wide.
public class RollField {
	public static void draw(String key, String text, int x, int y, int width, boolean active, int color) {
		// gap
	}

	public static void destroy(String key) {
		// gap
	}

	public static void destroy() {
		// gap
	}
}
