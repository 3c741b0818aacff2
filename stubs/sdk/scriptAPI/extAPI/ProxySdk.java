// Stand-in for an outside SDK: the proxy login and pay SDK (billing answers unpaid).
package scriptAPI.extAPI;

public class ProxySdk {
	public static void login() {
		// gap
	}

	public static void queryOrder() {
		// gap: no order is paid (unpaid)
	}

	public static void cancelOrder() {
		// gap
	}

	public static void payFinished() {
		// gap
	}

	public static void payFailed() {
		// gap
	}
}
