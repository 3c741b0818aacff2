package valneRen;

// Game id, network parameter and login footer of this build.
public class AppConfig {
	public static String getFooterText() {
		return ""; // gap
	}

	public static int getGameId() {
		return 0; // gap
	}

	public static int getNetworkParam() {
		return 0; // gap
	}
}
