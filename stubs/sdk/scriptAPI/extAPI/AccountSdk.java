// Stand-in for an outside SDK: the account login and pay SDK (billing answers unpaid).
package scriptAPI.extAPI;

public class AccountSdk {
	public static void login() {
		// gap
	}

	public static void pay(String order) {
		// gap: no payment is made (unpaid)
	}
}
