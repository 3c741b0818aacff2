// Stand-in for an outside SDK: the operator charge SDK, which signs in and bills by SMS (billing answers unpaid).
package scriptAPI.extAPI;

import android.os.Handler;
import android.os.Looper;

import engineBase.platform.SmsSender;
import valneRen.game.channel.LoginChannel;

/**
 * init hands over the product code, signs its one user in and answers through
 * LoginChannel.applyLogin (session id, user name, user id, session key; the key is "sdk-" + the user
 * name, the form the stand-in game server takes as a channel sign-in). charge bills by one SMS to
 * the operator's number; the SMS status from the sent/delivered receivers decides the outcome, which
 * LoginChannel.showMessage shows: only a sent report pays, and nothing sends one here but a test's
 * own broadcast, so a charge ends unpaid.
 */
public class ChargeSdk {
	static final String USER = "chargeuser";
	static final String USER_ID = "10003";
	/** The operator's billing number (here the emulator's own line). */
	static final String NUMBER = "5554";
	/** The product the game charges for, handed over at init. */
	public static final String PRODUCT = "0001";

	public static void init() {
		LoginChannel.setProductCode(PRODUCT);
		LoginChannel.applyLogin("sdk-" + USER, USER, USER_ID, "sdk-" + USER);
	}

	/** Bills amount yuan for the product: the SMS text is the product code, '#' and the amount. */
	public static void charge(int amount, String productCode) {
		final SmsSender sms = new SmsSender(productCode + "#" + amount, NUMBER, 1);
		sms.start();
		new Thread() {
			public void run() {
				while (sms.running) {
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						return;
					}
				}
				final boolean paid = sms.getStatus() == SmsSender.STATUS_SENT;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						LoginChannel.showMessage(paid ? "充值成功" : "充值未支付");
					}
				});
			}
		}.start();
	}
}
