package valneRen.game;

// Server-list screen of the normal client.
public class LoginScreen {
}
