package valneRen.game;

// Display mode of this build: 1 draws through the render mode's cache (GL), 0 directly.
public class GameConfig {
	public static int getDisplayMode() {
		return RenderConfig.getRenderMode();
	}
}
