package valneRen.game;

// Server-list screen of the normal client.
public class LoginScreen {
	public static String[][] serverAddresses;
	public static int[][] serverAreas;
	public static int[][] serverFlags;
	public static int[][] serverGroups;
	public static int[] serverIds;
	public static String[][] serverKeys;
	public static int[][] serverLoads;
	public static String[][] serverNames;
	public static String[][] serverNotes;
	public static String[][] serverOpenTimes;
	public static int[][] serverPorts;
	public static String[] serverStateTexts;
	public static int[][] serverStates;
	public static String[][] serverTags;
	public static int[][] serverTypes;
	public static String[][] serverVersions;

	public static void drawBackground() {
		// gap
	}

	public static void drawSettings() {
		// gap
	}

	public static void enterGame() {
		// gap
	}

	public static int handleSettings() {
		return 0; // gap
	}

	public static void leaveLogin() {
		// gap
	}

	public static void openSettings() {
		// gap
	}

	public static void reset() {
		// gap
	}
}
