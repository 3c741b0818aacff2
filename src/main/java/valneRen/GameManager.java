package valneRen;

// GameManager is GameFlow.
public class GameManager extends GameFlow {
}
