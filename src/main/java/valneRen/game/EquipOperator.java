package valneRen.game;

import scriptAPI.core.InputApi;
import scriptAPI.core.PacketCodec;
import scriptAPI.core.RoleInfo;
import valneRen.data.EquipInfo;
import valneRen.data.EquipStats;
import valneRen.data.GeneralData;
import valneRen.gameHD.GameTipPanel;
import valneRen.gameHD.GeneralManagerPanel2;
import valneRen.gameHD.GeneralManagerScreen;
import valneRen.gameHD.HDSettings;
import valneRen.network.PacketBuffer;

/**
 * General and equipment actions of the general manager (generals named by GeneralData data index)
 * and the depot. Action codes go out as 12881 reqGeneralAction {long generalId, byte code, short
 * a, short b, short c}: 0 train, 1 reward, 2 rest, 9 add points (a, b, c), 10 release a captive,
 * 11 fill soldiers, 12 release soldiers, 13 set soldiers to a, 14 change soldier type to a.
 * Equipment goes through roleload.GeneralData.sendGeneralEquipCtrl (12882 op 0 put on, 1 take
 * off, 5 send the general again); a general's new name as 12883 reqGeneralRename {long generalId,
 * String name}. All are answered by the general-info reply; an action stays active until that
 * reply has been read.
 */
public class EquipOperator {
	/** Set by the caller before an unload; the reply then ends the caller's wait (applyGeneralInfo). */
	public static int unloadFlag = 0;
	/** The equipment handed to the equipment list screen (strengthen), its owner, and that screen's mode and page. */
	public static long equipId = -1L;
	public static long ownerId = -1L;
	public static int equipMode;
	public static int equipPage;

	private static final String MENU = "EQUIP_OPERATOR_EQUIP_POP_MENU_NAME";
	private static final String INPUT = "EQUIP_OPERATOR_SOLDIER_COUNT";
	private static final String NAME_INPUT = "EQUIP_OPERATOR_GENERAL_NAME";
	private static final int IDLE = 0, WAITING = 1, PICKING = 2, TYPING = 3;
	private static int stage = IDLE;
	private static long generalId;
	private static long[] candidates;
	private static boolean inputSeen;
	private static int sentReplies;
	private static long sentTime;

	/** Sends action code for the general at data index; code 13 first asks for the soldier count. */
	public static void requestAction(int code, int index) {
		generalId = GeneralData.getGeneralIds(0)[index];
		if (code == 13) {
			stage = TYPING;
			InputApi.openInput(INPUT, "调整带兵数量（最多" + GeneralData.getSoldiersMax(0, index) + "）",
					"" + EquipInfo.getCount(GeneralData.getSoldierItem(0, index)), 2, 1, 6, 0, false);
			inputSeen = InputApi.isInputOpen();
			return;
		}
		int[] points = {0, 0, 0};
		if (code == 9) {
			points = HDSettings.isSupportedPlatform ? GeneralManagerPanel2.getAddPointValues() : GeneralManagerScreen.getAttributePoints();
		} else if (code == 14) {
			points[0] = HDSettings.isSupportedPlatform ? GeneralManagerPanel2.getSelectedSoldierId() : GeneralManagerScreen.getSelectedSoldierId();
		}
		send(code, points[0], points[1], points[2]);
	}

	private static void send(int code, int a, int b, int c) {
		PacketCodec.createWriter("reqGeneralAction");
		PacketCodec.write("reqGeneralAction", generalId);
		PacketCodec.write("reqGeneralAction", (byte) code);
		PacketCodec.write("reqGeneralAction", (short) a);
		PacketCodec.write("reqGeneralAction", (short) b);
		PacketCodec.write("reqGeneralAction", (short) c);
		byte[] buf = PacketCodec.toBytes("reqGeneralAction");
		PacketCodec.releaseWriter("reqGeneralAction");
		PacketBuffer.addPacketData((short) 12881, buf);
		waitReply();
	}

	private static void waitReply() {
		stage = WAITING;
		sentReplies = GeneralData.replies;
		sentTime = RoleInfo.currentTime();
	}

	/** True from a request until its reply has been read (30 s at most). */
	public static boolean isActive() {
		if (stage == WAITING && GeneralData.replies != sentReplies) {
			stage = IDLE;
		} else if (stage == WAITING && RoleInfo.currentTime() - sentTime > 30000L) {
			stage = IDLE;
			GameTipPanel.showToast("联网超时", 1);
		}
		return stage != IDLE;
	}

	/** Runs the open equipment menu or count input; -1 while active, 0 once done. */
	public static int runAction() {
		if (stage == PICKING) {
			int choice = GameTipPanel.getMenuState(MENU);
			if (choice == -2) {
				GameTipPanel.closeMenu(MENU);
				stage = IDLE;
			} else if (choice >= 0) {
				GameTipPanel.closeMenu(MENU);
				valneRen.gameHD.roleload.GeneralData.sendGeneralEquipCtrl(generalId, candidates[choice], 0);
				waitReply();
			}
		} else if (stage == TYPING) {
			if (InputApi.isInputOpen()) {
				inputSeen = true;
			} else if (inputSeen) {
				String text = InputApi.getText(INPUT).trim();
				send(13, RoleInfo.isNumber(text) ? RoleInfo.parseInt(text) : -1, 0, 0);
			}
		}
		return isActive() ? -1 : 0;
	}

	public static void drawAction() {
		if (stage == PICKING) {
			GameTipPanel.drawMenuFrame(MENU, 15204202);
		} else if (stage == WAITING) {
			GeneralManagerScreen.drawLoading();
		}
	}

	/** Offers the depot's equipment of the slot's type for the general at data index. */
	public static void openEquipSlot(int index, long current, byte slot) {
		generalId = GeneralData.getGeneralIds(0)[index];
		candidates = EquipStats.getList(1, slot);
		if (candidates.length == 0) {
			GameTipPanel.showToast("没有可以换上的装备", 1);
			return;
		}
		String[] items = new String[candidates.length];
		for (int i = 0; i < items.length; i++) {
			items[i] = EquipStats.getName(candidates[i]) + " +" + EquipStats.getEnhanceLevel(candidates[i]);
		}
		GameTipPanel.openMenu(MENU, 0, RoleInfo.getScreenWidth() / 2, RoleInfo.getScreenHeight() / 2, 3, items);
		stage = PICKING;
	}

	/** The change of a general's name (改, beside the name box): nothing under way yet. */
	public static void prepareChange() {
		stage = IDLE;
		InputApi.clearText(NAME_INPUT);
	}

	/** Asks for the new name of the general at data index. */
	public static void openChange(int index) {
		generalId = GeneralData.getGeneralIds(0)[index];
		stage = TYPING;
		InputApi.openInput(NAME_INPUT, "输入武将的新名字", "", 0, 1, 8, 0, false);
		inputSeen = InputApi.isInputOpen();
	}

	/** Once the input closes, a typed name goes out as 12883 (long generalId, String name); -1 while open, 0 once done. */
	public static int runChange(int mode) {
		if (stage == TYPING && InputApi.isInputOpen()) {
			inputSeen = true;
		} else if (stage == TYPING && inputSeen) {
			String name = InputApi.getText(NAME_INPUT).trim();
			stage = IDLE;
			if (name.length() > 0) {
				PacketCodec.createWriter("reqGeneralRename");
				PacketCodec.write("reqGeneralRename", generalId);
				PacketCodec.writeString("reqGeneralRename", name);
				byte[] buf = PacketCodec.toBytes("reqGeneralRename");
				PacketCodec.releaseWriter("reqGeneralRename");
				PacketBuffer.addPacketData((short) 12883, buf);
				waitReply();
			}
		}
		return isChangeOpen() ? -1 : 0;
	}

	/** True from the input's opening until the general-info reply has been read. */
	public static boolean isChangeOpen() {
		return isActive();
	}

	public static void drawChange(int mode) {
		drawAction();
	}

	/** Hands equipment to the equipment list screen (strengthen): the item and its owner. */
	public static void selectEquipment(long id, int slot, long owner, int kind) {
		equipId = id;
		ownerId = owner;
	}

	public static void setEquipMode(int mode) {
		equipMode = mode;
	}

	public static void setEquipPage(int page) {
		equipPage = page;
	}

	/** Takes equipment off its owner (op 1). */
	public static void sendUnload(long owner, long id, int op) {
		valneRen.gameHD.roleload.GeneralData.sendGeneralEquipCtrl(owner, id, op);
	}

	/** Asks for the general again, with its equipment (op 5). */
	public static void requestEquipment(long id) {
		valneRen.gameHD.roleload.GeneralData.sendGeneralEquipCtrl(id, -1L, 5);
	}

	// Names other files call: one-line delegates to the members above.
	public static boolean isRequesting() { return isActive(); }
	public static void sendRequest(int a, int b) { requestAction(a, b); }
}
