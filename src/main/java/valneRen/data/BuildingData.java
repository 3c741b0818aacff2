package valneRen.data;

// Fiefs and troops of the role.
public class BuildingData {
	public static long getFiefId(int a) {
		return 0L; // gap
	}

	public static long[] getFiefIds() {
		return null; // gap
	}

	public static long getFiefPosition(int a) {
		return 0L; // gap
	}

	public static String getName(int a) { return getTypeName(a); }

	public static int getSoldierCount(int a, int b) {
		return 0; // gap
	}

	public static int getType(int a) { return getTypeCode(a); }

	public static int getTypeCode(int a) {
		return 0; // gap
	}

	public static String getTypeName(int a) {
		return ""; // gap
	}

	public static int indexOfFief(long a) {
		return 0; // gap
	}

	public static void read(String a) {
		// gap
	}

	public static void readExtra(String a) {
		// gap
	}
	public static int indexOf(int a) {
		return 0; // gap
	}
}
