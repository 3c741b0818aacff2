// Stand-in for an outside SDK: the open-platform recharge pages (billing answers unpaid).
package scriptAPI.extAPI;

public class OpenPlatformPay {
	public static void openQPointRecharge() {
		// gap: nothing is paid (unpaid)
	}

	public static void openYellowDiamond(int mode) {
		// gap: nothing is paid (unpaid)
	}
}
