package valneRen.game;

// CommonUi in LoginScene is TipPopup.
public class CommonUi extends TipPopup {
}
