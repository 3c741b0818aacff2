package valneRen.game;

// List screen (state 28).
public class ListScreen {
}
