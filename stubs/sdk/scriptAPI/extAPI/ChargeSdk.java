// Stand-in for an outside SDK: the operator charge SDK (billing answers unpaid).
package scriptAPI.extAPI;

public class ChargeSdk {
	public static void init() {
		// gap
	}

	public static void charge(int amount, String productCode) {
		// gap: no charge is made (unpaid)
	}
}
