package valneRen.gameHD;

import scriptAPI.ScriptApi;
import scriptAPI.ScriptApi.ClipGraphics;
import valneRen.data.LocalText;
import valneRen.game.DialogScreen;
import valneRen.game.ItemOperator;
import valneRen.game.Painter;
import valneRen.game.comUI.RollField;
import valneRen.gameHD.comUI.ButtonFactory;
import valneRen.gameHD.comUI.ComListUi;
import valneRen.gameHD.comUI.ItemListCache;

public class RoleManager {

	static boolean isKangji;
	static long requestTime;
	static long lastRequestId;
	static long lastRefreshTime;
	static long lastUpdateTime;
	static long lastSyncTime;

	static int itemWidth;
	public static short MAX_NICKNAME = 0;
	public static int NICKNAMEFINISH;
	/**称号 */
	public static byte[] NICKNAME_QUANLITY; //称号的品质
	public static long[] NICKNAME_ID; //称号ID
	public static	String[] NICKNAME_TILE; //称号name
	public static String[] NICKNAME_CONT; //称号效果
	public static String[] NICKNAME_DRENATION; //称号持续时间
	public static boolean[] NICKNAME_CANEFFECT; //称号是否可生效
	public static String[] NICKNAME_Achieve; //称号来源
	public static short[] NICKNAME_ICON;
	public static long USING_ID ; //正在使用的称号ID
	public static String USING_NICKNAMES = "" ; //正在使用的称号name
	
	public static short OTHERMAX_NICKNAME = 0;
	/**称号 */
	public static byte[] OTHERNICKNAME_QUANLITY; //称号的品质
	public static long[] OTHERNICKNAME_ID; //称号ID
	public static	String[] OTHERNICKNAME_TILE; //称号name
	public static String[] OTHERNICKNAME_CONT; //称号效果
	public static String[] OTHERNICKNAME_DRENATION; //称号持续时间
	public static boolean[] OTHERNICKNAME_CANEFFECT; //称号是否可生效
	public static String[] OTHERNICKNAME_Achieve; //称号来源
	public static short[] OTHERNICKNAME_ICON;
	public static long OTHERUSING_ID ; //正在使用的称号ID
	public static String OTHERUSING_NICKNAMES; //正在使用的称号name
	
	
	
	/****成就****/

	public static short MAX_ACHIEVEMENT;
	public static short DONE_ACHIEVEMENT;
	public static final byte ACHIEVEMENT_KING = 4;
	public static boolean ACHIEVE_SHOW;
		/**成就荣誉 */
	public static String[][] ACHIEVEMENT_TITLE;
	public static String[][] ACHIEVEMENT_TITLES;
	public static String[][] ACHIEVEMENT_NAME;
	public static byte[][] ACHIEVEMENT_STATUS;
	public static short[][] ACHIEVEMENT_ICON;
	public static long[][] ACHIEVEMENT_ID;
	public static long[][] ACHIEVEMENT_PROGRESS;
	public static long[][] ACHIEVEMENT_MAXPROGRESS;
	public static String[][] ACHIEVEMENT_CONT;
	public static String[][] ACHIEVEMENT_ARMCONT;
	public static String[][] ACHIEVEMENT_AWORD;
	
	public static short OTHERMAX_ACHIEVEMENT;
	public static short OTHERDONE_ACHIEVEMENT;
		/**成就荣誉 */
	public static String[][] OTHERACHIEVEMENT_TITLE;
	public static String[][] OTHERACHIEVEMENT_TITLES;
	public static String[][] OTHERACHIEVEMENT_NAME;
	public static byte[][] OTHERACHIEVEMENT_STATUS;
	public static short[][] OTHERACHIEVEMENT_ICON;
	public static long[][] OTHERACHIEVEMENT_ID;
	public static long[][] OTHERACHIEVEMENT_PROGRESS;
	public static long[][] OTHERACHIEVEMENT_MAXPROGRESS;
	public static String[][] OTHERACHIEVEMENT_CONT;
	public static String[][] OTHERACHIEVEMENT_ARMCONT;
	public static String[][] OTHERACHIEVEMENT_AWORD;
	
	static int infoPanelHeight;
	static int buttonWidth;
	static short[] commandRect;
	static int buttonHeight;
	static short[] bodyRect;
	static int marginX;

	static int titleHeight2;
	public static final int REQROLESTATUSSET_USEITEM_RESULT_FAIL_BOX_FAILGAIN = 3;

	static int groupSize;
	static short[] groupOffset;

	static int groupReady;
	
	static int gap;
	static int gapSize;
	
	static boolean downloadPending;
	
	public static int ItemStateLength = 0;
	public static long []CoolId;
	public static String []CoolName;
	public static long []Gold;
	public static long ALLGold;

	static int achievementIndex;
	public static boolean isOwnCall;
	static final byte stateTypeDefault = 1;
	static final byte stateTypeExtra = 2;
	public static boolean isOwnSelf;
	public static final int REQROLESTATUSSET_RESULT_OTHER_FAIL = -2;
	public static int itemlistRolestate  = 0; //修改state状态下的焦点
	static int stateRowHeight;          //state状态下行高

	static short[] screenRect;
	static int actionKind;
	
	
	static int rewardStage;

	
	static int titleHeight;
	public static final int ACTIVATIONRESULT_TITLELIMIT = -2;
	
	static int achieveReceiveReturn;
	static int achieveReceiveCom;
	static int achieveDetailPanel;
	
	static int titleMargin;
	static int awardMargin;
	static int bottomMargin;

	static int achieveIndex;

	static int scrollState;
	static int nicknameIndex;
	static int pageCount;
	
	public static final int REQROLESTATUSSET_RESULT_NOT_FOUND_EFFECT = -1;

	static  short[] effectIds;


	static byte[] effectTypes;
	static byte flowState;
 	static int headerHeight; 
 	static int  listOffset;
	static byte countryState = 4;
	static String[] effectNames;
	static long[] effectEndTimes;
	static String listPopMenuName = "comlistpopmenu";
	static String  stateCommandNames[];
	static byte menuState = 0;
	static byte cityDetailState;
	static short[] groupOffset2;
	static int groupSize2;
	
	static String stateTitles[];
	static String stateDescs[];
	static boolean loaded = false;
	static String achieveComGroupName = "achievecomgroup";
	static String achieveGroupBodyName = "achievegroupbody";
	static String achieveFamilyName = "achievefamily";
	static String achieveCountryName = "achievecountry";
	public static boolean[]  TabSprite = {true, true};
    static boolean pendingTabSwitch = false;
    static int[] qualityColors = {28864, 45136, 16760832, 10486015, 14408667};
    static boolean achieveIndexLocked = false;

	
	static   String pageListName = "callcomlist";
	static  String callComGroupName = "callcomgroup";
	static  String callInputName = "callinputname";
	static  String callInputText = "callinputtext";
	static  String contentText = "";
	static  String roleStateCommName = "rolestatecomm";
	static String achieveReceiveReturnName = "achirecivereturn";
	static String achieveReceiveComName = "AchireceiveCom";
	static String achievePanelDetail = "achievePaneldetail";
	static int panelColor;
	static int borderColor;
	static int shadowColor;
	static String pendingText = "";
	

	/**
	 * Result codes for using an item on a state. Code 3 is declared separately above.
	 */
	public static final int REQROLESTATUSSET_USEITEM_RESULT_SUCCESS = 0;
	public static final int REQROLESTATUSSET_USEITEM_RESULT_FAIL_NOENOUGH = 1;
	public static final int REQROLESTATUSSET_USEITEM_RESULT_FAIL_BOX_NOENOUGHCOND = 2;
	public static final int REQROLESTATUSSET_USEITEM_RESULT_FAIL_TIMEOUT = 4;

	public static final int REQROLESTATUSSET_USEITEM_RESULT_FAIL_AIM_WRONG = 5;
	static boolean effectDisappeared = false;
	
	static byte lastAction = 0;
	static int countryDetailWidth;
	public static int reqIsCallList = 0;
	static String mainPanelName = "roleMainlablepanel";
	static String infoPanelCommandListName = "roleInfoPanelCommandList";
	static String achieveCommand = "roleachievecommand";
	static String achievePageKey = "roleachievepage";
	static String callCommand = "roleCallcommand";

	public static byte statusInfo;
	public static final byte statusInfoOffice = 3;
	public static long[] stateIds;
	
	/**
	 * Recreates the state button group: one button per title row, two per active effect row, and
	 * one per inactive effect row. Returns early with the group cleared when there is no state
	 * data.
	 */
	static void rebuildStatePanel() {
		ButtonFactory.reset();
		ComListUi.createGroup(roleStateCommName, true);
		ComListUi.clearGroup(roleStateCommName);
		
		
		
		short []RowListRect = {(short)(screenRect[0]+10),(short)(screenRect[1]+headerHeight+12), 
				(short)(screenRect[2]-40-10-GameTipPanel.getIconWidth(2)), 
				(short)(screenRect[3]-30-headerHeight)};
		
		if (stateIds == null)
			return ;
		
		int i = 0 ;
		activeEffectCount = 0;
		int len = 0;
		//状态总数：带持续时间的标题加上状态项
		
		if (stateIds != null) {
			len = stateIds.length;
			if (effectFlags != null) {
				for (i=0;i<effectFlags.length;i++) {
					if (effectFlags[i]) {
						 len++;
					}
				}
			}else{
				len = stateIds.length;
			}
		}		
		
		// Room for 21 button names. An active effect row adds two names, every other row adds one.
		String[] cmdNames = new String[21];

		int idx = 0;
		for (i=0;i<len;i++) {
			int rowHeight = ClipGraphics.getFontHeight();
			if (i < len-stateIds.length) {
				rowHeight+= 6;
				ButtonFactory.create("rolestatelal"+i+"drenation",2,3316,3316);
				ComListUi.addCommand(roleStateCommName, "rolestatelal"+i+"drenation", RowListRect[0]+RowListRect[2]+5,
						(rowHeight - GameTipPanel.getIconHeight(2))/2 + ItemListCache.getItemY("roleStatusList", i));
				cmdNames[idx] = ("rolestatelal"+i+"drenation");
				idx++;
			}else{
				// Effect rows follow the title rows: stateNo = i - (len - stateIds.length). With 3
				// ids and 2 true flags, len is 5, rows 0-1 are title rows and rows 2-4 map to
				// effects 0-2.
				int stateNo = i -(len-stateIds.length);
				long effectTime=getEffectRemainTime(effectIds[stateNo]);
				if (effectTime>0) { 
					// An active effect takes two text lines (name and remaining time), so its
					// buttons are centred on font height plus lineHeight + 12.
					int activeRowHeight = rowHeight + (DialogScreen.lineHeight+12);
					activeEffectCount++;
					ButtonFactory.create("rolestatelal"+i+"kaiqi1",2,2959,2959);
					ComListUi.addCommand(roleStateCommName, "rolestatelal"+i+"kaiqi1", RowListRect[0]+RowListRect[2]+5 - GameTipPanel.getIconWidth(2)-5,
							RowListRect[1] + ItemListCache.getItemY("roleStatusList", i)+(activeRowHeight - GameTipPanel.getIconHeight(2))/2);
					cmdNames[idx] = ("rolestatelal"+i+"kaiqi1");
					idx++;
					ButtonFactory.create("rolestatelal"+i+"kaiqi2",2,2937,2937);
					ComListUi.addCommand(roleStateCommName, "rolestatelal"+i+"kaiqi2", RowListRect[0]+RowListRect[2]+5,
							(activeRowHeight - GameTipPanel.getIconHeight(2))/2 + (RowListRect[1] + ItemListCache.getItemY("roleStatusList", i)));
					cmdNames[idx] = ("rolestatelal"+i+"kaiqi2");
					idx++;
				}else{
					//未打开
					rowHeight = rowHeight + 6;		
					ButtonFactory.create("rolestatelal"+i+"weidakai",2,2957,2957);
					ComListUi.addCommand(roleStateCommName, "rolestatelal"+i+"weidakai", RowListRect[0]+RowListRect[2]+5,
							(rowHeight - GameTipPanel.getIconHeight(2))/2 + (RowListRect[1] + ItemListCache.getItemY("roleStatusList", i)));
					cmdNames[idx] = ("rolestatelal"+i+"weidakai");
					idx++;
				}
			}
		}
		// Names are stored in the same order as the addCommand calls. onStateListEvent reads the
		// suffix of the entry at the pressed index to decide which action a press means.
		statePanelNames = cmdNames;
	}

	static void hideStatePanel() {
		// This paints the state button group. It does not hide it.
		ComListUi.paintGroup(roleStateCommName);
	}
	
	static void openStatePage() {
		// With no state data yet, the panel is reset and marked pending so drawStateList shows the
		// requesting text until data arrives.
		if (stateIds == null) {
			resetRolePanel();
			downloadPending = true;
		}
		buildStateList();
		ScriptApi.SpriteApi.load("chenhaozhuanhuan", true);
		}

	/**
	 * Acts on a pressed state button, then moves every row button to follow the list scroll.
	 * Always returns -1.
	 */
	static int onStateListEvent() {
		int currentItem = ComListUi.getPressedIndex(roleStateCommName);
		
		if (currentItem >= 0 && statePanelNames!= null) {
			if (currentItem < statePanelNames.length) {
				if (statePanelNames[currentItem].endsWith("drenation")) {
					DialogScreen.pending = true;
					short resId;
					// The popup icon is chosen by comparing the selected title with localized
					// texts. Any other title falls back to 8313.
					if(stateTitles[itemlistRolestate].equals(LocalText.get(1807, "di_标题师徒加成", (String[][]) null)))
						resId=231;
					else if(stateTitles[itemlistRolestate].equals(LocalText.get(245, "di_新手保护", (String[][]) null)))
						resId=8911;
					else if(stateTitles[itemlistRolestate].equals(LocalText.get(1816, "di_标题王者之师", (String[][]) null)))
						resId=281;
					else 
						resId=8313;
					flowState = FLOW_TIME;
					DialogScreen.showPopup(stateDescs[itemlistRolestate], resId, null, 0);
				}else if (statePanelNames[currentItem].endsWith("weidakai")) {
					stateChargeType = 0;
					// The effect index is the list row minus the number of title rows. This only
					// works while stateTitles.length equals the title-row count used when the list
					// was built.
					ItemOperator.showItemUse(effectTypes[itemlistRolestate-stateTitles.length], 4418);
					flowState = FLOW_CHARGE;
				}else if (statePanelNames[currentItem].endsWith("kaiqi1")) {
					stateChargeType = 0;
					ItemOperator.showItemUse(effectTypes[itemlistRolestate-stateTitles.length], 4418);
					flowState = FLOW_CHARGE;
				}else if(statePanelNames[currentItem].endsWith("kaiqi2")){
					flowState = FLOW_CANCEL;
					// Remaining time is in milliseconds and is divided by 1000 because
					// formatDuration gets seconds.
					GameTipPanel.showDialog(LocalText.get(1826, "re_提示取消状态", new String[][] {{"时间", GameTipPanel.formatDuration(getEffectRemainTime(effectIds[ItemListCache.getSelected("roleStatusList")-stateTitles.length])/1000L)},{"状态名", effectNames[ItemListCache.getSelected("roleStatusList")-stateTitles.length]}}), 0);
					GameTipPanel.setVisible(false);
				}
			}
		}			
				
		short[] x  = ItemListCache.getRect("roleStatusList");
		
				
		final short [] RowListRect= {(short)(screenRect[0]+10),(short)(screenRect[1]+headerHeight+12), 
	  			(short)(screenRect[2]-40-10-GameTipPanel.getIconWidth(2)), 
	  				(short)(screenRect[3]-30-headerHeight)};
		
		
		if (stateIds == null)
			return -1 ;
		
		int i = 0 ;
		activeEffectCount = 0;
		int len = 0;
		//按列表滚动位置移动各行按钮，移出可见区域的按钮放到屏幕外
		if (stateIds != null) {
			len = stateIds.length;
			if (effectFlags != null) {
				for (i=0;i<effectFlags.length;i++) {
					if (effectFlags[i]) {
						 len++;
					}
				}
			}else{
				len = stateIds.length;
			} 
		}
		
		for (i=0;i<len;i++) {
			int rowHeight = ClipGraphics.getFontHeight();
			if (i < len-stateIds.length) {
				rowHeight+= 6;
				// Screen y is the list top, minus the scroll offset in slot 4 of the list rect,
				// plus the row's y and half the spare row height. A button is shown only while y
				// lies between one icon height above the list top and the list bottom.
				int y = RowListRect[1]-x[4] + ItemListCache.getItemY("roleStatusList", i)+(rowHeight - GameTipPanel.getIconHeight(2))/2;
				if(!(y<(RowListRect[1]-GameTipPanel.getIconHeight(2)) || y>RowListRect[1]+RowListRect[3])){
					ComListUi.moveCommand(roleStateCommName,
							"rolestatelal" + i + "drenation",
							RowListRect[0] + RowListRect[2] + 5,
							y);
				}else
					ComListUi.moveCommand(roleStateCommName,
							"rolestatelal" + i + "drenation",
							RowListRect[0] + RowListRect[2] + 5,
							-100);
							
				}else{
				int stateNo = i -(len-stateIds.length);
				long effectTime=getEffectRemainTime(effectIds[stateNo]);
				if (effectTime>0) {
					int activeRowHeight = DialogScreen.lineHeight+12 + rowHeight;
					activeEffectCount++;
					int y = RowListRect[1]-x[4]+ItemListCache.getItemY("roleStatusList", i)+(activeRowHeight - GameTipPanel.getIconHeight(2))/2;
					if(!(y<(RowListRect[1]-GameTipPanel.getIconHeight(2)) || y>RowListRect[1]+RowListRect[3])){
						ComListUi.moveCommand(roleStateCommName,
								"rolestatelal" + i + "kaiqi1",
								RowListRect[0] + RowListRect[2] + 5
										- GameTipPanel.getIconWidth(2)-8,
								y);
					}else
						ComListUi.moveCommand(roleStateCommName,
								"rolestatelal" + i + "kaiqi1",
								RowListRect[0] + RowListRect[2] + 5
										- GameTipPanel.getIconWidth(2)-8,
								-100);	
					y = RowListRect[1]-x[4]+ItemListCache.getItemY("roleStatusList", i)+(activeRowHeight - GameTipPanel.getIconHeight(2))/2;
					if(!(y <(RowListRect[1]-GameTipPanel.getIconHeight(2)) ||  y>RowListRect[1]+RowListRect[3])){
						ComListUi.moveCommand(
								roleStateCommName,
								"rolestatelal" + i + "kaiqi2",
								RowListRect[0] + RowListRect[2] + 5,
								y);
					}else
						ComListUi.moveCommand(
								roleStateCommName,
								"rolestatelal" + i + "kaiqi2",
								RowListRect[0] + RowListRect[2] + 5,
								-100);
				}else{
					//未打开
					rowHeight = rowHeight + 6;
					int y = RowListRect[1]-x[4]+ItemListCache.getItemY("roleStatusList", i)+(rowHeight - GameTipPanel.getIconHeight(2))/2;
					if(!(y <(RowListRect[1]-GameTipPanel.getIconHeight(2)) || y >RowListRect[1]+RowListRect[3])){
						
						ComListUi.moveCommand(
								roleStateCommName,
								"rolestatelal" + i + "weidakai",
								RowListRect[0] + RowListRect[2] + 5,
								y);
					}else
						ComListUi.moveCommand(
								roleStateCommName,
								"rolestatelal" + i + "weidakai",
								RowListRect[0] + RowListRect[2] + 5,
								-100);
				}
			}
		}
		
		return -1;
	}

	static int updateStateSelection() {
		// The list is rebuilt before update and selection when an effect has ended, so rows and
		// buttons match the current effect set before the selection is read.
		if (RoleManager.isEffectDisappear()) {
			buildStateList();
		}
		ItemListCache.updateList("roleStatusList");
	    itemlistRolestate = ItemListCache.getSelected("roleStatusList");
		// Buttons are repositioned every update because their y depends on the list's current
		// scroll offset.
		onStateListEvent();		
		return -1;
	}

	/**
	 * Draws the state rows inside a clip of the list rect. It draws a placeholder box with a
	 * message when there are no rows or no data.
	 */
	static void drawStateList() {
		if (stateIds == null) {
			downloadPending = true;
		} else {
			downloadPending = false;
		}
		short listX = ItemListCache.getRect("roleStatusList")[0];
		short listY = ItemListCache.getRect("roleStatusList")[1];
		short listW = ItemListCache.getRect("roleStatusList")[2];
		short listH = ItemListCache.getRect("roleStatusList")[3];
		ClipGraphics.setFont(0, DialogScreen.fontSize);
		if (ItemListCache.getItemCount("roleStatusList") > 0 && stateIds != null && effectNames != null) {
			ItemListCache.drawScrollBar("roleStatusList", listX + listW + 5, listY, listH);
			stateRowHeight = DialogScreen.lineHeight + 6;
			short scrollY = ItemListCache.getRect("roleStatusList")[4];
			int[] clip = ClipGraphics.getClip();
			ClipGraphics.setClip(listX, listY - 3, listW, listH);
			int rowWidth = ItemListCache.getRect("roleStatusList")[2] - (GameTipPanel.getIconWidth(2) + 10);
			for (int row = 0; row < ItemListCache.getItemCount("roleStatusList"); row++) {
				// Reset on every row because active-effect rows add a line height to it below.
				stateRowHeight = DialogScreen.lineHeight + 3;
				int itemY = ItemListCache.getItemY("roleStatusList", row);
				boolean selected = ItemListCache.getSelected("roleStatusList") == row;
				// A row is drawn while its two-line height still reaches below the list top and
				// its top is not below the list bottom.
				if (stateRowHeight * 2 + itemY - scrollY > 0 && itemY - scrollY <= listH) {
					boolean focused = ItemListCache.getSelected("roleStatusList") == row;
					int rowY = listY + itemY - scrollY;
					int rowHeight = stateRowHeight;
					if (rowY < listY) {
						rowY = listY;
					}
					if (rowHeight + rowY > listY + listH) {
						int visibleHeight = listY + listH - rowY;
					}
					// Title rows are the entries of ItemStateLength beyond stateIds.length. Their
					// count must match len - stateIds.length in rebuildStatePanel, or rows and
					// buttons will not line up.
					int titleCount = ItemStateLength - stateIds.length;
					if (row < titleCount) {
						// 带持续时间的标题行
						int boxWidth = ItemListCache.getRect("roleStatusList")[2] - (GameTipPanel.getIconWidth(2) + 10);
						Painter.drawBox(5, listX, listY + itemY - scrollY, boxWidth, stateRowHeight + 6);
						// Title rows are numbered from 1. Effect rows continue that numbering with
						// effectNo + titleCount + 1, so with 2 titles the first effect shows as 3.
						Painter.drawText(row + 1 + "、" + stateTitles[row], listX + 5,
								(stateRowHeight + 3 - ClipGraphics.getFontHeight()) / 2 + (listY + itemY - scrollY), 0,
								selected ? 8321219 : DialogScreen.textColors[2]);
						if (focused) {
							boxWidth += 4;
							GameTipPanel.drawBoxBorder(3, listX - 2, listY + itemY - 3 - scrollY, boxWidth, stateRowHeight + 9);
						}
					} else {
						int effectNo = row - titleCount;
						int boxWidth;
						if (getEffectRemainTime(effectIds[effectNo]) > 0L) {
							// 已开启：两行，第二行显示剩余时间
							boxWidth = ItemListCache.getRect("roleStatusList")[2] - (GameTipPanel.getIconWidth(2) + 10) * 2;
							stateRowHeight += DialogScreen.lineHeight;
							Painter.drawBox(5, listX, listY + itemY - scrollY, boxWidth, stateRowHeight + 6);
							String remainText = LocalText.get(1805, "di_标题剩余时间", (String[][]) null)
									+ "：" + GameTipPanel.formatDuration(getEffectRemainTime(effectIds[effectNo]) / 1000L);
							int textX = ClipGraphics.stringWidth(effectNo + "、") + (listX + 5);
							int textY = listY + itemY - scrollY + (stateRowHeight + 6 - ClipGraphics.getFontHeight() * 2) / 2;
							Painter.drawText(remainText, textX, ClipGraphics.getFontHeight() + textY, 0,
									selected ? DialogScreen.textColors[0] : DialogScreen.textColors[2]);
							if (selected && ClipGraphics.stringWidth(effectNo + titleCount + 1 + "、" + effectNames[effectNo]) >= boxWidth - 10) {
								// The first RollField argument acts as a per-row key built from
								// the effect id and row number. The row's own key must be passed
								// back each frame.
								RollField.draw(effectIds[effectNo] + (effectNo + titleCount + 1) + "、",
										effectNo + titleCount + 1 + "、" + effectNames[effectNo],
										listX + 5, listY + itemY - scrollY + (stateRowHeight + 12 - ClipGraphics.getFontHeight() * 2) / 2,
										boxWidth - 10,
										ClipGraphics.stringWidth((titleCount + effectNo + 1) + "、" + effectNames[effectNo] + "(未开启)") > boxWidth - 10,
										selected ? 8321219 : DialogScreen.textColors[2]);
							} else {
								Painter.drawClippedText(effectNo + titleCount + 1 + "、" + effectNames[effectNo], listX + 5,
										(stateRowHeight + 6 - ClipGraphics.getFontHeight() * 2) / 2 + (listY + itemY - scrollY), boxWidth - 5,
										selected ? 8321219 : DialogScreen.textColors[2]);
							}
						} else {
							//未打开
							boxWidth = ItemListCache.getRect("roleStatusList")[2] - (GameTipPanel.getIconWidth(2) + 10);
							Painter.drawBox(5, listX, listY + itemY - scrollY, boxWidth, stateRowHeight + 3);
							String stateText = effectNo + titleCount + 1 + "、" + effectNames[effectNo] + "("
									+ LocalText.get(1924, "di_标题未开启", (String[][]) null) + ")";
							if (selected && ClipGraphics.stringWidth(stateText) >= boxWidth - 10) {
								RollField.draw("" + (effectNo + titleCount + 1) + (int) effectIds[effectNo], stateText, listX + 5,
										listY + itemY - scrollY + (stateRowHeight + 3 - ClipGraphics.getFontHeight()) / 2, boxWidth - 10,
										ClipGraphics.stringWidth(stateText) > boxWidth - 10, selected ? 8321219 : DialogScreen.textColors[2]);
							} else {
								int rowTop = listY + itemY - scrollY;
								Painter.drawClippedText(stateText, listX + 5, (stateRowHeight + 3 - ClipGraphics.getFontHeight()) / 2 + rowTop,
										boxWidth - 5, selected ? 8321219 : DialogScreen.textColors[2]);
							}
						}
						if (focused) {
							if (getEffectRemainTime(effectIds[effectNo]) > 0L) {
								boxWidth += 4;
								GameTipPanel.drawBoxBorder(3, listX - 2, listY + itemY - 3 - scrollY, boxWidth, DialogScreen.lineHeight * 2 + 12);
							} else {
								boxWidth += 4;
								GameTipPanel.drawBoxBorder(3, listX - 2, listY + itemY - 3 - scrollY, boxWidth, stateRowHeight + 9);
							}
						}
					}
				}
			}
			// Buttons are painted after the rows and before the old clip is restored, so they draw
			// over the rows and stay clipped to the list area.
			hideStatePanel();
			ClipGraphics.setClip(clip[0], clip[1], clip[2], clip[3]);
		} else {
			Painter.drawBox(5, listX, listY, listW, listH);
			// downloadPending picks the "requesting" text while stateIds is still null and the
			// "empty list" text otherwise.
			GameTipPanel.drawTextShadow(downloadPending ? LocalText.get(219, "di_请求中", (String[][]) null)
					: LocalText.get(5, "di_列表为空", (String[][]) null), listX + 5, listY + 10, 8321219, 0, 0);
		}
		ClipGraphics.restoreFont();
	}
	
	static String[] statePanelNames;

    static int stateSortOrder;
    
	static byte showMode = 1;
	static int pageOffset;
	static long[] coolEndTimes;
	static int itemTotal;
	static String[] nameTexts;
	static String[] extraTexts;
	
	static boolean[] effectFlags;
	
	static int cellWidth;
	static int cellHeight;
	
	public static byte stateChargeType = 0;
	
	static boolean stateCanScroll;
	static byte stateLayout;
	static final byte stateLayoutNone = 0;
    static final byte stateLayoutSimple = 1;
	
	static byte detailShown;
	static int rollOffset;

	static boolean initialized;
	
	static int panelWidth = 480;
	static int designHeight = 400;
	static int stateIndex;
	static int selectedIndex;
	
	static byte rewardState;
	
	/**
	 * Values for flowState. onStateListEvent sets TIME for the duration popup, CHARGE for the
	 * item-use prompt and CANCEL for the cancel confirmation.
	 */
	final static byte FLOW_LIST=1;
	final static byte FLOW_DETAIL=2;
	final static byte FLOW_CHARGE=3;
	final static byte FLOW_CANCEL=4;
	final static byte FLOW_TIME=5;
	final static byte FLOW_RESULT=6;

	static final byte TAB_SELF = 1;
	static final byte TAB_OTHER = 2;
	
	static byte tempBuildFlag;
	static int activeEffectCount;

	// Members the excluded pieces RoleManager.2-.9 hold; stand-ins until the pieces are merged here.
	public static void setInitIdx(int index) {
		actionKind = index;
	}

	public static void init() {
		// gap: RoleManager.4
	}

	public static void initDownLoadData(long[] stateIds, short[] effectIds, byte[] effectTypes, String[] effectNames,
			long[] effectEndTimes, boolean[] effectFlags, String[] effectName, String[] effectDesc, String[] effectMemo) {
		// gap: RoleManager.4
	}

	static void buildStateList() {
		// gap: RoleManager.2 rebuildStatePanel
	}

	static void resetRolePanel() {
		// gap: RoleManager.2
	}

	public static boolean isEffectDisappear() {
		return false; // gap: RoleManager.4
	}

	public static long getEffectRemainTime(long stateId) {
		return 0; // gap: RoleManager.4
	}
}
