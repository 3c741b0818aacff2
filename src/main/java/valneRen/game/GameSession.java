package valneRen.game;

// Achievement and nickname notices.
public class GameSession {
}
