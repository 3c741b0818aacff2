package valneRen.game;

// InfoDialog is DialogScreen's text popup.
public class InfoDialog {
	public static int[] colors = DialogScreen.textColors;
}
