// Stand-in for an outside SDK: the gold-pack purchase SDK (billing answers unpaid).
package scriptAPI.extAPI;

public class GoldPackSdk {
	static final String USER_ID = "10004";

	/** The channel's user id of the passport session (one user here). */
	public static String getUserId(String footer) {
		return USER_ID;
	}

	/** Takes the purchase and pays nothing: no paid callback follows, nothing is bought. */
	public static void buy(String code, String name, String price, String userName, String footer) {
	}
}
