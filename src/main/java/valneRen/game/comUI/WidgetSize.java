package valneRen.game.comUI;

// Phone kit: button registry (key -> style, images, label, size).
public class WidgetSize {
}
