package valneRen.data;

// Bag and depot items.
public class BagData {
	public static long[] getAllItems() {
		return null; // gap
	}

	public static String getCapacity() {
		return ""; // gap
	}

	public static int getCount(long a) {
		return 0; // gap
	}

	public static short[] getItemCounts(int a) {
		return null; // gap
	}

	public static short[] getItemIds(int a) {
		return null; // gap
	}

	public static void load() {
		// gap
	}

	public static void onMessage(String a) {
		// gap
	}

	public static void read(String a) {
		// gap
	}

	public static void readChanges(String a) {
		// gap
	}
}
