package valneRen.game;

/**
 * The screen of game state 32: reports, messages and notices (ResourcePanel).
 */
public class OverviewScreen {
	public static void draw() {
		ResourcePanel.draw();
	}
}
