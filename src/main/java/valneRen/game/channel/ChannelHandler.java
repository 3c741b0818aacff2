package valneRen.game.channel;

import java.util.Map;

import valneRen.game.CommonUi;
import valneRen.game.LoginPage;
import valneRen.game.PassportResult;

// Channel-SDK reply to passport type 16: the passport accepted the channel's login (token = the
// passport session), which then logs in as LoginPage; a refusal shows its text.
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
}
