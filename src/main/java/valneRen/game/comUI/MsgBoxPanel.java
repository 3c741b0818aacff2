package valneRen.game.comUI;

// MsgBoxPanel (RoleManager.2) is TipInfoPanel.
public class MsgBoxPanel extends TipInfoPanel {
	public static short[] getMsgBoxBounds(String name) { return getPanelData(name); }
	public static int getMsgBoxState(String name, int mode) { return updatePanel(name, mode); }
	public static void setMsgBoxBounds(String name, int x, int y, int h) { drawPanel(name, x, y, h); }
}
