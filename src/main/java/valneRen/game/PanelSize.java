package valneRen.game;

// Size of the chat input bar.
public class PanelSize {
}
