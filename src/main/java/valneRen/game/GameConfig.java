package valneRen.game;

// Display mode of this build.
public class GameConfig {
}
