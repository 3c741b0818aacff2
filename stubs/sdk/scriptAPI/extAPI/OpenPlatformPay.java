// Stand-in for an outside SDK: the open-platform recharge pages (billing answers unpaid).
package scriptAPI.extAPI;

public class OpenPlatformPay {
	/** The last page asked for: "qpoint" or "diamond" plus its mode. Nothing is paid. */
	public static String lastPage;

	public static void openQPointRecharge() {
		lastPage = "qpoint";
	}

	public static void openYellowDiamond(int mode) {
		lastPage = "diamond" + mode;
	}
}
