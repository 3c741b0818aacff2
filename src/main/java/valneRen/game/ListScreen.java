package valneRen.game;

/**
 * The screen of game state 28: the to-do panel (TaskPanel).
 */
public class ListScreen {
	public static void draw() {
		TaskPanel.draw();
	}
}
