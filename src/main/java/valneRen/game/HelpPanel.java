package valneRen.game;

import scriptAPI.core.RoleInfo;
import valneRen.NetConfig;

// Help viewer of GameMenuController: its pages, one after the other, in DialogScreen's scrolling
// text popup with the return button.
public class HelpPanel {
	public static void setPages(String[] pages) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; pages != null && i < pages.length; i++) {
			text.append(pages[i]);
		}
		DialogScreen.showPopup(text.toString(), (short) -1, null, 0);
	}

	// -1 while open, 0 once the return button closed it.
	public static int pollHelpResult() {
		return DialogScreen.updatePopup();
	}

	// Draws the viewer under the title image titleId.
	public static void showPage(short titleId) {
		DialogScreen.popupTitleId = titleId;
		DialogScreen.drawPopup();
	}

	// The update page: the client's version address in the browser.
	public static void openUpdate() {
		RoleInfo.openUrl(NetConfig.getVersionUrl());
	}
}
