package valneRen.data;

// The role's country.
public class CountryData {
	public static long getCountryId() {
		return 0L; // gap
	}

	public static String getDisplayName() {
		return ""; // gap
	}

	public static long getGuildId() {
		return 0L; // gap
	}

	public static boolean hasRight(int a) {
		return false; // gap
	}

	public static void read(String a) {
		// gap
	}

	public static String getDutyName(int duty) {
		return ""; // gap
	}

	public static long getStatValue() {
		return 0L; // gap
	}
}
