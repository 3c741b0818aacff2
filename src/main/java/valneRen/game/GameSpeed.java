package valneRen.game;

// The state-8 screen and the help box.
public class GameSpeed {
}
