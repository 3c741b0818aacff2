package valneRen;

// Server URLs, taken from the settings asset.
public class NetConfig {
	public static String[] passportUrls;

	public static String getAppVersion() {
		return ""; // gap
	}

	public static String getClientConfigUrl() {
		return ""; // gap
	}

	public static String getGameServerUrl() {
		return ""; // gap
	}

	public static String getPassportUrl() {
		return ""; // gap
	}

	public static String getRequestHeader() {
		return ""; // gap
	}

	public static String getResVersion() {
		return ""; // gap
	}

	public static String getScriptVersion() {
		return ""; // gap
	}

	public static String getServerConfigUrl() {
		return ""; // gap
	}

	public static String getVersionUrl() {
		return ""; // gap
	}

	public static void setPassportUrl(String a) {
		// gap
	}
}
