package valneRen.game.comUI;

// Phone kit: scroll lists of variable-height rows (ItemListCache's twin).
public class WidgetFocus {
}
