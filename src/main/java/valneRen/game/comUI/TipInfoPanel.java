package valneRen.game.comUI;

// Phone kit: scroll text panels (InfoPanelCache's twin).
public class TipInfoPanel {
}
