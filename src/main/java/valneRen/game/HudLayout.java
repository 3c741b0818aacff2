package valneRen.game;

// City/map HUD view.
public class HudLayout {
}
