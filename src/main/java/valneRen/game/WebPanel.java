package valneRen.game;

// WebPanel is DialogScreen's text popup (LoginScene's bind-info page); -1 while open, 0 closes, 1 confirms.
public class WebPanel {
	public static void open(String text) { DialogScreen.showPopup(text, (short) -1, "", 1); }
	public static void draw(String title, short titleId) {
		DialogScreen.popupTitle = title;
		DialogScreen.popupTitleId = titleId;
		DialogScreen.drawPopup();
	}
}
