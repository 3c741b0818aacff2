package valneRen.game;

import scriptAPI.core.PacketCodec;
import valneRen.AppConfig;

// Per-frame body of GameFlow state 2 (a channel SDK's login): LoginPage's state 38 adapts the
// network and then logs in; the waiting box stays until the server list arrives.
public class LoginFlow {
	public static void draw() {
		LoginBackdrop.draw();
		if (CommonUi.tipShown) {
			CommonUi.drawTipScreen();
		}
	}

	public static void reset() {
		LoginPage.setStep(0);
		LoginPage.setState(0);
	}

	/** -1 while running; a closed message box gives its button. */
	public static int update() {
		if (LoginPage.state == 38) {
			PacketCodec.detectConnection(AppConfig.getGameId());
			LoginPage.login();
			return -1;
		}
		return CommonUi.tipShown ? CommonUi.handleTipResult() : -1;
	}
}
