package valneRen.data;

// The role's cities and their positions.
public class RoleFlags {
	public static int[] getAllIds() {
		return null; // gap
	}

	public static String getName(long a) {
		return ""; // gap
	}

	public static long[] getOwnIds() {
		return null; // gap
	}

	public static int getTileX(long a) {
		return 0; // gap
	}

	public static int getTileY(long a) {
		return 0; // gap
	}

	public static String getX(long a) {
		return ""; // gap
	}

	public static String getY(long a) {
		return ""; // gap
	}

	public static void setFlag(boolean a) {
		// gap
	}
}
