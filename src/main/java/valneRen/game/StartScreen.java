package valneRen.game;

// Start screen (state 10).
public class StartScreen {
}
