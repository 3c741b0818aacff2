package valneRen.gameHD;

// CommonUi in RoleManager is TipDialog.
public class CommonUi extends TipDialog {
	public static void drawTipPanel() { drawTipDialog(); }
	public static void showMessage(String text) { showTipMessageLoop(text, 1); }
}
