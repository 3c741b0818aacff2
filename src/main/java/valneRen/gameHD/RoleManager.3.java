package valneRen.gameHD;

import scriptAPI.core.AntiAddiction;
import scriptAPI.core.ClipGraphics;
import scriptAPI.core.InputApi;
import scriptAPI.core.PacketCodec;
import scriptAPI.core.SpriteApi;
import valneRen.GameFlow;
import valneRen.data.LocalText;
import valneRen.game.ClientState;
import valneRen.game.DialogScreen;
import valneRen.game.GameSession;
import valneRen.game.TipPopup;
import valneRen.game.comUI.TipInfoPanel;
import valneRen.gameHD.comUI.ButtonFactory;
import valneRen.gameHD.comUI.ComListUi;
import valneRen.gameHD.comUI.TabPanels;
import valneRen.network.PacketBuffer;

public class RoleManager {
	//菜单和界面
	static int achievementIndex;	//成就类别
	static int actionType2;//默认为0  1为Achievement  2为Nickname
	static int rewardStage;//状态
	static int titleHeight;//标题的高度
	static int achieveIndex;	//显示的成就num
	static int nicknameIndex;	//显示的称号num
	public static long[] stateIds;
	static String mainPanelName = "roleMainlablepanel";
	static String callCommand = "roleCallcommand";
	static int panelWidth = 480;
	static int designHeight = 400;
	static byte cityDetailState = 4;
	static boolean initialized;
	static boolean loaded = false;
	public static boolean[] TabSprite = {true,true};
	static boolean pendingTabSwitch = false;
	static String callComGroupName = "callcomgroup";
	static byte currentPage = 1;  
	static final byte smallGap = 4;  
	static String achieveReceiveReturn = "achirecivereturn";
	static String achieveReceiveCom = "AchireceiveCom";
	static String listPopMenuName = "comlistpopmenu";
	static String achieveDetailPanel = "achievePaneldetail";
	static int titleMargin = DialogScreen.sizeC;
	static int bottomMargin = DialogScreen.sizeE;
	static String pendingText="";
	static byte countryState = 0;

	public static String[][] ACHIEVEMENT_ARMCONT;
	public static String[][] ACHIEVEMENT_AWORD;
	public static String[][] ACHIEVEMENT_CONT;
	public static long[][] ACHIEVEMENT_ID;
	public static long[][] ACHIEVEMENT_MAXPROGRESS;
	public static String[][] ACHIEVEMENT_NAME;
	public static long[][] ACHIEVEMENT_PROGRESS;
	public static byte[][] ACHIEVEMENT_STATUS;
	public static String[][] ACHIEVEMENT_TITLE;
	public static boolean[] NICKNAME_CANEFFECT;
	public static long[] NICKNAME_ID;
	public static String[] NICKNAME_TILE;
	public static byte statusInfo;

	static int posX;
	static int posY;
	static int itemWidth;
	static int itemHeight;
	static int auxState;
	static int auxCounter;
	static String[] tabNames;
	static byte flowState;
	static short[] effectIds;
	static byte[] effectTypes;
	static String[] effectNames;
	static long[] effectEndTimes;
	static byte menuState;
	static short[] panelRect;
	static short[] groupOffset;
	static int baseX;
	static int baseY;
	static byte detailShown;
	static byte pageTotal;
	static int itemsPerPage;
	static int itemCount;
	static int columnCount;
	static int lastPageItems;
	static int cellWidth;
	static int cellHeight;
	static boolean refreshRequested;
	static int pageOffset;
	static final byte defaultLevel = 1;
	static boolean[] effectFlags;
	static String[] nameTexts;
	static String[] descTexts;
	static String[] extraTexts;
	static long stampStart;
	static long stampEnd;
	static short[] extraIds;
	static int actionKind;
	static final byte defaultType = 1;
	
	/**
	 * progressA is a 1-based page number. Pages before pageTotal get itemsPerPage cells, page
	 * pageTotal gets lastPageItems, and any other value leaves the group reset and empty.
	 */
	static void drawAchieveList(int progressA, String menuName) {
		int x = panelRect[0] + 10 + groupOffset[0] + 5;
		int y = panelRect[1] + 10 + groupOffset[1];
		ComListUi.resetGroup(menuName,true);
		ComListUi.openGroup(menuName);
		if(progressA>0&&progressA<pageTotal){
			itemCount = itemsPerPage;
			for (int i = 0; i < itemsPerPage; i++) {
				String namei[] = new String[itemsPerPage];
				namei[i] = menuName + "name" + i;
				ButtonFactory.createSized(namei[i], cellWidth, cellHeight);
				if (i < itemCount) {
					// A new row starts every columnCount items, with x returned to the left
					// margin. The horizontal stride is cellWidth + 5.
					if (i != 0 && i % columnCount == 0) {
						// switch to next row
						x = panelRect[0] + 10 + groupOffset[0] + 5;
						y += cellHeight;
						ComListUi.addItem(menuName, namei[i], x, y);
						x += cellWidth + 5;
					} else {
						// stay in current row
						ComListUi.addItem(menuName, namei[i], x, y);
						x += cellWidth + 5;
					}
				}
			}
		}else if(progressA==pageTotal){
			itemCount = lastPageItems;
			for (int i = 0; i < lastPageItems; i++) {
				String namei[] = new String[lastPageItems];
				namei[i] = menuName + "name" + i;
				ButtonFactory.createSized(namei[i], cellWidth, cellHeight);
				if (i < itemCount) {
					if (i != 0 && i % columnCount == 0) {
						// switch to next row
						x = panelRect[0] + 10 + groupOffset[0] + 5;
						y += cellHeight + 5;
						ComListUi.addItem(menuName, namei[i], x, y);
						x += cellWidth + 5;
					} else {
						// stay in current row
						ComListUi.addItem(menuName, namei[i], x, y);
						x += cellWidth + 5;
					}
				}
			}
		}
	}
	/**
	 * Field order is long id, then a byte 1 or 0 saying whether a string follows, then the string
	 * only when extra is non-null. The codec buffer is released once the bytes are taken, before
	 * queueing.
	 */
	static void sendGainAward(long awardId, String extra){
        PacketCodec.begin("reqGainAward");
        PacketCodec.writeLong("reqGainAward", awardId);
        PacketCodec.writeByte("reqGainAward", (byte)(extra!=null?1:0));
        if(extra!=null){
            PacketCodec.writeString("reqGainAward", extra);
        }
        byte[] ret= PacketCodec.toBytes("reqGainAward");
        PacketCodec.release("reqGainAward");
        PacketBuffer.addPacketData((short)12679,ret);
        }
	static void loadStateData(String key) {
		long serverTime = GameFlow.currentServerTime();
		byte count = PacketCodec.readByte(key);
		// Wire order per entry is short id, byte type, string name, long state id, and then a long
		// end offset only when the state id is not -1. The count is a signed byte, so at most 127
		// entries.
		stateIds = new long[count];
		effectIds = new short[count];
		effectNames = new String[count];
		effectEndTimes = new long[count];
		effectTypes = new byte[count];
		for (int idx = 0; idx < count; ++idx) {
			effectIds[idx] = PacketCodec.readShort(key);
			effectTypes[idx] = PacketCodec.readByte(key);
			effectNames[idx] = PacketCodec.readString(key);
			stateIds[idx] = PacketCodec.readLong(key);
			if (stateIds[idx] != -1L) {
				// The offset is relative to the server time read at entry. For example, offset 600
				// at server time 1000 gives 1600. Entries with state id -1 keep end time 0.
				effectEndTimes[idx] = PacketCodec.readLong(key) + serverTime;
			}
		}
		// The flag block follows the entry block in the same packet, one boolean plus one name per
		// flag.
		byte flagCount = PacketCodec.readByte(key);
		effectFlags = new boolean[flagCount];
		nameTexts = new String[flagCount];
		// The labels are matched to flags by position, so a set flag at index 3 or above has no
		// label here.
		String[] labels = { LocalText.getText(245, "di_新手保护", (String[][]) null),LocalText.getText(1816, "di_标题王者之师", (String[][]) null), LocalText.getText(1807, "di_标题师徒加成", (String[][]) null)
		};
		for (int idx = 0; idx < flagCount; ++idx) {
			effectFlags[idx] = PacketCodec.readBoolean(key);
			nameTexts[idx] = PacketCodec.readString(key); // 名称
		}
		// First pass counts the set flags so the two text arrays can be sized exactly. The second
		// pass fills them in order, dropping unset flags.
		int shown = 0;
		for (int idx = 0; idx < effectFlags.length; ++idx) {
			if (effectFlags[idx]) {
				++shown;
			}
		}
		descTexts = new String[shown];
		extraTexts = new String[shown];
		shown = 0;
		for (int idx = 0; idx < effectFlags.length; ++idx) {
			if (effectFlags[idx]) {
				descTexts[shown] = nameTexts[idx];
				extraTexts[shown] = labels[idx];
				++shown;
			}
		}
	}
	
	/**
	 * status is kept in rewardStage. actionType2 picks the buttons: 1 gives receive and title, 2
	 * gives activate only if the current nickname can take effect, 3 gives receive only. Return is
	 * always created.
	 */
	static void showAchieveDetail(String conpont,int status){
		rewardStage = status;
		titleHeight = (DialogScreen.lineHeight + 10);
		String[] picname = { "RecieveName","MineCall","RescieveReturn","relive"};
		String[] picname2 = { "领取奖励","称号","返回","激活"};
		short[] id = {2545,2639,2547,0xdd9};
	    ComListUi.resetGroup(achieveReceiveReturn, true);
	    ComListUi.resetGroup(achieveReceiveCom, true);
	    // 按钮控件
	    ButtonFactory.remove(picname[0]);
	    ButtonFactory.remove(picname[1]);
	    ButtonFactory.remove(picname[2]);
	    ButtonFactory.remove(picname[3]);
	    TipInfoPanel.reset(achieveDetailPanel);
	        if (actionType2 == 1) {
	        		ButtonFactory.create(picname[0], 0, id[0], id[0]);
	        		ButtonFactory.create(picname[1], 14, id[1], id[1]);	        
	        }else if(actionType2 == 2){	        	
	        	if(NICKNAME_CANEFFECT[nicknameIndex]){
	        		ButtonFactory.create(picname[3], 14, id[3], id[3]);
	        	}
	        }else if(actionType2 == 3){
        		ButtonFactory.create(picname[0], 0, id[0], id[0]);	        	
	        }
	        ButtonFactory.create(picname[2], 0, id[2], id[2]);
	    // Items are placed only when openGroup returns 0.
	    if(ComListUi.openGroup(achieveReceiveCom)==0){
	    	int wrapWidth;
			int topY = TipPopup.popupY;
			int gap = 10;
			int iconHeight = TipPopup.iconWidth(9);
			int headerHeight = titleHeight;
			int headerTotal = iconHeight + headerHeight;
			int sideMargins = TipPopup.popupX * 2;
			int arey1 = topY + gap + headerTotal + gap;
			int areax = DialogScreen.screenWidth - gap - sideMargins;
			if(actionType2==1){
				int contentHeight = TipPopup.measureWrappedHeight(ACHIEVEMENT_CONT[achievementIndex][achieveIndex], areax-15);//标题，奖励外的内容的高度
				// When the bracketed target text is at least as wide as the area, its wrapped
				// height replaces one line of the content height.
				if(areax - (ClipGraphics.stringWidth("\n(" + ACHIEVEMENT_ARMCONT[achievementIndex][achieveIndex] + ")")) <= 0){
					wrapWidth = areax - 15;
					String armText = "(" + ACHIEVEMENT_ARMCONT[achievementIndex][achieveIndex] + ")";
					contentHeight = contentHeight + TipPopup.measureWrappedHeight(armText, wrapWidth) - DialogScreen.lineHeight;
				}
				// An award of "<br/>" is blanked so it counts as empty and the title button is not
				// placed.
				if(ACHIEVEMENT_AWORD[achievementIndex][achieveIndex].equals("<br/>")){
					ACHIEVEMENT_AWORD[achievementIndex][achieveIndex] = "";
				}
				if(!ACHIEVEMENT_TITLE[achievementIndex][achieveIndex].equals("")){
					//领取
					ComListUi.placeItem(achieveReceiveCom, picname[0], (short) (TipPopup.popupX + TipPopup.popupWidth
								- titleMargin - 5 - 12), (short) (arey1 + 5 + DialogScreen.lineHeight * 2 + contentHeight + (DialogScreen.lineHeight - bottomMargin)/2));
				}
				// The title button appears only for a non-empty award on status 2.
				if(!ACHIEVEMENT_AWORD[achievementIndex][achieveIndex].equals("") && status==2){
					//称号
					ComListUi.placeItem(achieveReceiveCom, picname[1], (short) (TipPopup.popupX + TipPopup.popupWidth
								- DialogScreen.sizeD - 12), (short) (contentHeight + (arey1 + 5 + DialogScreen.lineHeight * 4) + (DialogScreen.lineHeight - bottomMargin)/2));
				}
			}
	    }

	    if(ComListUi.openGroup(achieveReceiveReturn) == 0){
	    	if(actionType2==2){
	    		//激活称号
	    		if(NICKNAME_CANEFFECT[nicknameIndex]){
	    			ComListUi.placeItem(achieveReceiveReturn, picname[3], (short) (TipPopup.popupX + 5), (short) (TipPopup.popupY + TipPopup.popupHeight - 2 - bottomMargin));
	    		}
	    	}
	    	ComListUi.placeItem(achieveReceiveReturn, picname[2], (short) (TipPopup.popupX + TipPopup.popupWidth
					- titleMargin - 5), (short) (TipPopup.popupY + TipPopup.popupHeight - 2 - bottomMargin));
	    }

	    int left = TipPopup.popupX + 5;
	    int top = TipPopup.popupY + 10 + TipPopup.iconWidth(9) + titleHeight;
	    int width = AntiAddiction.getWidth() - 10 - TipPopup.popupX * 2;
	    int height = TipPopup.popupY + TipPopup.popupHeight - 2 - bottomMargin - 20 - top;
	    pendingText = conpont;
	    short[] bounds = new short[] { (short) left, (short) (top + 5), (short) width, (short) height};
	    TipInfoPanel.setBounds(achieveDetailPanel, bounds);
	    short boundsWidth = bounds[2];
	    byte padding = 0;
	    // The text is wrapped 10 pixels narrower than the panel, and that height sets the
	    // scrollable content size.
	    int textWidth = boundsWidth - (10 + padding);
	    int textHeight = TipPopup.measureWrappedHeight(conpont, textWidth);//内容的高度
	    TipInfoPanel.setContentSize(achieveDetailPanel, bounds[2], textHeight);

	}
	
	static void drawSelectedTip(String menuName,String title) {
		// The tip is drawn only while touch state is 1, the touch is on this list and inside the
		// panel, and flowState is 1.
		if (ComListUi.touchState() == 1 && ComListUi.containsTouch(menuName)
				&& GameTipPanel.isTouchInsideSecondary(panelRect[0], panelRect[1], panelRect[2], panelRect[3]) && flowState == 1) {
			int index = ComListUi.selectedIndex();
			String itemStr[] = new String[itemCount];
			for (int i = 0; i < itemCount; i++) {
				itemStr[i] = menuName + "name" + i;
			}
			GameTipPanel.drawBoxBorder(3, ComListUi.itemX(menuName,itemStr[index]) - 1, ComListUi.itemY(menuName,itemStr[index]) - 1,
					cellWidth + 2, cellHeight + 2);
			SpriteApi.frameHeight(8195, 0);
			int width = SpriteApi.frameWidth(8195, 0);
			int spareWidth = 10;
			// When the tip would pass the right edge of the centred panel, it flips to the left of
			// the cell. Example: screen 800 and panel 480 give an edge of 640. With frame width 40
			// the offset becomes (40 + 15) * -4 / 2 = -110.
			if (index != 0 && (index + 1) % columnCount == 0) {
				SpriteApi.frameWidth(8087, 0);
			}
			int fHeight = TipPopup.measureWrappedHeight(title,SpriteApi.frameWidth(8087, 0)*2);//奖励内容的高度
			int offsetX = width + spareWidth + 10;
			// For kind 1 the tip is assumed 210 wide and its height is cut by 50.
			if(actionKind==1){
				fHeight = fHeight-50;
				if (ComListUi.itemX(menuName,itemStr[index]) + offsetX + 210 > (DialogScreen.screenWidth - panelWidth) / 2 + panelWidth) {
				offsetX = (width + 15) * -4 / 2;
				}
			}else if(actionKind==2){
				if (ComListUi.itemX(menuName,itemStr[index]) + offsetX +SpriteApi.frameWidth(8087, 0)*2 > (DialogScreen.screenWidth - panelWidth) / 2 + panelWidth) {
					offsetX = (width + 15) * -4 / 2;
				}
			}
			GameTipPanel.drawTextBox(title, 0, ComListUi.itemX(menuName,itemStr[index]) + offsetX,
					ComListUi.itemY(menuName,itemStr[index]) + 5, SpriteApi.frameWidth(8087, 0)*2,
					fHeight, (DialogScreen.screenWidth - panelWidth) / 2, (DialogScreen.screenHeight - designHeight) / 2 + 8,
					panelWidth, designHeight - 8, 3, 0xffffff);
		}
		
	}
	/**
	 * idStr needs at least menuStr.length entries. Buttons are centred in width. (i + 1) * h / (i
	 * + 1) is exactly h, so each y is startY + height - 20 - 10 * i. For height 100 that gives
	 * offsets 80, 70, 60, stacking upward.
	 */
	static void showPopMenu(String[] menuStr, short[] idStr, int startX, int startY, int width, int height) {
		ComListUi.resetGroup(listPopMenuName, true);
		ComListUi.openGroup(listPopMenuName);
		posX = startX;
		posY = startY;
		itemWidth = width;
		itemHeight = height;
		for (int i = 0; i < menuStr.length; i++) {
			ButtonFactory.create(menuStr[i], 4, idStr[i], idStr[i]);
			ComListUi.addItem(listPopMenuName, menuStr[i], (width - GameTipPanel.buttonWidth(4)) / 2 + startX, (i + 1) * (height - 20 - i * 10) / (i + 1) + startY);
		}
	}
	static int noAction(){
		return -1;
	}
	
	/**
	 * Returns -1 after tab input was handled, 0 when it was skipped, or the sub-page's own result
	 * on tabs 1 to 3. Tab input runs when key 262144 is up and a dialog is active, or when the
	 * current tab is not in its listed sub-state.
	 */
	static int dispatchState(){
		int result = 0;
		if((!InputApi.isPressed(262144)&&GameTipPanel.activeDialog() != 0)||!((actionKind==0&&statusInfo==1)||(actionKind==2&&detailShown==0)||(actionKind==1&&menuState==1)||actionKind==3)){
			actionKind = TabPanels.currentTab(mainPanelName);
			// Tab 0 takes tab input only when statusInfo is 1.
			if(actionKind==0){
				if(statusInfo==1){
					TabPanels.handleInput(mainPanelName);
				}
			}else{
				TabPanels.handleInput(mainPanelName);
			}
			int p = TabPanels.currentTab(mainPanelName);
			// On a tab change, tabs 0 to 2 drop all lists and buttons before entering. Tab 3
			// enters without clearing.
			if(actionKind!=p){
				actionKind = p;
				if(actionKind == 0){
					ComListUi.clearAll();
					ButtonFactory.clearAll();
					enterRoleView();
					initialized = true;
				}else if(actionKind == 1){
					ComListUi.clearAll();
					ButtonFactory.clearAll();
					resetState();
					initialized = true;
				}else if(actionKind == 2){
					ComListUi.clearAll();
					ButtonFactory.clearAll();
					resetView();
					initialized = true;
				}else if(actionKind==3){
					enterCountryPage();
					initialized = true;	
				}
				// A pending switch survives only while the new tab is 2.
				if(pendingTabSwitch&&p!=2){
					pendingTabSwitch = false;
				}
			}else{
				if(actionKind == 0){
					// When handleStatus returns 0, the role view is rebuilt with flowState 1.
					if(handleStatus()==0){
						flowState = 1;
						enterRoleView();
					}
				}else if(actionKind == 1){
					return updateState();
				}else if(actionKind == 2){
					return pollState();
				}else if(actionKind ==3){
					return updateCountryPage();
				}
			}
			result = -1;
		}else{
			if(pendingTabSwitch)pendingTabSwitch = false;
		}
		return result;
	}
	

		static void showAchieveReward(int index) {
		// The absolute item index is (currentPage - 1) * itemsPerPage + pageOffset. For example,
		// page 2 with 8 per page and offset 3 gives 11.
		refreshRequested = true;
		pageOffset = index;
		if(ClientState.hasNewAchievement()){
			// Only the first unseen notice with a matching name is marked seen. The
			// new-achievement flag is cleared once no unseen notice remains.
			for(int i=0;i<GameSession.noticeCount;i++){
				if(ACHIEVEMENT_NAME[achievementIndex][(currentPage - 1) * itemsPerPage + pageOffset].equals(GameSession.noticeAchieveNames[i])){
					if(!GameSession.noticeAchieveSeen[i]){
						GameSession.noticeAchieveSeen[i] = true;
						break;
					}
				}
			}
			if(!TipPopup.containsBoolean(false,GameSession.noticeAchieveSeen)){
				ClientState.setAchievementNotice(false);
			}
		}
		// Only status 2 opens the receive popup, and flowState 2 marks the popup as open.
		if (ACHIEVEMENT_STATUS[achievementIndex][(currentPage - 1) * itemsPerPage + pageOffset] == 2) {
			flowState = 2;
			String namei[] = new String[itemCount];
			for (int i = 0; i < itemCount; i++) {
				namei[i] = tabNames[achievementIndex] + "name" + i;
			}
			String[] str = new String[]{"领取奖励"};
			int[] imgIds = new int[]{2952};
			setSubPage(1);
			GameTipPanel.resetPopup(listPopMenuName);
			ComListUi.resetGroup(listPopMenuName, true);  
			GameTipPanel.showPopup(listPopMenuName, 0x0, ComListUi.itemX(tabNames[achievementIndex],namei[pageOffset])+SpriteApi.frameWidth(8087, 0)/2,
					ComListUi.itemY(tabNames[achievementIndex],namei[pageOffset])+SpriteApi.frameHeight(8087, 0)/4, 5, str);
		}
	}

	 static void showAchieveInfo(int index) {
		 if(ClientState.hasNewAchievement()){
				for(int i=0;i<GameSession.noticeCount;i++){
					if(ACHIEVEMENT_NAME[achievementIndex][(currentPage - 1) * itemsPerPage + pageOffset].equals(GameSession.noticeAchieveNames[i])){
						if(!GameSession.noticeAchieveSeen[i]){
							GameSession.noticeAchieveSeen[i] = true;
							break;
						}
					}
				}
				if(!TipPopup.containsBoolean(false,GameSession.noticeAchieveSeen)){
					ClientState.setAchievementNotice(false);
				}
			}
	        pageOffset = index;
	        achieveIndex = (currentPage - 1) * itemsPerPage + pageOffset;
	        // With no content cached, details are requested with a 1-based category and the
	        // absolute index, and a waiting tip is shown instead.
	        if (ACHIEVEMENT_CONT[achievementIndex][(currentPage - 1) * itemsPerPage
					+ pageOffset] == null) {
	        	GameTipPanel.showWaiting("成就详情数据请求中...");
	            reqAchievementCont((byte) (achievementIndex+1), ACHIEVEMENT_ID[achievementIndex][(currentPage - 1) * itemsPerPage + pageOffset], 
	            		(short)((currentPage - 1) * itemsPerPage + pageOffset));
	        }
	        else{
	            String var = "";
	            byte status = ACHIEVEMENT_STATUS[achievementIndex][(currentPage - 1) * itemsPerPage
						+ pageOffset];
	            // Status 0 shows progress only, with action type 0. Status 2 adds title and award
	            // and status 3 adds the title only, both with action type 1.
	            if(status == 0){
	                var = ACHIEVEMENT_CONT[achievementIndex][(currentPage - 1) * itemsPerPage
							+ pageOffset]
	                		+ "\n(" + ACHIEVEMENT_ARMCONT[achievementIndex][(currentPage - 1) * itemsPerPage
							+ pageOffset] + ")\n("
	        				+ ACHIEVEMENT_PROGRESS[achievementIndex][(currentPage - 1) * itemsPerPage
	        							+ pageOffset] + "/"
	        				+ ACHIEVEMENT_MAXPROGRESS[achievementIndex][(currentPage - 1) * itemsPerPage
								+ pageOffset] + ")";
	                setActionType(0);
	            }
	            else if(status == 2){
	                var = ACHIEVEMENT_CONT[achievementIndex][(currentPage - 1) * itemsPerPage
							+ pageOffset]
	                		+ "\n(" + ACHIEVEMENT_ARMCONT[achievementIndex][(currentPage - 1) * itemsPerPage
							+ pageOffset] + ")\n("
	        				+ ACHIEVEMENT_PROGRESS[achievementIndex][(currentPage - 1) * itemsPerPage
	        							+ pageOffset] + "/"
	        				+ ACHIEVEMENT_MAXPROGRESS[achievementIndex][(currentPage - 1) * itemsPerPage
								+ pageOffset] + ")"
	                		+ LocalText.getText(1780, "di_标题称号", (String[][]) null) + ":"
	                		+ ACHIEVEMENT_TITLE[achievementIndex][(currentPage - 1) * itemsPerPage
								+ pageOffset]
							+ "\n"
							+ LocalText.getText(2035, "di_标题奖励", (String[][]) null)
							+ ACHIEVEMENT_AWORD[achievementIndex][(currentPage - 1) * itemsPerPage
									+ pageOffset];
	                setActionType(1);
	            }
	            else if(status == 3){
	                var = ACHIEVEMENT_CONT[achievementIndex][(currentPage - 1) * itemsPerPage
							+ pageOffset]
	                		+ "\n(" + ACHIEVEMENT_ARMCONT[achievementIndex][(currentPage - 1) * itemsPerPage
							+ pageOffset] + ")\n("
	        				+ ACHIEVEMENT_PROGRESS[achievementIndex][(currentPage - 1) * itemsPerPage
	        							+ pageOffset] + "/"
	        				+ ACHIEVEMENT_MAXPROGRESS[achievementIndex][(currentPage - 1) * itemsPerPage
								+ pageOffset] + ")"
	                		+ LocalText.getText(1780, "di_标题称号", (String[][]) null) + ":"
	                		+ ACHIEVEMENT_TITLE[achievementIndex][(currentPage - 1) * itemsPerPage
								+ pageOffset];
	                setActionType(1);
	            }
	            showAchieveDetail(var,ACHIEVEMENT_STATUS[achievementIndex][(currentPage - 1) * itemsPerPage
						+ pageOffset]);
	            // menuState 2 marks the detail view as open.
	            menuState = 2;
	        }
	    }
	 
	 static void drawRoleScreen(){
		 DialogScreen.commitBuffer();
		 int width = panelWidth;
		 int height = designHeight;
		 GameTipPanel.drawFrame((DialogScreen.screenWidth - width) / 2, (DialogScreen.screenHeight - height) / 2, width, height, 8099);
			TabPanels.draw(mainPanelName);
		 if(actionKind == 0){
			drawStatus();
		 }else if(actionKind == 1){
			tick();
		 }else if(actionKind == 2){
			updateState2();
		 }else if(actionKind == 3){
			drawCountryPage();
		 }
		 // The badge animations are created, updated and drawn every frame. They sit 30 and 11
		 // pixels from tabs 1 and 2, and only after initialization.
		 if(ClientState.hasNewAchievement()){
			 if(TabSprite[0]&&initialized){
				 SpriteApi.createAnim("chengjiutab", 8822, TabPanels.tabPosition(mainPanelName, 1)[0]+30, TabPanels.tabPosition(mainPanelName, 1)[1]+11);
				 SpriteApi.setAction("chengjiutab",0,-1);
				 SpriteApi.update("chengjiutab");
				 SpriteApi.draw("chengjiutab", 0);
			 }	
		 }
		 if(ClientState.hasNewNickname()){
			 if(TabSprite[1]&&initialized){
				 SpriteApi.createAnim("chenhaotab", 8822, TabPanels.tabPosition(mainPanelName, 2)[0]+30, TabPanels.tabPosition(mainPanelName, 2)[1]+11);
				 SpriteApi.setAction("chenhaotab",0,-1);
				 SpriteApi.update("chenhaotab");
				 SpriteApi.draw("chenhaotab", 0);
			 }	
		 }
	 }

		static void showNicknameTip(int index){
			refreshRequested = true;
			pageOffset = index;
			// Only nicknames that can take effect open the activate popup.
			if(NICKNAME_CANEFFECT!=null&&NICKNAME_CANEFFECT[(currentPage - 1) * itemsPerPage + pageOffset]){
				flowState = 2;
				String namei[] = new String[itemCount];
				for (int i = 0; i < itemCount; i++) {
					namei[i] = callComGroupName + "name" + i;
					for (int j = 0; j < GameSession.noticeCount; j++) {
						// Each id clears at most one new-nickname notice.
						if(GameSession.noticeNicknameNew[j]&&GameSession.noticeNicknameIds[j]==NICKNAME_ID[i]){
							GameSession.noticeNicknameNew[j] = false;
							break;
						}
					}
				}
				String[] str = new String[]{"激活称号"};
				int[] idStr = new int[]{3553};
				setSubPage(2);
				GameTipPanel.resetPopup(listPopMenuName);
				ComListUi.resetGroup(listPopMenuName, true);  
				GameTipPanel.showPopup(listPopMenuName, 0x0, ComListUi.itemX(callComGroupName,namei[pageOffset])+SpriteApi.frameWidth(8087, 0)/2,
						ComListUi.itemY(callComGroupName,namei[pageOffset])+SpriteApi.frameHeight(3553, 0)/4, 5, str);
				// The popup anchor cell is kept in baseX and baseY.
				baseX = ComListUi.itemX(callComGroupName,namei[pageOffset]);
				baseY = ComListUi.itemY(callComGroupName,namei[pageOffset]);
			}
		}
	 /**
	  * Clears widgets only. Role data stays loaded until destroyRoleData.
	  */
	 public static void destroy(){
		 ComListUi.clearAll();
		 ButtonFactory.clearAll();
	 }
	 public static void destroyRoleData(){
		 NICKNAME_ID = null;
		 NICKNAME_TILE = null;
		 ACHIEVEMENT_ID = null;
		 ACHIEVEMENT_NAME = null;
	     clearStateData();
	 }
}
