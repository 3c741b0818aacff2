package valneRen.game;

// InfoDialog is DialogScreen's text popup.
public class InfoDialog {
	public static int[] colors = DialogScreen.textColors;

	public static void open(String text, short titleId, String title, int buttonType) { DialogScreen.showPopup(text, titleId, title, buttonType); }
	public static int update() { return DialogScreen.updatePopup(); }
	public static void draw() { DialogScreen.drawPopup(); }
}
