// Stand-in for an outside SDK: the account login and pay SDK (billing answers unpaid).
package scriptAPI.extAPI;

import valneRen.game.channel.RechargeChannel;

/**
 * Signs in at once as its one user and answers in the fields RechargeChannel waits on (account =
 * user name, serverIdText = user id, orderId = session key "sdk-" + the user name, the form the
 * stand-in game server takes as a channel sign-in).
 */
public class AccountSdk {
	static final String USER = "accountuser";
	static final String USER_ID = "10002";

	public static void login() {
		RechargeChannel.account = USER;
		RechargeChannel.serverIdText = USER_ID;
		RechargeChannel.orderId = "sdk-" + USER;
	}

	/** Takes the order and pays nothing: no paid callback follows, the order stays unpaid. */
	public static void pay(String order) {
	}
}
