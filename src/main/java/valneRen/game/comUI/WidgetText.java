package valneRen.game.comUI;

// Phone kit: named groups of placed buttons with focus.
public class WidgetText {
}
