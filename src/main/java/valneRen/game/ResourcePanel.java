package valneRen.game;

// Reports and messages overview (state 32).
public class ResourcePanel {
}
