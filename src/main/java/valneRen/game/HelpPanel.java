package valneRen.game;

// Paged help viewer of GameMenuController.
public class HelpPanel {
	public static void openUpdate() {
		// gap
	}

	public static int pollHelpResult() {
		return 0; // gap
	}

	public static void setPages(String[] a) {
		// gap
	}

	public static void showPage(short a) {
		// gap
	}
}
