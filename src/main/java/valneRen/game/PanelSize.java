package valneRen.game;

// Size of the chat input bar.
public class PanelSize {
	public static int[] getButtonRect() {
		return null; // gap
	}
}
