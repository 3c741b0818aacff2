package valneRen.game;

// HUD state seen by the chat.
public class HudPanel {
	public static int getMode() {
		return 0; // gap
	}
}
