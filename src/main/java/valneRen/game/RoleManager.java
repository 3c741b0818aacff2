package valneRen.game;

import scriptAPI.core.ClipGraphics;
import scriptAPI.core.InputApi;
import scriptAPI.core.PacketCodec;
import scriptAPI.core.RoleInfo;
import valneRen.data.EquipStats;
import valneRen.data.ItemData;
import valneRen.data.RoleFlags;
import valneRen.gameHD.TipDialog;
import valneRen.gameHD.comUI.ButtonFactory;
import valneRen.gameHD.comUI.ComListUi;
import valneRen.gameHD.roleload.RoleStatusLoader;
import valneRen.network.PacketBuffer;

// Equipment, item drop, rename, depot expansion, city detail and main-menu screens (not gameHD.RoleManager).
// The depot requests (drop 12614, expansion 12615, rename 12616) are answered as a use-item reply
// (RoleStatusLoader.refreshRole, phase 2: its text and the depot page reloaded).
public class RoleManager {
	public static int state = 0;
	/** The HD screen that hosts the equipment screen: -1 none, 0 depot, 1 GeneralManagerScreen, 3 GeneralManagerPanel2. */
	static int hdState = -1;
	static final int PANEL_W = 430, PANEL_H = 300, BUTTON_W = 90, BUTTON_H = 30;

	// ---------------------------------------------------------------- equipment (strengthen, put on)

	static final String EQUIP_MENU = "ROLE_MANAGER_EQUIP_MENU";
	/** 0 none, 1 to open, 2 its menu up, 3 waiting for the general-info reply (12882), 4 for the generals (12880). */
	static int equipStage;
	/** 1 strengthen the equipment handed over (EquipOperator.equipId), 4 put the depot's selected equipment on a general. */
	static byte equipStatus;
	static boolean equipWorn;
	static long equipId, equipOwner;
	static long[] equipTargets;
	static int equipReplies;

	/** 1 when the equipment handed over is worn by a general, 0 when it is in the depot. */
	public static void setEquipmentWorn(int worn) {
		equipWorn = worn == 1;
	}

	/** The depot expansion prompt, while it is up. */
	public static void draw() {
		if (expansionStage == 1) {
			TipDialog.drawDialog();
		}
	}

	public static void drawComPanel() {
		int x = (RoleInfo.getScreenWidth() - PANEL_W) / 2, y = (RoleInfo.getScreenHeight() - PANEL_H / 2) / 2;
		TipDialog.drawBoxBorder(0, x, y, PANEL_W, PANEL_H / 2);
		ClipGraphics.setColor(16777215);
		ClipGraphics.drawString(comText, x + (PANEL_W - ClipGraphics.stringWidth(comText)) / 2, y + 20, 0);
		ComListUi.drawList(COM_LIST);
	}

	public static void drawEquipment() {
		if (equipStage == 2) {
			TipDialog.drawMenuFrame(EQUIP_MENU, 15204202);
		}
	}

	/** The main menu (state 42) is the system menu ServerShiftMenu draws. */
	public static void drawMainMenu() {
		ServerShiftMenu.drawShiftState();
	}

	/** Nothing over the page: the name is typed in the device's own text input. */
	public static void drawRoleChangeName() {
	}

	/** The equipment changed (the general-info reply was read): the screen's wait is over. */
	public static void flushEquipmentList() {
		if (equipStage == 3) {
			equipStage = 0;
		}
	}

	public static int getHDState() {
		return hdState;
	}

	// ---------------------------------------------------------------- rename (rename card)

	static final String NAME_INPUT = "ROLE_MANAGER_NEW_NAME";
	static boolean nameInputSeen;

	/** Asks for the new name in a text input. */
	public static void initRoleChangeName() {
		InputApi.clearText(NAME_INPUT);
		InputApi.openInput(NAME_INPUT, "输入新的名字", "", 0, 1, 8, 0, false);
		nameInputSeen = InputApi.isInputOpen();
	}

	/** -1 while the input is open; then 1 when a name went out as 12616 (String name), 0 when none was typed. */
	public static int runRoleChangeName() {
		if (InputApi.isInputOpen()) {
			nameInputSeen = true;
			return -1;
		}
		if (!nameInputSeen) {
			return -1;
		}
		String name = InputApi.getText(NAME_INPUT).trim();
		if (name.length() == 0) {
			return 0;
		}
		PacketCodec.createWriter("reqRoleRename");
		PacketCodec.writeString("reqRoleRename", name);
		send((short) 12616, "reqRoleRename");
		// The name the HUD shows comes with the role data: asked with the rename.
		valneRen.GameFlow.sendRoleRequest();
		return 1;
	}

	// ---------------------------------------------------------------- item drop

	static int dropKind, dropCount;
	static long dropId;
	static boolean dropAsked;

	/** Asks to drop count of an item (kind 0, item id) or an equipment (kind 1, equipment id). */
	public static void initThingDrop(int kind, long id, int count, long unused) {
		dropKind = kind;
		dropId = id;
		dropCount = Math.max(1, count);
		String name = kind == 0 ? ItemData.getName((int) id) : EquipStats.getName(id);
		TipDialog.showDialog("丢弃" + name + (kind == 0 ? " x" + dropCount : "") + "？", 0);
		dropAsked = true;
	}

	/** -1 while asking; confirmed, the drop goes out as 12614 (byte kind, long id, short count); then 0. */
	public static int runThingDrop() {
		if (!dropAsked) {
			return 0;
		}
		int answer = TipDialog.runDialog();
		if (answer < 0) {
			return -1;
		}
		dropAsked = false;
		if (answer == 0) {
			PacketCodec.createWriter("reqDropItem");
			PacketCodec.write("reqDropItem", (byte) dropKind);
			PacketCodec.write("reqDropItem", dropId);
			PacketCodec.write("reqDropItem", (short) dropCount);
			send((short) 12614, "reqDropItem");
		}
		return 0;
	}

	// ---------------------------------------------------------------- depot expansion

	/** 1 while the expansion prompt is up. */
	static int expansionStage;

	/** True when no depot expansion is being asked for. */
	public static boolean isExpansionPromptClosed() {
		return expansionStage == 0;
	}

	/** Asks to expand the depot (10 places for 10 gold, the server's price). */
	public static void openExpansionPrompt() {
		TipDialog.showDialog("花费10金币扩充仓库10格？", 0);
		expansionStage = 1;
	}

	/** One frame of the expansion prompt: confirmed, it goes out as 12615 (empty); -1 while up, else 0. */
	public static int run() {
		if (expansionStage == 1) {
			int answer = TipDialog.runDialog();
			if (answer < 0) {
				return -1;
			}
			expansionStage = 0;
			if (answer == 0) {
				PacketCodec.createWriter("reqExpandDepot");
				send((short) 12615, "reqExpandDepot");
			}
		}
		return 0;
	}

	/** Sends the writer's bytes; the reply comes as a use-item reply, shown on the depot (phase 2). */
	static void send(short cmd, String writer) {
		byte[] data = PacketCodec.toBytes(writer);
		PacketCodec.releaseWriter(writer);
		RoleStatusLoader.setPhase(2);
		PacketBuffer.addPacketData(cmd, data);
	}

	// ---------------------------------------------------------------- network panel (mall)

	static final String COM_LIST = "ROLE_MANAGER_COM_PANEL";
	static String comText = "";

	/** A panel with a text and two buttons: back (0) and ok (1), each with its image. */
	public static void initComPanel(String text, short backImage, Object a, Object b, short okImage, boolean wait) {
		comText = text == null ? "" : text;
		ComListUi.removeList(COM_LIST, true);
		ButtonFactory.create(COM_LIST + 0, 0, backImage, backImage);
		ButtonFactory.create(COM_LIST + 1, 0, okImage, okImage);
		int x = (RoleInfo.getScreenWidth() - PANEL_W) / 2, y = (RoleInfo.getScreenHeight() - PANEL_H / 2) / 2;
		int by = y + PANEL_H / 2 - ButtonFactory.getHeight(COM_LIST + 0) - 10;
		ComListUi.addItem(COM_LIST, COM_LIST + 0, x + 20, by);
		ComListUi.addItem(COM_LIST, COM_LIST + 1, x + PANEL_W - 20 - ButtonFactory.getWidth(COM_LIST + 1), by);
	}

	/** The pressed button (0 back, 1 ok), -1 while none; a waiting tip over it takes the input first. */
	public static int runComPanel() {
		if (TipDialog.isVisible()) {
			return -1;
		}
		int pressed = ComListUi.update(COM_LIST);
		if (pressed >= 0) {
			ComListUi.removeList(COM_LIST, true);
		}
		return pressed;
	}

	/**
	 * One frame of the equipment screen: -1 while it runs, 0 once done or cancelled. Its request
	 * (12882 op 4 strengthen, op 0 put on) is answered by the general-info reply, which goes to the
	 * hosting screen's wait (EquipOperator.unloadFlag) and shows the server's text there.
	 */
	public static int runEquipment() {
		if (equipStage == 1) {
			openEquipMenu();
		} else if (equipStage == 2) {
			int choice = TipDialog.getMenuState(EQUIP_MENU);
			int back = equipStatus == 4 ? equipTargets.length : 1;
			if (choice == -2 || choice == back) {
				TipDialog.closeMenu(EQUIP_MENU);
				equipStage = 0;
				if (equipStatus == 4 && hdState == 0) {
					// Putting on waits in the depot until a reply or this ends it.
					valneRen.gameHD.DepotManageUI.resetEquipState();
				}
			} else if (choice >= 0) {
				TipDialog.closeMenu(EQUIP_MENU);
				EquipOperator.unloadFlag = 1;
				equipReplies = valneRen.data.GeneralData.replies;
				if (equipStatus == 4) {
					valneRen.gameHD.roleload.GeneralData.sendGeneralEquipCtrl(equipTargets[choice], equipId, 0);
				} else {
					valneRen.gameHD.roleload.GeneralData.sendGeneralEquipCtrl(equipOwner, equipId, 4);
				}
				TipPopup.showWaitTip("请稍候...");
				equipStage = 3;
			}
		} else if (equipStage == 3 && valneRen.data.GeneralData.replies != equipReplies) {
			equipStage = 0;
		} else if (equipStage == 4 && valneRen.data.GeneralData.replies != equipReplies) {
			openEquipMenu();
		}
		return equipStage == 0 ? 0 : -1;
	}

	/** Starts the equipment screen (see equipStatus); the equipment is read on its first frame. */
	public static void setEquipmentStatus(byte status) {
		equipStatus = status;
		equipStage = 1;
	}

	/** Strengthen: the equipment and its cost; put on: the generals to choose from. The last entry goes back. */
	static void openEquipMenu() {
		String[] items;
		if (equipStatus == 4) {
			equipId = valneRen.gameHD.DepotManageUI.getSelectedTreasure();
			equipTargets = valneRen.data.GeneralData.getGeneralIds(0);
			if (equipTargets.length == 0 && equipStage == 1) {
				// The own generals are not read yet: ask for them (12880) once.
				equipReplies = valneRen.data.GeneralData.replies;
				valneRen.gameHD.roleload.GeneralData.sendOwnGenerals();
				equipStage = 4;
				return;
			}
			items = new String[equipTargets.length + 1];
			for (int i = 0; i < equipTargets.length; i++) {
				items[i] = "装备给" + valneRen.data.GeneralData.getName(0, i);
			}
		} else {
			equipId = EquipOperator.equipId;
			equipOwner = equipWorn ? EquipOperator.ownerId : -1L;
			items = new String[] { "强化" + EquipStats.getName(equipId) + "+" + EquipStats.getEnhanceLevel(equipId) + "（强化石1、铜钱500）", "" };
		}
		items[items.length - 1] = "返回";
		TipDialog.closeMenu(EQUIP_MENU);
		TipDialog.openMenu(EQUIP_MENU, 0, RoleInfo.getScreenWidth() / 2, RoleInfo.getScreenHeight() / 2, 3, items);
		equipStage = 2;
	}

	public static void setHDState(int s) {
		hdState = s;
	}

	// ---------------------------------------------------------------- own cities (role screen)

	/** "Own cities" sub-screen of the HD role screen. */
	public static void initCityDetail() {
		InputApi.clearInput();
	}

	/** -1 while shown; 0 once back (key or button) is pressed. */
	public static int runCityDetail() {
		int x = (RoleInfo.getScreenWidth() - PANEL_W) / 2, y = (RoleInfo.getScreenHeight() - PANEL_H) / 2 + 40;
		if (InputApi.isKeyPressed(0x40000) || InputApi.isPointerInRect(InputApi.POINTER_RELEASED,
				x + PANEL_W - BUTTON_W - 20, y + PANEL_H - BUTTON_H - 10, BUTTON_W, BUTTON_H)) {
			InputApi.clearInput();
			return 0;
		}
		return -1;
	}

	/** The role's own cities: name and map tile, one a row. */
	public static void drawCityDetail() {
		int x = (RoleInfo.getScreenWidth() - PANEL_W) / 2, y = (RoleInfo.getScreenHeight() - PANEL_H) / 2 + 40;
		TipDialog.drawBoxBorder(0, x, y, PANEL_W, PANEL_H);
		ClipGraphics.setColor(16777215);
		ClipGraphics.drawString("自有城池", x + (PANEL_W - ClipGraphics.stringWidth("自有城池")) / 2, y + 10, 0);
		long[] cities = RoleFlags.getOwnIds();
		int rowH = ClipGraphics.getFontHeight() + 10;
		for (int i = 0; cities != null && i < cities.length && 40 + (i + 1) * rowH < PANEL_H - BUTTON_H; i++) {
			ClipGraphics.setColor(8321219);
			ClipGraphics.drawString((i + 1) + "、" + RoleFlags.getName(cities[i]), x + 24, y + 40 + i * rowH, 0);
			ClipGraphics.drawString("(" + RoleFlags.getTileX(cities[i]) + "," + RoleFlags.getTileY(cities[i]) + ")", x + PANEL_W / 2 + 40, y + 40 + i * rowH, 0);
		}
		int bx = x + PANEL_W - BUTTON_W - 20, by = y + PANEL_H - BUTTON_H - 10;
		TipDialog.drawBoxBorder(4, bx, by, BUTTON_W, BUTTON_H);
		ClipGraphics.setColor(16777215);
		ClipGraphics.drawString("返回", bx + (BUTTON_W - ClipGraphics.stringWidth("返回")) / 2, by + (BUTTON_H - ClipGraphics.getFontHeight()) / 2, 0);
	}
}
