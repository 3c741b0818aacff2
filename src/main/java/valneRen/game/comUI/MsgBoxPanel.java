package valneRen.game.comUI;

// MsgBoxPanel (RoleManager) is TipInfoPanel.
public class MsgBoxPanel extends TipInfoPanel {
	public static short[] getMsgBoxBounds(String name) { return getPanelData(name); }
}
