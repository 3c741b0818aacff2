package valneRen.game;

// Size of the chat input bar's buttons: {0, 0, width, height} of button row 14, the row the input
// field takes its height from.
public class PanelSize {
	public static int[] getButtonRect() {
		return new int[] { 0, 0, TipPopup.iconTextWidth(14), TipPopup.iconWidth(14) };
	}
}
