package valneRen.gameHD;

import scriptAPI.base.ClipGraphics;
import scriptAPI.base.MathUtil;
import scriptAPI.base.SpriteApi;
import scriptAPI.base.SystemInfo;
import valneRen.GameFlow;
import valneRen.data.CountryData;
import valneRen.data.ResIdMapping;
import valneRen.data.Role;
import valneRen.game.ClientState;
import valneRen.game.DialogScreen;
import valneRen.game.ItemOperator;
import valneRen.game.OfficeManager;
import valneRen.game.ResourcePointView;
import valneRen.game.TipPopup;
import valneRen.gameHD.comUI.ButtonFactory;
import valneRen.gameHD.comUI.ComListUi;

/**
 * Static state for the role screen. Sub-screens are selected by flowState and statusInfo, and
 * draw() and runInfoPanel() branch on the same values.
 */
public class RoleManager {


	static int marginX;

	static int titleHeight2;
	static byte lastAction = 0;
	static String mainPanelName = "roleMainlablepanel";

	static String infoPanelCommandListName = "roleInfoPanelCommandList";

	static int designHeight = 400;

	static byte cityDetailState = 4;

	static String listPopMenuName = "comlistpopmenu";
	static byte currentPage = 1;
	public static short MAX_ACHIEVEMENT;
	public static String[] NICKNAME_CONT = null;
	public static String[] NICKNAME_DRENATION = null;
	public static String[] NICKNAME_TILE = null;
	public static long[] stateIds;
	public static byte statusInfo;
	public static String USING_NICKNAMES = "";

	static byte flowState;

	static int groupSize;
	static boolean downloadPending;
	static int actionType2;
	static int nicknameIndex;

	static int pageCount;

	static boolean infoPanelActive;

	public static void draw() {
		if (flowState == 1) {
			drawRolePanel();
		} else if (flowState == 2) {
			drawRolePanel();
			CommonUi.drawPopMenu(listPopMenuName, 16777215);
		} else if (flowState == 3) {
			ItemOperator.drawOperation();
		} else if (flowState == 4) {
			CommonUi.drawTipPanel();
		}
		else if (flowState == 5) {
			DialogScreen.drawIlluText();
		}
		// TipPopup 弹窗
		if (TipPopup.isTipShowing()) {
			TipPopup.drawTipScreen();
		}

		if (CommonUi.isTipPanelShowing()) {
			CommonUi.drawTipPanel();
		}
	}

	static boolean effectDisappeared = false;

	/**
	 * statusInfo is set to 1 before the layout so the info panel is the first sub-screen that runs
	 * and draws.
	 */
	static void enterRoleView() {
		statusInfo = 1;
		layoutInfoPanel();

		SpriteApi.loadResource("chenhaozhuanhuan", true);
		if (ClientState.pendingRefresh) {
			ClientState.pendingRefresh = false;
		}

	}

	static void showNicknameDetail(int index) {
		// selectedIndex is the position on the current page. nicknameIndex is the position in the
		// full list, e.g. page 2 with 12 items per page and index 3 gives 15. The nickname arrays
		// must be longer than that.
		selectedIndex = index;
		// 当前页中的位置换算成总列表中的位置
		nicknameIndex = (currentPage - 1) * itemsPerPage + selectedIndex;
		setActionType(2);
		showTextDialog(NICKNAME_DRENATION[nicknameIndex] + "\n \n " + NICKNAME_CONT[nicknameIndex], 0);
		detailShown = 1;
	}

	static int runInfoPanel() {
		// Returns -1 while the info panel itself is active. Otherwise it returns the run result of
		// the open sub-screen.
		int i = 0;
		if (statusInfo == 1) {
			int command = getInfoPanelIndex();
			if (command == 0) {
				if (!USING_NICKNAMES.equals("")) {
					// 查找当前使用的称号
					int usingIndex = 0;
					// The loop is bounded by NICKNAME_CONT, so a non-null NICKNAME_TILE must be at
					// least as long.
					for (; i < NICKNAME_CONT.length; i++) {
						if (NICKNAME_TILE != null && USING_NICKNAMES.equals(NICKNAME_TILE[i])) {
							usingIndex = i;
						}
					}
					CommonUi.showTipPanel(NICKNAME_DRENATION[usingIndex] + "\n" + NICKNAME_CONT[usingIndex], 1);
				}
			} else if (command == 1) {
				// Duty types of 4 and above open the illustration text instead of the office list.
				// drawInfoScreen and the statusInfo 3 branch below must use the same test.
				if (Role.getCountryDutytype() >= 4) {
					CommonUi.showMessage("官职说明。。。");
					DialogScreen.setMode((byte) 5);
					OfficeManager.setMode((byte) 1);
				} else {
					statusInfo = 3;
					OfficeManager.init();
					OfficeManager.setPage(0);
				}
			} else if (command == 2) {
				statusInfo = cityDetailState;
				valneRen.game.RoleManager.initCityDetail();
			} else if (command == 3) {
				statusInfo = 2;
				ResourcePointView.init();
			} else if (command == 4) {
				// Both the salary request and the role refresh are sent only when isLoaded is set.
				if (isLoaded) {
					reqCountryGetSubsidy(1);
					CommonUi.showMessage("领取俸禄中，请稍候！！！");
				}
				if (isLoaded) {
					ClientState.requestRoleInfo(Role.getId(), SystemInfo.getClientId(), ClientState.pendingRefresh, false);
				}
			}
			infoPanelActive = true;
		} else {
			if (statusInfo == 2) {
				infoPanelActive = false;
				return ResourcePointView.run();
			}
			if (statusInfo == 3) {
				infoPanelActive = false;
				return Role.getCountryDutytype() >= 4 ? DialogScreen.runIlluText() : OfficeManager.run();
			}
			if (statusInfo == cityDetailState) {
				infoPanelActive = false;
				return valneRen.game.RoleManager.runCityDetail();
			}
		}
		return -1;
	}

	static void setActionType(int type) {
		actionType2 = type;
	}

	static void drawInfoScreen() {
		if (statusInfo == 1) {
			drawInfoPanel();
		} else if (statusInfo == 2) {
			ResourcePointView.draw();
		} else if (statusInfo == 3) {
			if (Role.getCountryDutytype() >= 4) {
				DialogScreen.drawIlluText();
			} else {
				OfficeManager.draw();
			}
		} else if (statusInfo == cityDetailState) {
			valneRen.game.RoleManager.drawCityDetail();
		}
	}

	static void setPageCount(int count) {
		pageCount = count;
	}

	static String[] effectNames;
	static short[] effectIds;
	static byte[] effectTypes;
	static long[] effectEndTimes;




	static short[] panelRect;
	static int cellWidth, cellHeight;
	static int columnCount, rowCount;
	static short[] groupOffset;
	static int groupReady;
	static byte detailShown;
	static int lastPageItems;
	static byte pageTotal;
	static int itemCount;
	static int itemsPerPage;

	static boolean[] effectFlags;
	static String[] nameTexts;
	static String[] descTexts;
	static String[] extraTexts;

	static int itemTotal;

	static void setItemTotal(int total) {
		itemTotal = total;
	}

	static void refreshMenu() {
		CommonUi.initPopMenu(4, posX, posY, itemWidth, itemHeight);
		ComListUi.refresh(listPopMenuName);
	}

	public static void init() {
		// Old list and role data are destroyed before flowState and the layout are set up again.
		destroy();
		destroyRoleData();
		flowState = 1;
		initLayout();
		CommonUi.setActive(false);
		ClientState.inRoleView = true;
	}

	/**
	 * 初始化通用窗口
	 * @param groupName 窗口名称
	 * @param x                X坐标
	 * @param y                Y坐标
	 * @param width            宽度
	 * @param height        高度
	 * @param iconId        图标ID
	 * @param total        数量
	 */
	public static void initCallGroup(String groupName, int x, int y,int width, int height, short iconId, int total) {

		// This shrinks the area by 5 at the top and 5 at the bottom.
		y += 5;
		height -= 10;


		groupSize = total;
		cellWidth = SpriteApi.getWidth(iconId, 0);
		cellHeight = SpriteApi.getHeight(iconId, 0);
		panelRect = new short[]{
				(short) (x + marginX),
				(short) (y + titleHeight2 + 10 + DialogScreen.titleHeight + 15),
				(short) (width - marginX * 2),
				(short) (height-(titleHeight2 +10+DialogScreen.tabHeight+10 )-( CommonUi.buttonHeight+20))
		};
		ComListUi.create(groupName, true);
		ComListUi.getStatus(groupName);
		groupReady = 1;
		currentPage = 1;
		// The panel must fit at least one cell in each direction. A zero columnCount or rowCount
		// makes the page arithmetic below divide by zero. Example: width 400 and cellWidth 60 give
		// (390) / 65 = 6 columns.
		columnCount = (panelRect[2] - 10) / (cellWidth + 5);
		rowCount = (panelRect[3] - 10) / cellHeight;

		groupOffset = new short[]{
				(short) ((panelRect[2] - columnCount * (cellWidth + 10)) / 2),
				(short) ((panelRect[3] - rowCount * (cellHeight + 10)) / 2 - 5)
		};

		int offsetY = groupOffset[1] - 5;
		//重新赋值
		if (groupOffset[1] > 20 && groupOffset[0] > 20) {
			panelRect = new short[]{
					(short) (x + marginX + 10 + (groupOffset[0] - 10)),
					(short) (y + headerHeight + 10 + DialogScreen.titleHeight + 15 + groupOffset[1]),
					(short) (width - marginX * 2 - 10 - (groupOffset[0] - 10) * 2),
					(short) (height-(titleHeight2 +10+DialogScreen.titleHeight+10 )-( CommonUi.buttonHeight+20)-groupOffset[1] * 2+5)
			};
			groupOffset = new short[]{
					(short) ((panelRect[2] - columnCount * (cellWidth + 10)) / 2),
					(short) ((panelRect[3] - rowCount * (cellHeight + 10)) / 2 - 5)
			};

		}else if (groupOffset[1] > 20) {
			panelRect = new short[]{
					(short) (x + marginX),
					(short) (y + titleHeight2 + 10 + DialogScreen.titleHeight + 15 + groupOffset[1]),
					(short) (width - marginX * 2),
					(short) (height-(titleHeight2 +10+DialogScreen.titleHeight+10 )-( CommonUi.buttonHeight+20)-groupOffset[1] * 2+5)
			};
			groupOffset = new short[]{
					(short) ((panelRect[2] - columnCount * (cellWidth + 10)) / 2),
					(short) ((panelRect[3] - rowCount * (cellHeight + 10)) / 2 - 5)
			};
		}else if(groupOffset[0]>15)
		{
			panelRect = new short[]{
					(short) (x + marginX + 10 + (groupOffset[0] - 10)),
					(short) (y + titleHeight2 + 10 + DialogScreen.titleHeight + 15),
					(short) (width - marginX * 2 - 10 - (groupOffset[0] - 10) * 2),
					(short) (height - (titleHeight2+10) - (DialogScreen.titleHeight+10) - (CommonUi.buttonHeight + 20))
			};

			groupOffset = new short[]{
					(short) ((panelRect[2] - columnCount * (cellWidth + 10)) / 2),
					(short) ((panelRect[3] - rowCount * (cellHeight + 10)) / 2 - 5)
			};
		}

		int posX = (panelRect[0] + 10 + groupOffset[0]) + 5;
		int posY = (panelRect[1] + 10);
		posY += groupOffset[1];

		// itemCount is the number of items on the last page. Example: 25 items at 12 per page give
		// 3 pages with 1 item on the last. An exact multiple gives a full last page.
		itemCount = (groupSize % (columnCount * rowCount));
		if (groupSize % (columnCount * rowCount) == 0) {
			pageTotal = (byte) (groupSize / (columnCount * rowCount));
		} else {
			pageTotal = (byte) (groupSize / (columnCount * rowCount) + 1);
		}

		// An empty group still reports one page.
		if (pageTotal == 0) {
			pageTotal = 1;
		}

		lastPageItems = (groupSize < (columnCount * rowCount) ? groupSize : (columnCount * rowCount));
		if (itemCount == 0) {
			itemCount = lastPageItems;
		}

		itemsPerPage = (groupSize < (columnCount * rowCount) ? groupSize : (columnCount * rowCount));

		// Buttons are created only for one page's worth of items. The items are paged by index
		// rather than by separate buttons.
		for (int i = 0; i < (groupSize < (columnCount * rowCount) ? groupSize : (columnCount * rowCount)); i++) {
			String[] contentIds = new String[(groupSize < (columnCount * rowCount) ? groupSize : (columnCount * rowCount))];
			contentIds[i] = groupName + "name" + i;
			ButtonFactory.createButton(contentIds[i], cellWidth, cellHeight);
			if (i < (columnCount * rowCount)) {
				// A new row starts at each multiple of columnCount after the first item, and x
				// resets to the left edge.
				if (i == 0 || i % (columnCount) != 0) {
					ComListUi.addItem(groupName, contentIds[i], posX, posY);
					posX += cellWidth + 5;
				} else {
					posX = ((panelRect[0] + 10 + groupOffset[0]) + 5);
					posY += cellHeight + 5;
					ComListUi.addItem(groupName, contentIds[i], posX, posY);
					posX += cellWidth + 5;
				}
			}
		}
		if (groupName.equals("achievecomgroup")) {

			refreshAchieveLayout();

		} else if (groupName.equals("callcomgroup")) {
			layoutPageButtons();
		}
	}

	/**
	 * The arrays are stored as given and read as parallel arrays by the same index. buildStateList
	 * runs before downloadPending is cleared.
	 */
	public static void initDownLoadData(long[] stateIds, short[] effectIds,
			byte[] effectTypes, String[] effectNames, long[] effectEndTimes, boolean[] effectFlags, String[] effectName, String[] effectDesc, String[] effectMemo) {
		RoleManager.stateIds = stateIds;
		RoleManager.effectIds = effectIds;
		RoleManager.effectTypes = effectTypes;
		RoleManager.effectNames = effectNames;
		RoleManager.effectEndTimes = effectEndTimes;
		RoleManager.effectFlags = effectFlags;
		RoleManager.nameTexts = effectName;
		RoleManager.descTexts = effectDesc;
		RoleManager.extraTexts = effectMemo;
		buildStateList();
		downloadPending = false;
	}

	public static boolean isEffectDisappear() {
		// This reads and clears the flag, so only the first caller after an effect expires sees
		// true.
		boolean effectDisappeared2 = effectDisappeared;
		if (effectDisappeared) {
			effectDisappeared = false;
		}
		return effectDisappeared2;
	}

	/**
	 * 行与行之间的间距
	 */
	static int gap;
	/**
	 * 每个列表按钮之间的间距
	 */
	static int gapSize;
	/**
	 * 底部栏高度
	 */
	static int infoPanelHeight;

	static short[] commandRect;
	static short[] bodyRect;
	static int listOffset;
	static int headerHeight;
	static final byte borderSize = 6;
	static boolean isLoaded;
	static short[] screenRect;

	static void layoutInfoPanel() {
		// The 320-high design uses tighter row spacing.
		if (designHeight == 320) {
			gap = 1;
		} else
			gap = 5;
		gapSize = 10;
		int itemHeight = screenRect[3] - gap * 6;
		infoPanelHeight = ((SpriteApi.getHeight(9213, 0) + 2 + gap + 5) * 2) + 6;
		commandRect = new short[]{
				(short) (screenRect[0] + 5),
				(short) (screenRect[1] + gap),
				(short) (screenRect[2] - 10),
				(short) (itemHeight - infoPanelHeight * 2)
		};
		bodyRect = new short[]{
				(short) (screenRect[0] + 5),
				(short) (screenRect[1] + headerHeight + gap + screenRect[3]
						- headerHeight - gap * 7 - infoPanelHeight
						- (SpriteApi.getHeight(9213, 0) + 2) * 2 - 6),
				(short) ((screenRect[2] - gapSize * 4) / 3),
				(short) (SpriteApi.getHeight(9213, 0) + 4 + 4)
		};

		String[] infoListIds = {"infocall", "infooffice", "selfcity",
				"inforesource", "receiveSalary"};

		ComListUi.create(infoPanelCommandListName, true);
		// Items are added only when the list is not already in status 2. This keeps a repeated
		// layout from adding duplicate entries.
		if (ComListUi.getStatus(infoPanelCommandListName) != 2) {
			String[] infoPanelTextIds = {"称号", "官职", "自有城池", "资源点", "领取俸禄"};
			short[] infoPanelIconIds = {-1, -1, -1, -1, 8107};
			short[] infoPanelStateIds = {-1, -1, -1, -1, 8107};

			int x = (screenRect[0] + 5);
			int y = (screenRect[1] + headerHeight + gap);
			int width = screenRect[2] - 10;
			int height = (screenRect[3] - headerHeight - gap * 7
					- infoPanelHeight - (bodyRect[3] * 2));
			short spriteId = ResIdMapping.getMappingId(Role.getHeadIdx());
			short[] headImgIds = {7845, 7844, 7843, 7842, 7846, 7849, 7848, 7847};
			short[] headIcons = {128, 129, 130, 131, 132, 717, 718, 719};
			// Known head indexes use fixed portrait sprites. Any other index keeps the mapped
			// sprite.
			for (int i = 0; i < headIcons.length; i++) {
				if (Role.getHeadIdx() == headIcons[i]) {

					spriteId = headImgIds[i];
					break;
				}
			}

			int imgHeigth = SpriteApi.getHeight(spriteId, 0);
			int imgWidth = SpriteApi.getWidth(spriteId, 0);
			int count = (height - SpriteApi.getHeight(8094, 0) - (DialogScreen.fontHeight + 8) * 4) / 6;
			// Row spacing is at least 8, but it is forced to 1 on screens lower than 400.
			if (count < 8) {
				count = 8;
			}
			if (DialogScreen.screenHeight < 400) {
				count = 1;
			}
			CommonUi.drawFrame(0, (x + 5), (((height - (imgHeigth + 4)) / 2) + y),
					(imgWidth + 10), (imgHeigth + 10));
			imgHeigth += 4;
			SpriteApi.drawSprite(spriteId, (x + 5) + 5, (((height - imgHeigth) / 2) + (y + 5)), 0);
			short[] texts = {9210, 9209, 9214, 9212, 9211, 9216, 9215};

			String[] str = {Role.getLevel() + " 级",
					USING_NICKNAMES.equals("") ? "<无>": USING_NICKNAMES,
					Role.getHonorRank() + " 名", Role.getOffer() + "",
					CountryData.getDutyName(Role.getCountryDuty()), Role.getFigCredit() + "",
					Role.getHonorPoint() + "/"};

			int x2 = (x + 5) + (5) + (imgWidth + 10) + 10;
			int y2;
			y2 = ((y + MathUtil.normalize(((height - SpriteApi.getHeight(8094, 0)
					- (DialogScreen.fontHeight + count) * 4) / 2))));
			SpriteApi.drawSprite(8094,
					x2 + 10,
					y2, 0);

			ClipGraphics.drawString(Role.getName(),
					x2
							+ (SpriteApi.getWidth(8094, 0) - ClipGraphics
									.stringWidth(Role.getName())) / 2,
					y2 + (SpriteApi.getHeight(8094, 0) - DialogScreen.fontHeight) / 2, 0);
			y2 += SpriteApi.getHeight(8094, 0) + 5;
			int iconWidth = SpriteApi.getWidth(texts[0], 0);
			int iconHeight = SpriteApi.getHeight(texts[0], 0);
			int textX = x2;
			for (int i = 0; i < str.length; i++) {
				// The title button sits beside the nickname value (i == 1), and the office button
				// sits beside the duty name (i == 4).
				if (i == 1) {
					ButtonFactory.createButton(infoListIds[0], ClipGraphics.stringWidth(infoPanelTextIds[0])
							+ 5 + iconWidth * 3, bodyRect[3] - 4);
					ComListUi.addItem(infoPanelCommandListName,
							infoListIds[0], textX, y2 - 4);
				} else if (i == 4) {
					ButtonFactory.createButton(infoListIds[1], ClipGraphics.stringWidth(infoPanelTextIds[1])
							+ 5 + iconWidth * 3,
							bodyRect[3] - 4);
					ComListUi.addItem(infoPanelCommandListName,
							infoListIds[1], textX, y2 + count);
				}


				// Values are laid out two per row. Even indexes move one third of the width to the
				// right, and odd indexes start the next row.
				if (i % 2 == 1) {
					y2 += iconHeight + count;
					textX = x2;
				} else {
					textX += width / 3;
				}
			}

			// 城池信息, 资源点信息, 领取俸禄
			x = bodyRect[0] + (bodyRect[2] + gapSize) * 2;
			y = (bodyRect[1] + (bodyRect[3] + gap));
			ButtonFactory.createButton(infoListIds[2], bodyRect[2], bodyRect[3]);
			ComListUi.addItem(infoPanelCommandListName, infoListIds[2], x, y - (bodyRect[3] + gap));
			ButtonFactory.createButton(infoListIds[3], bodyRect[2], bodyRect[3]);
			ComListUi.addItem(infoPanelCommandListName, infoListIds[3], x, y);


			//领取俸禄图标框
			ButtonFactory.createIconButton(infoListIds[4], 2, infoPanelIconIds[4], infoPanelStateIds[4]);
			int x1 = commandRect[0] + commandRect[2] - CommonUi.buttonWidth * 3 / 2;
			int y1 = screenRect[1] + (screenRect[3] - gap - infoPanelHeight)
					+ ((infoPanelHeight - CommonUi.buttonHeight) / 2);

			ComListUi.addItem(infoPanelCommandListName, infoListIds[4], x1, y1);
		}
		if (DialogScreen.checkSubsidy) {
			reqCountryGetSubsidy(0);
		}
		// The item total is reset before the nickname list is requested again.
		setItemTotal(0);
		reqNicknameList(-100, null);

	}

	public static long getEffectRemainTime(long stateId) {
		int i = 0;
		// Only the first effect with a matching id is checked. An unknown id, or one already
		// cleared to -1, gives 0.
		for (; i < effectIds.length; i++) {
			if (stateId == effectIds[i]) {
				if (stateIds[i] != -1) {
					long time = effectEndTimes[i] - GameFlow.currentServerTime();
					// An expired effect is cleared in place and raises effectDisappeared, so this
					// getter changes state.
					if (time < 0) {
						stateIds[i] = -1;
						effectEndTimes[i] = 0;
						effectDisappeared = true;
						time = 0;
					}
					return time;
				}
			}
		}
		return 0;
	}

	public static short getMaxAchievement() {
		return MAX_ACHIEVEMENT;
	}

	static int getInfoPanelIndex() {
		return ComListUi.getSelectedIndex(infoPanelCommandListName);
	}

	static int getMenuIndex() {
		int index = ComListUi.getSelectedIndex(listPopMenuName);
		// Any negative selection is reported as -1.
		if (index < 0) {
			return -1;
		}
		return index;
	}

	/**
	 * 列表菜单弹出点坐标
	 */
	static int posX, posY, itemWidth, itemHeight;

	static int selectedIndex;



}
