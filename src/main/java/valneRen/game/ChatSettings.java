package valneRen.game;

// Chat settings screen.
public class ChatSettings {
}
