package valneRen.game;

/**
 * The screen of game state 26: the role's states (RoleBuffs).
 */
public class RecordScreen {
	public static void draw() {
		RoleBuffs.draw();
	}
}
