// Stand-in for an outside SDK: the channel pay SDK (billing answers unpaid).
package scriptAPI.extAPI;

public class PaySdk {
	public static void init() {
		// gap
	}

	public static void pay(String order, String param) {
		// gap: no payment is made (unpaid)
	}
}
