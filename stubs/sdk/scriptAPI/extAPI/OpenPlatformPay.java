// Stand-in for an outside SDK: the open-platform recharge pages (billing answers unpaid).
package scriptAPI.extAPI;

public class OpenPlatformPay {
	/** No platform page here: nothing opens and nothing is paid. */
	public static void openQPointRecharge() {
	}

	/** No platform page here: nothing opens and nothing is paid. */
	public static void openYellowDiamond(int mode) {
	}
}
