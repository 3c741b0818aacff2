package valneRen;

// Client version numbers (local and latest known).
public class VersionInfo {
	public static String currentVersion() {
		return ""; // gap
	}

	public static int latestVersion() {
		return 0; // gap
	}

	public static int localVersionCode() {
		return 0; // gap
	}
}
