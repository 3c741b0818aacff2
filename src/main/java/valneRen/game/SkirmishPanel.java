package valneRen.game;

// Skirmish/quest screen (state 20).
public class SkirmishPanel {
}
