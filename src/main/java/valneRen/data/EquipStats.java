package valneRen.data;

// The player's equipment, keyed by equipment id.
public class EquipStats {
	public static int[] qualityTable;

	public static String getBaseValue(long a) {
		return ""; // gap
	}

	public static int getCount() {
		return 0; // gap
	}

	public static String getEffect(long a) {
		return ""; // gap
	}

	public static int getEnhanceLevel(long a) {
		return 0; // gap
	}

	public static String getEnhanceValue(long a) {
		return ""; // gap
	}

	public static int getGrade(long a) {
		return 0; // gap
	}

	public static int getIcon(long a) {
		return 0; // gap
	}

	public static int getIconId(long a) {
		return 0; // gap
	}

	public static int getLevel(long a) {
		return 0; // gap
	}

	public static long[] getList(int a, int b) {
		return null; // gap
	}

	public static String getName(long a) {
		return ""; // gap
	}

	public static long getOwnerId(long a) {
		return 0L; // gap
	}

	public static int getQuality(long a) {
		return 0; // gap
	}

	public static String getQualityName(long a) {
		return ""; // gap
	}

	public static String getQuantity(long a) {
		return ""; // gap
	}

	public static int getSlotType(long a) {
		return 0; // gap
	}
}
