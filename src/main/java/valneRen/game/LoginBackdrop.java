package valneRen.game;

// Background of the login screens.
public class LoginBackdrop {
}
