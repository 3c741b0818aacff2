package valneRen.gameHD;

// GameTipPanel is TipDialog under the name most HD files use.
public class GameTipPanel extends TipDialog {
}
