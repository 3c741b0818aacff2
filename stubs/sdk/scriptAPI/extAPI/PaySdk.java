// Stand-in for an outside SDK: the channel pay SDK (billing answers unpaid).
package scriptAPI.extAPI;

public class PaySdk {
	/** The last order handed to pay, with its parameter. Billing never pays it. */
	public static String lastOrder, lastParam;

	public static void init() {
		// Nothing to set up: the stand-in has no billing service behind it.
	}

	/** Takes the order and pays nothing: no paid callback follows, the order stays unpaid. */
	public static void pay(String order, String param) {
		lastOrder = order;
		lastParam = param;
	}
}
