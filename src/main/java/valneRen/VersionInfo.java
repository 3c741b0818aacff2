package valneRen;

// Client version numbers (local and latest known).
public class VersionInfo {
	/** Version code of this build. */
	static final int VERSION_CODE = 1;
	/** Latest version code the server reported (passport reply 92); this build's until then. */
	static int latest = VERSION_CODE;

	public static String currentVersion() {
		return "1.0." + VERSION_CODE;
	}

	public static int latestVersion() {
		return latest;
	}

	public static int localVersionCode() {
		return VERSION_CODE;
	}

	public static void setLatestVersion(int code) {
		latest = code;
	}
}
