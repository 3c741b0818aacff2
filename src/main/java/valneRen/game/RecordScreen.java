package valneRen.game;

// Record screen (state 26).
public class RecordScreen {
}
