package valneRen.game;

// HUD state seen by the chat.
public class HudPanel {
}
