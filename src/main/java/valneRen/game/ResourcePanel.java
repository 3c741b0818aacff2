package valneRen.game;

// Reports and messages overview (state 32).
public class ResourcePanel {
	public static void init() {
		// gap
	}

	public static void setTab(int a) {
		// gap
	}

	public static void showMessages() {
		// gap
	}

	public static void showOthers() {
		// gap
	}

	public static void showReports() {
		// gap
	}
}
