package valneRen.data;

// Soldier/guard info per item.
public class EquipInfo {
	public static long getAmount(long a) { return getCount(a); }

	public static long getCount(long a) {
		return 0L; // gap
	}

	public static int getSoldierType(long a) { return getType(a); }

	public static int getType(long a) {
		return 0; // gap
	}

	public static void read(String a) {
		// gap
	}
}
