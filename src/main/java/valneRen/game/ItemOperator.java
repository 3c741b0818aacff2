package valneRen.game;

import scriptAPI.core.ClipGraphics;
import scriptAPI.core.InputApi;
import scriptAPI.core.RoleInfo;
import valneRen.data.ItemData;
import valneRen.data.LocalText;
import valneRen.gameHD.MallPage;
import valneRen.gameHD.TipDialog;
import valneRen.gameHD.roleload.RoleStatusLoader;

/**
 * Item and fief operations: the fief operation page (state 12, opened by CityPage), the item use
 * that opens or extends a role state (gameHD.RoleManager's states tab), the purchase prompt of a
 * good (MallPage below mode 3, ShopPage's buy page) and the equipment target of the depot.
 */
public class ItemOperator {
	/** Fief page: 0 shown, 10 the help text popup (set by DialogScreen.handleItemResult). */
	public static int state = 0;
	/** While true, MallPage leaves a pending TipPopup alone. */
	public static boolean tipSuppressed = false;

	static long fiefId = -1L;
	/** 1 = the page was entered from a view that gets the screen back on close. */
	static int mode;

	/** The good being bought and its gold price (0 = sold for silver only). */
	static long buyGoodId;
	static short buyGold;
	/** 0 confirm shown, 1 purchase sent, waiting for the result. */
	static int promptState;

	static final int PAGE_W = 320, PAGE_H = 200, BUTTON_W = 90, BUTTON_H = 30;

	// ---------------------------------------------------------------- fief page (state 12)

	public static void reset() {
		state = 0;
		mode = 0;
	}

	public static void setFiefId(long id) {
		fiefId = id;
	}

	public static void setMode(int m) {
		mode = m;
	}

	/** One frame of the fief page: help asks the server for its text, back leaves it (0: GameFlow goes back). */
	public static int run() {
		if (state == 10) {
			if (DialogScreen.updatePopup() == 0) {
				state = 0;
			}
			return -1;
		}
		int x = (RoleInfo.getScreenWidth() - PAGE_W) / 2, y = (RoleInfo.getScreenHeight() - PAGE_H) / 2;
		if (InputApi.isPointerInRect(InputApi.POINTER_RELEASED, x + 20, y + PAGE_H - BUTTON_H - 15, BUTTON_W, BUTTON_H)) {
			InputApi.clearPointer();
			DialogScreen.requestUseItem((byte) 3);
		} else if (InputApi.isKeyPressed(0x40000) || InputApi.isPointerInRect(InputApi.POINTER_RELEASED,
				x + PAGE_W - BUTTON_W - 20, y + PAGE_H - BUTTON_H - 15, BUTTON_W, BUTTON_H)) {
			InputApi.clearInput();
			return 0;
		}
		return -1;
	}

	/** The item-use prompt while one runs (gameHD.RoleManager draws it so), else the fief page. */
	public static void draw() {
		if (useState != 0) {
			drawBuyPrompt();
			return;
		}
		if (state == 10) {
			DialogScreen.drawPopup();
			return;
		}
		int x = (RoleInfo.getScreenWidth() - PAGE_W) / 2, y = (RoleInfo.getScreenHeight() - PAGE_H) / 2;
		TipDialog.drawBoxBorder(0, x, y, PAGE_W, PAGE_H);
		ClipGraphics.setColor(16777215);
		String title = "封地管理";
		ClipGraphics.drawString(title, x + (PAGE_W - ClipGraphics.stringWidth(title)) / 2, y + 12, 0);
		ClipGraphics.setColor(8321219);
		ClipGraphics.drawString("封地编号：" + fiefId, x + 24, y + 60, 0);
		drawButton("说明", x + 20, y + PAGE_H - BUTTON_H - 15);
		drawButton("返回", x + PAGE_W - BUTTON_W - 20, y + PAGE_H - BUTTON_H - 15);
	}

	static void drawButton(String text, int x, int y) {
		TipDialog.drawBoxBorder(4, x, y, BUTTON_W, BUTTON_H);
		ClipGraphics.setColor(16777215);
		ClipGraphics.drawString(text, x + (BUTTON_W - ClipGraphics.stringWidth(text)) / 2, y + (BUTTON_H - ClipGraphics.getFontHeight()) / 2, 0);
	}

	// ---------------------------------------------------------------- purchase prompt

	/**
	 * Opens the prompt for one of a good: it asks to confirm the total, in gold when the good has a
	 * gold price, else in silver.
	 */
	public static void startPurchase(short itemId, long goodId, int stock, short gold, short silver) {
		buyGoodId = goodId;
		buyGold = gold;
		promptState = 0;
		String[][] params = { { "数量", "1" }, { "道具名", ItemData.getName(itemId) }, { "数量1", "" + (gold > 0 ? gold : silver) } };
		TipDialog.showMessage(gold > 0 ? LocalText.get(875, "re_提示购买总价", params) : LocalText.get(877, "re_购买总价1", params), 0);
		TipDialog.setReady(false);
	}

	/**
	 * One frame of the prompt: 1 on the frame the purchase (12642) is sent, 0 once it is cancelled
	 * or its result has been read, else -1.
	 */
	public static int runBuyPrompt() {
		int answer = TipDialog.runDialog();
		if (promptState == 0) {
			if (answer == 0) {
				// Gold goes out as pay type 0, silver as 1, as the mall sends them.
				MallPage.requestBuyGood(buyGoodId, 1, buyGold > 0 ? 0 : 1);
				TipDialog.setTipPending("商品购买中，请稍候...");
				promptState = 1;
				return 1;
			}
			return answer == 1 ? 0 : -1;
		}
		// The reply (MallPage.loadGoodsPacket) replaces the waiting tip with its notice.
		return answer >= 0 || !TipDialog.isVisible() ? 0 : -1;
	}

	public static void setPromptState(int s) {
		promptState = s;
	}

	public static void drawBuyPrompt() {
		if (TipDialog.isVisible()) {
			TipDialog.drawDialog();
		}
	}

	// ---------------------------------------------------------------- depot equipment

	/** The depot's selected equipment (DepotManageUI.getSelectedTreasure) goes to the equip list: source, page. */
	public static void selectEquipTarget(int source, int page) {
		EquipOperator.setEquipMode(source);
		EquipOperator.setEquipPage(page);
	}

	// ---------------------------------------------------------------- item use on a role state

	/** 0 none, 1 the confirm shown, 2 the request sent, waiting for its reply. */
	static int useState;
	static byte useType;
	static int useCmd;

	/**
	 * Asks to use the item that opens or extends the role state of this type; confirmed, request cmd
	 * goes out (4418: gameHD.RoleManager.reqRoleStatusSet, answered by reqRoleStatusSetResult).
	 */
	public static void showItemUse(byte type, int cmd) {
		useType = type;
		useCmd = cmd;
		useState = 1;
		TipDialog.showMessage("使用道具开启或延长该状态？", 0);
		// Drawn by the role screen; hidden so that its visible-dialog branch (RoleManager.run)
		// leaves the answer to pollUseResult.
		TipDialog.setVisible(false);
	}

	public static void useItem(byte a, int b) { showItemUse(a, b); }

	// Result of the item use started by showItemUse: 0 when finished, else the value the caller passes on.
	public static int pollUseResult() {
		int answer = TipDialog.runDialog();
		if (useState == 1) {
			if (answer == 0) {
				if (useCmd == 4418) {
					valneRen.gameHD.RoleManager.reqRoleStatusSet(-1, useType, 0);
				} else {
					RoleStatusLoader.sendRoleStatusSet(-1, useType, 0);
				}
				TipDialog.setTipPending(LocalText.get(53, "di_联网数据请求", (String[][]) null));
				useState = 2;
			} else if (answer == 1) {
				useState = 0;
			}
		} else if (useState == 2 && (answer >= 0 || !TipDialog.isVisible())) {
			// The reply hides the waiting tip, or replaces it with the refusal, answered here.
			useState = 0;
		}
		return useState == 0 ? 0 : -1;
	}
}
