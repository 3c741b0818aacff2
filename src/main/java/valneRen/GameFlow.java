package valneRen;

// The global state machine: current and previous state, clocks, per-frame update and draw.
public class GameFlow {
}
