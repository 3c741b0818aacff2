package valneRen.game;

// Per-frame body of GameFlow state 2 (login flow).
public class LoginFlow {
}
