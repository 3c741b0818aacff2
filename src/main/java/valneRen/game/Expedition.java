package valneRen.game;

// Expedition screen (state 15).
public class Expedition {
}
