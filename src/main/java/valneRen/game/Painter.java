package valneRen.game;

// Painter (gameHD.RoleManager) is TipPopup.
public class Painter extends TipPopup {
}
