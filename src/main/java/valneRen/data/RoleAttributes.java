package valneRen.data;

// Account and currency data of the role.
public class RoleAttributes {
	public static String getAccount() {
		return ""; // gap
	}

	public static int getGold() {
		return 0; // gap
	}

	public static String getPassword() {
		return ""; // gap
	}

	public static int getSilver() {
		return 0; // gap
	}

	public static boolean isRegistered() {
		return false; // gap
	}

	public static void load() {
		// gap
	}

	// Three values of the role-data reply (RoleSessionLoader:70-72); their meaning is not known yet.
	public static void set(boolean a) {
		// gap
	}

	public static void set(byte a) {
		// gap
	}

	public static void set(String a) {
		// gap
	}
}
