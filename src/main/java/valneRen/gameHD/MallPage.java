/*
 * Runs an in-game mall panel: it computes panel rectangles from the screen size, asks the server
 * for one page of goods at a time, keeps each reply in per-group arrays, draws the goods grid with
 * prices and buy buttons, and drives a purchase dialog. The state is all static and shared.
 * flowState picks browsing (0) or buying (1). tabGroup picks the main groups, stored in goodIds
 * and its sibling arrays at pageIndex 1 to 8, or the silver groups, stored in the extra arrays at
 * pageIndex 10 to 15. openPanel must run first so that layoutMode, the bounds arrays and the
 * button lists exist. After that, updateState handles input and tickPanels draws on each frame.
 * Server replies come in through readGoodsData for a goods page and loadGoodsPacket for a purchase
 * result, and both write into the stored arrays.
 */
package valneRen.gameHD;

import scriptAPI.baseAPI.ClipGraphics;
import scriptAPI.baseAPI.InputApi;
import scriptAPI.baseAPI.ModeApi;
import scriptAPI.baseAPI.PacketCodec;
import scriptAPI.baseAPI.RoleInfo;
import scriptAPI.baseAPI.SpriteApi;
import scriptAPI.extAPI.OpenPlatformPay;

import valneRen.GameManager;
import valneRen.data.BagData;
import valneRen.data.ItemData;
import valneRen.data.LocalText;
import valneRen.data.RoleAttributes;
import valneRen.game.DialogScreen;
import valneRen.game.ItemOperator;
import valneRen.game.MapView;
import valneRen.game.PlatformInfo;
import valneRen.game.Recharge;
import valneRen.game.RoleManager;
import valneRen.game.TipPopup;
import valneRen.game.channel.PayChannel;
import valneRen.gameHD.comUI.ButtonFactory;
import valneRen.gameHD.comUI.ComListUi;
import valneRen.gameHD.comUI.TabPanels;
import valneRen.network.PacketBuffer;

public class MallPage {

	/**
	 * Second price of each main-group good, indexed [group][slot] in parallel with goldPrices; the
	 * draw code shows it with sprite 2005 next to the gold sprite 2006.
	 */
	static short[][] spotPrices;
	/**
	 * Silver-mall arrays, indexed [pageIndex - 10][slot]; readGoodsData allocates them with six
	 * rows, one for each silver tab.
	 */
	static short[][] extraPageHeaders;
	static long[][] extraGoodIds;
	static int[][] extraGoodNums;
	static short[][] extraItemIds;
	static short[][] extraGoldPrices;
	static short[][] extraSilverPrices;
	private static final int FLAG_ONE = 1;
	private static final int FLAG_TWO = 2;
	/**
	 * 0 while browsing the goods grid, 1 while a purchase is in progress; updateState and
	 * tickPanels branch on it, and a buy click in handleCommandClicks sets it to 1.
	 */
	private static int flowState;
	/**
	 * 0 for the main mall, 1 for the silver mall; it decides which set of arrays pageIndex indexes
	 * and how many tab buttons buildMainPanel creates.
	 */
	private static int tabGroup;
	private static int prevTabGroup;
	/**
	 * Group number sent in reqMallGoods and used as the row index: 1 to 8 for tabGroup 0 (tab
	 * index + 1) and 10 to 15 for tabGroup 1 (tab index + 10).
	 */
	private static int pageIndex;
	static short[] panelBounds;
	private static final int cancelImgId = 8112;
	private static int pageCmdIndex;
	private static int buyCmdIndex;
	private static int typeCmdIndex;
	private static int cmdIndex;
	private static String cmdName;
	private static boolean rechargeOpen;
	private static final int arrowLeftImgId = 8229;
	private static final int arrowRightImgId = 8230;
	/**
	 * 0 while the buy dialog edits the count, 1 while the confirm dialog from TipDialog runs;
	 * updateBuyFlow moves between them and drawBuyFlow draws whichever one is current.
	 */
	private static int buyStage;
	private static long goodId;
	private static int goodItemId;
	/**
	 * 2 for a gold purchase and 1 for silver; openBuyDialog seeds it from the clicked group, and
	 * the gold/silver areas in buyTypeKey can change it.
	 */
	private static int payType;
	private static int goldPrice;
	private static int silverPrice;
	/**
	 * Frame counter for the blinking input cursor in drawBuyFlow.
	 */
	private static int cursorTick;
	private static boolean buyPanelOpen;
	/**
	 * 1 while the "gold only" notice is shown; updateBuyFlow runs that dialog until it answers,
	 * and updateState skips its own dialog handling in the meantime.
	 */
	private static int waitState;
	static short[] buyPanelBounds;
	static short[] spareBounds;
	static short[] spareShorts;
	static int[] tabOrigin;
	static int[] rechargeOrigin;
	static short[] contentBounds;
	static int[] spareInts;
	static boolean nextPageHit;
	static boolean prevPageHit;
	static boolean tipPressed;
	/**
	 * One-based page of the current group; it is sent with every goods request and shown in the
	 * page counter.
	 */
	static int curPage;
	public static final int STATE_IDLE = 0;
	public static final int STATE_BUY = 1;
	public static final int STATE_CONFIRM = 2;
	static final int buyImgId = 8105;
	static int selectedTab;
	static short[][] pageHeaders;
	static long[][] goodIds;
	static int[][] goodNums;
	static short[][] itemIds;
	static short[][] goldPrices;
	/**
	 * Read once when the class loads, so every layout choice below uses the screen size that was
	 * current at that point.
	 */
	static int screenWidth = RoleInfo.getScreenWidth();
	static int screenHeight = RoleInfo.getScreenHeight();
	/**
	 * 2 when ModeApi.getMode() is 3 or more and 1 otherwise, set in openPanel; the value 0 only
	 * holds before the first openPanel call.
	 */
	private static int layoutMode = 0;
	private static final short[][] vipCoinBounds = { { 8257, 8257 }, { 8258, 8258 } };
	private static String vipPanelKey = "mainMenu";
	/**
	 * Cell sizes for the goods grid, taken from the slot sprites 8095 (large layout) and 9050
	 * (small layout) when the class loads.
	 */
	private static int itemImgWidth = SpriteApi.getWidth(8095, 0);
	private static int itemImgHeight = SpriteApi.getHeight(8095, 0);
	private static int smallItemImgWidth = SpriteApi.getWidth(9050, 0);
	private static int tabHeight = SpriteApi.getHeight(9050, 0);
	private static String mallCmdListKey = "curMallGoodsCmdList";
	/**
	 * Pairs of image ids for each main-mall tab, in the same order as tabNames; the silver mall
	 * reuses entries 2 to 7 because its tab names are tabNames[2..7].
	 */
	static final short[][] tabImgBoundsInit = { { 8267, 8268 }, { 8271,
			8272 }, { 8273, 8274 }, { 8269, 8270 }, { 8263, 8264 }, {
			8259, 8260 }, { 8261, 8262 }, { 8265, 8266 } };
	private static String[] tabNames = { "热卖", "特价", "装备", "生产", "加速",
			"宝物", "宝箱", "其他" };
	private static String[] groupTwoTabNames = { "装备", "生产", "加速", "宝物",
			"宝箱", "其他" };
	private static String typeCommandKey = "typeCommand";
	private static String pageCommandKey = "PageCommand";
	private static String[] pageButtonNames = { "上页", "下页", "关闭" };
	private static String purchaseCommandKey = "purchaseCommand";
	private static String tipCommandKey = "tipCommand";
	private static String tipCommandNameKey = "tipCommandName";
	/**
	 * Images for the page bar: entries 0 and 1 build the bar track, 2 sits behind the page
	 * counter, 3 is the normal arrow and 4 the pressed arrow; the width of entry 3 also sizes the
	 * page buttons.
	 */
	static final short[] coinImgIdsInit = { 8045, 8046, 7997, 246,
			245 };
	private static String vipPanelName = "Q_vip";
	private static final short[] rechargeBtnIds = { 8101, 8106 };
	private static int dotStartImgId = 8088;
	private static int dotImgId = 8089;
	private static String buyGoodKey = "buyGood";
	/**
	 * Current purchase count as text, between "1" and "100" once clamped; initBuyPanel also uses
	 * its value at that moment as the name of the count area.
	 */
	private static String buyCount = "1";
	/**
	 * Set to 1 when the network panel of the older-mode buy flow answers with 1; nothing in this
	 * class reads it back.
	 */
	private static int netState = 0;
	private static int netWaitState = 0;
	private static String buyTypeKey = "buyTypeCommand";
	private static String buyPanelKey = "BuyCommand";

	/**
	 * Runs after each goods reply so the buy and tip buttons match the slots that just arrived.
	 */
	private static void refreshBuyButtons() {
		buildBuyButtons();
	}

	/**
	 * Builds the silver-mall tab and page buttons, then adds the two recharge buttons;
	 * buildMainPanel clears every list, so it has to run first.
	 */
	private static void initOpenPanel() {
		buildMainPanel();
		drawRechargeButtons();
	}

	/**
	 * Input for the silver mall on the open platform: goods, tab and page clicks first, then the
	 * recharge buttons. It always returns -1.
	 */
	private static int handleCommands() {
		handleCommandClicks();
		handleRechargeClick();
		return -1;
	}

	private static void redrawContent() {
		drawPanel();
	}

	/**
	 * Draws prices, names and icons for every slot of the current page. Slot i sits in column i %
	 * 3 and row i / 3 of a three-wide grid, or in column i % 2 and row i / 2 of a two-wide grid in
	 * the small open-platform layout. For example, slot 4 in the large open-platform layout lands
	 * in column 1, row 1 at x = contentBounds[0] + 15 + itemImgWidth + 70. If the page has not
	 * arrived yet, the method returns without drawing.
	 */
	private static void drawGoodsList() {
		// The open-platform layout applies only when layoutMode is 2; layoutMode 1 falls through
		// to the generic layouts further down.
		if ((PlatformInfo.getPlatform().equals("tencentOpenPf"))
				&& (layoutMode != 1)) {
			if ((screenWidth >= 640) && (screenHeight >= 480)) {
				if (tabGroup == 0) {
					if ((itemIds == null) || (itemIds[pageIndex] == null)) {
						return;
					}
					int length = itemIds[pageIndex].length;

					ClipGraphics.setColor(13684944);
					ClipGraphics.setFont(0, DialogScreen.padX);
					for (int k = 0; k < length; k++) {
						ClipGraphics.drawString(goldPrices[pageIndex][k]
								+ "Q点", contentBounds[0] + 15 + k % 3
								* itemImgWidth + 70, contentBounds[1] + 75 + k
								/ 3 * (itemImgHeight + 5) + 28, 0);
						int width = ClipGraphics.stringWidth(
								goldPrices[pageIndex][k] + "Q点");
						ClipGraphics.drawImage("vip/vip1", contentBounds[0]
								+ 15 + k % 3 * itemImgWidth + 70 + width + 5,
								contentBounds[1] + 70 + k / 3 * (itemImgHeight + 5)
										+ 28, 0, 0);
						// Second figure is the price reduced to four fifths with integer division:
						// 25 becomes 20 and 7 becomes 5 (28 / 5).
						ClipGraphics.drawString((goldPrices[pageIndex][k]
								* 4 / 5)
								+ "Q点", contentBounds[0] + 15 + k % 3
								* itemImgWidth + 70 + width + 30,
								contentBounds[1] + 75 + k / 3 * (itemImgHeight + 5) + 28,
								0);
					}

					ClipGraphics.setColor(14408104);
					ClipGraphics.setFont(0, DialogScreen.padX);
					// A second pass draws the names and icons in another colour, so the colour is
					// set once per pass instead of once per slot.
					for (int k = 0; k < length; k++) {
						short iconId = TipDialog.getItemIcon(
								ItemData.getIconIndex(itemIds[pageIndex][k]), 0);
						ClipGraphics
								.drawString(ItemData.getName(itemIds[pageIndex][k]),
										contentBounds[0] + 15 + k % 3
												* itemImgWidth + 100,
										contentBounds[1] + 75 + k / 3
												* (itemImgHeight + 5) + 8, 0);
						SpriteApi.draw(iconId, contentBounds[0]
								+ 15 + k % 3 * itemImgWidth + 14,
								contentBounds[1] + 70 + k / 3 * (itemImgHeight + 5)
										+ 17, 0);
					}
					ClipGraphics.restoreFont();
				} else if (tabGroup == 1) {
					// Silver-mall rows are stored from index 0, so pageIndex 10 maps to row 0 and
					// pageIndex 15 to row 5.
					int group = pageIndex - 10;
					if ((extraItemIds == null) || (extraItemIds[group] == null)) {
						return;
					}
					int length = extraItemIds[group].length;

					ClipGraphics.setColor(13684944);
					ClipGraphics.setFont(0, DialogScreen.padX);
					for (int n = 0; n < length; n++) {
						ClipGraphics.drawString(extraSilverPrices[group][n]
								+ "白银", contentBounds[0] + 15 + n % 3
								* itemImgWidth + 70 + 30, contentBounds[1]
								+ 75 + n / 3 * (itemImgHeight + 5) + 28, 0);
					}

					ClipGraphics.setColor(14408104);
					for (int n = 0; n < length; n++) {
						short iconId = TipDialog.getItemIcon(
								ItemData.getIconIndex(extraItemIds[group][n]), 0);
						ClipGraphics
								.drawString(ItemData.getName(extraItemIds[group][n]),
										contentBounds[0] + 15 + n % 3
												* itemImgWidth + 100,
										contentBounds[1] + 75 + n / 3
												* (itemImgHeight + 5) + 8,
										0);
						SpriteApi.draw(iconId, contentBounds[0]
								+ 15 + n % 3 * itemImgWidth + 14,
								contentBounds[1] + 70 + n / 3 * (itemImgHeight + 5) + 17,
								0);
					}
					ClipGraphics.restoreFont();
				}
			} else if (tabGroup == 0) {
				if ((itemIds == null) || (itemIds[pageIndex] == null)) {
					return;
				}
				int length = itemIds[pageIndex].length;

				ClipGraphics.setColor(13684944);
				ClipGraphics.setFont(0, DialogScreen.padX);
				for (int i = 0; i < length; i++) {
					ClipGraphics.drawString(goldPrices[pageIndex][i]
							+ "Q点", contentBounds[0] + 15 + i % 2
							* (itemImgWidth + 15) + 80, contentBounds[1] + 80
							+ i / 2 * itemImgHeight + 5 + 10, 0);
					ClipGraphics.drawString("(黄钻"
							+ (goldPrices[pageIndex][i] * 4 / 5)
							+ "Q点)", contentBounds[0] + 15 + i % 2
							* (itemImgWidth + 15) + 100 + 30, contentBounds[1]
							+ 80 + i / 2 * itemImgHeight + 5 + 10, 0);
				}

				ClipGraphics.setColor(14408104);
				for (int i = 0; i < length; i++) {
					short iconId = TipDialog.getItemIcon(
							ItemData.getIconIndex(itemIds[pageIndex][i]), 0);
					ClipGraphics.drawString(ItemData.getName(
							itemIds[pageIndex][i]), contentBounds[0]
							+ 15 + i % 2 * (itemImgWidth + 15) + 100,
							contentBounds[1] + 80 + i / 2 * itemImgHeight
									+ 8 - 25 + 10, 0);
					SpriteApi.draw(iconId,
							contentBounds[0] + 15 + i % 2
									* (itemImgWidth + 15) + 13,
							contentBounds[1] + 80 + i / 2 * itemImgHeight + 2
									- 11 + 10, 0);
				}
				ClipGraphics.restoreFont();
			} else if ((tabGroup == 1) && (itemIds != null)) {
				int group = pageIndex - 10;
				if ((extraItemIds == null) || (extraItemIds[group] == null)) {
					return;
				}
				int length = extraItemIds[group].length;

				ClipGraphics.setColor(13684944);
				ClipGraphics.setFont(0, DialogScreen.padX);
				for (int i = 0; i < length; i++) {
					ClipGraphics.drawString(extraSilverPrices[group][i]
							+ "白银", contentBounds[0] + 15 + i % 2
							* (itemImgWidth + 15) + 70 + 30, contentBounds[1]
							+ 80 + i / 2 * itemImgHeight + 5 + 10, 0);
				}

				ClipGraphics.setColor(14408104);
				for (int i = 0; i < length; i++) {
					short iconId = TipDialog.getItemIcon(
							ItemData.getIconIndex(extraItemIds[group][i]), 0);
					ClipGraphics.drawString(ItemData.getName(
							extraItemIds[group][i]), contentBounds[0]
							+ 25 + i % 2 * (itemImgWidth + 15) + 100,
							contentBounds[1] + 80 + i / 2 * itemImgHeight
									+ 8 - 25 + 10, 0);
					SpriteApi.draw(iconId,
							contentBounds[0] + 15 + i % 2
									* (itemImgWidth + 15) + 13,
							contentBounds[1] + 70 + i / 2 * itemImgHeight + 2
									- 11 + 10, 0);
				}
				ClipGraphics.restoreFont();
			}
		} else if ((screenWidth >= 640) && (screenHeight >= 480)) {
			if ((itemIds == null) || (itemIds[pageIndex] == null)) {
				return;
			}
			// Text moves down 5 px in layoutMode 2 so it lines up with the larger buttons of that
			// mode.
			int textOffset;
			if (layoutMode != 1) {
				textOffset = 5;
			} else {
				textOffset = 0;
			}

			int length = itemIds[pageIndex].length;
			ClipGraphics.setColor(13684944);
			ClipGraphics.setFont(0, DialogScreen.padX);
			// shifts the silver price right once a gold price has been drawn
			int silverShift = 0;
			// A price of zero or less is not drawn. When both prices exist, the second moves right
			// by 50 px so it does not overlap the first.
			for (int i = 0; i < length; i++) {
				silverShift = 0;
				if (goldPrices[pageIndex][i] > 0) {
					SpriteApi.draw(2006, contentBounds[0] + 5 + i
							% 3 * itemImgWidth + 80, contentBounds[1] + 88
							+ i / 3 * (itemImgHeight + 10) + 30, 0);
					ClipGraphics.drawString("" + goldPrices[pageIndex][i],
							contentBounds[0] + 15 + i % 3 * itemImgWidth + 80
									+ 10, contentBounds[1] + 85 + i / 3
									* (itemImgHeight + 10) + 26 + textOffset, 0);
					silverShift = 50;
				}
				if (spotPrices[pageIndex][i] > 0) {
					SpriteApi.draw(
							2005,
							contentBounds[0] + 10 + i % 3 * itemImgWidth + 80
									+ silverShift, contentBounds[1] + 88 + i / 3
									* (itemImgHeight + 10) + 30, 0);
					ClipGraphics
							.drawString("" + spotPrices[pageIndex][i],
									contentBounds[0] + 15 + i % 3
											* itemImgWidth + 80 + silverShift + 15,
									contentBounds[1] + 85 + i / 3
											* (itemImgHeight + 10) + 26 + textOffset, 0);
				}
			}
			ClipGraphics.setColor(14408104);
			for (int i = 0; i < length; i++) {
				short iconId = TipDialog.getItemIcon(
						ItemData.getIconIndex(itemIds[pageIndex][i]), 0);
				// Names wider than 100 px are cut to their first five characters plus "..", and
				// that cut text does not get the textOffset shift.
				if (ClipGraphics.stringWidth(ItemData.getName(itemIds[pageIndex][i])) > 100) {
					ClipGraphics.drawString(ItemData.getName(
							itemIds[pageIndex][i]).substring(0, 5)
							+ "..",
							contentBounds[0] + i % 3 * itemImgWidth + 100,
							contentBounds[1] + 80 + i / 3
									* (itemImgHeight + 10) + 8, 0);
				} else {
					ClipGraphics.drawString(
							ItemData.getName(itemIds[pageIndex][i]),
							contentBounds[0] + i % 3 * itemImgWidth + 100,
							contentBounds[1] + 80 + i / 3
									* (itemImgHeight + 10) + 8 + textOffset, 0);
				}
				SpriteApi.draw(iconId, contentBounds[0] + 15
						+ i % 3 * itemImgWidth + 14, contentBounds[1] + 80 + i
						/ 3 * (itemImgHeight + 10) + 17, 0);
			}
			ClipGraphics.restoreFont();
		} else {
			if ((itemIds == null) || (itemIds[pageIndex] == null)) {
				return;
			}
			int length = itemIds[pageIndex].length;

			ClipGraphics.setColor(13684944);
			ClipGraphics.setFont(0, DialogScreen.padX);
			// moves the silver price down once a gold price has been drawn
			int silverShift = 0;
			// Small layout: the second price moves down 15 px under the first one, rather than to
			// the right.
			for (int i = 0; i < length; i++) {
				silverShift = 0;
				if (goldPrices[pageIndex][i] > 0) {
					SpriteApi.draw(2006, contentBounds[0] + 10 + i
							% 3 * smallItemImgWidth + 80, contentBounds[1] + 75
							+ i / 3 * itemImgHeight, 0);
					ClipGraphics.drawString("" + goldPrices[pageIndex][i],
							contentBounds[0] + 10 + i % 3
									* smallItemImgWidth + 80 + 20,
							contentBounds[1] + 73 + i / 3 * itemImgHeight, 0);

					silverShift = 15;
				}
				if (spotPrices[pageIndex][i] > 0) {
					SpriteApi.draw(2005, contentBounds[0] + 10 + i
							% 3 * smallItemImgWidth + 80, contentBounds[1] + 75
							+ i / 3 * itemImgHeight + silverShift, 0);
					ClipGraphics.drawString("" + spotPrices[pageIndex][i],
									contentBounds[0] + 10 + i % 3
											* smallItemImgWidth + 80 + 20,
									contentBounds[1] + 73 + i / 3
											* itemImgHeight + silverShift, 0);
				}
			}

			ClipGraphics.setColor(14408104);
			for (int i = 0; i < length; i++) {
				short iconId = TipDialog.getItemIcon(
						ItemData.getIconIndex(itemIds[pageIndex][i]), 0);
				int cellX = contentBounds[0] + 17 + i % 3 * smallItemImgWidth;
				int cellY = contentBounds[1] + 70 + i / 3 * itemImgHeight;
				// Small cells allow about four character widths before the name is cut to five
				// characters plus "..".
				if (ClipGraphics.stringWidth(ItemData.getName(itemIds[pageIndex][i])) > ClipGraphics
						.getCharWidth() * 4) {
					ClipGraphics.drawString(ItemData.getName(
							itemIds[pageIndex][i]).substring(0, 5)
							+ "..", cellX, cellY + 46, 0);
				} else {
					ClipGraphics.drawString(
							ItemData.getName(itemIds[pageIndex][i]), cellX,
							cellY + 46, 0);
				}
				SpriteApi.draw(iconId, cellX, cellY, 0);
			}
			ClipGraphics.restoreFont();
		}
	}

	/**
	 * Creates the two open-platform recharge buttons in vipPanelName. The order matters, because
	 * handleRechargeClick maps list index 0 to openQPointRecharge and index 1 to
	 * openYellowDiamond. In the large layout, layoutMode 2 places the second button 96 px right of
	 * rechargeOrigin, layoutMode 1 spreads them 350 px left and 60 px right, and any other mode
	 * adds no items.
	 */
	private static void drawRechargeButtons() {
		ComListUi.createList(vipPanelName);
		ButtonFactory.createButton("Qdianchongzhi", 1, rechargeBtnIds[0],
				rechargeBtnIds[0]);
		ButtonFactory.createButton("kaitonghuangzuan", 1, rechargeBtnIds[1],
				rechargeBtnIds[1]);
		if ((screenWidth >= 640) && (screenHeight >= 480)) {
			if (layoutMode == 2) {
				ComListUi.addItem(vipPanelName, "Qdianchongzhi",
						rechargeOrigin[0], rechargeOrigin[1]);
				ComListUi.addItem(vipPanelName, "kaitonghuangzuan",
						rechargeOrigin[0] + 96, rechargeOrigin[1]);
			} else if (layoutMode == 1) {
				ComListUi.addItem(vipPanelName, "Qdianchongzhi",
						rechargeOrigin[0] - 350, rechargeOrigin[1]);
				ComListUi.addItem(vipPanelName, "kaitonghuangzuan",
						rechargeOrigin[0] + 60, rechargeOrigin[1]);
			}
		} else {
			ComListUi.addItem(vipPanelName, "Qdianchongzhi",
					rechargeOrigin[0] - 320, rechargeOrigin[1]);
			ComListUi.addItem(vipPanelName, "kaitonghuangzuan",
					rechargeOrigin[0], rechargeOrigin[1]);
		}
	}

	/**
	 * Single recharge button for the compact layout; its click is handled by updateRecharge, not
	 * by OpenPlatformPay.
	 */
	private static void drawRechargeLayout() {
		ComListUi.createList(vipPanelName);
		ButtonFactory.createButton("recharge", 1, 2557, 2557);
		if ((screenWidth >= 640) && (screenHeight >= 480)) {
			ComListUi.addItem(vipPanelName, "recharge",
					rechargeOrigin[0] + 96 - 10, rechargeOrigin[1] - 20);
		} else {
			ComListUi.addItem(vipPanelName, "recharge",
					rechargeOrigin[0] - 0, rechargeOrigin[1] - 0);
		}
		// Resetting here means a freshly built panel waits for a new click before Recharge runs
		// again.
		rechargeOpen = false;
	}

	/**
	 * The Recharge overlay is drawn only while it was opened by a click and Recharge.status is not
	 * negative, which matches the condition updateRecharge uses to keep running it.
	 */
	private static void drawRechargeFrame() {
		ComListUi.drawList(vipPanelName);
		if ((screenWidth >= 640) && (screenHeight >= 480)) {
			SpriteApi.draw(8039, rechargeOrigin[0] + 96 - 10
					- 20, rechargeOrigin[1] - 22, 0);
		} else {
			SpriteApi.draw(8039, rechargeOrigin[0] - 20,
					rechargeOrigin[1] - 2, 0);
		}
		if ((Recharge.status >= 0) && (rechargeOpen)) {
			Recharge.draw();
		}
	}

	/**
	 * Any selection in the recharge list opens Recharge once; after that, Recharge.run() is called
	 * on each frame until it returns 0, which closes it. It always returns -1.
	 */
	private static int updateRecharge() {
		if (!rechargeOpen) {
			int i = ComListUi.getSelected(vipPanelName);
			if (i >= 0) {
				Recharge.init();
				rechargeOpen = true;
			}
		}
		if ((Recharge.status >= 0) && (rechargeOpen))
			if (Recharge.run() == 0) {
				rechargeOpen = false;
			}
		return -1;
	}

	/**
	 * Index 1 passes 1 when PayChannel.mode is 2, else 0.
	 */
	private static int handleRechargeClick() {
		int i;
		int j = ComListUi.getSelected(vipPanelName);
		if (j == 0) {
			OpenPlatformPay.openQPointRecharge();
		} else if (j == 1) {
			i = PayChannel.mode != 2 ? 0 : 1;
			OpenPlatformPay.openYellowDiamond(i);
		}
		return -1;
	}

	/**
	 * Draws a frame sprite behind each open-platform recharge button. rechargeOrigin[0] is
	 * contentBounds[0] + width / 2 + 93 + 27, so these frames at + 93 sit 27 px left of the
	 * buttons, and the + 95 and - 350 / + 60 offsets follow drawRechargeButtons.
	 */
	private static void drawGoldSilverLabels() {
		ComListUi.drawList(vipPanelName);
		if ((screenWidth >= 640) && (screenHeight >= 480)) {
			if (layoutMode >= 2) {
				SpriteApi
						.draw(8039, contentBounds[0] + contentBounds[2]
								/ 2 + 93, contentBounds[1]
								+ contentBounds[3] + 10, 0);
				SpriteApi.draw(8039, contentBounds[0]
						+ contentBounds[2] / 2 + 93 + 95, contentBounds[1]
						+ contentBounds[3] + 10, 0);
			} else if (layoutMode == 1) {
				SpriteApi.draw(8039, contentBounds[0]
						+ contentBounds[2] / 2 + 93 - 350, contentBounds[1]
						+ contentBounds[3] + 10, 0);
				SpriteApi.draw(8039, contentBounds[0]
						+ contentBounds[2] / 2 + 93 + 60, contentBounds[1]
						+ contentBounds[3] + 10, 0);
			}
		} else {
			SpriteApi.draw(8039, rechargeOrigin[0] - 347,
					rechargeOrigin[1] - 3, 0);
			SpriteApi.draw(8039, rechargeOrigin[0] - 27,
					rechargeOrigin[1] - 3, 0);
		}
	}
	/**
	 * Silver balance in a small frame just under the content area; the sprite 2005 is the same one
	 * the goods list uses for the second price.
	 */
	private static void drawBalanceLabel() {
		TipDialog.drawFrame(4, contentBounds[0] + 20, contentBounds[1]
				+ contentBounds[3] + 2, 120, 22);
		SpriteApi.draw(2005, contentBounds[0] + 30, contentBounds[1]
				+ contentBounds[3] + 5, 0);

		ClipGraphics.drawString("："
				+ RoleAttributes.getSilver(), contentBounds[0] + 50,
				contentBounds[1] + contentBounds[3] + 3, 0);
	}

	/**
	 * While focus rests on the buy panel's tip area (item 3, see initBuyPanel), draws the chosen
	 * item's tip text about 30 px right of and below that area, bounded by panelBounds.
	 */
	private static void drawBuyCountPanel() {
		if (buyPanelOpen) {
			int i = ComListUi.getItemX(buyPanelKey, ComListUi.getItemName(
					buyPanelKey, 3));
			int j = ComListUi.getItemY(buyPanelKey, ComListUi.getItemName(
					buyPanelKey, 3));
			TipDialog.drawWrappedTextSimple(ItemData.getTipTitle(goodItemId), 0, 0, 230, 7, false);
			TipDialog.drawTextBox(ItemData.getTipTitle(goodItemId)
					+ ItemData.getTipText(goodItemId), 0, i + 30,
					j + 30, 150, -1, panelBounds[0],
					panelBounds[1], panelBounds[2], panelBounds[3], 0,
					16777215);
		}
	}

	/**
	 * Rebuilds the buy panel list from scratch, so reopening it does not add duplicate items. The
	 * order of the items defines the indexes updateBuyFlow reads: 0 is the count area, 1 is buy, 2
	 * is cancel and 3 is the tip area over the item icon.
	 */
	private static void initBuyPanel() {
		ComListUi.removeList(buyPanelKey, true);
		ComListUi.createList(buyPanelKey);

		ButtonFactory.createArea(buyCount, 125, 24);
		ButtonFactory.createButton("buy", 0, buyImgId, buyImgId);
		ButtonFactory.createButton("cancle", 0, cancelImgId,
				cancelImgId);
		ComListUi.addItem(buyPanelKey, buyCount,
				buyPanelBounds[0] + 126, buyPanelBounds[1] + 144);
		ComListUi.addItem(buyPanelKey, "buy", buyPanelBounds[0]
				+ buyPanelBounds[2] / 2 - 100, buyPanelBounds[1] + 235);
		ComListUi.addItem(buyPanelKey, "cancle", buyPanelBounds[0]
				+ buyPanelBounds[2] / 2 + 35, buyPanelBounds[1] + 235);
		ButtonFactory.createArea("tip", 45, 50);
		ComListUi.addItem(buyPanelKey, "tip",
				buyPanelBounds[0] + 40, buyPanelBounds[1] + 68);
	}

	/**
	 * Drops the buy panel and the pay-type choice list; updateBuyFlow calls this on cancel before
	 * it returns 0.
	 */
	private static void clearBuyPanelCommands() {
		ComListUi.removeList(buyPanelKey, true);
		ComListUi.removeList(buyTypeKey, true);
	}

	/**
	 * Clears only the main-group arrays; because pageHeaders becomes null, the next main reply in
	 * readGoodsData allocates them again.
	 */
	private static void clearGoodsData() {
		goodIds = (long[][]) null;
		goodNums = (int[][]) null;
		itemIds = (short[][]) null;
		goldPrices = (short[][]) null;
		pageHeaders = (short[][]) null;
		spotPrices = (short[][]) null;
	}

	/**
	 * Large layout (both sides at least 640 x 480): a 640 x 480 panel centred on screen, with the
	 * content 20 px in and 60 px down and height reduced by two text lines and 90 px. For an 800 x
	 * 600 screen and a line height of 20, panelBounds is (80, 60, 640, 480), contentBounds is
	 * (100, 120, 600, 350) and rechargeOrigin is (520, 484). Any other screen gets a centred 480 x
	 * 320 panel. The buy panel is a centred 310 x 290 box in both cases.
	 */
	private static void computeLayout() {
		int screenW = screenWidth;
		int screenH = screenHeight;
		int lineHeight = TipDialog.getLineHeight(1);
		if ((screenW >= 640) && (screenH >= 480)) {
			panelBounds = new short[] {
					(short) ((screenWidth - 640) / 2),
					(short) ((screenHeight - 480) / 2), (short) 640,
					(short) 480 };
			contentBounds = new short[] {
					(short) (panelBounds[0] + 20),
					(short) (panelBounds[1] + 60),
					(short) (panelBounds[2] - 40),
					(short) (panelBounds[3] - lineHeight * 2 - 90) };
			tabOrigin = new int[] { contentBounds[0] + 30,
					contentBounds[1] + 42 };
			rechargeOrigin = new int[] {
					contentBounds[0] + contentBounds[2] / 2 + 93 + 27,
					contentBounds[1] + contentBounds[3] + 14 };
			buyPanelBounds = new short[] {
					(short) ((screenWidth - 310) / 2),
					(short) ((screenHeight - 290) / 2), (short) 310,
					(short) 290 };
		} else {
			panelBounds = new short[] {
					(short) ((screenWidth - 480) / 2),
					(short) ((screenHeight - 320) / 2), (short) 480,
					(short) 320 };
			contentBounds = new short[] {
					(short) ((screenWidth - 480) / 2 + 20),
					(short) ((screenHeight - 320) / 2 + 50), (short) 435,
					(short) 220 };
			tabOrigin = new int[] { contentBounds[0] + 10,
					contentBounds[1] + 30 };
			// The small layout places recharge relative to the centred panel.
			rechargeOrigin = new int[] { panelBounds[0] + panelBounds[2] - 100,
					panelBounds[1] + panelBounds[3] - 40 };
			buyPanelBounds = new short[] {
					(short) ((screenWidth - 310) / 2),
					(short) ((screenHeight - 290) / 2), (short) 310,
					(short) 290 };
		}
	}

	/**
	 * Same rectangles as computeLayout except that the content area has a fixed size (580 x 360
	 * large, 420 x 200 small) instead of one derived from the line height. It is used when the
	 * single-mall layout is shown.
	 */
	private static void computeLayoutCompact() {
		int screenW = screenWidth;
		int screenH = screenHeight;
		// The result is discarded; this layout does not depend on the line height.
		TipDialog.getLineHeight(1);
		if ((screenW >= 640) && (screenH >= 480)) {
			panelBounds = new short[] {
					(short) ((screenWidth - 640) / 2),
					(short) ((screenHeight - 480) / 2), (short) 640,
					(short) 480 };
			contentBounds = new short[] {
					(short) ((screenWidth - 640) / 2 + 20),
					(short) ((screenHeight - 480) / 2 + 40), (short) 580,
					(short) 360 };
			tabOrigin = new int[] { contentBounds[0] + 30,
					contentBounds[1] + 42 };
			rechargeOrigin = new int[] {
					contentBounds[0] + contentBounds[2] / 2 + 93 + 27,
					contentBounds[1] + contentBounds[3] + 14 };
			buyPanelBounds = new short[] {
					(short) ((screenWidth - 310) / 2),
					(short) ((screenHeight - 290) / 2), (short) 310,
					(short) 290 };
		} else {
			panelBounds = new short[] {
					(short) ((screenWidth - 480) / 2),
					(short) ((screenHeight - 320) / 2), (short) 480,
					(short) 320 };
			contentBounds = new short[] {
					(short) ((screenWidth - 480) / 2 + 20),
					(short) ((screenHeight - 320) / 2 + 50), (short) 420,
					(short) 200 };
			tabOrigin = new int[] { contentBounds[0] + 10,
					contentBounds[1] + 30 };
			rechargeOrigin = new int[] {
					panelBounds[0] + panelBounds[2] - 100,
					panelBounds[1] + panelBounds[3] - 40 };
			buyPanelBounds = new short[] {
					(short) ((screenWidth - 310) / 2),
					(short) ((screenHeight - 290) / 2), (short) 310,
					(short) 290 };
		}
	}

	/**
	 * Entry point; it must run before updateState or tickPanels, because it sets layoutMode and
	 * initPanels fills the bounds arrays and button lists that they read.
	 */
	public static void openPanel() {
		int mode = ModeApi.getMode();
		if (mode >= 3) {
			layoutMode = 2;
		} else {
			layoutMode = 1;
		}
		TipDialog.resetButtonRect();
		initPanels();
	}

	/**
	 * Switches to a tab of the current group, resets to page 1 and requests it: 9 goods per page
	 * on the large layout and 6 on the small one, which matches the 3 x 3 and 3 x 2 grids drawn by
	 * drawGridSlots. buildBuyButtons runs at once against whatever that group already holds, and
	 * readGoodsData rebuilds the buttons when the reply comes in.
	 */
	private static void selectTab(int tabIndex) {
		if (tabGroup == 1) {
			selectedTab = tabIndex;
			curPage = 1;
			pageIndex = tabIndex + 10;
			// Silver groups ask for 9 goods per page on large screens and 6 on small ones.
			if ((screenWidth >= 640) && (screenHeight >= 480)) {
				requestMallGoods(tabIndex + 10, 1, 9);
			} else requestMallGoods(tabIndex + 10, 1, 6);
			buildBuyButtons();
		} else if (tabGroup == 0) {
			selectedTab = tabIndex;
			curPage = 1;
			pageIndex = tabIndex + 1;
			if ((screenWidth >= 640) && (screenHeight >= 480)) {
				requestMallGoods(tabIndex + 1, 1, 9);
			}else requestMallGoods(tabIndex + 1, 1, 6);

			buildBuyButtons();
		}
	}

	/**
	 * Two 160 x 22 frames, the second 25 px below the first, behind the item name and price lines
	 * of the buy dialog.
	 */
	private static void drawFrameTitle(int x, int y) {
		TipDialog.drawFrame(2, x, y, 160, 22);
		TipDialog.drawFrame(2, x, y + 25, 160, 22);
	}

	/**
	 * Queues packet 12640 with this layout: one byte for the group, one short for the page and one
	 * short for the page size. The codec buffer is released after its bytes are copied out, so the
	 * name can be used again by the next request.
	 */
	public static void requestMallGoods(int goodsType, int page, int pageSize) {
		PacketCodec.create("reqMallGoods");
		PacketCodec.writeByte("reqMallGoods", (byte) goodsType);
		PacketCodec.writeShort("reqMallGoods", (short) page);
		PacketCodec.writeShort("reqMallGoods", (short) pageSize);
		byte[] info = PacketCodec.toBytes("reqMallGoods");
		PacketCodec.release("reqMallGoods");
		PacketBuffer.addPacketData((short) 12640, info);
	}

	/**
	 * Saves the current clip, draws the backdrop sprite 7966 centred inside a 1 px inset of the
	 * box, draws the frame over it and then restores the saved clip; without the restore,
	 * everything drawn later in the frame would stay clipped to this box.
	 */
	public static void drawFramedBox(int x, int y, int w, int h) {
		int[] clipPack = ClipGraphics.getClip();
		ClipGraphics.setClip(0, 0, RoleInfo.getScreenWidth(),
				RoleInfo.getScreenHeight());
		ClipGraphics.setClip(x + 1, y + 1, w - 2, h - 2);
		SpriteApi.draw(7966,
				x + 1 + (w - 2 - SpriteApi.getWidth(7966, 0)) / 2,
				y + 1 + (h - 2 - SpriteApi.getHeight(7966, 0)) / 2, 0);
		ClipGraphics.setClip(x, y, w, h);
		TipDialog.drawFrame(10, x, y, w, h);
		ClipGraphics.setClip(clipPack[0], clipPack[1], clipPack[2],
				clipPack[3]);
	}

	/**
	 * Buy dialog for the open platform. The backdrop is clipped to 181 px inside a frame 185 px
	 * tall, so the sprite stays within the border. The two arrow sprites and dot rows at y +
	 * 145/140 and y + 175/170 mark the count and total lines that drawBuyFlow fills in.
	 */
	private static void drawBuyDialog(int x, int y, int w, int h, int arrowUpId) {
		int lineHeight = TipDialog.getLineHeight(1);
		TipDialog.drawFrame(1, x + 2, y + lineHeight - 5, w - 4, h - lineHeight);
		int bx = x + 2 + 20;
		int by = lineHeight * 2 + y - 10;
		int bw = w - 4 - 40;
		int[] clipPack = ClipGraphics.getClip();
		ClipGraphics.setClip(bx + 2, by + 2, bw - 4, 181);
		SpriteApi.draw(7966, bx + 2, by + 2, 0);
		ClipGraphics.setClip(clipPack[0], clipPack[1], clipPack[2],
				clipPack[3]);
		drawFrameTitle(buyPanelBounds[0] + 100, buyPanelBounds[1] + 65);
		TipDialog.drawFrame(3, bx, by, bw, 185);
		TipDialog.drawFrame(6, x + 2 + 30, y + 135 - 5, w - 4 - 60, 85);
		TipDialog.drawCenteredIcon(1, x, y, w, arrowUpId);
		SpriteApi.draw(arrowLeftImgId, x + 50, y + 145, 0);
		SpriteApi.draw(arrowRightImgId, x + 50, y + 175, 0);
		drawArrowDots(x + 130, y + 140);
		drawArrowDots(x + 130, y + 170);
	}

	/**
	 * Stores the chosen good in the static fields that updateBuyFlow and drawBuyFlow read,
	 * rebuilds the buy panel and goes back to stage 0. Off the open platform it also adds the gold
	 * and silver areas to buyTypeKey: index 0 selects gold and index 1 selects silver.
	 */
	public static void openBuyDialog(long goodId, int itemId, int priceType,
			int p1, int p2) {
		MallPage.goodId = goodId;
		goodItemId = itemId;
		payType = priceType;
		goldPrice = p1;
		silverPrice = p2;
		initBuyPanel();
		buyStage = 0;
		ButtonFactory.createArea("gold", 21, 21);
		ButtonFactory.createArea("silver", 21, 21);
		if (!PlatformInfo.getPlatform()
				.equals("tencentOpenPf")) {
			ComListUi.createList(buyTypeKey);

			ComListUi.addItem(buyTypeKey, "gold", buyPanelBounds[0] + 110,
					buyPanelBounds[1] + 55 + 50);
			ComListUi.addItem(buyTypeKey, "silver", buyPanelBounds[0]
					+ 200, buyPanelBounds[1] + 55 + 50);
		}
	}

	/**
	 * Queues packet 12642: a long for the good id, a short for the count and a byte for the pay
	 * type. Counts above 32767 would wrap, but updateBuyFlow clamps the count to 100 first.
	 */
	public static void requestBuyGood(long goodId, int count, int payType) {
		PacketCodec.create("reqBuyGood");
		PacketCodec.writeLong("reqBuyGood", goodId);
		PacketCodec.writeShort("reqBuyGood", (short) count);
		PacketCodec.writeByte("reqBuyGood", (byte) payType);
		byte[] info = PacketCodec.toBytes("reqBuyGood");
		PacketCodec.release("reqBuyGood");
		PacketBuffer.addPacketData((short) 12642, info);
	}

	/**
	 * Writes the new count and prices into every main-group slot whose id matches, so a good
	 * listed in several groups is updated in all of them. Silver-mall rows are not searched.
	 */
	public static void updateGoodCounts(long goodId, int count,
			int p1, int p2) {
		if (goodIds != null) {
			for (int i = 0; i < goodIds.length; i++) {
				if (goodIds[i] != null) {
					for (int j = 0; j < goodIds[i].length; j++) {
						if (goodIds[i][j] == goodId) {
							goodNums[i][j] = count;
							goldPrices[i][j] = (short) p1;
							spotPrices[i][j] = (short) p2;
						}
					}
				}
			}
		}
	}

	/**
	 * Reads one goods page. The packet holds a group byte, two header shorts (the first is the
	 * page count used by incrementPage and drawPageArrows), a byte with the number of goods, and
	 * then for each good a long id, a short item id, an int count and two short prices. The reads
	 * must follow this exact order. The row arrays are allocated once, and each reply replaces
	 * only its own group's row.
	 */
	public static void readGoodsData(String packet) {
		int groupIndex = PacketCodec.readByte(packet);
		int goodsCount;
		// groups from 10 up belong to the silver mall
		if (groupIndex >= 10) {
			if (extraPageHeaders == null) {
				extraPageHeaders = new short[6][];
				extraGoodIds = new long[6][];
				extraGoodNums = new int[6][];
				extraItemIds = new short[6][];
				extraGoldPrices = new short[6][];
				extraSilverPrices = new short[6][];
			}
			groupIndex -= 10;
			extraPageHeaders[groupIndex] = new short[] {
					PacketCodec.readShort(packet),
					PacketCodec.readShort(packet) };
			goodsCount = PacketCodec.readByte(packet);
			extraGoodIds[groupIndex] = new long[goodsCount];
			extraGoodNums[groupIndex] = new int[goodsCount];
			extraItemIds[groupIndex] = new short[goodsCount];
			extraGoldPrices[groupIndex] = new short[goodsCount];
			extraSilverPrices[groupIndex] = new short[goodsCount];
			for (int i = 0; i < goodsCount; i++) {
				extraGoodIds[groupIndex][i] = PacketCodec
						.readLong(packet);
				extraItemIds[groupIndex][i] = PacketCodec
						.readShort(packet);
				extraGoodNums[groupIndex][i] = PacketCodec
						.readInt(packet);
				extraGoldPrices[groupIndex][i] = PacketCodec
						.readShort(packet);
				extraSilverPrices[groupIndex][i] = PacketCodec
						.readShort(packet);
			}
		} else {
			if (pageHeaders == null) {
				pageHeaders = new short[9][];
				goodIds = new long[9][];
				goodNums = new int[9][];
				itemIds = new short[9][];
				goldPrices = new short[9][];
				spotPrices = new short[9][];
			}
			pageHeaders[groupIndex] = new short[] {
					PacketCodec.readShort(packet),
					PacketCodec.readShort(packet) };
			goodsCount = PacketCodec.readByte(packet);
			goodIds[groupIndex] = new long[goodsCount];
			goodNums[groupIndex] = new int[goodsCount];
			itemIds[groupIndex] = new short[goodsCount];
			goldPrices[groupIndex] = new short[goodsCount];
			spotPrices[groupIndex] = new short[goodsCount];
			for (int i = 0; i < goodsCount; i++) {
				goodIds[groupIndex][i] = PacketCodec.readLong(packet);
				itemIds[groupIndex][i] = PacketCodec.readShort(packet);
				goodNums[groupIndex][i] = PacketCodec.readInt(packet);
				goldPrices[groupIndex][i] = PacketCodec
						.readShort(packet);
				spotPrices[groupIndex][i] = PacketCodec
						.readShort(packet);
			}
		}
		// The new row may differ in length from the old buttons, so the buy and tip lists are
		// rebuilt at once.
		refreshBuyButtons();
	}

	public static int updateState() {
		// Runs one thing per call, in priority order: an open dialog, then a pending tip, then the
		// goods page, then the buy flow. The buy flow's own confirm (buyStage 1) and notice
		// (waitState 1) are run by updateBuyFlow, which reads their answer.
		if (TipDialog.isListVisible() && buyStage == 0 && waitState == 0) {
			TipDialog.runDialog();
		} else if ((TipPopup.isTipPending())
				&& (!ItemOperator.tipSuppressed)) {
			TipPopup.handleTipResult();
		} else if (flowState == 0) {
			// 0 is passed up when handleInput found the 262144 key held or TipDialog reporting
			// button state 0; otherwise the panel stays open and -1 is returned.
			if (handleInput() == 0) {
				return 0;
			}
		} else if ((flowState == 1) && (updateBuyFlow() == 0)) {
			flowState = 0;
		}
		return -1;
	}

	/**
	 * Draws a cap, two middle pieces and a second cap drawn with transform 2. The row is the cap
	 * width plus twice the middle width, placed after the first cap.
	 */
	private static void drawArrowDots(int x, int y) {
		SpriteApi.draw(dotStartImgId, x, y, 0);
		int dx = x
				+ SpriteApi.getWidth(dotStartImgId, 0);
		int dotImgWidth = SpriteApi.getWidth(dotImgId, 0);
		for (int i = 0; i < 2; i++) {
			SpriteApi.draw(dotImgId, dx, y, 0);
			dx += dotImgWidth;
		}
		SpriteApi.draw(dotStartImgId, dx, y, 2);
	}

	/**
	 * Same structure as drawBuyDialog for the layout off the open platform, but the backdrop box
	 * starts 20 px lower relative to the line height (lineH + y + 10 instead of 2 * lineH + y -
	 * 10) and is 10 px taller, and the title frames sit 10 px higher so the gold/silver choice
	 * fits.
	 */
	private static void drawTipDialog(int x, int y, int w, int h, int arrowUpId) {
		int lineH = TipDialog.getLineHeight(1);
		TipDialog.drawFrame(1, x + 2, y + lineH - 5, w - 4, h - lineH);
		int boxX = x + 2 + 20;
		int boxY = lineH + y + 10;
		int boxW = w - 4 - 40;
		int[] clipArr = ClipGraphics.getClip();
		ClipGraphics.setClip(boxX + 2, boxY + 2, boxW - 4, 191);
		SpriteApi.draw(7966, boxX + 2, boxY + 2, 0);
		ClipGraphics.setClip(clipArr[0], clipArr[1], clipArr[2],
				clipArr[3]);

		drawFrameTitle(buyPanelBounds[0] + 100, buyPanelBounds[1] + 55);

		TipDialog.drawFrame(3, boxX, boxY, boxW, 195);

		TipDialog.drawFrame(6, x + 2 + 30, y + 135 - 5, w - 4 - 60, 85);

		TipDialog.drawCenteredIcon(1, x, y, w, arrowUpId);

		SpriteApi.draw(arrowLeftImgId, x + 50, y + 145, 0);

		SpriteApi.draw(arrowRightImgId, x + 50, y + 175, 0);
		drawArrowDots(x + 130, y + 140);
		drawArrowDots(x + 130, y + 170);
	}

	/**
	 * Handles a purchase result. It skips one byte, then reads the notice text, the bag update,
	 * the good id, the new count and the two new prices in that order, refreshes the matching
	 * slots and shows the notice.
	 */
	public static void loadGoodsPacket(String packetStr) {
		PacketCodec.readByte(packetStr);
		String noticeMsg = PacketCodec.readString(packetStr);
		BagData.read(packetStr);
		long goodId = PacketCodec.readLong(packetStr);
		int count = PacketCodec.readInt(packetStr);
		int p1 = PacketCodec.readShort(packetStr);
		int p2 = PacketCodec.readShort(packetStr);
		updateGoodCounts(goodId, count, p1, p2);
		TipDialog.showMessage(noticeMsg, 1);
	}

	/**
	 * The mall is drawn first in either flow state, the buy dialog on top of it while buying, and
	 * any TipDialog list or pending tip last so it covers both.
	 */
	public static void tickPanels() {
		if (flowState == 0) {
			drawTabs();
		} else if (flowState == 1) {
			drawTabs();
			drawBuyFlow();
		}
		if (TipDialog.isListVisible()) {
			TipDialog.drawDialog();
		}
		if (TipPopup.isTipPending()) {
			TipPopup.drawTipScreen();
		}
	}

	public static void noopHook() {
	}

	/**
	 * Gold and silver balances with their sprites and frames. The compact placement is used only
	 * when width and height are both below 640 x 480; otherwise the pair is anchored to the
	 * panel's right edge.
	 */
	public static void drawCoinsBar() {
		if ((screenWidth < 640) && (screenHeight < 480)) {
			SpriteApi.draw(8933,
					panelBounds[0] + 220, panelBounds[1] + 55, 0);
			SpriteApi.draw(8931,
					panelBounds[0] + 350, panelBounds[1] + 55, 0);
			TipDialog.drawFrame(4, panelBounds[0] + 240,
					panelBounds[1] + 55, 80, 15);
			ClipGraphics.drawString(""
					+ RoleAttributes.getGold(),
					panelBounds[0] + 250, panelBounds[1] + 55, 0);
			TipDialog.drawFrame(4, panelBounds[0] + 370,
					panelBounds[1] + 55, 80, 15);
			ClipGraphics.drawString(""
					+ RoleAttributes.getSilver(),
					panelBounds[0] + 380, panelBounds[1] + 55, 0);
		} else {
			SpriteApi.draw(8933,
					panelBounds[0] + panelBounds[2] - 280,
					panelBounds[1] + 55, 0);
			SpriteApi.draw(8931,
					panelBounds[0] + panelBounds[2] - 150,
					panelBounds[1] + 55, 0);
			TipDialog.drawFrame(4,
					panelBounds[0] + panelBounds[2] - 260,
					panelBounds[1] + 55, 100, 15);
			TipDialog.drawFrame(4,
					panelBounds[0] + panelBounds[2] - 130,
					panelBounds[1] + 55, 100, 15);
			ClipGraphics.drawString(""
					+ RoleAttributes.getGold(),
					panelBounds[0] + panelBounds[2] - 250,
					panelBounds[1] + 51, 0);
			ClipGraphics
					.drawString(""
							+ RoleAttributes.getSilver(),
							panelBounds[0] + panelBounds[2]
									- 120, panelBounds[1] + 51, 0);
		}
	}

	/**
	 * Same placement as drawCoinsBar. In the large case the text is centred vertically in the 15
	 * px frame: with DialogScreen.lineHeight at 11 it moves down (15 - 11) / 2 = 2 px.
	 */
	public static void drawCoinsBarCentered() {
		if ((screenWidth < 640) && (screenHeight < 480)) {
			SpriteApi.draw(8933,
					panelBounds[0] + 220, panelBounds[1] + 55, 0);
			SpriteApi.draw(8931,
					panelBounds[0] + 350, panelBounds[1] + 55, 0);
			TipDialog.drawFrame(4, panelBounds[0] + 240,
					panelBounds[1] + 55, 80, 15);
			ClipGraphics.drawString(""
					+ RoleAttributes.getGold(),
					panelBounds[0] + 250, panelBounds[1] + 55, 0);
			TipDialog.drawFrame(4, panelBounds[0] + 370,
					panelBounds[1] + 55, 80, 15);
			ClipGraphics.drawString(""
					+ RoleAttributes.getSilver(),
					panelBounds[0] + 380, panelBounds[1] + 55, 0);
		} else {
			SpriteApi.draw(8933,
					panelBounds[0] + panelBounds[2] - 280,
					panelBounds[1] + 55, 0);
			SpriteApi.draw(8931,
					panelBounds[0] + panelBounds[2] - 150,
					panelBounds[1] + 55, 0);
			TipDialog.drawFrame(4,
					panelBounds[0] + panelBounds[2] - 260,
					panelBounds[1] + 55, 100, 15);
			TipDialog.drawFrame(4,
					panelBounds[0] + panelBounds[2] - 130,
					panelBounds[1] + 55, 100, 15);
			ClipGraphics.drawString(""
					+ RoleAttributes.getGold(),
					panelBounds[0] + panelBounds[2] - 250,
					panelBounds[1] + 55
							+ (15 - DialogScreen.lineHeight) / 2, 0);
			ClipGraphics.drawString(""
					+ RoleAttributes.getSilver(),
					panelBounds[0] + panelBounds[2] - 120,
					panelBounds[1] + 55
							+ (15 - DialogScreen.lineHeight) / 2, 0);
		}
	}

	/**
	 * One step of the purchase flow. It returns 0 only when the count dialog's cancel was chosen
	 * (mode 3 or more) or when ItemOperator.runBuyPrompt returns 0 (older modes); updateState then
	 * sets flowState back to 0. Every other path returns a value other than 0, so the flow
	 * continues on the next frame.
	 */
	public static int updateBuyFlow() {
		int i = 0;
		if (ModeApi.getMode() >= 3) {
			// While the gold-only notice is up, nothing else in the dialog reacts; a non-negative
			// answer dismisses it and closes the text input.
			if (waitState == 1) {
				if (TipDialog.runDialog() >= 0) {
					waitState = 0;
					InputApi.closeInput();
				}
				i = -1;
			} else {
				String str;
				int value;
				int k;
				if (buyStage == 0) {
					if (!PlatformInfo.getPlatform()
							.equals("tencentOpenPf")) {
						k = ComListUi.getSelected(buyTypeKey);
						// Index 0 selects gold. Index 1 selects silver only when a silver price
						// exists; otherwise a notice opens and payType keeps its previous value.
						if (k == 0)
							payType = 2;
						else if (k == 1) {
							if (silverPrice != 0)
								payType = 1;
							else {
								TipDialog.showMessage(
										"该商品只能用黄金购买！", 1);
								TipDialog.setReady(false);
								waitState = 1;
							}
						}
					}

					// Typed text replaces buyCount only when it is a non-empty number, so clearing
					// the field or typing letters keeps the last valid count.
					str = InputApi.getText(buyGoodKey);

					if ((str != null) && (!str.equals(""))
							&& (RoleInfo.isNumber(str))) {
						buyCount = str;
					}
					// In mode 3 the text input is reopened on every frame with the synced value,
					// and counts above 100 are cut back to "100" before they are shown.
					if (ModeApi.getMode() == 3) {
						buyCount = InputApi.syncText(buyGoodKey,
								buyCount);
						value = RoleInfo.parseNumber(buyCount);
						if (value > 100) {
							InputApi.clearText(buyGoodKey);
							buyCount = "100";
						}
						InputApi.openTextInput(1, buyGoodKey, "购买数目",
								buyCount, 0, 1, 4, 1, false);
					}

					value = ComListUi.getSelected(buyPanelKey);
					// Focus on item 3, the tip area over the icon, makes drawBuyCountPanel show
					// the item tip.
					if (ComListUi.getFocusIndex() == 3)
						buyPanelOpen = true;
					else
						buyPanelOpen = false;
					if (value >= 0) {
						InputApi.closeInput();
						// Index 0 is the count area: a click opens the text editor, inline in mode
						// 3 and as a separate input in other modes.
						if (value == 0)
							InputApi.openTextInput(
									ModeApi.getMode() == 3 ? 1 : 0,
									buyGoodKey, "购买数目", buyCount, 0, 1, 4,
									1, false);
						else if (value == 1) {
							// A count that is not a number does nothing here and leaves the dialog
							// in stage 0; a count above 100 is clamped and must be confirmed again
							// with a second click.
							if ((!RoleInfo.isNumber(buyCount))
									|| (RoleInfo.parseNumber(buyCount) > 100)) {
								if (RoleInfo.parseNumber(buyCount) > 100) {
									InputApi.clearText(buyGoodKey);
									buyCount = "100";
								}
							} else if (payType == 2) {
								// On the open platform a gold purchase goes straight to
								// PayChannel, with the count cast to short. There is no confirm
								// dialog and buyStage does not change.
								if (PlatformInfo.getPlatform().equals("tencentOpenPf")) {
									PayChannel.buyGood(goodId,
											(short) RoleInfo.parseNumber(buyCount));
									TipDialog.showWaiting("商品购买中，请稍候...");
								} else {
									// The confirm text is filled with the count, the item name and
									// the total; for 3 items at a gold price of 20 it shows 60.
									TipDialog.showMessage(
											LocalText.get(875,
													"re_提示购买总价",
													new String[][] {
															{ "数量", "" + buyCount },
															{ "道具名", ItemData.getName(goodItemId) },
															{ "数量1", ""
																	+ RoleInfo.parseNumber(buyCount)
																	* goldPrice } }),
											0);
									TipDialog.setReady(false);
									buyStage = 1;
								}
							} else if (payType == 1) {
								// Silver purchase: the same confirm text, but the total uses
								// silverPrice.
								TipDialog.showMessage(LocalText.get(
										877, "re_购买总价1",
										new String[][] {
												{ "数量", "" + buyCount },
												{ "道具名", ItemData.getName(goodItemId) },
												{ "数量1", ""
														+ RoleInfo.parseNumber(buyCount)
														* silverPrice } }), 0);

								TipDialog.setReady(false);
								buyStage = 1;
							}
						} else if (value == 2) {
							// Cancel resets the count to "1", drops the buy lists and returns 0,
							// so updateState ends the buy flow.
							InputApi.clearText(buyGoodKey);
							buyCount = "1";
							clearBuyPanelCommands();
							return i;
						}
					}
				} else if (buyStage == 1) {
					// runDialog answers 0 for confirm and 1 for back out; any other value keeps
					// stage 1 for another frame.
					k = TipDialog.runDialog();
					if (k == 0) {
						// Off the open platform, a gold purchase goes out with pay type 0 on the
						// wire. Every other case sends payType unchanged. On the open platform a
						// gold buy never gets here, because it went to PayChannel in stage 0.
						if ((!PlatformInfo.getPlatform()
								.equals("tencentOpenPf"))
								&& (payType == 2))
							requestBuyGood(goodId, RoleInfo
									.parseNumber(buyCount), 0);
						else
							requestBuyGood(goodId, RoleInfo
									.parseNumber(buyCount), payType);
						// After the request the count goes back to "1" and the stage to 0, so the
						// next purchase starts fresh while the waiting message covers the screen
						// until loadGoodsPacket shows the result.
						TipDialog.showWaiting("商品购买中，请稍候...");

						InputApi.clearText(buyGoodKey);
						buyCount = "1";
						buyStage = 0;
					} else if (k == 1) {
						buyStage = 0;
					}
				}
				i = -1;
			}
		} else {
			// Older modes hand the whole purchase to ItemOperator; an answer of 1 opens a network
			// request panel whose own result is polled below on later frames.
			i = ItemOperator.runBuyPrompt();
			if (i == 1) {
				ItemOperator.setPromptState(1);
				RoleManager.initComPanel(LocalText.get(53, "di_联网数据请求",
						(String[][]) null), (short) 3117, null, null,
						(short) 317, true);
				netWaitState = 1;
			}
			if (netWaitState == 1) {
				int panelResult = RoleManager.runComPanel();
				// Panel result 0 ends the buy flow directly. Result 1 records netState and goes on
				// to DepotManageUI. Setting netWaitState to -1 stops the polling in both cases.
				if (panelResult == 0) {
					flowState = 0;
					netWaitState = -1;
				} else if (panelResult == 1) {
					netState = 1;
					netWaitState = -1;
					DepotManageUI.drawEquipPage();
				}
			}
		}
		return i;
	}

	/**
	 * Draws the stage that updateBuyFlow is in: the count dialog in stage 0 and the confirm dialog
	 * otherwise. On the open platform only the price in the chosen currency is shown. Elsewhere
	 * both prices appear, with the 8932 marker on the chosen pay type.
	 */
	public static void drawBuyFlow() {
		int j;
		if (ModeApi.getMode() >= 3) {
			if (PlatformInfo.getPlatform().equals("tencentOpenPf")) {
				if (buyStage == 0) {
					drawBuyDialog(buyPanelBounds[0],
							buyPanelBounds[1], buyPanelBounds[2],
							buyPanelBounds[3], 8771);
					ComListUi.drawList(buyPanelKey);

					SpriteApi.draw(TipDialog.getItemIcon(
							ItemData.getIconIndex(goodItemId), 0),
							buyPanelBounds[0] + 40, buyPanelBounds[1]
									+ 68, 0);
					ClipGraphics.setColor(16777215);
					ClipGraphics.drawString(ItemData.getName(goodItemId),
							buyPanelBounds[0] + 160,
							buyPanelBounds[1] + 65, 0);
					ClipGraphics.setColor(16103487);

					if (payType == 2)
						ClipGraphics.drawString(
								goldPrice + "Q点",
								buyPanelBounds[0] + 160, buyPanelBounds[1]
										+ 65 + 30, 0);
					else if (payType == 1) {

						ClipGraphics.drawString(silverPrice
								+ "白银", buyPanelBounds[0] + 160,
								buyPanelBounds[1] + 65 + 30, 0);
					}

					ClipGraphics.setColor(16777215);

					String str = buyCount;
					// Cursor shown for 20 of every 40 frames; the counter is reset only inside the
					// visible half, so the reset happens at 520, the first visible tick above 500.
					if (ModeApi.getMode() == 3) {
						// blinking input cursor
						cursorTick++;
						if (cursorTick % 40 < 20) {
							if (cursorTick > 500)
								cursorTick = 0;
							str = buyCount + "|";
						}
					}

					// Total = count × unit price of the chosen currency: a count of 5 at a silver
					// price of 30 gives 150.
					j = RoleInfo.parseNumber(buyCount);
					ClipGraphics.drawString(str, buyPanelBounds[0] + 185,
							buyPanelBounds[1] + 145, 0);

					if (payType == 2) {
						j *= goldPrice;
						ClipGraphics.drawString("" + j,
								buyPanelBounds[0] + 183, buyPanelBounds[1]
										+ 178, 0);
					} else if (payType == 1) {
						j *= silverPrice;
						ClipGraphics.drawString("" + j,
								buyPanelBounds[0] + 183, buyPanelBounds[1]
										+ 178, 0);
					}
					drawBuyCountPanel();
				} else {
					TipDialog.drawDialog();
				}
			} else {
				if (buyStage == 0) {
					drawTipDialog(buyPanelBounds[0],
							buyPanelBounds[1], buyPanelBounds[2],
							buyPanelBounds[3], 8771);
					ComListUi.drawList(buyPanelKey);

					SpriteApi.draw(TipDialog.getItemIcon(
							ItemData.getIconIndex(goodItemId), 0),
							buyPanelBounds[0] + 40, buyPanelBounds[1]
									+ 68, 0);

					ClipGraphics.setColor(16777215);
					ClipGraphics.drawString(ItemData.getName(goodItemId),
							buyPanelBounds[0] + 160,
							buyPanelBounds[1] + 57, 0);

					SpriteApi.draw(1656, buyPanelBounds[0]
							+ 160 - 50, buyPanelBounds[1] + 57 + 50, 0);
					SpriteApi.draw(1656, buyPanelBounds[0]
							+ 160 + 40, buyPanelBounds[1] + 57 + 50, 0);
					ClipGraphics.drawString("黄金",
							buyPanelBounds[0] + 160 - 18, buyPanelBounds[1]
									+ 57 + 50, 0);
					ClipGraphics.drawString("白银",
							buyPanelBounds[0] + 160 + 72, buyPanelBounds[1]
									+ 57 + 50, 0);

					ClipGraphics.setColor(16103487);
					// With a silver price both prices sit side by side, 80 px apart; without one,
					// only the gold price is drawn, centred at the name's x.
					if (silverPrice > 0) {
						SpriteApi.draw(2006,
								buyPanelBounds[0] + 160 - 40,
								buyPanelBounds[1] + 57 + 29, 0);
						ClipGraphics.drawString("" + goldPrice,
								buyPanelBounds[0] + 160 - 20,
								buyPanelBounds[1] + 57 + 27, 0);

						SpriteApi.draw(2005,
								buyPanelBounds[0] + 160 + 40,
								buyPanelBounds[1] + 57 + 29, 0);
						ClipGraphics.drawString("" + silverPrice,
								buyPanelBounds[0] + 160 + 60,
								buyPanelBounds[1] + 57 + 27, 0);
					} else {
						SpriteApi.draw(2006, buyPanelBounds[0]
								+ 160, buyPanelBounds[1] + 57 + 29, 0);
						ClipGraphics.drawString(""
								+ goldPrice, buyPanelBounds[0] + 160
								+ 20, buyPanelBounds[1] + 57 + 27, 0);
					}

					if (payType == 2)
						SpriteApi.draw(8932,
								160 + buyPanelBounds[0] - 50 + 4, 57
										+ buyPanelBounds[1] + 50 + 4, 0);
					else if (payType == 1) {
						SpriteApi.draw(8932,
								160 + buyPanelBounds[0] + 40 + 4, 57
										+ buyPanelBounds[1] + 50 + 4, 0);
					}

					ClipGraphics.setColor(16777215);
					String str = buyCount;
					if (ModeApi.getMode() == 3) {
						cursorTick++;
						if (cursorTick % 40 < 20) {
							if (cursorTick > 500)
								cursorTick = 0;
							str = buyCount + "|";
						}
					}
					j = RoleInfo.parseNumber(buyCount);

					ClipGraphics.drawString(str, buyPanelBounds[0] + 185,
							buyPanelBounds[1] + 145, 0);

					if (payType == 2) {
						j *= goldPrice;
						ClipGraphics.drawString("" + j,
								buyPanelBounds[0] + 183, buyPanelBounds[1]
										+ 176, 0);
					} else if (payType == 1) {
						j *= silverPrice;
						ClipGraphics.drawString("" + j,
								buyPanelBounds[0] + 183, buyPanelBounds[1]
										+ 176, 0);
					}
					drawBuyCountPanel();
				} else {
					TipDialog.drawDialog();
				}
				// The gold-only notice is drawn over the count dialog, since updateBuyFlow keeps
				// buyStage at 0 while the notice runs.
				if (waitState == 1) {
					TipDialog.drawDialog();
				}
			}
		} else {
			ItemOperator.drawBuyPrompt();
			if (netWaitState == 1)
				RoleManager.drawComPanel();
		}
	}

	/**
	 * Since openPanel sets layoutMode to 1 or 2, the open-platform branch runs only in layoutMode
	 * 2. It adds two TabPanels items (main and silver mall) and builds the group chosen last.
	 * Every other case gets the compact single-mall layout with one recharge button.
	 */
	private static void initPanels() {
		if ((PlatformInfo.getPlatform().equals("tencentOpenPf"))
				&& (layoutMode != 1)) {
			computeLayout();
			flowState = 0;
			TabPanels.addTab(vipPanelKey, contentBounds);
			TabPanels.addItem(vipPanelKey, vipCoinBounds[0], "Q点商城");
			TabPanels.addItem(vipPanelKey, vipCoinBounds[1], "白银商城");
			if (tabGroup == 0)
				showMallMain();
			else
				initOpenPanel();
		} else {
			computeLayoutCompact();
			flowState = 0;
			showRechargePanel();
		}
	}

	/**
	 * Returns 0 without handling anything when key 262144 is held or TipDialog reports button
	 * state 0. The open-platform tabs rebuild their buttons only when the picked group differs
	 * from the previous one, so a repeated click on the current tab does not reset its page.
	 */
	private static int handleInput() {
		int i;
		if ((!InputApi.isKeyHeld(262144))
				&& (TipDialog.getButtonState() != 0)) {
			if ((PlatformInfo.getPlatform()
					.equals("tencentOpenPf")) && (layoutMode != 1)) {
				prevTabGroup = tabGroup;
				TabPanels.pickItem(vipPanelKey);
				int selected = TabPanels.getSelectedIndex(vipPanelKey);
				if (selected >= 0) {
					tabGroup = selected;
					if (tabGroup == 0) {
						if (prevTabGroup != tabGroup) {
							showMallMain();
						}
						updateMainTab();
					} else {
						if (prevTabGroup != tabGroup) {
							initOpenPanel();
						}
						handleCommands();
					}
				} else if (tabGroup == 0)
					updateMainTab();
				else {
					handleCommands();
				}
			} else {
				updateRechargeFlow();
			}
			i = -1;
		} else {
			i = 0;
		}
		return i;
	}

	/**
	 * Redraws the map behind the panel when the previous game state was 9 and commits the dialog
	 * buffer otherwise. The panel background loses 20 px of height on large screens.
	 */
	private static void drawTabs() {
		int state = GameManager.getPreviousState();
		if (state == 9) {
			MapView.drawMap();
		} else
			DialogScreen.commitBuffer();
		if ((screenWidth < 640)
				&& (screenHeight < 480))
			TipDialog.drawButton(panelBounds[0], panelBounds[1],
					panelBounds[2], panelBounds[3], 8100);
		else
			TipDialog.drawButton(panelBounds[0], panelBounds[1],
					panelBounds[2], panelBounds[3] - 20, 8100);
		TabPanels.draw(vipPanelKey);
		if (tabGroup == 0)
			drawMainContent();
		else
			redrawContent();
	}

	/**
	 * Empty slot frames under the goods: 3 × 3 on large screens and 3 × 2 on small ones, the same
	 * counts as the page sizes of 9 and 6 in the goods requests.
	 */
	private static void drawGridSlots() {
		if ((PlatformInfo.getPlatform().equals("tencentOpenPf"))
				&& (layoutMode != 1)) {
			if ((screenWidth >= 640) && (screenHeight >= 480)) {
				for (int row = 1; row <= 3; row++) {
					for (int col = 1; col <= 3; col++) {
						SpriteApi.draw(
								8095,
								contentBounds[0] + 15 + 4
										+ (col - 1) * itemImgWidth,
								contentBounds[1] + 70 + 4 + (row - 1)
										* (itemImgHeight + 5), 0);
					}
				}
			} else {
				for (int row = 1; row <= 2; row++) {
					for (int col = 1; col <= 3; col++) {
						SpriteApi.draw(
								9050,
								contentBounds[0] + 10
										+ (col - 1) * smallItemImgWidth,
								contentBounds[1] + 68 + (row - 1) * tabHeight,
								0);
					}
				}
			}
		} else if ((screenWidth >= 640) && (screenHeight >= 480)) {
			for (int i = 1; i <= 3; i++) {
				for (int k = 1; k <= 3; k++) {
					SpriteApi
							.draw(8095, contentBounds[0] + 10 + 8
									+ (k - 1) * itemImgWidth,
									contentBounds[1] + 70 + 14 + (i - 1)
											* (itemImgHeight + 10), 0);
				}
			}
		} else {
			for (int i = 1; i <= 2; i++) {
				for (int k = 1; k <= 3; k++) {
					SpriteApi
							.draw(9050,
									contentBounds[0] + 10
											+ (k - 1)
											* smallItemImgWidth,
									contentBounds[1] + 63 + (i - 1)
											* tabHeight, 0);
				}
			}
		}
	}

	/**
	 * Compact layout: goods controls plus the single recharge button, which has to be added after
	 * buildMainPanel clears every list.
	 */
	private static void showRechargePanel() {
		buildMainPanel();

		drawRechargeLayout();
	}

	/**
	 * Goods clicks are ignored while Recharge is open, so a click meant for the recharge overlay
	 * does not also buy or page.
	 */
	private static int updateRechargeFlow() {
		if (!rechargeOpen) {
			handleCommandClicks();
		}
		updateRecharge();
		return -1;
	}

	private static void showMallMain() {
		buildMainPanel();

		drawRechargeButtons();
	}

	private static int updateMainTab() {
		handleCommandClicks();

		handleRechargeClick();
		return -1;
	}

	private static void drawMainContent() {
		drawPanel();
	}

	/**
	 * Clears every button and list, then creates the tab and page buttons for the current group:
	 * 65 px apart on large screens and 53 px on small ones. It sets pageIndex to the group's first
	 * page (1 or 10), resets to the first tab and page 1, and requests that page. Anything else
	 * shown with the mall, such as the recharge buttons, must be added after this call.
	 */
	private static void buildMainPanel() {
		ButtonFactory.clearAll();
		ComListUi.clearAll();
		ComListUi.createList(typeCommandKey);
		ComListUi.createList(pageCommandKey);

		ButtonFactory.createArea(pageButtonNames[0],
				SpriteApi.getWidth(coinImgIdsInit[3], 0) + 10,
				SpriteApi.getWidth(coinImgIdsInit[3], 0) + 10);
		ButtonFactory.createArea(pageButtonNames[1],
				SpriteApi.getWidth(coinImgIdsInit[3], 0) + 10,
				SpriteApi.getWidth(coinImgIdsInit[3], 0) + 10);

		int i;
		if ((screenWidth >= 640)
				&& (screenHeight >= 480)) {
			ComListUi.addItem(pageCommandKey, pageButtonNames[0],
					contentBounds[0] + contentBounds[2] / 2 - 41
							- SpriteApi.getWidth(coinImgIdsInit[3], 0),
					contentBounds[1] + contentBounds[3] - 7);
			ComListUi.addItem(pageCommandKey, pageButtonNames[1],
					contentBounds[0] + contentBounds[2] / 2 + 41,
					contentBounds[1] + contentBounds[3] - 7);
			if (tabGroup == 0) {
				for (i = 0; i < tabNames.length; i++) {
					ButtonFactory.createButton(tabNames[i], 4, tabImgBoundsInit[i][0],
							tabImgBoundsInit[i][1]);
					ComListUi.addItem(typeCommandKey, tabNames[i], tabOrigin[0] + i
							* 65, tabOrigin[1]);
				}
				pageIndex = 1;
			} else if (tabGroup == 1) {
				for (i = 0; i < groupTwoTabNames.length; i++) {
					ButtonFactory.createButton(groupTwoTabNames[i], 4,
							tabImgBoundsInit[(i + 2)][0],
							tabImgBoundsInit[(i + 2)][1]);
					ComListUi.addItem(typeCommandKey, groupTwoTabNames[i], tabOrigin[0] + i
							* 65, tabOrigin[1]);
				}
				pageIndex = 10;
			}
		} else {
			if ((PlatformInfo.getPlatform().equals("tencentOpenPf"))
					&& (layoutMode != 1)) {
				ComListUi.addItem(pageCommandKey, pageButtonNames[0],
						contentBounds[0] + contentBounds[2] / 2 - 41
								- SpriteApi.getWidth(coinImgIdsInit[3], 0),
						contentBounds[1] + contentBounds[3] + 3);
				ComListUi.addItem(pageCommandKey, pageButtonNames[1],
						contentBounds[0] + contentBounds[2] / 2 + 41,
						contentBounds[1] + contentBounds[3] + 3);
			} else {
				ComListUi.addItem(pageCommandKey, pageButtonNames[0],
						contentBounds[0] + contentBounds[2] / 2 - 41
								- SpriteApi.getWidth(coinImgIdsInit[3], 0),
						contentBounds[1] + contentBounds[3] + 27);
				ComListUi.addItem(pageCommandKey, pageButtonNames[1],
						contentBounds[0] + contentBounds[2] / 2 + 41,
						contentBounds[1] + contentBounds[3] + 27);
			}
			if (tabGroup == 0) {
				for (i = 0; i < tabNames.length; i++) {
					ButtonFactory.createButton(tabNames[i], 4, tabImgBoundsInit[i][0],
							tabImgBoundsInit[i][1]);
					ComListUi.addItem(typeCommandKey, tabNames[i], tabOrigin[0] + i * 53,
							tabOrigin[1] + 5);
				}
				pageIndex = 1;
			} else if (tabGroup == 1) {
				for (i = 0; i < groupTwoTabNames.length; i++) {
					ButtonFactory.createButton(groupTwoTabNames[i], 4,
							tabImgBoundsInit[(i + 2)][0],
							tabImgBoundsInit[(i + 2)][1]);
					ComListUi.addItem(typeCommandKey, groupTwoTabNames[i], tabOrigin[0]
							+ i * 53, tabOrigin[1] + 5);
				}
				pageIndex = 10;
			}
		}

		selectedTab = 0;
		curPage = 1;
		if ((screenWidth >= 640) && (screenHeight >= 480)) {
			requestMallGoods(pageIndex, curPage, 9);
		} else {
			requestMallGoods(pageIndex, curPage, 6);
		}
		buildBuyButtons();
	}

	/**
	 * Rebuilds the per-slot lists from the stored page: areas named after the item id, "<id>name"
	 * for the name and "buy<id>" for the button. Items are added in slot order, so a list index
	 * equals the slot index used in handleCommandClicks and drawSelectedTip. The tip lists exist
	 * only in the large layouts. When the page has not arrived, the lists stay removed.
	 */
	private static void buildBuyButtons() {
		ComListUi.removeList(purchaseCommandKey, true);
		ComListUi.removeList(tipCommandKey, true);
		ComListUi.removeList(tipCommandNameKey, true);
		if ((PlatformInfo.getPlatform().equals("tencentOpenPf"))
				&& (layoutMode != 1)) {
			if ((screenWidth >= 640) && (screenHeight >= 480)) {
				if (tabGroup == 0) {
					if ((itemIds == null) || (itemIds[pageIndex] == null)) {
						return;
					}
					ComListUi.createList(purchaseCommandKey);
					ComListUi.createList(tipCommandKey);
					ComListUi.createList(tipCommandNameKey);
					long[] ids = goodIds[pageIndex];
					if (ids == null)
						return;
					for (int i = 0; i < ids.length; i++) {
						ButtonFactory.createArea("" + (int) itemIds[pageIndex][i], 45,
								50);
						ComListUi.addItem(tipCommandKey, "" + (int) itemIds[pageIndex][i],
								contentBounds[0] + 15 + i % 3 * itemImgWidth + 14,
								contentBounds[1] + 70 + i / 3 * (itemImgHeight + 5) + 17);

						ButtonFactory.createArea(
								(int) itemIds[pageIndex][i] + "name", 100, 20);
						ComListUi.addItem(tipCommandNameKey, (int) itemIds[pageIndex][i]
								+ "name", contentBounds[0] + 15 + i % 3
								* itemImgWidth + 14 + 60, contentBounds[1] + 70
								+ i / 3 * (itemImgHeight + 5) + 10);

						ButtonFactory.createButton("buy" + (int) itemIds[pageIndex][i],
								3, buyImgId, buyImgId);
						ComListUi.addItem(purchaseCommandKey, "buy"
								+ (int) itemIds[pageIndex][i], contentBounds[0]
								+ 15 + i % 3 * itemImgWidth + 14 + 115,
								contentBounds[1] + 70 + i / 3
										* (itemImgHeight + 5) + 17 + 35);
					}
				} else if (tabGroup == 1) {
					if (extraItemIds == null) {
						return;
					}
					int group = pageIndex - 10;
					if (extraItemIds[group] == null) {
						return;
					}
					ComListUi.createList(purchaseCommandKey);
					ComListUi.createList(tipCommandKey);
					ComListUi.createList(tipCommandNameKey);
					long[] ids = extraGoodIds[group];
					if (ids == null) {
						return;
					}
					for (int n = 0; n < ids.length; n++) {
						ButtonFactory.createArea("" + (int) extraItemIds[group][n], 45, 50);
						ComListUi.addItem(tipCommandKey, "" + (int) extraItemIds[group][n],
								contentBounds[0] + 15 + n % 3 * itemImgWidth + 14,
								contentBounds[1] + 70 + n / 3 * (itemImgHeight + 5) + 17);

						ButtonFactory.createArea(
								(int) extraItemIds[group][n] + "name", 100, 20);
						ComListUi.addItem(tipCommandNameKey, (int) extraItemIds[group][n]
								+ "name", contentBounds[0] + 15 + n % 3
								* itemImgWidth + 14 + 60, contentBounds[1] + 70
								+ n / 3 * (itemImgHeight + 5) + 10);

						ButtonFactory.createButton("buy" + (int) extraItemIds[group][n], 3,
								buyImgId, buyImgId);
						ComListUi.addItem(purchaseCommandKey, "buy"
								+ (int) extraItemIds[group][n], contentBounds[0]
								+ 15 + n % 3 * itemImgWidth + 14 + 115,
								contentBounds[1] + 70 + n / 3
										* (itemImgHeight + 5) + 17 + 35);
					}
				}
			} else if (tabGroup == 0) {
				if ((itemIds == null) || (itemIds[pageIndex] == null)) {
					return;
				}
				ComListUi.createList(purchaseCommandKey);
				long[] ids = goodIds[pageIndex];
				if (ids == null)
					return;
				for (int i = 0; i < ids.length; i++) {
					ButtonFactory.createButton("buy" + (int) itemIds[pageIndex][i], 3,
							buyImgId, buyImgId);
					// The two-column small open-platform grid puts the buy button 120 px right of
					// the slot, in the same columns as drawGoodsList.
					ComListUi.addItem(purchaseCommandKey, "buy"
							+ (int) itemIds[pageIndex][i], contentBounds[0]
							+ 10 + i % 2 * (itemImgWidth + 15) + 14 + 120,
							contentBounds[1] + 80 + i / 2 * itemImgHeight + 15
									+ 20);
				}
			} else if (tabGroup == 1) {
				if (extraItemIds == null) {
					return;
				}
				int group = pageIndex - 10;
				if (extraItemIds[group] == null) {
					return;
				}
				ComListUi.createList(purchaseCommandKey);

				long[] ids = extraGoodIds[group];
				if (ids == null) {
					return;
				}
				for (int n = 0; n < ids.length; n++) {
					ButtonFactory.createButton("buy" + (int) extraItemIds[group][n], 3,
							buyImgId, buyImgId);
					ComListUi.addItem(purchaseCommandKey, "buy"
							+ (int) extraItemIds[group][n], contentBounds[0]
							+ 10 + n % 2 * (itemImgWidth + 15) + 14 + 120,
							contentBounds[1] + 80 + n / 2 * itemImgHeight + 15
									+ 20);
				}
			}
		} else if ((screenWidth >= 640) && (screenHeight >= 480)) {
			if ((itemIds == null) || (itemIds[pageIndex] == null)) {
				return;
			}
			ComListUi.createList(purchaseCommandKey);
			ComListUi.createList(tipCommandKey);
			ComListUi.createList(tipCommandNameKey);
			long[] ids = goodIds[pageIndex];
			if (ids == null)
				return;
			for (int i = 0; i < ids.length; i++) {
				ButtonFactory.createArea("" + (int) itemIds[pageIndex][i], 45, 50);
				ComListUi.addItem(tipCommandKey, "" + (int) itemIds[pageIndex][i],
						contentBounds[0] + 15 + i % 3 * itemImgWidth + 14,
						contentBounds[1] + 80 + i / 3 * (itemImgHeight + 10) + 17);

				ButtonFactory.createArea((int) itemIds[pageIndex][i] + "name", 100,
						20);
				ComListUi.addItem(tipCommandNameKey, (int) itemIds[pageIndex][i]
						+ "name", contentBounds[0] + 15 + i % 3
						* itemImgWidth + 14 + 60, contentBounds[1] + 80 + i
						/ 3 * (itemImgHeight + 10) + 10);

				ButtonFactory.createButton("buy" + (int) itemIds[pageIndex][i], 3,
						buyImgId, buyImgId);
				ComListUi.addItem(purchaseCommandKey,
						"buy" + (int) itemIds[pageIndex][i], contentBounds[0]
								+ 15 + i % 3 * itemImgWidth + 14 + 115,
						contentBounds[1] + 80 + i / 3
								* (itemImgHeight + 10) + 17 + 35);
			}
		} else {
			if ((itemIds == null) || (itemIds[pageIndex] == null)) {
				return;
			}
			ComListUi.createList(purchaseCommandKey);
			long[] ids = goodIds[pageIndex];
			if (ids == null)
				return;
			for (int i = 0; i < ids.length; i++) {
				ButtonFactory.createButton("buy" + (int) itemIds[pageIndex][i], 3,
						buyImgId, buyImgId);
				ComListUi
						.addItem(purchaseCommandKey,
								"buy" + (int) itemIds[pageIndex][i],
								contentBounds[0] + 10 + i % 3 * smallItemImgWidth
										+ 80,
								contentBounds[1] + 80 + i / 3 * itemImgHeight
										+ 17 + 10);
			}
		}
	}

	/**
	 * Reads this frame's clicks in a fixed order: tab, page, buy, then tip focus. Any tab index
	 * from 0 to 7 goes to selectTab unchanged, and higher indexes are ignored.
	 */
	private static void handleCommandClicks() {
		long selectedGoodId;
		short itemId, gold, silver;
		int type = 2;
		cmdIndex = ComListUi.getFocusIndex();
		typeCmdIndex = ComListUi.getSelected(typeCommandKey);
		cmdName = ComListUi.getFocusList();
		if (typeCmdIndex >= 0) {
			if (typeCmdIndex == 0)
				selectTab(typeCmdIndex);
			else if (typeCmdIndex == 1)
				selectTab(typeCmdIndex);
			else if (typeCmdIndex == 2)
				selectTab(typeCmdIndex);
			else if (typeCmdIndex == 3)
				selectTab(typeCmdIndex);
			else if (typeCmdIndex == 4)
				selectTab(typeCmdIndex);
			else if (typeCmdIndex == 5)
				selectTab(typeCmdIndex);
			else if (typeCmdIndex == 6)
				selectTab(typeCmdIndex);
			else if (typeCmdIndex == 7)
				selectTab(typeCmdIndex);
		}
		pageCmdIndex = ComListUi.getSelected(pageCommandKey);
		if (pageCmdIndex >= 0) {
			if (pageCmdIndex == 0)
				decrementPage();
			else if (pageCmdIndex == 1)
				incrementPage();
		} else {
			// Without a page click, focus on the page buttons alone sets the hit flags so
			// drawPageArrows shows the pressed arrow; decrementPage and incrementPage clear them
			// again.
			cmdName = ComListUi.getFocusList();
			cmdIndex = ComListUi.getFocusIndex();
			if ((cmdIndex == 0) && (cmdName.equals(pageCommandKey)))
				prevPageHit = true;
			else if ((cmdIndex == 1)
					&& (cmdName.equals(pageCommandKey))) {
				nextPageHit = true;
			}
		}
		buyCmdIndex = ComListUi.getSelected(purchaseCommandKey);
		if (buyCmdIndex >= 0) {

			// The price type passed on is 2 (gold) for the main mall and tabGroup, which is 1
			// (silver), for the silver mall; it becomes payType in openBuyDialog.
			int i = pageIndex;
			if (tabGroup == 1) {
				i -= 10;
				selectedGoodId = extraGoodIds[i][buyCmdIndex];
				itemId = extraItemIds[i][buyCmdIndex];
				type = tabGroup;
				gold = extraGoldPrices[i][buyCmdIndex];
				silver = extraSilverPrices[i][buyCmdIndex];

			} else {
				selectedGoodId = goodIds[i][buyCmdIndex];
				itemId = itemIds[i][buyCmdIndex];
				gold = goldPrices[i][buyCmdIndex];
				silver = spotPrices[i][buyCmdIndex];
			}
			if (ModeApi.getMode() >= 3) {
				openBuyDialog(selectedGoodId, itemId, type, gold, silver);
			} else {
				ItemOperator.startPurchase(itemIds[pageIndex][buyCmdIndex],
						goodIds[pageIndex][buyCmdIndex],
						goodNums[pageIndex][buyCmdIndex],
						goldPrices[pageIndex][buyCmdIndex],
						spotPrices[pageIndex][buyCmdIndex]);
			}
			flowState = 1;
		}
		// The tip list is checked first and the name list only when nothing has focus. tipPressed
		// needs focus on one of them plus touch state 1, and it keeps its last value when neither
		// list has focus.
		ComListUi.getSelected(tipCommandKey);
		cmdName = ComListUi.getFocusList();
		cmdIndex = ComListUi.getFocusIndex();
		if (cmdName == null) {
			ComListUi.getSelected(tipCommandNameKey);
			cmdName = ComListUi.getFocusList();
			cmdIndex = ComListUi.getFocusIndex();
		}
		if (cmdName != null) {
			int touchState = ComListUi.getTouchState();
			if (((cmdName.equals(tipCommandKey)) && (cmdIndex >= 0) && (touchState == 1))
					|| ((cmdName.equals(tipCommandNameKey))
							&& (cmdIndex >= 0) && (touchState == 1)))
				tipPressed = true;
			else
				tipPressed = false;
		}
	}

	/**
	 * Page 1 is the floor; the request is sent even when the page did not change, which reloads
	 * page 1.
	 */
	private static void decrementPage() {
		if (curPage > 1) {
			curPage--;
		}

		if ((screenWidth >= 640)
				&& (screenHeight >= 480))
			requestMallGoods(pageIndex, curPage, 9);
		else {
			requestMallGoods(pageIndex, curPage, 6);
		}

		prevPageHit = false;
	}

	/**
	 * The upper bound is the first header short of the current group. While that header is not
	 * loaded the page stays the same.
	 */
	private static void incrementPage() {
		if (tabGroup == 0) {
			if ((pageHeaders != null) && (pageHeaders[pageIndex] != null)
					&& (curPage < pageHeaders[pageIndex][0])) {
				curPage++;
			}
		} else if (tabGroup == 1) {
			int i = pageIndex - 10;
			if ((extraPageHeaders != null) && (extraPageHeaders[i] != null)
					&& (curPage < extraPageHeaders[i][0])) {
				curPage++;
			}
		}
		if ((screenWidth >= 640)
				&& (screenHeight >= 480))
			requestMallGoods(pageIndex, curPage, 9);
		else {
			requestMallGoods(pageIndex, curPage, 6);
		}
		nextPageHit = false;
	}

	/**
	 * Highlighted image of the selected tab, drawn at the same spacing buildMainPanel used for the
	 * tab buttons (65 or 53 px).
	 */
	private static void drawTabTitle() {
		int i = ButtonFactory.getImage(ComListUi.getItemName(typeCommandKey, selectedTab), true);
		if ((screenHeight >= 480) && (screenWidth >= 640)) {
			TipDialog.drawLabeledIcon(4, tabOrigin[0] + selectedTab * 65,
					tabOrigin[1], i, 2);
		} else
			TipDialog.drawLabeledIcon(4,
					tabOrigin[0] + selectedTab * 53,
					tabOrigin[1] + 5, i, 2);
	}

	/**
	 * Draws in layers: tabs, selected tab, page bar, empty slots, goods, then the tip and buy
	 * buttons; the item tip goes last so it covers the grid. The branch off the open platform also
	 * draws the backdrop box, the balances and the recharge overlay.
	 */
	private static void drawPanel() {
		if ((PlatformInfo.getPlatform().equals("tencentOpenPf"))
				&& (layoutMode != 1)) {
			ComListUi.drawList(typeCommandKey);
			drawTabTitle();

			drawPageArrows();

			drawGridSlots();

			drawGoodsList();
			ComListUi.drawList(tipCommandKey);

			ComListUi.drawList(purchaseCommandKey);
			drawGoldSilverLabels();

			if (layoutMode == 1) {
				drawCoinsBarCentered();
			}
		} else {
			if ((screenWidth >= 640) && (screenHeight >= 480))
				drawFramedBox(contentBounds[0],
						contentBounds[1] + 33,
						contentBounds[2] + 20, contentBounds[3]);
			else {
				drawFramedBox(contentBounds[0],
						contentBounds[1] + 25,
						contentBounds[2] + 25, contentBounds[3]);
			}
			ComListUi.drawList(typeCommandKey);

			drawTabTitle();

			drawPageArrows();

			drawGridSlots();

			drawGoodsList();
			ComListUi.drawList(tipCommandKey);

			ComListUi.drawList(purchaseCommandKey);
			if (layoutMode == 1) {
				drawCoinsBar();
			} else
				drawCoinsBarCentered();
			drawRechargeFrame();
		}

		drawSelectedTip();
	}

	/**
	 * Draws the page bar centred under the content and the "current/total" counter: the current
	 * page at center - 41 + 30, glyph 11 right after it, then the total. The total comes from the
	 * first header short of the group. A total of 0 is shown as page 1 of 1 (0 + 1), so the
	 * counter does not read 1/0.
	 */
	private static void drawPageArrows() {
		if ((screenWidth >= 640) && (screenHeight >= 480)) {
			if ((PlatformInfo.getPlatform().equals("tencentOpenPf"))
					&& (layoutMode != 1)) {
				SpriteApi
						.draw(coinImgIdsInit[0],
								contentBounds[0] + contentBounds[2]
										/ 2 - 93, contentBounds[1]
										+ contentBounds[3] - 7, 0);
				SpriteApi
						.draw(coinImgIdsInit[0],
								contentBounds[0] + contentBounds[2]
										/ 2 + 62, contentBounds[1]
										+ contentBounds[3] - 7, 2);
				for (int i = 0; i < 2; i++) {
					SpriteApi.draw(coinImgIdsInit[1],
							contentBounds[0] + contentBounds[2] / 2
									+ i * 31, contentBounds[1]
									+ contentBounds[3] - 7, 0);
					SpriteApi.draw(coinImgIdsInit[1],
							contentBounds[0] + contentBounds[2] / 2
									- i * 31, contentBounds[1]
									+ contentBounds[3] - 7, 0);
				}
				SpriteApi.draw(coinImgIdsInit[1],
						contentBounds[0] + contentBounds[2] / 2
								- 62, contentBounds[1]
								+ contentBounds[3] - 7, 0);
			}
			// The pressed arrow (image 4) replaces the normal one (image 3) while the matching hit
			// flag is set; the right arrow is the same image drawn with transform 2.
			SpriteApi.draw(coinImgIdsInit[2], contentBounds[0]
					+ contentBounds[2] / 2 - 41, contentBounds[1]
					+ contentBounds[3] - 7, 0);

			if (prevPageHit) {
				SpriteApi.draw(coinImgIdsInit[4], contentBounds[0]
						+ contentBounds[2] / 2 - 41 - 23,
						contentBounds[1] + contentBounds[3] - 7, 0);
			}else{
				SpriteApi.draw(coinImgIdsInit[3], contentBounds[0]
						+ contentBounds[2] / 2 - 41 - 23,
						contentBounds[1] + contentBounds[3] - 7, 0);
			}
			 if (nextPageHit) {
				SpriteApi.draw(coinImgIdsInit[4], contentBounds[0]
						+ contentBounds[2] / 2 + 41,
						contentBounds[1] + contentBounds[3] - 7, 2);
			} else
				SpriteApi
						.draw(coinImgIdsInit[3], contentBounds[0]
								+ contentBounds[2] / 2 + 41,
								contentBounds[1] + contentBounds[3] - 7, 2);
			if (tabGroup == 0) {
				if ((pageHeaders != null) && (pageIndex > 0)
						&& (pageHeaders[pageIndex] != null))
					if (pageHeaders[pageIndex][0] > 0) {
						TipDialog
								.drawNumber(11, curPage, -1,
										contentBounds[0] + contentBounds[2] / 2
												- 41 + 30, contentBounds[1]
												+ contentBounds[3] - 7 + 4,
										true);
						TipDialog.drawGlyph(
										11,
										11,
										contentBounds[0] + contentBounds[2] / 2
												- 41 + 30
												- 2
												+ TipDialog.numberWidth(11, curPage),
										contentBounds[1] + contentBounds[3] - 7 + 4);
						TipDialog
								.drawNumber(
										11,
										pageHeaders[pageIndex][0],
										-1,
										contentBounds[0]
												+ contentBounds[2] / 2 - 41 + 30 - 2
												+ TipDialog.numberWidth(11, curPage)
												+ TipDialog.glyphWidth(11),
										contentBounds[1] + contentBounds[3] - 7
												+ 4, true);
					} else {
						TipDialog.drawNumber(11, 1, -1,
								contentBounds[0] + contentBounds[2] / 2 - 41
										+ 30, contentBounds[1]
										+ contentBounds[3] - 7 + 4, true);
						TipDialog
								.drawGlyph(11, 11,
										contentBounds[0] + contentBounds[2] / 2
												- 41 + 30 - 2
												+ TipDialog.numberWidth(11, 1),
										contentBounds[1] + contentBounds[3] - 7
												+ 4);
						TipDialog
								.drawNumber(
										11,
										pageHeaders[pageIndex][0] + 1,
										-1,
										contentBounds[0]
												+ contentBounds[2] / 2 - 41 + 30 - 2
												+ TipDialog.numberWidth(11, 1)
												+ TipDialog.glyphWidth(11),
										contentBounds[1] + contentBounds[3] - 7
												+ 4, true);
					}
			} else if (tabGroup == 1) {
				int group = pageIndex - 10;
				if ((extraPageHeaders != null) && (group >= 0)
						&& (extraPageHeaders[group] != null))
					if (extraPageHeaders[group][0] > 0) {
						TipDialog
								.drawNumber(11, curPage, -1,
										contentBounds[0] + contentBounds[2] / 2
												- 41 + 30, contentBounds[1]
												+ contentBounds[3] - 7 + 4,
										true);
						TipDialog.drawGlyph(
										11,
										11,
										contentBounds[0] + contentBounds[2] / 2
												- 41 + 30
												- 2
												+ TipDialog.numberWidth(11, curPage),
										contentBounds[1] + contentBounds[3] - 7 + 4);
						TipDialog
								.drawNumber(
										11,
										extraPageHeaders[group][0],
										-1,
										contentBounds[0] + contentBounds[2]
												/ 2 - 41 + 30 - 2
												+ TipDialog.numberWidth(11, curPage)
												+ TipDialog.glyphWidth(11),
										contentBounds[1] + contentBounds[3] - 7
												+ 4, true);
					} else {
						TipDialog.drawNumber(11, 1, -1,
								contentBounds[0] + contentBounds[2] / 2 - 41
										+ 30, contentBounds[1]
										+ contentBounds[3] - 7 + 4, true);
						TipDialog
								.drawGlyph(11, 11,
										contentBounds[0] + contentBounds[2] / 2
												- 41 + 30 - 2
												+ TipDialog.numberWidth(11, 1),
										contentBounds[1] + contentBounds[3] - 7
												+ 4);
						TipDialog
								.drawNumber(
										11,
										extraPageHeaders[group][0] + 1,
										-1,
										contentBounds[0]
												+ contentBounds[2] / 2 - 41 + 30 - 2
												+ TipDialog.numberWidth(11, 1)
												+ TipDialog.glyphWidth(11),
										contentBounds[1] + contentBounds[3] - 7
												+ 4, true);
					}
			}
		} else {
			// Small layout: the same bar 17 px below the content area, with the arrows and counter
			// 5 px lower still.
			SpriteApi.draw(coinImgIdsInit[0], contentBounds[0]
					+ contentBounds[2] / 2 - 93, contentBounds[1]
					+ contentBounds[3] + 17, 0);
			SpriteApi.draw(coinImgIdsInit[0], contentBounds[0]
					+ contentBounds[2] / 2 + 62, contentBounds[1]
					+ contentBounds[3] + 17, 2);
			for (int i = 0; i < 2; i++) {
				SpriteApi.draw(coinImgIdsInit[1],
						contentBounds[0] + contentBounds[2] / 2 + i
								* 31, contentBounds[1]
								+ contentBounds[3] + 17, 0);
				SpriteApi.draw(coinImgIdsInit[1],
						contentBounds[0] + contentBounds[2] / 2 - i
								* 31, contentBounds[1]
								+ contentBounds[3] + 17, 0);
			}
			SpriteApi.draw(coinImgIdsInit[1],
					contentBounds[0] + contentBounds[2] / 2 - 62,
					contentBounds[1] + contentBounds[3] + 17, 0);

			SpriteApi.draw(coinImgIdsInit[2], contentBounds[0]
					+ contentBounds[2] / 2 - 41, contentBounds[1]
					+ contentBounds[3] + 17 + 5, 0);

			if (prevPageHit) {
				SpriteApi.draw(coinImgIdsInit[4], contentBounds[0]
						+ contentBounds[2] / 2 - 41 - 23,
						contentBounds[1] + contentBounds[3] + 17 + 5, 0);
			} else
				SpriteApi.draw(coinImgIdsInit[3], contentBounds[0]
						+ contentBounds[2] / 2 - 41 - 23,
						contentBounds[1] + contentBounds[3] + 17 + 5, 0);
			if (nextPageHit) {
				SpriteApi.draw(coinImgIdsInit[4], contentBounds[0]
						+ contentBounds[2] / 2 + 41,
						contentBounds[1] + contentBounds[3] + 17 + 5,
						2);
			} else
				SpriteApi
						.draw(coinImgIdsInit[3], contentBounds[0]
								+ contentBounds[2] / 2 + 41,
								contentBounds[1] + contentBounds[3] + 17 + 5,
								2);
			if (tabGroup == 0) {
				if ((pageHeaders != null) && (pageIndex > 0)
						&& (pageHeaders[pageIndex] != null))
					if (pageHeaders[pageIndex][0] > 0) {
						TipDialog
								.drawNumber(11, curPage, -1,
										contentBounds[0] + contentBounds[2] / 2
												- 41 + 30, contentBounds[1]
												+ contentBounds[3] + 17 + 4,
										true);
						TipDialog
								.drawGlyph(11,
										11,
										contentBounds[0] + contentBounds[2] / 2
												- 41 + 30 - 2
												+ TipDialog.numberWidth(11, curPage),
										contentBounds[1] + contentBounds[3] + 17
												+ 4);
						TipDialog
								.drawNumber(
										11,
										pageHeaders[pageIndex][0],
										-1,
										contentBounds[0] + contentBounds[2]
												/ 2 - 41 + 30 - 2
												+ TipDialog.numberWidth(11, curPage)
												+ TipDialog.glyphWidth(11),
										contentBounds[1] + contentBounds[3] + 17
												+ 4, true);
					} else {
						TipDialog.drawNumber(11, 1, -1,
								contentBounds[0] + contentBounds[2] / 2 - 41
										+ 30, contentBounds[1]
										+ contentBounds[3] + 17 + 4, true);
						TipDialog
								.drawGlyph(11, 11,
										contentBounds[0] + contentBounds[2] / 2
												- 41 + 30 - 2
												+ TipDialog.numberWidth(11, 1),
										contentBounds[1] + contentBounds[3] + 17
												+ 4);
						TipDialog
								.drawNumber(
										11,
										pageHeaders[pageIndex][0] + 1,
										-1,
										contentBounds[0]
												+ contentBounds[2] / 2 - 41 + 30 - 2
												+ TipDialog.numberWidth(11, 1)
												+ TipDialog.glyphWidth(11),
										contentBounds[1] + contentBounds[3] + 17
												+ 4, true);
					}
			} else if (tabGroup == 1) {
				int group = pageIndex - 10;
				if ((extraPageHeaders != null) && (group >= 0)
						&& (extraPageHeaders[group] != null))
					if (extraPageHeaders[group][0] > 0) {
						TipDialog.drawNumber(11, curPage, -1,
								contentBounds[0] + contentBounds[2] / 2 - 41
										+ 30, contentBounds[1]
										+ contentBounds[3] + 17 + 4, true);
						TipDialog
								.drawGlyph(11,
										11,
										contentBounds[0] + contentBounds[2] / 2
												- 41 + 30 - 2
												+ TipDialog.numberWidth(11, curPage),
										contentBounds[1] + contentBounds[3] + 17
												+ 4);
						TipDialog
								.drawNumber(
										11,
										extraPageHeaders[group][0],
										-1,
										contentBounds[0]
												+ contentBounds[2] / 2 - 41 + 30 - 2
												+ TipDialog.numberWidth(11, curPage)
												+ TipDialog.glyphWidth(11),
										contentBounds[1] + contentBounds[3] + 17
												+ 4, true);
					} else {
						TipDialog.drawNumber(11, 1, -1,
								contentBounds[0] + contentBounds[2] / 2 - 41
										+ 30, contentBounds[1]
										+ contentBounds[3] + 17 + 4, true);
						TipDialog
								.drawGlyph(11, 11,
										contentBounds[0] + contentBounds[2] / 2
												- 41 + 30 - 2
												+ TipDialog.numberWidth(11, 1),
										contentBounds[1] + contentBounds[3] + 17
												+ 4);
						TipDialog
								.drawNumber(
										11,
										extraPageHeaders[group][0] + 1,
										-1,
										contentBounds[0]
												+ contentBounds[2] / 2 - 41 + 30 - 2
												+ TipDialog.numberWidth(11, 1)
												+ TipDialog.glyphWidth(11),
										contentBounds[1] + contentBounds[3] + 17
												+ 4, true);
					}
			}
		}
	}

	/**
	 * Shows the tip of the slot that handleCommandClicks last focused, about 30 px right of and
	 * below that slot's tip area. The slot index chooses the main or silver row by tabGroup, like
	 * in buildBuyButtons.
	 */
	private static void drawSelectedTip() {
		ClipGraphics.setColor(16777215);
		if ((tipPressed) && (cmdIndex > -1)) {
			short itemId = 0;
			if (tabGroup == 0)
				itemId = itemIds[pageIndex][cmdIndex];
			else if (tabGroup == 1) {
				itemId = extraItemIds[(pageIndex - 10)][cmdIndex];
			}
			int i = ComListUi.getItemX(tipCommandKey, ComListUi.getItemName(
					tipCommandKey, cmdIndex));
			int j = ComListUi.getItemY(tipCommandKey, ComListUi.getItemName(
					tipCommandKey, cmdIndex));
			TipDialog.drawWrappedTextSimple(ItemData.getTipTitle(itemId), 0, 0, 230, 7, false);
			TipDialog.drawTextBox(ItemData.getTipTitle(itemId)
					+ ItemData.getTipText(itemId), 0, i + 30,
					j + 30, 150, -1, panelBounds[0],
					panelBounds[1], panelBounds[2] - 250,
					panelBounds[3] - 250, 0, 16777215);
		}
	}
}
