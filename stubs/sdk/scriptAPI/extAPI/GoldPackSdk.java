// Stand-in for an outside SDK: the gold-pack purchase SDK (billing answers unpaid).
package scriptAPI.extAPI;

public class GoldPackSdk {
	public static String getUserId(String footer) {
		return ""; // gap
	}

	public static void buy(String code, String name, String price, String userName, String footer) {
		// gap: nothing is bought (unpaid)
	}
}
