package valneRen.game;

// Display mode of this build.
public class GameConfig {
	public static int getDisplayMode() {
		return 0; // gap
	}
}
