package valneRen;

// Game id, network parameter (the configured address) and login footer of this build.
public class AppConfig {
	/** Game id handed to the connection detection of the channel SDKs. */
	static final int GAME_ID = 1;

	public static String getFooterText() {
		return "v" + VersionInfo.currentVersion();
	}

	public static int getGameId() {
		return GAME_ID;
	}

	/** The network adaptation reaches the client's configured address. */
	public static String getNetworkParam() {
		return NetConfig.getPassportUrl();
	}
}
