package valneRen.gameHD;

// CommonUi in the HD pieces (RoleManager.4) is TipDialog.
public class CommonUi extends TipDialog {
	public static void drawTipPanel() { drawTipDialog(); }
	public static void showMessage(String text) { showTipMessageLoop(text, 1); }
}
