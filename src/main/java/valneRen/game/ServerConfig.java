package valneRen.game;

// Server list and login panel for client type 1.
public class ServerConfig {
	public static int buttonBarHeight = 0;
	public static int buttonWidth = 0;
	public static String groupId = "";
	public static int loginPromptState = 0;
	public static int panelHeight = 0;
	public static int panelWidth = 0;
	public static int panelX = 0;
	public static int panelY = 0;
	public static int selectedIndex = 0;
	public static String[][] serverAddresses;
	public static int[][] serverAreas;
	public static int[][] serverFlags;
	public static int[][] serverGroups;
	public static int serverId = 0;
	public static int[] serverIds;
	public static String[][] serverKeys;
	public static int[][] serverLoads;
	public static String[][] serverNames;
	public static String[][] serverNotes;
	public static String[] serverNotices;
	public static String[][] serverOpenTimes;
	public static int[][] serverPorts;
	public static int[][] serverStates;
	public static String[][] serverTags;
	public static int[][] serverTypes;
	public static String[][] serverVersions;
	public static int stateActionCode = 0;

	public static void draw(int a, int b) {
		// gap
	}

	public static void onType101Response(String a) {
		// gap
	}

	public static void onType50Response(String a) {
		// gap
	}

	public static void onType51Response(String a) {
		// gap
	}

	public static void onType52Response(String a) {
		// gap
	}

	public static void onType53Response(String a) {
		// gap
	}

	public static void onType54Response(String a) {
		// gap
	}

	public static void onType55Response(String a) {
		// gap
	}

	public static void onType56Response(String a) {
		// gap
	}

	public static void onType57Response(String a) {
		// gap
	}

	public static void onType58Response(String a) {
		// gap
	}

	public static void onType59Response(String a) {
		// gap
	}

	public static void reset() {
		// gap
	}

	public static void setSessionKey(String a) {
		// gap
	}

	public static void setState(int a) {
		// gap
	}

	public static void setUserId(String a) {
		// gap
	}

	public static void setUserName(String a) {
		// gap
	}

	public static void show() {
		// gap
	}

	public static void showShiftPrompt(String a, byte b, int c) {
		// gap
	}

	public static int update() {
		return 0; // gap
	}
	public static void requestNotice(int a) {
		// gap
	}
}
