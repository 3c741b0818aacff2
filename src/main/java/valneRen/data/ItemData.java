package valneRen.data;

// Static item table keyed by item id.
public class ItemData {
	public static String getDescription(short a) {
		return ""; // gap
	}

	public static String getEffect(short a) {
		return ""; // gap
	}

	public static int getIconId(short a) {
		return 0; // gap
	}

	public static int getIconIndex(int a) {
		return 0; // gap
	}

	public static int getIconKey(short a) {
		return 0; // gap
	}

	public static int getItemType(long a) {
		return 0; // gap
	}

	public static String getName(int a) {
		return ""; // gap
	}

	public static String getTipText(int a) {
		return ""; // gap
	}

	public static String getTipTitle(int a) {
		return ""; // gap
	}

	public static int getType(short a) {
		return 0; // gap
	}
}
