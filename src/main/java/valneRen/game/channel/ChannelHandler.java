package valneRen.game.channel;

import java.util.Map;

import scriptAPI.core.PacketCodec;
import valneRen.GameFlow;
import valneRen.InGameScript;
import valneRen.game.CommonUi;
import valneRen.game.LoginFlow;
import valneRen.game.LoginPage;
import valneRen.game.LoginScene;
import valneRen.game.PassportResult;

// Channel-SDK reply to passport type 16: the passport accepted the channel's login (token = the
// passport session), which then logs in as LoginPage; a refusal shows its text.
// The channel setting (settings asset: channel) picks the SDK that signs the user in: "login"
// (LoginChannel, the charge SDK), "proxy" (ProxyChannel) or "recharge" (RechargeChannel, the
// account SDK); any other value leaves the sign-in to LoginScene's account panel. The recharge
// panel sells the channel's way: "login" asks an amount for the charge SDK, "goldpack" lists the
// gold packs; the others order from the server's list.
public class ChannelHandler {
	public static void onType16Response(String payload) {
		Map<String, String> m = PassportResult.parse(payload);
		if ("0".equals(m.get("code"))) {
			LoginPage.setSessionKey(m.get("token"));
			LoginPage.login();
		} else {
			CommonUi.showMessage(m.get("msg"));
		}
	}

	/** Starts the sign-in in the login state: the channel's SDK, or the account panel. */
	public static void startLogin() {
		String channel = InGameScript.getChannelId();
		if (channel.equals("proxy")) {
			ProxyChannel.startRecharge();
		} else if (channel.equals("recharge")) {
			// The account SDK's channel has no network step of its own: NetworkConfig adapts first.
			if (PacketCodec.getConnectionMode() == 0) {
				NetworkConfig.beginNetworkSetup();
			} else {
				RechargeChannel.startRecharge();
			}
		} else if (channel.equals("login")) {
			// The SDK answers through LoginChannel.applyLogin, which hands over to LoginFlow.
			GameFlow.setState(GameFlow.LOGIN_FLOW);
			LoginFlow.reset();
			LoginChannel.showAd();
		} else {
			LoginScene.startLoginFlow();
		}
	}

	/** The recharge panel's rows when the channel sells its own way, else null (the server's list). */
	public static String[][] openRecharge() {
		String channel = InGameScript.getChannelId();
		if (channel.equals("login")) {
			LoginChannel.openRecharge();
			return new String[0][];
		}
		return channel.equals("goldpack") ? GoldPackChannel.getRechargeEntries() : null;
	}

	/** One frame of the recharge panel. */
	public static void updateRecharge() {
		if (InGameScript.getChannelId().equals("login")) {
			LoginChannel.updateRecharge();
		}
	}

	/** A tap on row i of the recharge panel: the panel's answer, or null to order it from the server. */
	public static String buyRecharge(int i) {
		return InGameScript.getChannelId().equals("goldpack") ? GoldPackChannel.buy(i) : null;
	}

	/** One frame of the login state: false when the account panel runs it. */
	public static boolean updateLogin() {
		String channel = InGameScript.getChannelId();
		if (channel.equals("proxy")) {
			ProxyChannel.advanceState();
		} else if (channel.equals("recharge")) {
			if (NetworkConfig.netState == 0) {
				RechargeChannel.advanceState();
			} else {
				NetworkConfig.checkNetworkConfig();
				if (NetworkConfig.netState == 0) {
					RechargeChannel.startRecharge();
				}
			}
		} else {
			return false;
		}
		return true;
	}

	/** Draws the login state: false when the account panel draws it. */
	public static boolean drawLogin() {
		String channel = InGameScript.getChannelId();
		if (channel.equals("proxy")) {
			ProxyChannel.refreshRecharge();
		} else if (channel.equals("recharge")) {
			RechargeChannel.refreshRecharge();
			if (NetworkConfig.netState != 0) {
				NetworkConfig.retryNetwork();
			}
		} else {
			return false;
		}
		return true;
	}
}
