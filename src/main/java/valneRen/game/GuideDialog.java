package valneRen.game;

// Guide and help screen (state 22).
public class GuideDialog {
}
