package valneRen.game;

// Equipment, item drop, rename, depot expansion, city detail and main-menu screens (not gameHD.RoleManager).
public class RoleManager {
	public static int state = 0;
	private static int hdState = -1;

	public static void SetEquimentGeneral(int a) {
		// gap
	}

	public static void draw() {
		// gap
	}

	public static void drawComPanel() {
		// gap
	}

	public static void drawEquiement() {
		// gap
	}

	public static void drawMainMenu() {
		// gap
	}

	public static void drawRoleChangeName() {
		// gap
	}

	public static void flushEquiementList() {
		// gap
	}

	/** The HD screen open: 1 GeneralManagerScreen, 3 GeneralManagerPanel2, 0 the depot, -1 none. */
	public static int getHDState() {
		return hdState;
	}

	public static void initRoleChangeName() {
		// gap
	}

	public static void initThingDrop(int a, long b, int c, long d) {
		// gap
	}

	public static boolean isExistTreasureExpan() {
		return false; // gap
	}

	public static int run() {
		return 0; // gap
	}

	public static int runComPanel() {
		return 0; // gap
	}

	public static int runEquiement() {
		return 0; // gap
	}

	public static int runRoleChangeName() {
		return 0; // gap
	}

	public static int runThingDrop() {
		return 0; // gap
	}

	public static void setEquiementStatus(byte a) {
		// gap
	}

	public static void setHDState(int a) {
		hdState = a;
	}

	public static void setTreasureInExpan() {
		// gap
	}
	public static void initComPanel(String a, short b, Object c, Object d, short e, boolean f) {
		// gap
	}

	// "Own cities" sub-screen of the HD role screen.
	public static void initCityDetail() {
		// gap
	}

	public static int runCityDetail() {
		return 0; // gap
	}

	public static void drawCityDetail() {
		// gap
	}
}
