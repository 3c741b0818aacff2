// Stand-in for an outside SDK: the proxy login and pay SDK (billing answers unpaid).
package scriptAPI.extAPI;

import valneRen.game.channel.ProxyChannel;

/**
 * Signs in at once as its one user and answers in the fields ProxyChannel waits on (orderId = user
 * name, amount = user id, accountId = session key). The session key is "sdk-" + the user name, the
 * form the stand-in game server takes as a channel sign-in. No order is ever paid.
 */
public class ProxySdk {
	static final String USER = "proxyuser";
	static final int USER_ID = 10001;

	public static void login() {
		ProxyChannel.orderId = USER;
		ProxyChannel.amount = USER_ID;
		ProxyChannel.accountId = "sdk-" + USER;
	}

	/** No order is paid here: nothing to report. */
	public static void queryOrder() {
	}

	public static void cancelOrder() {
	}

	public static void payFinished() {
	}

	public static void payFailed() {
	}
}
