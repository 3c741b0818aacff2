package valneRen.game;

// Task lists screen (state 24).
public class RoleItems {
	public static long[][] taskTimes;

	public static void clear() {
		// gap
	}

	public static int countPending(int a) {
		return 0; // gap
	}

	public static void draw() {
		// gap
	}

	public static long[] getTaskIds(int a, int b) {
		return null; // gap
	}

	public static int indexOfTask(int a, long b) {
		return 0; // gap
	}

	public static void init() {
		// gap
	}

	public static void read(String a, int b, boolean c) {
		// gap
	}

	public static void refresh() {
		// gap
	}

	public static void setIcon(int a) {
		// gap
	}

	public static void setPage(int a) {
		// gap
	}

	public static void setStyle(int a) {
		// gap
	}

	public static void setSubTab(int a) {
		// gap
	}

	public static void setTab(int a) {
		// gap
	}
	public static void addLine(String a) {
		// gap
	}

	public static void setTitle(String a) {
		// gap
	}
}
