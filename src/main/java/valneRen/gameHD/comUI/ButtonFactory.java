package valneRen.gameHD.comUI;

// HD kit: button registry (key -> style, images, size).
public class ButtonFactory {
}
