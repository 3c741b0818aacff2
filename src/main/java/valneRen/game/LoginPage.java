package valneRen.game;

// Account login page for entry mode 0.
public class LoginPage {
}
