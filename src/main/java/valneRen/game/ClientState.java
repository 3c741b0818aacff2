package valneRen.game;

// Client mode, flags and notices.
public class ClientState {
	public static void applySettings() {
		// gap
	}

	public static void clear() {
		// gap
	}

	public static int getClientType() {
		return 0; // gap
	}

	public static int getEntryMode() {
		return 0; // gap
	}

	public static int getLoginState() { return getClientType(); }

	public static int getMode() {
		return 0; // gap
	}

	public static int getValue(int a) {
		return 0; // gap
	}

	public static boolean hasExpeditionWar() {
		return false; // gap
	}

	public static boolean hasFiefWar() {
		return false; // gap
	}

	public static void onHostSwitched() {
		// gap
	}

	public static void onType91Response(String a) {
		// gap
	}
	public static void setWarFlags(boolean a, boolean b) {
		// gap
	}
}
