package valneRen.game;

// Quest screen (state 20).
public class QuestScreen {
}
