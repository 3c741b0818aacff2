package valneRen.data;

// Static soldier-type table.
public class SoldierInfo {
	public static int getIcon(int a) { return getImageCode(a); }

	public static int getImageCode(int a) {
		return 0; // gap
	}

	public static String getName(int a) {
		return ""; // gap
	}
}
