package valneRen.gameHD;

// CommonUi in the HD pieces (RoleManager.4) is TipDialog.
public class CommonUi extends TipDialog {
}
