package valneRen.game;

// Paged help viewer of GameMenuController.
public class HelpPanel {
}
