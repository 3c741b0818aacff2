package valneRen.game;

import scriptAPI.core.ClipGraphics;
import scriptAPI.core.InputApi;
import scriptAPI.core.RoleInfo;

// Background of the login screens: the backdrop image (DialogScreen.loadBackground) on a plain
// fill; in LoginScene's state 8 it stands alone until a touch or key goes on to the login panel.
public class LoginBackdrop {
	static final int FILL = 0x142033;

	/** The full backdrop of state 8, with the status text at the bottom. */
	public static void draw() {
		drawBackground();
		ClipGraphics.setColor(0xffffff);
		String text = LoginScene.getStatusMessage();
		ClipGraphics.drawString(text, (RoleInfo.getScreenWidth() - ClipGraphics.stringWidth(text)) / 2,
				RoleInfo.getScreenHeight() - ClipGraphics.getFontHeight() * 2, 0);
	}

	public static void drawBackground() {
		ClipGraphics.setColor(FILL);
		ClipGraphics.fillRect(0, 0, RoleInfo.getScreenWidth(), RoleInfo.getScreenHeight());
		if (!DialogScreen.backgroundFile.equals("")) {
			ClipGraphics.drawImage(DialogScreen.backgroundFile,
					(RoleInfo.getScreenWidth() - ClipGraphics.getImageWidth(DialogScreen.backgroundFile)) / 2,
					(RoleInfo.getScreenHeight() - ClipGraphics.getImageHeight(DialogScreen.backgroundFile)) / 2, 0, 0);
		}
	}

	/** State 8: a released touch or the confirm key opens the login panel (returns 0), else -1. */
	public static int update() {
		if (InputApi.getPointerState() == InputApi.POINTER_RELEASED || InputApi.isKeyPressed(0x10000)) {
			InputApi.clearInput();
			LoginScene.startLoginFlow();
			return 0;
		}
		return -1;
	}
}
