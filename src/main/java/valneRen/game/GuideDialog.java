package valneRen.game;

// Guide and help screen (state 22).
public class GuideDialog {
	public static String[][] entries;

	public static void draw() {
		// gap
	}

	public static int getCount(int a, int b) {
		return 0; // gap
	}

	public static void init() {
		// gap
	}

	public static boolean isPending() {
		return false; // gap
	}

	public static void read(String a) {
		// gap
	}

	public static void reload() {
		// gap
	}

	public static void setFlag(boolean a) {
		// gap
	}

	public static void setStep(byte a) {
		// gap
	}

	public static void setTab(int a) {
		// gap
	}
}
