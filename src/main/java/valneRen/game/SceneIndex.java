package valneRen.game;

// Selected fief of the bottom panel.
public class SceneIndex {
	public static int getSelectedIndex() {
		return 0; // gap
	}
}
