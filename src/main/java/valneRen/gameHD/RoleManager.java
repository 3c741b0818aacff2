/*
 * Runs the four tabs of the role panel, with actionKind naming the open one: 0 role info, 1
 * achievements, 2 nicknames, 3 timed status effects. Each frame run() first serves an open network
 * wait or tip, then acts on flowState: 1 hands input to dispatchState and the open tab's update
 * method, 2 reads the shared popup menu, and 3 to 5 poll an item-use prompt, a cancel confirmation
 * or an illustrated popup, while draw() paints the same states. Requests are encoded by name with
 * PacketCodec and queued on PacketBuffer under a numeric message id. The matching resp* and
 * *Result handlers read each reply field by field in a fixed order, store it in the static arrays
 * and rebuild the affected list. Paged grids share currentPage (1-based), itemsPerPage and
 * pageOffset, so a cell's entry is found at (currentPage - 1) * itemsPerPage + slot.
 */
package valneRen.gameHD;

import scriptAPI.ScriptApi;
import scriptAPI.base.MathUtil;
import scriptAPI.core.ArrayUtils;
import scriptAPI.core.ClipGraphics;
import scriptAPI.core.InputApi;
import scriptAPI.core.ModeApi;
import scriptAPI.core.PacketCodec;
import scriptAPI.core.RoleInfo;
import scriptAPI.core.SpriteApi;
import valneRen.GameFlow;
import valneRen.data.BagData;
import valneRen.data.BuildingData;
import valneRen.data.CountryData;
import valneRen.data.GeneralData;
import valneRen.data.LocalText;
import valneRen.data.ResIdMapping;
import valneRen.data.Role;
import valneRen.data.RoleFlags;
import valneRen.game.ClientState;
import valneRen.game.DialogScreen;
import valneRen.game.GameSession;
import valneRen.game.GuideDialog;
import valneRen.game.ItemOperator;
import valneRen.game.OfficeManager;
import valneRen.game.Painter;
import valneRen.game.ResourcePointView;
import valneRen.game.ServerConfig;
import valneRen.game.TipPopup;
import valneRen.game.comUI.MsgBoxPanel;
import valneRen.game.comUI.RollField;
import valneRen.game.comUI.TipInfoPanel;
import valneRen.gameHD.comUI.ButtonFactory;
import valneRen.gameHD.comUI.ComListUi;
import valneRen.gameHD.comUI.ItemListCache;
import valneRen.gameHD.comUI.TabPanels;
import valneRen.gameHD.roleload.RoleStatusLoader;
import valneRen.network.PacketBuffer;

/**
 * Static state for the role screen. Sub-screens are selected by flowState and statusInfo, and
 * draw() and runInfoPanel() branch on the same values.
 *
 * Holds the role panel's achievement, nickname and status state as static fields, filled from
 * server replies and driven each frame by run(). Nickname lists are kept twice, once for the own
 * role and once for another role.
 */
public class RoleManager {

	static boolean isKangji;
	/**
	 * First long of a subsidy query reply. drawInfoPanel prints it in the first bottom-bar box
	 * and, while it is 0 and no query is out, sends one query. A claim reply, or a query reply
	 * that leaves the salary button disabled, sets it back to 0.
	 */
	static long requestTime;
	/**
	 * Second long of a subsidy query reply, printed in the second bottom-bar box and reset to 0 in
	 * the same cases as requestTime.
	 */
	static long lastRequestId;
	static long lastRefreshTime;
	static long lastUpdateTime;
	static long lastSyncTime;

	/**
	 * Total nickname count from the own nickname reply. drawNicknameList prints NICKNAMEFINISH
	 * over it and sizes the right-aligned count from "10/" plus this value.
	 */
	public static short MAX_NICKNAME = 0;
	/**称号 */
	public static byte[] NICKNAME_QUALITY; //称号的品质
	/**
	 * The own NICKNAME_* arrays are parallel and are replaced together by each own
	 * respNicknameList reply, so one index addresses the same nickname in all of them. Paged views
	 * read them at (currentPage - 1) * itemsPerPage + slot.
	 */
	public static long[] NICKNAME_ID; //称号ID
	public static	String[] NICKNAME_TITLE; //称号name
	public static String[] NICKNAME_CONT; //称号效果
	public static String[] NICKNAME_DURATION; //称号持续时间
	public static boolean[] NICKNAME_CANEFFECT; //称号是否可生效
	public static String[] NICKNAME_Achieve; //称号来源
	/**
	 * Id of the title in use, stored from the own nickname reply; the views here show
	 * USING_NICKNAMES instead.
	 */
	public static long USING_ID ; //正在使用的称号ID
	/**
	 * Starts as an empty string, which runInfoPanel, the info rows and drawNicknameList read as no
	 * title in use. A successful activation reply writes the chosen title here.
	 */
	public static String USING_NICKNAMES = "" ; //正在使用的称号name
	
	/**
	 * The OTHER* nickname fields take a nickname reply whose first boolean is false, a list about
	 * another role. They are kept apart from the own arrays and never merged with them.
	 */
	public static short OTHERMAX_NICKNAME = 0;
	/**称号 */
	public static byte[] OTHERNICKNAME_QUALITY; //称号的品质
	public static long[] OTHERNICKNAME_ID; //称号ID
	public static	String[] OTHERNICKNAME_TITLE; //称号name
	public static String[] OTHERNICKNAME_CONT; //称号效果
	public static String[] OTHERNICKNAME_DURATION; //称号持续时间
	public static boolean[] OTHERNICKNAME_CANEFFECT; //称号是否可生效
	public static String[] OTHERNICKNAME_Achieve; //称号来源
	public static long OTHERUSING_ID ; //正在使用的称号ID
	public static String OTHERUSING_NICKNAMES; //正在使用的称号name
	
	
	
	/****成就****/

	public static short MAX_ACHIEVEMENT;
	/**
	 * Completed count from the own achievement list reply. drawAchievePanel shows it as the
	 * numerator of the achievement count, with MAX_ACHIEVEMENT as the denominator.
	 */
	public static short DONE_ACHIEVEMENT;
	public static final byte ACHIEVEMENT_KING = 4;
		/**成就荣誉 */
	public static String[][] ACHIEVEMENT_TITLE;
	/**
	 * These arrays are indexed [group][position], with four groups, one per achievement category
	 * button. Rows come from respAchievementList. TITLE, CONT, ARMCONT and AWARD stay null for an
	 * entry until respAchievementCont fills it, and a null CONT is what makes the views request
	 * details.
	 */
	public static String[][] ACHIEVEMENT_TITLES;
	/**
	 * Per-entry status from the list and detail replies. 0 greys the cell and opens the progress
	 * detail, and 2 offers the reward claim. respGainAward writes 3 after a successful claim, and
	 * the detail then shows the title without the award.
	 */
	public static byte[][] ACHIEVEMENT_STATUS;
	/**
	 * Icon sprite per entry. A value of 0 or less, or a sprite not yet loaded, draws the
	 * placeholder frame instead.
	 */
	public static short[][] ACHIEVEMENT_ICON;
	public static long[][] ACHIEVEMENT_ID;
	/**
	 * Progress and its maximum per entry. drawAchievePanel scales both for display when the
	 * maximum has more than four digits.
	 */
	public static long[][] ACHIEVEMENT_PROGRESS;
	public static long[][] ACHIEVEMENT_MAXPROGRESS;
	public static String[][] ACHIEVEMENT_CONT;
	public static String[][] ACHIEVEMENT_ARMCONT;
	public static String[][] ACHIEVEMENT_AWARD;
	
	/**
	 * Achievement counters and arrays for another role's list, filled by respAchievementList when
	 * its first boolean is false and laid out the same way as the own arrays.
	 */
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
	public static String[][] OTHERACHIEVEMENT_AWARD;
	
	/**
	 * Width and height of the page-index sprite, set in initLayout and used for the middle page
	 * button of both paged tabs.
	 */
	static int buttonWidth;
	/**
	 * Rectangle of the info tab's command area. layoutInfoPanel sets it, and drawInfoPanel builds
	 * it lazily if layout has not run.
	 */
	static short[] commandRect;
	static int buttonHeight;
	/**
	 * One cell of the info tab's three-column grid of home values: x and y of the first cell, the
	 * cell width (screenRect width less four gaps, split three ways) and the height.
	 */
	static short[] bodyRect;
	static int marginX;

	static int titleHeight2;
	public static final int REQROLESTATUSSET_USEITEM_RESULT_FAIL_BOX_FAILGAIN = 3;

	/**
	 * Entry count the current grid was built for. drawAchievePanel rebuilds the grid, back on page
	 * 1, whenever the cached row length differs.
	 */
	static int groupSize;
	/**
	 * x and y offsets that centre the cell grid inside panelRect. initCallGroup recomputes them
	 * each time panelRect changes.
	 */
	static short[] groupOffset;

	static int groupReady;
	
	
	/**
	 * True while the status list has no data. drawStateList shows the request-pending text instead
	 * of the empty-list text while it is set.
	 */
	static boolean downloadPending;
	
	/**
	 * Row count of the status list: stateIds.length plus one title row per true effectFlags entry.
	 * buildStateList writes it, and drawStateList reads it to tell title rows from effect rows.
	 */
	public static int ItemStateLength = 0;

	/**
	 * First boolean of the last nickname reply, true when it described the player's own nicknames.
	 */
	public static boolean isOwnCall;
	static final byte stateTypeDefault = 1;
	static final byte stateTypeExtra = 2;
	public static final int REQROLESTATUSSET_RESULT_OTHER_FAIL = -2;
	public static int itemlistRolestate  = 0; //修改state状态下的焦点
	static int stateRowHeight;          //state状态下行高

	/**
	 * Content rectangle of the main tab panel as x, y, width and height, set by initLayout. Every
	 * tab lays out its lists and buttons inside it.
	 */
	static short[] screenRect;
	/**
	 * Open tab as TabPanels numbers it: 0 info, 1 achievements, 2 nicknames, 3 status effects.
	 * setSubPage also writes it, so run() routes popup-menu choices to the right tab.
	 */
	static int actionKind;
	
	

	
	public static final int ACTIVATIONRESULT_TITLELIMIT = -2;
	
	


	/**
	 * Scroll stage of the achievement detail text. updateAchieveButtons moves it from 0 to 1 or 2
	 * and uses it to pick the MsgBoxPanel update mode.
	 */
	static int scrollState;
	static int pageCount;
	
	public static final int REQROLESTATUSSET_RESULT_NOT_FOUND_EFFECT = -1;

	/**
	 * Effect id per status entry, parallel to stateIds, effectTypes, effectNames and
	 * effectEndTimes. getEffectRemainTime looks entries up by this id.
	 */
	static  short[] effectIds;


 	/**
 	 * Height of the tab header sprite. Lists start this far, plus a margin, below the top of
 	 * screenRect.
 	 */
 	static int headerHeight; 
 	static int  listOffset;
	static String[] effectNames;
	/**
	 * End time per effect, compared with GameFlow.currentServerTime(). getEffectRemainTime zeroes
	 * an entry once it is past.
	 */
	static long[] effectEndTimes;
	/**
	 * One popup menu group shared by the achievement reward popup and the nickname activation
	 * popup. run() reads its result in flowState 2.
	 */
	static String listPopMenuName = "comlistpopmenu";
	static String  stateCommandNames[];
	/**
	 * Achievement tab mode: 1 shows the grid and 2 the detail view. updateState and tick branch on
	 * it.
	 */
	static byte menuState = 0;
	static short[] groupOffset2;
	static int groupSize2;
	
	/**
	 * Set when drawInfoPanel sends its one subsidy query and cleared by any subsidy reply, so the
	 * query is not resent every frame while requestTime is still 0.
	 */
	static boolean loaded = false;
	static String achieveGroupBodyName = "achievegroupbody";
	static String achieveFamilyName = "achievefamily";
	static String achieveCountryName = "achievecountry";
	/**
	 * Allows the new-content animation on the achievement tab [0] and the nickname tab [1].
	 * initAchievePage clears [0] while the guide runs, and initCallPage clears [1] on the first
	 * open while ClientState is enabled.
	 */
	public static boolean[]  TabSprite = {true, true};
    /**
     * Set when the nickname tab is first opened with ClientState enabled. While it stays set,
     * drawNicknameList plays a highlight on each cell whose nickname is flagged new. dispatchState
     * clears it on a switch to any other tab and whenever its input guard skips a frame.
     */
    static boolean pendingTabSwitch = false;
    /**
     * Text colours. Indexes 0 to 3 follow the achievement category, nickname quality q uses q - 1,
     * and index 4 marks entries not reached or not usable.
     */
    static int[] qualityColors = {28864, 45136, 16760832, 10486015, 14408667};
    /**
     * Set by setLableTab so the next initAchievePage keeps achievementIndex instead of resetting
     * it to 0. respAchievementList clears it when the own list for that tab arrives with the
     * achievement tab open, and then jumps to the pending achievement's page.
     */
    static boolean achieveIndexLocked = false;

	
	static   String pageListName = "callcomlist";
	static  String callComGroupName = "callcomgroup";
	static  String callInputName = "callinputname";
	static  String callInputText = "callinputtext";
	/**
	 * Tooltip text for the touched achievement cell, rebuilt each frame by drawAchievePanel. It
	 * holds a loading text until the entry's details are cached.
	 */
	static  String contentText = "";
	static  String roleStateCommName = "rolestatecomm";
	/**
	 * Text last passed to showAchieveDetail. updateAchieveButtons measures it to decide whether
	 * the detail panel needs scrolling.
	 */
	static String pendingText = "";
	

	/**
	 * Result codes of the status-set reply. reqRoleStatusSetResult compares the received byte with
	 * the same numbers written as literals, together with -1 and -2.
	 */
	public static final int REQROLESTATUSSET_USEITEM_RESULT_SUCCESS = 0;
	public static final int REQROLESTATUSSET_USEITEM_RESULT_FAIL_NOENOUGH = 1;
	public static final int REQROLESTATUSSET_USEITEM_RESULT_FAIL_BOX_NOENOUGHCOND = 2;
	public static final int REQROLESTATUSSET_USEITEM_RESULT_FAIL_TIMEOUT = 4;

	public static final int REQROLESTATUSSET_USEITEM_RESULT_FAIL_AIM_WRONG = 5;
	/**
	 * Set by getEffectRemainTime when an effect runs out. isEffectDisappear reads and clears it,
	 * so updateStateSelection rebuilds the list once per expiry.
	 */
	static boolean effectDisappeared = false;
	
	static int countryDetailWidth;
	public static int reqIsCallList = 0;
	static String mainPanelName = "roleMainlablepanel";
	static String infoPanelCommandListName = "roleInfoPanelCommandList";
	static String achieveCommand = "roleachievecommand";
	static String achievePageKey = "roleachievepage";
	static String callCommand = "roleCallcommand";

	/**
	 * Sub-screen of the info tab: 1 main view, 2 resource points, 3 office, cityDetailState for
	 * the own city. runInfoPanel and drawInfoScreen branch on it, and dispatchState lets tabs
	 * switch on this tab only while it is 1.
	 */
	public static byte statusInfo;
	public static final byte statusInfoOffice = 3;
	/**
	 * Status id per entry, null until the list arrives. getEffectRemainTime writes -1 into an
	 * entry whose time has run out, and from then on that entry no longer counts as active.
	 */
	public static long[] stateIds;
	
	/**
	 * Creates the image buttons for the status list at each row's unscrolled position: one per
	 * title row, two per active effect and one per inactive effect. Each name is "rolestatelal" +
	 * row + a suffix naming the row kind, which onStateListEvent parses back; that method also
	 * moves the buttons with the scroll every frame.
	 */
	static void layoutStateList() {
		// Resets the button factory before the group is cleared and refilled, so each rebuild
		// starts with no buttons.
		ButtonFactory.reset();
		ComListUi.createGroup(roleStateCommName, true);
		ComListUi.clearGroup(roleStateCommName);
		
		
		
		// The button column sits just right of this rectangle. Its width leaves 40 + 10 pixels
		// plus one icon width at the right edge of screenRect, and buttons go at x + width + 5.
		short []RowListRect = {(short)(screenRect[0]+10),(short)(screenRect[1]+headerHeight+12), 
				(short)(screenRect[2]-40-10-GameTipPanel.getIconWidth(2)), 
				(short)(screenRect[3]-30-headerHeight)};
		
		// Without data nothing is built, and statePanelNames keeps the names of the previous
		// build.
		if (stateIds == null)
			return ;
		
		int i = 0 ;
		// Recounted here because only effects with time left get the two-button row.
		activeEffectCount = 0;
		int len = 0;
		//状态总数：带持续时间的标题加上状态项
		
		if (stateIds != null) {
			len = stateIds.length;
			if (effectFlags != null) {
				// Example: three effects with effectFlags {true, false, true} give len 5, so rows
				// 0 and 1 are title rows and rows 2 to 4 show effects 0 to 2.
				for (i=0;i<effectFlags.length;i++) {
					if (effectFlags[i]) {
						 len++;
					}
				}
			}else{
				len = stateIds.length;
			}
		}		
		
		// Room for every button name. An active effect row adds two names, every other row adds one.
		String[] cmdNames = new String[len + stateIds.length];

		int idx = 0;
		for (i=0;i<len;i++) {
			int rowHeight = ClipGraphics.getFontHeight();
			// Title rows come first; the first len - stateIds.length rows have no effect behind
			// them.
			if (i < len-stateIds.length) {
				rowHeight+= 6;
				ButtonFactory.create("rolestatelal"+i+"drenation",2,3316,3316);
				// The y centres the icon in its row: the row height minus the icon height, halved,
				// added to the list top and to the row's offset from ItemListCache.
				ComListUi.addCommand(roleStateCommName, "rolestatelal"+i+"drenation", RowListRect[0]+RowListRect[2]+5,
						(rowHeight - GameTipPanel.getIconHeight(2))/2 + RowListRect[1] + ItemListCache.getItemY("roleStatusList", i));
				cmdNames[idx] = ("rolestatelal"+i+"drenation");
				idx++;
			}else{
				// Effect rows map back to effect indexes by subtracting the title-row count, so
				// with two title rows, row 4 is effect 2.
				int stateNo = i -(len-stateIds.length);
				// getEffectRemainTime may mark the entry expired and set effectDisappeared as a
				// side effect.
				long effectTime=getEffectRemainTime(effectIds[stateNo]);
				if (effectTime>0) { 
					// An active row is two text lines tall, so its icons are centred on the taller
					// height.
					int activeRowHeight = rowHeight + (DialogScreen.lineHeight+12);
					activeEffectCount++;
					// The first button of an active row sits one icon width plus 5 to the left of
					// the second, and the second takes the column shared by the other rows.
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
		// onStateListEvent indexes this array with the pressed index of roleStateCommName. This
		// works because the names are stored in the order the buttons were added.
		statePanelNames = cmdNames;
	}

	/**
	 * Paints the status button group. drawStateList calls it after the rows, inside the list clip,
	 * so the buttons appear over their rows.
	 */
	static void hideStatePanel() {
		ComListUi.paintGroup(roleStateCommName);
	}
	
	/**
	 * Opens the status tab. Without data it asks RoleStatusLoader for the list and marks the
	 * download pending, then builds the list either way; with stateIds null that build only
	 * removes old buttons.
	 */
	static void openStatePage() {
		if (stateIds == null) {
			resetRolePanel();
			downloadPending = true;
		}
		buildStateList();
		// The nickname activation animation belongs to the nickname tab and is removed here, as
		// other tab entries also do.
		ScriptApi.SpriteApi.removeAnimation("chenhaozhuanhuan", true);
		}

	/**
	 * Handles a press on one of the status buttons, then moves every button to follow the list's
	 * current scroll. Returns -1 on every path.
	 */
	static int onStateListEvent() {
		// A negative index is treated as no press this frame.
		int currentItem = ComListUi.getPressedIndex(roleStateCommName);
		
		if (currentItem >= 0 && statePanelNames!= null) {
			if (currentItem < statePanelNames.length) {
				// Example: for "rolestatelal12kaiqi2", substring(12) is "12kaiqi2", and the regex
				// removes everything from the first non-digit, leaving row 12, which is selected
				// and stored in itemlistRolestate.
				ItemListCache.selectItem("roleStatusList", itemlistRolestate = Integer.parseInt(statePanelNames[currentItem].substring(12).replaceAll("\\D.*", ""))); // the row is the number in "rolestatelal" + row + suffix
				// A title row opens an illustrated popup of its description. The id passed to
				// showPopup is picked by comparing the row text with three localized titles,
				// falling back to 8313. flowState 5 makes run() poll the popup.
				if (statePanelNames[currentItem].endsWith("drenation")) {
					DialogScreen.pending = true;
					short resId;
					if(extraTexts[itemlistRolestate].equals(LocalText.get(1807, "di_标题师徒加成", (String[][]) null)))
						resId=231;
					else if(extraTexts[itemlistRolestate].equals(LocalText.get(245, "di_新手保护", (String[][]) null)))
						resId=8911;
					else if(extraTexts[itemlistRolestate].equals(LocalText.get(1816, "di_标题王者之师", (String[][]) null)))
						resId=281;
					else 
						resId=8313;
					flowState = FLOW_TIME;
					DialogScreen.showPopup(descTexts[itemlistRolestate], resId, null, 0);
				}else if (statePanelNames[currentItem].endsWith("weidakai")) {
					// An inactive effect opens the item-use prompt for the effect's type under
					// 4418, the message id reqRoleStatusSet sends. flowState 3 makes run() poll
					// ItemOperator.pollUseResult until the prompt closes.
					stateChargeType = 0;
					// The effect index is the list row minus the number of title rows. This only
					// works while extraTexts.length equals the title-row count used when the list
					// was built.
					ItemOperator.showItemUse(effectTypes[itemlistRolestate-extraTexts.length], 4418);
					flowState = FLOW_CHARGE;
				}else if (statePanelNames[currentItem].endsWith("kaiqi1")) {
					stateChargeType = 0;
					ItemOperator.showItemUse(effectTypes[itemlistRolestate-extraTexts.length], 4418);
					flowState = FLOW_CHARGE;
				}else if(statePanelNames[currentItem].endsWith("kaiqi2")){
					flowState = FLOW_CANCEL;
					GameTipPanel.showDialog(LocalText.get(1826, "re_提示取消状态", new String[][] {{"时间", GameTipPanel.formatDuration(getEffectRemainTime(effectIds[ItemListCache.getSelected("roleStatusList")-extraTexts.length])/1000L)},{"状态名", effectNames[ItemListCache.getSelected("roleStatusList")-extraTexts.length]}}), 0);
					GameTipPanel.setVisible(false);
				}
			}
		}			
				
		// Element 4 of the list rectangle is the scroll offset, the same value drawStateList
		// subtracts from each row.
		short[] x  = ItemListCache.getRect("roleStatusList");
		
				
		final short [] RowListRect= {(short)(screenRect[0]+10),(short)(screenRect[1]+headerHeight+12), 
	  			(short)(screenRect[2]-40-10-GameTipPanel.getIconWidth(2)), 
	  				(short)(screenRect[3]-30-headerHeight)};
		
		
		// Without data there are no buttons to move.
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
			// Title-row and effect-row y values repeat the centring of layoutStateList minus the
			// scroll offset.
			if (i < len-stateIds.length) {
				rowHeight+= 6;
				int y = RowListRect[1]-x[4] + ItemListCache.getItemY("roleStatusList", i)+(rowHeight - GameTipPanel.getIconHeight(2))/2;
				// A button stays if its y is at most one icon height above the list top and not
				// past the bottom. Example: top 100, height 200 and icon 30 keep y from 70 to 300;
				// any other y parks the button at -100, outside the screen.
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
				// Same row-to-effect mapping as layoutStateList.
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
		
		// The caller ignores this value; presses take effect through flowState instead.
		return -1;
	}

	/**
	 * Per-frame update of the status tab: rebuild if an effect expired, handle button presses and
	 * scrolling, update the list, then copy its selection to itemlistRolestate. Returns -1.
	 */
	static int updateStateSelection() {
		// An expiry turns a two-line active row into a one-line inactive row, so row heights and
		// buttons are rebuilt before input is read.
		if (RoleManager.isEffectDisappear()) {
			buildStateList();
		}
		// Buttons are repositioned every update because their y depends on the list's current
		// scroll offset. They lie in the list's rectangle: they take a tap before the list's own
		// tap clears the input.
		onStateListEvent();		
		ItemListCache.updateList("roleStatusList");
	    // Copied after the list update, so run()'s menu handling and the next press use the row
	    // the list now reports.
	    itemlistRolestate = ItemListCache.getSelected("roleStatusList");
		return -1;
	}

	/**
	 * Draws the status list: numbered title rows, then effects, with the remaining time under
	 * active ones. Each row gets a box and the selected row a border.
	 */
	static void drawStateList() {
		// downloadPending is derived from stateIds on every draw.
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
		// Rows are drawn only when items, ids and names are all present. Otherwise an empty box
		// says either that the request is pending or that the list is empty.
		if (ItemListCache.getItemCount("roleStatusList") > 0 && stateIds != null && effectNames != null) {
			ItemListCache.drawScrollBar("roleStatusList", listX + listW + 5, listY, listH);
			stateRowHeight = DialogScreen.lineHeight + 6;
			// Scroll offset of the list; each row is drawn at list top + item y - scrollY.
			short scrollY = ItemListCache.getRect("roleStatusList")[4];
			int[] clip = ClipGraphics.getClip();
			// The clip starts 3 pixels above the list, so a selection border drawn 3 pixels above
			// its row is not cut at the top.
			ClipGraphics.setClip(listX, listY - 3, listW, listH);
			int rowWidth = ItemListCache.getRect("roleStatusList")[2] - (GameTipPanel.getIconWidth(2) + 10);
			for (int row = 0; row < ItemListCache.getItemCount("roleStatusList"); row++) {
				// Reset for every row, because an active effect row adds one line height below.
				stateRowHeight = DialogScreen.lineHeight + 3;
				int itemY = ItemListCache.getItemY("roleStatusList", row);
				boolean selected = ItemListCache.getSelected("roleStatusList") == row;
				// Skips rows entirely outside the list. A row is drawn while its top plus two row
				// heights is below the list top and its top is no lower than the list bottom.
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
					// count must match len - stateIds.length in layoutStateList, or rows and
					// buttons will not line up.
					int titleCount = ItemStateLength - stateIds.length;
					// Title rows show extraTexts[row] with a 1-based number, so row 0 starts with
					// "1、".
					if (row < titleCount) {
						// 带持续时间的标题行
						int boxWidth = ItemListCache.getRect("roleStatusList")[2] - (GameTipPanel.getIconWidth(2) + 10);
						Painter.drawBox(5, listX, listY + itemY - scrollY, boxWidth, stateRowHeight + 6);
						Painter.drawText(row + 1 + "、" + extraTexts[row], listX + 5,
								(stateRowHeight + 3 - ClipGraphics.getFontHeight()) / 2 + (listY + itemY - scrollY), 0,
								selected ? 8321219 : DialogScreen.textColors[2]);
						if (focused) {
							boxWidth += 4;
							GameTipPanel.drawBoxBorder(3, listX - 2, listY + itemY - 3 - scrollY, boxWidth, stateRowHeight + 9);
						}
					} else {
						int effectNo = row - titleCount;
						int boxWidth;
						// An effect with time left draws as two lines with a narrower box, leaving
						// room for its two buttons.
						if (getEffectRemainTime(effectIds[effectNo]) > 0L) {
							// 已开启：两行，第二行显示剩余时间
							boxWidth = ItemListCache.getRect("roleStatusList")[2] - (GameTipPanel.getIconWidth(2) + 10) * 2;
							stateRowHeight += DialogScreen.lineHeight;
							Painter.drawBox(5, listX, listY + itemY - scrollY, boxWidth, stateRowHeight + 6);
							String remainText = LocalText.get(1805, "di_标题剩余时间", (String[][]) null)
									+ "：" + GameTipPanel.formatDuration(getEffectRemainTime(effectIds[effectNo]) / 1000L);
							// The remaining-time line starts after the width of the number prefix,
							// so it lines up under the effect name.
							int textX = ClipGraphics.stringWidth(effectNo + titleCount + 1 + "、") + (listX + 5);
							int textY = listY + itemY - scrollY + (stateRowHeight + 6 - ClipGraphics.getFontHeight() * 2) / 2;
							Painter.drawText(remainText, textX, ClipGraphics.getFontHeight() + textY, 0,
									selected ? DialogScreen.textColors[0] : DialogScreen.textColors[2]);
							// A selected name too wide for its box scrolls through RollField;
							// other names are clipped to the box.
							if (selected && ClipGraphics.stringWidth(effectNo + titleCount + 1 + "、" + effectNames[effectNo]) >= boxWidth - 10) {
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
							// Inactive effects append the localized not-opened label in brackets.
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
						// The focus border matches the row: two lines plus 12 for an active
						// effect, one row plus 9 otherwise.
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
			// Buttons are painted after the rows and before the clip is restored, so any that are
			// scrolled partly out are cut at the list edge.
			hideStatePanel();
			ClipGraphics.setClip(clip[0], clip[1], clip[2], clip[3]);
		} else {
			Painter.drawBox(5, listX, listY, listW, listH);
			// With no rows, the text tells a pending request apart from an empty reply.
			GameTipPanel.drawTextShadow(downloadPending ? LocalText.get(219, "di_请求中", (String[][]) null)
					: LocalText.get(5, "di_列表为空", (String[][]) null), listX + 5, listY + 10, 8321219, 0, 0);
		}
		ClipGraphics.restoreFont();
	}
	
	static String[] statePanelNames;

    /**
     * Type of the last subsidy request: 0 for a query, anything else for a claim.
     * reqCountryGetSalaryResult reads the reply with the layout for this type, so it must still
     * match the request being answered.
     */
    static int stateSortOrder;
    
	/**
	 * Absolute end times of the cooldown entries from the last activation reply that returned -2.
	 */
	static long[] coolEndTimes;
	/**
	 * Read back through getRoleState. 1 makes the next respNicknameList open the nickname detail
	 * for the current achievement's title, and 0 makes it rebuild the nickname grid.
	 */
	static int itemTotal;
	static String[] nameTexts;
	
	/**
	 * One flag per entry; each true value adds one title row at the top of the status list.
	 */
	static boolean[] effectFlags;
	
	
	/**
	 * Level byte sent with a status change: 0 when an item is used, 1 when an effect is cancelled
	 * from run()'s flowState 4.
	 */
	public static byte stateChargeType = 0;
	
	static boolean stateCanScroll;
	static byte stateLayout;
	static final byte stateLayoutNone = 0;
    static final byte stateLayoutSimple = 1;
	
	/**
	 * Nickname tab mode: 0 grid, 1 nickname detail. pollState and updateState2 branch on it.
	 */
	static byte detailShown;
	static int rollOffset;

	/**
	 * Gates the tab new-content animations in drawRolePanel. It is set when a tab is built and
	 * cleared while a detail view is drawn.
	 */
	static boolean initialized;
	
	/**
	 * Base panel size. initLayout lowers designHeight to 320 on screens under 400 pixels high, and
	 * only the static initialiser sets it back to 400, when the class loads.
	 */
	static int panelWidth = 480;
	static int designHeight = 400;
	static int stateIndex;
	static int selectedIndex;
	
	static byte rewardState;
	
	/**
	 * Values of flowState. run() and draw() compare the literal numbers: 1 is the list state, 2
	 * the popup menu, 3 the item-use prompt, 4 the cancel confirmation and 5 the illustrated
	 * popup.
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
	/**
	 * Effects with time left, counted again by each status list build and each button move.
	 */
	static int activeEffectCount;
   /**
    * Menu mode in which the achievement grid is shown. It is also the focus state drawInfoPanel
    * checks before its salary tooltip.
    */
   static final byte DEFAULT_MODE = 1;
   /**
    * Cells on a full page, the smaller of the entry count and columns times rows, set by
    * initCallGroup.
    */
   static int itemsPerPage;
   /**
    * 1-based page of the open grid, stored as a byte like pageTotal.
    */
   static byte currentPage = 1;
   static int stateCursor;
   static int stateOffset;
   static String achieveReceiveReturn = "achirecivereturn";
   static String achieveReceiveCom = "AchireceiveCom";
   static String achieveDetailPanel = "achievePaneldetail";
   /**
    * Margins read from DialogScreen when the class loads. titleMargin and bottomMargin place the
    * detail buttons, and awardMargin narrows the award text.
    */
   static int titleMargin = DialogScreen.sizeC;
   static int awardMargin = DialogScreen.sizeD;
   static int bottomMargin = DialogScreen.sizeE;

   /**
    * Rebuilds the status list in ItemListCache with one entry per row and its height, then the row
    * buttons; without data it removes the buttons instead. Heights are font + 9 for title rows,
    * font + line height + 6 for active effects and font + 6 for inactive effects.
    */
   static void buildStateList() {
      int i = 0;
      ItemListCache.removeList("roleStatusList");
      // The list rectangle leaves 40 pixels at the right edge for the button column.
      ItemListCache.addList("roleStatusList", new short[]{(short)(screenRect[0] + 10), (short)(screenRect[1] + headerHeight + 12), (short)(screenRect[2] - 40), (short)(screenRect[3] - 30 - headerHeight)});
      if (stateIds != null) {
         activeEffectCount = 0;
         int length = stateIds.length;
         if (effectFlags != null) {
            for (int flag = 0; flag < effectFlags.length; flag++) {
               if (effectFlags[flag]) {
                  length++;
               }
            }
         } else {
            length = stateIds.length;
         }

         // Stored before the rows are added, so drawStateList splits title rows from effect rows
         // with the same count.
         ItemStateLength = length;

         // flagged rows come first, followed by one row per state effect
         for (; i < length; i++) {
            int rowHeight = ClipGraphics.getFontHeight();
            if (i < length - stateIds.length) {
               rowHeight += 9;
            } else {
               int effectIndex = i - (length - stateIds.length);
               if (getEffectRemainTime(effectIds[effectIndex]) > 0L) {
                  rowHeight += DialogScreen.lineHeight + 6;
                  activeEffectCount++;
               } else {
                  rowHeight += 6;
               }
            }

            ItemListCache.appendItem("roleStatusList", rowHeight);
         }

         // Reapplies the selection the list reports after being recreated.
         int selected = ItemListCache.getSelectedIndex("roleStatusList");
         if (selected >= 0) {
            ItemListCache.selectItem("roleStatusList", selected);
         }

         // Buttons are created after all rows exist, since their y comes from
         // ItemListCache.getItemY.
         layoutStateList();
      } else {
         // No data: every factory button is cleared and the status group removed, so no old status
         // buttons remain to be pressed.
         ButtonFactory.clearAll();
         ComListUi.removeList(roleStateCommName, true);
      }
   }

   // returns the pressed return command, or -1 while the detail view stays open
   static int updateAchieveButtons() {
      // Top of the detail body, the same y drawAchieveDetail uses below its title box.
      int top = TipPopup.popupY + 10 + TipPopup.iconWidth(9) + titleHeight + 10;
      int width = DialogScreen.screenWidth - 10 - TipPopup.popupX * 2;
      int pendingHeight = TipPopup.measureWrappedHeight(pendingText, width - 15);
      // Height left for the text between the body top and the bottom button row.
      int visibleHeight = TipPopup.popupY + TipPopup.popupHeight - 2 - bottomMargin - 10 - top;
      // In the achievement detail modes any press on the return group is turned into 1, go back.
      // In the nickname detail the group holds the activate button first when the nickname can
      // take effect, so 0 means activate there, and the caller treats 0 on a nickname that cannot
      // take effect as go back.
      int result = ComListUi.getPressedIndex(achieveReceiveReturn);
      if (result >= 0) {
         if (actionType2 != 2) {
            result = 1;
         }
      } else {
         int receiveIndex = ComListUi.getPressedIndex(achieveReceiveCom);
         // Presses on the in-text buttons. With both a title and a claimable award, index 0 opens
         // the title's nickname and index 1 claims the award.
         if (receiveIndex >= 0) {
            if (!ACHIEVEMENT_TITLE[achievementIndex][achieveIndex].equals("") && !ACHIEVEMENT_AWARD[achievementIndex][achieveIndex].equals("") && ACHIEVEMENT_STATUS[achievementIndex][achieveIndex] == 2) {
               if (receiveIndex == 0) {
                  // Nickname data missing: itemTotal 1 makes respNicknameList open the detail
                  // itself when the list arrives.
                  if (NICKNAME_CONT == null) {
                     setItemTotal(1);
                     reqNicknameList(-100L, null);
                     GameTipPanel.showTipMessage("请求称号数据中...");
                  } else {
                     // indexOfString finds the nickname whose title matches the achievement's.
                     // actionType2 2 and menuState 2 keep the detail open in nickname mode.
                     nicknameIndex = TipPopup.indexOfString(ACHIEVEMENT_TITLE[achievementIndex][achieveIndex], NICKNAME_TITLE);
                     setActionType(2);
                     showMessage(NICKNAME_DURATION[nicknameIndex] + "\n \n " + NICKNAME_CONT[nicknameIndex], 0);
                     menuState = 2;
                  }
               } else if (receiveIndex == 1) {
                  // The claimed id is taken at the page position given by pageOffset;
                  // respGainAward marks the same position as status 3.
                  requestAchieveReward(ACHIEVEMENT_ID[achievementIndex][(currentPage - 1) * itemsPerPage + pageOffset], null);
                  GameTipPanel.showTipMessage("领取奖励中，请稍候");
               }
            } else if (!ACHIEVEMENT_AWARD[achievementIndex][achieveIndex].equals("") && ACHIEVEMENT_STATUS[achievementIndex][achieveIndex] == 2) {
               requestAchieveReward(ACHIEVEMENT_ID[achievementIndex][(currentPage - 1) * itemsPerPage + pageOffset], null);
               GameTipPanel.showTipMessage("领取奖励中，请稍候");
            } else if (!ACHIEVEMENT_TITLE[achievementIndex][achieveIndex].equals("")) {
               // All three nickname arrays must be present before nicknameIndex is used to read
               // NICKNAME_DURATION and NICKNAME_CONT.
               if (NICKNAME_ID != null && NICKNAME_TITLE != null && NICKNAME_CONT != null) {
                  nicknameIndex = TipPopup.indexOfString(ACHIEVEMENT_TITLE[achievementIndex][achieveIndex], NICKNAME_TITLE);
                  setActionType(2);
                  showMessage(NICKNAME_DURATION[nicknameIndex] + "\n \n " + NICKNAME_CONT[nicknameIndex], 0);
                  menuState = 2;
               } else {
                  setItemTotal(1);
                  reqNicknameList(-100L, null);
                  GameTipPanel.showTipMessage("请求称号数据中...");
               }
            }
         }

         // contentHeight repeats drawAchieveDetail's text height for the mode, so the scroll
         // checks compare against the drawn layout.
         int contentHeight;
         if (actionType2 == 0) {
            contentHeight = TipPopup.measureWrappedHeight(ACHIEVEMENT_CONT[achievementIndex][achieveIndex], width - 15);
         } else if (actionType2 == 1) {
            contentHeight = TipPopup.measureWrappedHeight(ACHIEVEMENT_CONT[achievementIndex][achieveIndex], width - 15);
            // When the bracketed target is wider than the area it wraps, and its extra height,
            // less the one line already counted, is added.
            if (width - ClipGraphics.stringWidth("\n(" + ACHIEVEMENT_ARMCONT[achievementIndex][achieveIndex] + ")") <= 0) {
               contentHeight = contentHeight + TipPopup.measureWrappedHeight("(" + ACHIEVEMENT_ARMCONT[achievementIndex][achieveIndex] + ")", width - 15) - DialogScreen.lineHeight;
            }
         } else if (actionType2 == 2) {
            contentHeight = TipPopup.measureWrappedHeight(NICKNAME_DURATION[nicknameIndex], width - 15);
         } else {
            contentHeight = 0;
         }

         // Mode 3 is passed before the first scroll stage and 2 afterwards; the returned state
         // drives the transitions below.
         int boxState = MsgBoxPanel.updatePanel(achieveDetailPanel, scrollState == 0 ? 3 : 2);
         // Scroll stages change only when the text is taller than the visible body.
         if (pendingHeight >= visibleHeight) {
            // Stage 1 is entered in achievement mode when the panel reports 1 or its bound 7
            // equals the full content height. Stage 2 is entered when it reports 2 or bound 3
            // reaches bound 7. Input is cleared only when the panel itself reported the state.
            if (scrollState == 0 && actionType2 == 1 && (boxState == 1 || MsgBoxPanel.getMsgBoxBounds(achieveDetailPanel)[7] == contentHeight + (DialogScreen.lineHeight * 4 + top) + 7 + (DialogScreen.lineHeight - bottomMargin) / 2)) {
               scrollState = 1;
               if (boxState == 1) {
                  InputApi.clearInput();
               }
            } else if (scrollState == 0 && (boxState == 2 || MsgBoxPanel.getMsgBoxBounds(achieveDetailPanel)[3] >= MsgBoxPanel.getMsgBoxBounds(achieveDetailPanel)[7])) {
               scrollState = 2;
               if (boxState == 2) {
                  InputApi.clearInput();
               }
            }
         }

         // In achievement mode the title and award buttons are moved every frame to their text
         // lines minus the panel's scroll offset, using the same y formulas as showAchieveDetail.
         if (actionType2 == 1) {
            int textHeight = TipPopup.measureWrappedHeight(ACHIEVEMENT_CONT[achievementIndex][achieveIndex], width - 15);
            if (width - ClipGraphics.stringWidth("\n(" + ACHIEVEMENT_ARMCONT[achievementIndex][achieveIndex] + ")") <= 0) {
               String armText = "(" + ACHIEVEMENT_ARMCONT[achievementIndex][achieveIndex] + ")";
               width -= 15;
               textHeight = textHeight + TipPopup.measureWrappedHeight(armText, width) - DialogScreen.lineHeight;
            }

            String[] buttonNames = new String[]{"RecieveName", "MineCall", "RescieveReturn"};
            short scrollY = MsgBoxPanel.getMsgBoxBounds(achieveDetailPanel)[5];
            if (!ACHIEVEMENT_TITLE[achievementIndex][achieveIndex].equals("")) {
               ComListUi.setItemPos(achieveReceiveCom, buttonNames[0], TipPopup.popupX + TipPopup.popupWidth - titleMargin - 5 - 12, DialogScreen.lineHeight * 2 + top + textHeight + 7 + (DialogScreen.lineHeight - bottomMargin) / 2 - scrollY);
            }

            // The award button exists only with a non-empty award and rewardStage 2, the status
            // passed to showAchieveDetail.
            if (!ACHIEVEMENT_AWARD[achievementIndex][achieveIndex].equals("") && rewardStage == 2) {
               ComListUi.setItemPos(achieveReceiveCom, buttonNames[1], TipPopup.popupX + TipPopup.popupWidth - DialogScreen.sizeD - 12 - 5, textHeight + (DialogScreen.lineHeight * 4 + top) + 7 + (DialogScreen.lineHeight - bottomMargin) / 2 - scrollY);
            }
         }

         // Receive presses are handled above; the return value still reports that no return button
         // was pressed.
         result = -1;
      }

      return result;
   }

   /**
    * Draws the achievement or nickname detail: a title box, then a scrolled, clipped body whose
    * content depends on actionType2 (0 progress, 1 reached with title and award, 2 nickname), then
    * the two button groups.
    */
   static void drawAchieveDetail() {
      DialogScreen.drawTitleBar((short)237);
      String text = "";
      int x = TipPopup.popupX + 5;
      // Body top, matching updateAchieveButtons; the title box is drawn titleHeight + 6 above it.
      int y = TipPopup.popupY + 10 + TipPopup.iconWidth(9) + titleHeight + 10;
      int width = RoleInfo.getAvailableWidth() - 10 - TipPopup.popupX * 2;
      int height = TipPopup.popupY + TipPopup.popupHeight - 4 - bottomMargin - 5 - y;
      TipPopup.drawBox(5, x, y - titleHeight - 6, width, titleHeight);
      TipPopup.drawLabel(x, y - 3, 10, width, text, false);
      // Title box text: the nickname title centred in its quality colour in mode 2, or the
      // achievement name left-aligned in the category colour in modes 0 and 1.
      if (actionType2 != 1 && actionType2 != 0) {
         if (actionType2 == 2) {
            // NICKNAME_QUALITY is 1-based here. Quality 0 or below falls back to colour 0, as in
            // the list view.
            TipPopup.drawTextAt(NICKNAME_TITLE[nicknameIndex], (width - ClipGraphics.stringWidth(NICKNAME_TITLE[nicknameIndex])) / 2 + x, y - titleHeight - 6 + (titleHeight - DialogScreen.lineHeight) / 2, 0, qualityColors[NICKNAME_QUALITY[nicknameIndex] - 1 >= 0 ? NICKNAME_QUALITY[nicknameIndex] - 1 : 0]);
         }
      } else {
         TipPopup.drawTextAt(ACHIEVEMENT_NAME[achievementIndex][achieveIndex], x + 5, y - titleHeight - 6 + (titleHeight - DialogScreen.lineHeight) / 2, 0, qualityColors[achievementIndex]);
      }

      // Scroll offset of the detail panel; every body line is drawn at its layout y minus this
      // value.
      short scrollY = MsgBoxPanel.getMsgBoxBounds(achieveDetailPanel)[5];
      TipPopup.drawBox(5, x, y, RoleInfo.getAvailableWidth() - 10 - TipPopup.popupX * 2, height);
      int spriteHeight = SpriteApi.getSpriteHeight(3551, 0);
      int spriteWidth = SpriteApi.getSpriteWidth(3551, 0);
      // Body clip, restored before the return group is drawn.
      int[] clip = ClipGraphics.getClip();
      ClipGraphics.setClip(x, y, RoleInfo.getAvailableWidth() - 10 - TipPopup.popupX * 2, height);
      // Mode 0 shows the condition, the bracketed target, the bracketed progress and a sprite.
      // Each line is centred when it fits the width and wrapped with a shadow otherwise.
      if (actionType2 == 0) {
         int contHeight = TipPopup.measureWrappedHeight(ACHIEVEMENT_CONT[achievementIndex][achieveIndex], width - 15);
         int armHeight = TipPopup.measureWrappedHeight("(" + ACHIEVEMENT_ARMCONT[achievementIndex][achieveIndex] + ")", width - 15);
         // A line fits when the width minus its text width stays above 0.
         if (width - ClipGraphics.stringWidth(ACHIEVEMENT_CONT[achievementIndex][achieveIndex]) > 0) {
            TipPopup.drawTextAt(ACHIEVEMENT_CONT[achievementIndex][achieveIndex], width / 2 + x - ClipGraphics.stringWidth(ACHIEVEMENT_CONT[achievementIndex][achieveIndex]) / 2, y + 5 - scrollY, 0, DialogScreen.palette[0]);
         } else {
            TipPopup.drawShadowText(ACHIEVEMENT_CONT[achievementIndex][achieveIndex], x + 5, y + 5 - scrollY, x + 5, y + 5, width - 15, height - 15, DialogScreen.palette[0], 0);
         }

         if (width - ClipGraphics.stringWidth("(" + ACHIEVEMENT_ARMCONT[achievementIndex][achieveIndex] + ")") > 0) {
            TipPopup.drawTextAt("(" + ACHIEVEMENT_ARMCONT[achievementIndex][achieveIndex] + ")", (width - ClipGraphics.stringWidth("\n(" + ACHIEVEMENT_ARMCONT[achievementIndex][achieveIndex] + ")")) / 2 + x, y + 5 - scrollY + contHeight, 0, DialogScreen.palette[0]);
         } else {
            TipPopup.drawShadowText(ACHIEVEMENT_ARMCONT[achievementIndex][achieveIndex], x + 5, y + 5 - scrollY + contHeight, x + 5, y + 5 + contHeight, width - 15, height - 15, DialogScreen.palette[0], 0);
         }

         // Progress sits one line below the target, for example "(3/10)".
         TipPopup.drawTextAt("(" + ACHIEVEMENT_PROGRESS[achievementIndex][achieveIndex] + "/" + ACHIEVEMENT_MAXPROGRESS[achievementIndex][achieveIndex] + ")", (width - ClipGraphics.stringWidth("\n(" + ACHIEVEMENT_PROGRESS[achievementIndex][achieveIndex] + "/" + ACHIEVEMENT_MAXPROGRESS[achievementIndex][achieveIndex] + ")")) / 2 + x, y + 5 - scrollY + DialogScreen.lineHeight + armHeight + contHeight, 0, DialogScreen.palette[0]);
         SpriteApi.drawSprite(3551, (width - spriteWidth) / 2 + x, contHeight + (armHeight + y) + 5 - scrollY + (DialogScreen.lineHeight - spriteHeight) / 2, 0);
      } else if (actionType2 == 1) {
         // Mode 1 shows the condition and target as in mode 0, then the granted title two lines
         // lower and, for a claimable reward, the award four lines lower.
         int contHeight = TipPopup.measureWrappedHeight(ACHIEVEMENT_CONT[achievementIndex][achieveIndex], width - 15);
         if (width - ClipGraphics.stringWidth(ACHIEVEMENT_CONT[achievementIndex][achieveIndex]) > 0) {
            TipPopup.drawTextAt(ACHIEVEMENT_CONT[achievementIndex][achieveIndex], width / 2 + x - ClipGraphics.stringWidth(ACHIEVEMENT_CONT[achievementIndex][achieveIndex]) / 2, y + 5 - scrollY, 0, DialogScreen.palette[0]);
         } else {
            TipPopup.drawShadowText(ACHIEVEMENT_CONT[achievementIndex][achieveIndex], x + 5, y + 5 - scrollY, x + 5, y + 5, width - 15, height - 15, DialogScreen.palette[0], 0);
         }

         if (width - ClipGraphics.stringWidth("(" + ACHIEVEMENT_ARMCONT[achievementIndex][achieveIndex] + ")") > 0) {
            TipPopup.drawTextAt("(" + ACHIEVEMENT_ARMCONT[achievementIndex][achieveIndex] + ")", (width - ClipGraphics.stringWidth("\n(" + ACHIEVEMENT_ARMCONT[achievementIndex][achieveIndex] + ")")) / 2 + x, y + 5 - scrollY + contHeight, 0, DialogScreen.palette[0]);
         } else {
            TipPopup.drawShadowText("(" + ACHIEVEMENT_ARMCONT[achievementIndex][achieveIndex] + ")", x + 5, y + 5 - scrollY + contHeight, x + 5, y + 5, width - 15, height - 15, DialogScreen.palette[0], 0);
            // A wrapped target pushes the later lines down by its extra height.
            contHeight = contHeight + TipPopup.measureWrappedHeight("(" + ACHIEVEMENT_ARMCONT[achievementIndex][achieveIndex] + ")", width - 15) - DialogScreen.lineHeight;
         }

         String noneText = LocalText.getText(2043, "di_标题无", (String[][]) null);
         String gainLabel = LocalText.getText(2032, "di_标题获得称号", (String[][]) null);
         // An empty title shows the localized none text; a real title is wrapped in angle
         // brackets.
         String titleText = ACHIEVEMENT_TITLE[achievementIndex][achieveIndex].equals("") ? noneText : ACHIEVEMENT_TITLE[achievementIndex][achieveIndex];
         TipPopup.drawTextAt(gainLabel, (width - titleMargin - ClipGraphics.stringWidth(gainLabel + ACHIEVEMENT_TITLE[achievementIndex][achieveIndex])) / 2 + x, y + 5 - scrollY + DialogScreen.lineHeight * 2 + contHeight, 0, DialogScreen.palette[0]);
         String shownTitle = titleText.equals(noneText) ? titleText : "<" + titleText + ">";
         int labelX = (width - titleMargin - ClipGraphics.stringWidth(gainLabel + ACHIEVEMENT_TITLE[achievementIndex][achieveIndex])) / 2 + x;
         TipPopup.drawTextAt(shownTitle, ClipGraphics.stringWidth(gainLabel) + labelX, y + 5 - scrollY + DialogScreen.lineHeight * 2 + contHeight, 0, qualityColors[titleText.equals("无") ? 0 : achievementIndex]);
         String awardText;
         if (!ACHIEVEMENT_AWARD[achievementIndex][achieveIndex].equals("")) {
            awardText = ACHIEVEMENT_AWARD[achievementIndex][achieveIndex];
         } else {
            awardText = noneText;
         }

         ClipGraphics.setColor(DialogScreen.palette[0]);
         // The award line is drawn only for rewardStage 2, matching the award button placed by
         // showAchieveDetail.
         if (!ACHIEVEMENT_AWARD[achievementIndex][achieveIndex].equals("") && rewardStage == 2) {
            ClipGraphics.drawWrappedText(LocalText.getText(2035, "di_标题奖励", (String[][]) null) + awardText, x + 5, y + 5 - scrollY + DialogScreen.lineHeight * 4 + contHeight, x + 5, y + 5, width - awardMargin - 5, height - 10);
         }

         SpriteApi.drawSprite(3552, (width - spriteWidth) / 2 + x, contHeight + (DialogScreen.lineHeight + y) + 5 - scrollY + (DialogScreen.lineHeight - spriteHeight) / 2, 0);
      } else if (actionType2 == 2) {
         // Mode 2 shows the duration, then a reward label one line lower and the nickname's
         // content below it.
         int descHeight = TipPopup.measureWrappedHeight(NICKNAME_DURATION[nicknameIndex], width - 15);
         if (width - ClipGraphics.stringWidth(NICKNAME_DURATION[nicknameIndex]) > 0) {
            TipPopup.drawTextAt(NICKNAME_DURATION[nicknameIndex], width / 2 + x - ClipGraphics.stringWidth(NICKNAME_DURATION[nicknameIndex]) / 2, y + 5 - scrollY, 0, DialogScreen.palette[0]);
         } else {
            TipPopup.drawShadowText(NICKNAME_DURATION[nicknameIndex], x + 5, y + 5 - scrollY, x + 5, y + 5, width - 15, height - 15, DialogScreen.palette[0], 0);
         }

         String rewardLabel = LocalText.getText(2027, "di_标题称号奖励", (String[][]) null);
         TipPopup.drawTextAt(rewardLabel, (width - ClipGraphics.stringWidth(rewardLabel)) / 2 + x, y + 5 - scrollY + descHeight + DialogScreen.lineHeight, 0, DialogScreen.palette[0]);
         if (width - ClipGraphics.stringWidth(NICKNAME_CONT[nicknameIndex]) > 0) {
            TipPopup.drawTextAt(NICKNAME_CONT[nicknameIndex], (width - ClipGraphics.stringWidth(NICKNAME_CONT[nicknameIndex])) / 2 + x, y + 5 - scrollY + DialogScreen.lineHeight * 2 + descHeight, 0, DialogScreen.palette[0]);
         } else {
            TipPopup.drawShadowText(NICKNAME_CONT[nicknameIndex], x + 5, y + 5 - scrollY + DialogScreen.lineHeight * 2 + descHeight, x + 5, y + 5 + DialogScreen.lineHeight * 2 + descHeight, width - 15, height - 15, DialogScreen.palette[0], 0);
         }
      }

      // Scroll bar along the right edge of the body.
      MsgBoxPanel.setBarPos(achieveDetailPanel, x + RoleInfo.getAvailableWidth() - 10 - TipPopup.popupX * 2 - 8, y + 2, height - 4);
      ComListUi.endDraw(achieveReceiveCom);
      ClipGraphics.setClip(clip[0], clip[1], clip[2], clip[3]);
      // The return group is drawn after the clip is restored because its buttons sit below the
      // body. The receive group is drawn inside the clip because it scrolls with the text.
      ComListUi.endDraw(achieveReceiveReturn);
   }

   static void clearStateData() {
      // effectFlags is left as it is. With stateIds null, buildStateList takes its no-data
      // branch and never reads the flags.
      stateIds = null;
      effectIds = null;
      effectTypes = null;
      effectNames = null;
      effectEndTimes = null;
   }

   /**
    * Asks RoleStatusLoader, in load mode 1, for a fresh status list.
    */
   static void resetRolePanel() {
      RoleStatusLoader.setLoadMode(1);
      RoleStatusLoader.sendReadyCheck();
   }

   /**
    * Returns the flag stored by setItemTotal; 1 means a nickname list was requested on behalf of
    * the achievement detail.
    */
   static int getRoleState() {
      return itemTotal;
   }

   /**
    * Sizes and centres the panel, then builds the four-tab main panel and the open tab's content.
    * Example: an 800 x 480 screen keeps 480 x 400, so left is 160 and top is 40, and screenRect
    * starts at x 185 with width 430.
    */
   static void initLayout() {
      int i = 0;
      GameTipPanel.cornerHeight = GameTipPanel.getIconHeight(2);
      GameTipPanel.cornerWidth = GameTipPanel.getIconWidth(2);
      // Screens under 400 pixels high use a 320-pixel panel and the tighter screenRect below.
      if (DialogScreen.screenHeight < 400) {
         RoleManager.designHeight = 320;
      }

      int width = RoleManager.panelWidth;
      int height = RoleManager.designHeight;
      int left = (DialogScreen.screenWidth - width) / 2;
      int top = (DialogScreen.screenHeight - height) / 2;
      // Page-index sprite size, used by the middle page button of both paged tabs.
      buttonWidth = SpriteApi.getSpriteWidth(7997, 0);
      buttonHeight = SpriteApi.getSpriteHeight(7997, 0);
      marginX = 10;
      listOffset = 10;
      titleHeight2 = GameTipPanel.getIconHeight(0);
      headerHeight = SpriteApi.getSpriteHeight(7970, 0);
      // Four tab images; the tab index is what actionKind holds.
      short[][] tabImages = new short[][]{{8115, 8115}, {8103, 8103}, {8102, 8102}, {8467, 8467}};
      // x, y, width and height of the content area inside the frame and below the tab header.
      screenRect = new short[]{(short)(left + 15 + 10), (short)(headerHeight + top + listOffset + 15), (short)(width - 30 - 20), (short)(height - listOffset - headerHeight - 20 - 15)};
      if (DialogScreen.screenHeight < 400) {
         short[] smallRect = new short[4];
         left += 15;
         smallRect[0] = (short)(left + 5);
         smallRect[1] = (short)(headerHeight + top + listOffset + 10);
         width -= 30;
         smallRect[2] = (short)(width - 10);
         smallRect[3] = (short)(height - listOffset - headerHeight - 10 - 15);
         screenRect = smallRect;
      }

      // Removed first, so repeated init calls do not stack tabs.
      TabPanels.removeTab(RoleManager.mainPanelName);
      TabPanels.addTab(RoleManager.mainPanelName, screenRect);
      TabPanels.setTabStyle(RoleManager.mainPanelName, 1, 10);

      for (; i < tabImages.length; i++) {
         TabPanels.addItem(RoleManager.mainPanelName, tabImages[i], null);
      }

      // Lists from the previous tab are cleared before the open tab builds its own.
      ComListUi.clearAll();
      // actionKind 3 has no build step here; the status tab is built by openStatePage when it is
      // switched to.
      if (actionKind == 0) {
         enterRoleView();
      } else if (actionKind == 1) {
         resetState();
      } else if (actionKind == 2) {
         resetView();
      } else if (actionKind == 3) {}

      GameTipPanel.resetButtonRect();
      // Lets drawRolePanel show the tab new-content animations.
      initialized = true;
   }

   /**
    * Stores the choice run() reads for the status tab's popup menu: 0 or 1 use an item, 3 shows
    * the description popup, and 1 together with the second menu entry asks to cancel.
    */
   static void setLastAction(int action) {
      actionType = (byte) action;
   }

   // draws a vertical bar: cap image, repeated middle image clipped to fit, mirrored cap
   static void drawRepeatedImage(int x, int y, int width, int height, short capImage, short middleImage) {
      // Example: height 100, cap height 20 and middle height 25 give count 2 and rest 10. Middles
      // are drawn at y + 20 and y + 45, a 10-pixel slice of a third at y + 70, and the cap again
      // with transform 1 at y + 80.
      int count = (height - SpriteApi.getSpriteHeight(capImage, 0) * 2) / SpriteApi.getSpriteHeight(middleImage, 0);
      int rest = (height - SpriteApi.getSpriteHeight(capImage, 0) * 2) % SpriteApi.getSpriteHeight(middleImage, 0);
      SpriteApi.drawSprite(capImage, x, y, 0);
      int drawY = SpriteApi.getSpriteHeight(capImage, 0) + y;

      for (int index = 0; index < count; index++) {
         SpriteApi.drawSprite(middleImage, x, drawY, 0);
         drawY += SpriteApi.getSpriteHeight(middleImage, 0);
      }

      int[] clip = ClipGraphics.getClip();
      // The leftover height is filled with a middle piece cut by the clip, so the bar ends at the
      // requested height.
      ClipGraphics.setClip(x, drawY, width, rest);
      SpriteApi.drawSprite(middleImage, x, drawY, 0);
      ClipGraphics.setClip(clip[0], clip[1], clip[2], clip[3]);
      SpriteApi.drawSprite(capImage, x, drawY + rest, 1);
   }
	//菜单和界面
	static int achievementIndex;	//成就类别
	static int actionType2;//默认为0  1为Achievement  2为Nickname
	static int rewardStage;//状态
	static int titleHeight;//标题的高度
	static int achieveIndex;	//显示的成就num
	static int nicknameIndex;	//显示的称号num
	/**
	 * statusInfo value for the own-city sub-screen; runInfoPanel and drawInfoScreen compare
	 * against this field.
	 */
	static byte cityDetailState = 4;
	static final byte smallGap = 4;  
	/**
	 * Set by the subsidy reply: 1 when a query's boolean was true or after a claim, 2 when it was
	 * false. drawInfoPanel enables the salary button only for 2 with a duty type below 4.
	 */
	static byte countryState = 0;


	static int auxState;
	static int auxCounter;
	static String[] tabNames;
	static short[] panelRect;
	/**
	 * Page count of the open grid, at least 1, stored as a byte like currentPage.
	 */
	static byte pageTotal;
	/**
	 * Cells on the page now shown; the draw and tip code loop over this many cell names.
	 */
	static int itemCount;
	/**
	 * Cells on the last page; equal to itemsPerPage when the entries fill that page exactly.
	 */
	static int lastPageItems;
	static boolean refreshRequested;
	static final byte defaultLevel = 1;
	/**
	 * Description per status-list title row, shown by the illustrated popup a title row opens.
	 */
	static String[] descTexts;
	static long stampStart;
	static long stampEnd;
	static short[] extraIds;
	static final byte defaultType = 1;
	
	/**
	 * Rebuilds the cell group for page progressA. Pages before the last get itemsPerPage cells and
	 * the last page gets lastPageItems. A page outside 1 to pageTotal leaves the group empty and
	 * itemCount unchanged.
	 */
	static void showPage(int progressA, String menuName) {
		// Grid origin, the same as initCallGroup's, so cell i of every page sits where cell i of
		// the first page did.
		int x = panelRect[0] + 10 + groupOffset[0] + 5;
		int y = panelRect[1] + 10 + groupOffset[1];
		ComListUi.resetGroup(menuName,true);
		ComListUi.openGroup(menuName);
		// Example: 25 entries at 12 per page give pageTotal 3, so pages 1 and 2 take the first
		// branch with 12 cells and page 3 the second with 1.
		if(progressA>0&&progressA<pageTotal){
			itemCount = itemsPerPage;
			for (int i = 0; i < itemsPerPage; i++) {
				String namei[] = new String[itemsPerPage];
				namei[i] = menuName + "name" + i;
				// Cell names are menuName + "name" + slot, the names the draw and tooltip code
				// rebuild to find a cell's position.
				ButtonFactory.createSized(namei[i], cellWidth, cellHeight);
				if (i < itemCount) {
					// A new row starts at each multiple of columnCount: with 4 columns, slots 0 to
					// 3 fill row one and slot 4 starts row two.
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
	 * Page change for the nickname grid, using the same rebuild as showPage.
	 */
	static void changePage(int page, String menuName) { showPage(page, menuName); }
	/**
	 * Sends message 12679: the achievement id, a byte that is 1 when an extra string follows, then
	 * that string. respGainAward handles the reply.
	 */
	static void requestAchieveReward(long awardId, String extra){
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
	/**
	 * The status list part of a reply. It has one wire layout, RoleStatusLoader.readItemData's
	 * (the 12592, 12593 and 12612 replies read it too), and lands in the same fields
	 * initDownLoadData fills.
	 */
	static void readRoleStatusList(String key) {
		RoleStatusLoader.readItemData(key);
		initDownLoadData(RoleStatusLoader.itemCounts, RoleStatusLoader.itemIds, RoleStatusLoader.itemFlags,
				RoleStatusLoader.itemNames, RoleStatusLoader.itemExpireTimes, RoleStatusLoader.taskDone,
				RoleStatusLoader.taskNames, RoleStatusLoader.taskTitles, RoleStatusLoader.taskDescs);
	}
	
	/**
	 * Opens the achievement or nickname detail: recreates its buttons for actionType2, places
	 * them, and sizes the scrollable detail panel to the text. status becomes rewardStage, which
	 * controls the award line and the award button.
	 */
	static void showAchieveDetail(String conpont,int status){
		rewardStage = status;
		// Title box height, one text line plus 10; drawAchieveDetail and updateAchieveButtons
		// offset the body by it.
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
	        // Mode 1 creates the title and award buttons, mode 2 an activate button when the
	        // nickname can take effect, and mode 3 the first button; every mode creates the return
	        // button.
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
	    // In-text buttons are placed only in mode 1, with the same y formulas that
	    // updateAchieveButtons applies together with the scroll.
	    if(ComListUi.openGroup(achieveReceiveCom)==0){
	    	int wrapWidth;
			int topY = TipPopup.popupY;
			int gap = 10;
			int iconHeight = TipPopup.iconWidth(9);
			int headerHeight = titleHeight;
			int headerTotal = iconHeight + headerHeight;
			int sideMargins = TipPopup.popupX * 2;
			// arey1 is the body top and areax the text width, the same values updateAchieveButtons
			// derives.
			int arey1 = topY + gap + headerTotal + gap;
			int areax = DialogScreen.screenWidth - gap - sideMargins;
			if(actionType2==1){
				int contentHeight = TipPopup.measureWrappedHeight(ACHIEVEMENT_CONT[achievementIndex][achieveIndex], areax-15);//标题，奖励外的内容的高度
				if(areax - (ClipGraphics.stringWidth("\n(" + ACHIEVEMENT_ARMCONT[achievementIndex][achieveIndex] + ")")) <= 0){
					wrapWidth = areax - 15;
					String armText = "(" + ACHIEVEMENT_ARMCONT[achievementIndex][achieveIndex] + ")";
					contentHeight = contentHeight + TipPopup.measureWrappedHeight(armText, wrapWidth) - DialogScreen.lineHeight;
				}
				// An award of "<br/>" counts as none and is blanked in the cache, so later
				// empty-string checks hide the award.
				if(ACHIEVEMENT_AWARD[achievementIndex][achieveIndex].equals("<br/>")){
					ACHIEVEMENT_AWARD[achievementIndex][achieveIndex] = "";
				}
				// Title button on the line two lines below the text, where drawAchieveDetail
				// writes the granted title.
				if(!ACHIEVEMENT_TITLE[achievementIndex][achieveIndex].equals("")){
					//领取
					ComListUi.placeItem(achieveReceiveCom, picname[0], (short) (TipPopup.popupX + TipPopup.popupWidth
								- titleMargin - 5 - 12), (short) (arey1 + 5 + DialogScreen.lineHeight * 2 + contentHeight + (DialogScreen.lineHeight - bottomMargin)/2));
				}
				// Award button four lines below the text, on the award line, only for a claimable
				// reward.
				if(!ACHIEVEMENT_AWARD[achievementIndex][achieveIndex].equals("") && status==2){
					//称号
					ComListUi.placeItem(achieveReceiveCom, picname[1], (short) (TipPopup.popupX + TipPopup.popupWidth
								- DialogScreen.sizeD - 12), (short) (contentHeight + (arey1 + 5 + DialogScreen.lineHeight * 4) + (DialogScreen.lineHeight - bottomMargin)/2));
				}
			}
	    }

	    // Bottom row: the activate button at the left when a nickname can take effect, then the
	    // return button at the right. updateAchieveButtons relies on this order for indexes 0 and
	    // 1.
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
	    int width = RoleInfo.getAvailableWidth() - 10 - TipPopup.popupX * 2;
	    int height = TipPopup.popupY + TipPopup.popupHeight - 2 - bottomMargin - 20 - top;
	    // Kept for the scroll check in updateAchieveButtons.
	    pendingText = conpont;
	    short[] bounds = new short[] { (short) left, (short) (top + 5), (short) width, (short) height};
	    TipInfoPanel.setBounds(achieveDetailPanel, bounds);
	    short boundsWidth = bounds[2];
	    byte padding = 0;
	    int textWidth = boundsWidth - (10 + padding);
	    // Content height of the text at the panel width less 10, so the panel knows how far it can
	    // scroll.
	    int textHeight = TipPopup.measureWrappedHeight(conpont, textWidth);//内容的高度
	    TipInfoPanel.setContentSize(achieveDetailPanel, bounds[2], textHeight);

	}
	/**
	 * Same as showAchieveDetail; the nickname paths call it with a duration and content text.
	 */
	static void showMessage(String text, int status) { showAchieveDetail(text, status); }
	
	/**
	 * Draws a border around the touched cell of menuName and a tooltip with title next to it. It
	 * does so only while a touch is held inside the grid, menuName has focus and flowState is 1.
	 */
	static void drawSelectedTip(String menuName,String title) {
		if (ComListUi.getFocusState() == 1 && menuName.equals(ComListUi.getFocusList())
				&& GameTipPanel.isTouchInsideSecondary(panelRect[0], panelRect[1], panelRect[2], panelRect[3]) && flowState == 1) {
			// The focus index is a slot on the page; cell names are rebuilt to find its position.
			int index = ComListUi.getFocusIndex();
			String itemStr[] = new String[itemCount];
			for (int i = 0; i < itemCount; i++) {
				itemStr[i] = menuName + "name" + i;
			}
			GameTipPanel.drawBoxBorder(3, ComListUi.itemX(menuName,itemStr[index]) - 1, ComListUi.itemY(menuName,itemStr[index]) - 1,
					cellWidth + 2, cellHeight + 2);
			SpriteApi.frameHeight(8195, 0);
			int width = SpriteApi.frameWidth(8195, 0);
			int spareWidth = 10;
			if (index != 0 && (index + 1) % columnCount == 0) {
				SpriteApi.frameWidth(8087, 0);
			}
			int fHeight = TipPopup.measureWrappedHeight(title,SpriteApi.frameWidth(8087, 0)*2);//奖励内容的高度
			// The tooltip starts to the right of the cell; on the achievement tab it is also 50
			// pixels shorter.
			int offsetX = width + spareWidth + 10;
			if(actionKind==1){
				fHeight = fHeight-50;
				// If the tooltip would cross the panel's right edge, it moves to 2 * (sprite width
				// + 15) left of the cell. The achievement tab tests this with a fixed 210-pixel
				// width, the nickname tab with the tooltip's width.
				if (ComListUi.itemX(menuName,itemStr[index]) + offsetX + 210 > (DialogScreen.screenWidth - panelWidth) / 2 + panelWidth) {
				offsetX = (width + 15) * -4 / 2;
				}
			}else if(actionKind==2){
				if (ComListUi.itemX(menuName,itemStr[index]) + offsetX +SpriteApi.frameWidth(8087, 0)*2 > (DialogScreen.screenWidth - panelWidth) / 2 + panelWidth) {
					offsetX = (width + 15) * -4 / 2;
				}
			}
			// The last box arguments are the panel bounds, which keep the tooltip inside the
			// centred panel.
			GameTipPanel.drawTextBox(title, 0, ComListUi.itemX(menuName,itemStr[index]) + offsetX,
					ComListUi.itemY(menuName,itemStr[index]) + 5, SpriteApi.frameWidth(8087, 0)*2,
					fHeight, (DialogScreen.screenWidth - panelWidth) / 2, (DialogScreen.screenHeight - designHeight) / 2 + 8,
					panelWidth, designHeight - 8, 3, 0xffffff);
		}
		
	}
	/**
	 * Fills the shared popup menu with image buttons and stores its origin and size for
	 * refreshMenu. (i + 1) * (height - 20 - i * 10) / (i + 1) equals height - 20 - i * 10, so with
	 * height 100 the first button is at startY + 80 and each next one 10 pixels higher.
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
	 * Per-frame tab handling while flowState is 1: lets TabPanels switch tabs, rebuilds on a
	 * switch, or runs the open tab's update. Returns 0 when its input guard skips the frame, and
	 * run() passes that 0 on; otherwise it returns -1 or the tab's result.
	 */
	static int dispatchState(){
		int result = 0;
		// The body runs whenever the tab shows a sub-view (info sub-screen, achievement detail or
		// nickname detail). On a top-level view it runs only while input 262144 is not pressed and
		// GameTipPanel reports a nonzero button state.
		if((!InputApi.isPressed(262144)&&GameTipPanel.getButtonState() != 0)||!((actionKind==0&&statusInfo==1)||(actionKind==2&&detailShown==0)||(actionKind==1&&menuState==1)||actionKind==3)){
			actionKind = TabPanels.currentTab(mainPanelName);
			// On the info tab, tab input is handled only from the main view, so a sub-screen has
			// to be left before switching tabs.
			if(actionKind==0){
				if(statusInfo==1){
					TabPanels.handleInput(mainPanelName);
				}
			}else{
				TabPanels.handleInput(mainPanelName);
			}
			// Read again after handleInput, so a switch made this frame is seen at once.
			int p = TabPanels.currentTab(mainPanelName);
			if(actionKind!=p){
				actionKind = p;
				// A switch clears the old tab's lists and buttons and builds the new one. The
				// status tab builds without that clearing, because openStatePage rebuilds its own
				// group.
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
					openStatePage();
					initialized = true;	
				}
				// Leaving the nickname tab ends its new-nickname highlight.
				if(pendingTabSwitch&&p!=2){
					pendingTabSwitch = false;
				}
			}else{
				if(actionKind == 0){
					// When runInfoPanel returns 0, the role view is rebuilt with flowState 1.
					if(runInfoPanel()==0){
						flowState = 1;
						enterRoleView();
					}
				}else if(actionKind == 1){
					return updateState();
				}else if(actionKind == 2){
					return pollState();
				}else if(actionKind ==3){
					return updateStateSelection();
				}
			}
			// A switch, or a frame on the info tab, reports -1.
			result = -1;
		}else{
			// The guard skipped this frame; the nickname highlight ends and 0 is returned.
			if(pendingTabSwitch)pendingTabSwitch = false;
		}
		return result;
	}
	

		/**
		 * Touch-mode press on an achievement cell. It marks the cell's first unseen notice as
		 * seen, clears the achievement notice once none is left unseen, and for a claimable entry
		 * opens the popup menu with the claim entry.
		 */
		static void showAchieveReward(int index) {
		refreshRequested = true;
		pageOffset = index;
		// Notices are matched by achievement name; only the first unseen match is marked.
		if(ClientState.hasNewAchievement()){
			for(int i=0;i<GameSession.noticeCount;i++){
				if(ACHIEVEMENT_NAME[achievementIndex][(currentPage - 1) * itemsPerPage + pageOffset].equals(GameSession.noticeAchieveNames[i])){
					if(!GameSession.noticeAchieveSeen[i]){
						GameSession.noticeAchieveSeen[i] = true;
						break;
					}
				}
			}
			// No unseen notice left, so the achievement notice flag is turned off.
			if(!TipPopup.containsBoolean(false,GameSession.noticeAchieveSeen)){
				ClientState.setAchievementNotice(false);
			}
		}
		if (ACHIEVEMENT_STATUS[achievementIndex][(currentPage - 1) * itemsPerPage + pageOffset] == 2) {
			flowState = 2;
			String namei[] = new String[itemCount];
			for (int i = 0; i < itemCount; i++) {
				namei[i] = tabNames[achievementIndex] + "name" + i;
			}
			String[] str = new String[]{"领取奖励"};
			int[] imgIds = new int[]{2952};
			// setSubPage sets actionKind to 1, so run() sends the reward claim when the first menu
			// entry is chosen.
			setSubPage(1);
			GameTipPanel.resetPopup(listPopMenuName);
			ComListUi.resetGroup(listPopMenuName, true);  
			// The menu opens at the touched cell, half a cell width to the right and a quarter
			// cell height down.
			GameTipPanel.showPopup(listPopMenuName, 0x0, ComListUi.itemX(tabNames[achievementIndex],namei[pageOffset])+SpriteApi.frameWidth(8087, 0)/2,
					ComListUi.itemY(tabNames[achievementIndex],namei[pageOffset])+SpriteApi.frameHeight(8087, 0)/4, 5, str);
		}
	}

	 /**
	  * Opens the detail of the clicked achievement slot. Without cached details it requests them,
	  * and respAchievementCont calls back here with pageOffset; otherwise it builds the text for
	  * the status and shows the detail in menuState 2.
	  */
	 static void showAchievementDetail(int index) {
		 pageOffset = index;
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
	        // Absolute position of the entry: page 2 with 8 per page and slot 3 gives 11.
	        achieveIndex = (currentPage - 1) * itemsPerPage + pageOffset;
	        if (ACHIEVEMENT_CONT[achievementIndex][(currentPage - 1) * itemsPerPage
					+ pageOffset] == null) {
	        	GameTipPanel.showWaiting("成就详情数据请求中...");
	            // The type byte is the 1-based category; respAchievementCont subtracts 1 to get
	            // the group back.
	            reqAchievementCont((byte) (achievementIndex+1), ACHIEVEMENT_ID[achievementIndex][(currentPage - 1) * itemsPerPage + pageOffset], 
	            		(short)((currentPage - 1) * itemsPerPage + pageOffset));
	        }
	        else{
	            String var = "";
	            byte status = ACHIEVEMENT_STATUS[achievementIndex][(currentPage - 1) * itemsPerPage
						+ pageOffset];
	            // Status 0 uses mode 0 (progress), 2 uses mode 1 with title and award, and 3 uses
	            // mode 1 with the title only. Any other status leaves the text empty and
	            // actionType2 as it was.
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
							+ ACHIEVEMENT_AWARD[achievementIndex][(currentPage - 1) * itemsPerPage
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
	            // menuState 2 switches updateState and tick to the detail.
	            menuState = 2;
	        }
	    }
	 
	 /**
	  * Draws the panel frame, the tabs and the open tab's content. It then draws a new-content
	  * animation on the achievement and nickname tabs while ClientState reports new items and the
	  * tab allows it.
	  */
	 static void drawRolePanel(){
		 DialogScreen.commitBuffer();
		 int width = panelWidth;
		 int height = designHeight;
		 // Frame centred on screen at the panel size initLayout chose.
		 GameTipPanel.drawButton((DialogScreen.screenWidth - width) / 2, (DialogScreen.screenHeight - height) / 2, width, height, 8099);
			TabPanels.draw(mainPanelName);
		 // actionKind 1 draws through tick and 2 through updateState2, and each picks grid or
		 // detail.
		 if(actionKind == 0){
			drawInfoScreen();
		 }else if(actionKind == 1){
			tick();
		 }else if(actionKind == 2){
			updateState2();
		 }else if(actionKind == 3){
			drawStateList();
		 }
		 if(ClientState.hasNewAchievement()){
			 // Tab position 1 is the achievement tab and 2 the nickname tab; the animation sits 30
			 // and 11 pixels into the tab.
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

		/**
		 * Touch-mode press on a nickname cell that can take effect. It clears the new flag of the
		 * cell's notice, opens the activate popup and stores the cell position. setSubPage(2)
		 * makes run() start the activation animation at baseX, baseY when the entry is chosen, and
		 * handlePageInput sends the request when that animation reports state 1.
		 */
		static void showNicknameTip(int index){
			refreshRequested = true;
			pageOffset = index;
			if(NICKNAME_CANEFFECT!=null&&NICKNAME_CANEFFECT[(currentPage - 1) * itemsPerPage + pageOffset]){
				flowState = 2;
				String namei[] = new String[itemCount];
				for (int i = 0; i < itemCount; i++) {
					namei[i] = callComGroupName + "name" + i;
					for (int j = 0; j < GameSession.noticeCount; j++) {
						// Only the notice for the pressed slot is cleared; cell names for every
						// slot are still built for the lookup below.
						if(i == pageOffset && GameSession.noticeNicknameNew[j]&&GameSession.noticeNicknameIds[j]==NICKNAME_ID[(currentPage - 1) * itemsPerPage + i]){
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
				baseX = ComListUi.itemX(callComGroupName,namei[pageOffset]);
				baseY = ComListUi.itemY(callComGroupName,namei[pageOffset]);
			}
		}
	 /**
	  * Removes every list and button; init calls it before building.
	  */
	 public static void destroy(){
		 ComListUi.clearAll();
		 ButtonFactory.clearAll();
	 }
	 /**
	  * Dropping the id arrays makes each tab request its list again on the next open: initCallPage
	  * checks NICKNAME_ID, and initAchievePage and handleAchieveCommands check ACHIEVEMENT_ID.
	  */
	 public static void destroyRoleData(){
		 NICKNAME_ID = null;
		 NICKNAME_TITLE = null;
		 ACHIEVEMENT_ID = null;
		 ACHIEVEMENT_NAME = null;
	     clearStateData();
	 }











	/**
	 * True while the info tab shows its main view; runInfoPanel sets it.
	 */
	static boolean infoPanelActive;

	/**
	 * Paints the role panel for flowState: 1 the panel, 2 the panel with the popup menu, 3 the
	 * panel under the item-use prompt, 4 only the tip panel, 5 only the illustrated text. Tip and
	 * list overlays are drawn on top in every state.
	 */
	public static void draw() {
		if (flowState == 1) {
			drawRolePanel();
		} else if (flowState == 2) {
			drawRolePanel();
			// The menu frame is drawn in white over the panel.
			CommonUi.drawMenuFrame(listPopMenuName, 16777215);
		} else if (flowState == 3) {
			// The item-use prompt is a TipDialog, drawn over the panel below.
			drawRolePanel();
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

		if (CommonUi.isListVisible()) {
			CommonUi.drawTipPanel();
		}
	}


	/**
	 * Enters the info tab's main view. layoutInfoPanel also asks for the nickname list and, when
	 * DialogScreen.checkSubsidy is set, for the subsidy state.
	 */
	static void enterRoleView() {
		statusInfo = 1;
		layoutInfoPanel();

		// Removes the nickname activation animation, as the other tab entries do.
		SpriteApi.removeAnimation("chenhaozhuanhuan", true);
		if (ClientState.pendingRefresh) {
			ClientState.pendingRefresh = false;
		}

	}

	/**
	 * Non-touch press on a nickname cell, which opens that nickname's detail. Example: page 2 with
	 * 8 per page and slot 3 shows nickname 11.
	 */
	static void showNicknameItem(int index) {
		selectedIndex = index;
		// 当前页中的位置换算成总列表中的位置
		nicknameIndex = (currentPage - 1) * itemsPerPage + selectedIndex;
		setActionType(2);
		showAchieveDetail(NICKNAME_DURATION[nicknameIndex] + "\n \n " + NICKNAME_CONT[nicknameIndex], 0);
		// detailShown 1 makes pollState and updateState2 switch to the detail.
		detailShown = 1;
	}

	/**
	 * Info tab update. In the main view it handles the five commands in the order layoutInfoPanel
	 * added them: 0 title in use, 1 office, 2 own city, 3 resource points, 4 salary claim. In a
	 * sub-screen it returns that screen's result, and dispatchState rebuilds the main view when
	 * the result is 0.
	 */
	static int runInfoPanel() {
		int i = 0;
		if (statusInfo == 1) {
			int command = getInfoPanelIndex();
			if (command == 0) {
				// With no title in use the title command does nothing.
				if (!USING_NICKNAMES.equals("")) {
					// 查找当前使用的称号
					int usingIndex = 0;
					// The loop is bounded by NICKNAME_CONT, so a non-null NICKNAME_TITLE must be at
					// least as long.
					for (; i < NICKNAME_CONT.length; i++) {
						if (NICKNAME_TITLE != null && USING_NICKNAMES.equals(NICKNAME_TITLE[i])) {
							usingIndex = i;
						}
					}
					// When no title matches, entry 0 is shown.
					CommonUi.showTipMessageLoop(NICKNAME_DURATION[usingIndex] + "\n" + NICKNAME_CONT[usingIndex], 1);
				}
			} else if (command == 1) {
				// Duty type 4 or more shows a text popup and leaves statusInfo at 1; lower duty
				// types open the office screen.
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
				// isLoaded is set by drawInfoPanel and by the subsidy reply only when claiming is
				// allowed. The claim is type 1, so its reply is read with the claim layout, and
				// role info is requested after it.
				if (isLoaded) {
					reqCountryGetSubsidy(1);
					CommonUi.showMessage("领取俸禄中，请稍候！！！");
				}
				if (isLoaded) {
					ClientState.requestRoleInfo(Role.getId(), ServerConfig.serverId, ClientState.pendingRefresh, false);
				}
			}
			infoPanelActive = true;
		} else {
			// Sub-screens clear infoPanelActive and are polled through their own run methods.
			if (statusInfo == 2) {
				infoPanelActive = false;
				return ResourcePointView.run();
			}
			if (statusInfo == 3) {
				infoPanelActive = false;
				// Duty type 4 or more polls the text popup, matching drawInfoScreen.
				return Role.getCountryDutytype() >= 4 ? DialogScreen.updatePopup() : OfficeManager.run();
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

	/**
	 * Draws the info sub-screen that runInfoPanel is updating, keyed by the same statusInfo
	 * values.
	 */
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





	/**
	 * Cell size of the paged grids, taken from the icon sprite passed to initCallGroup.
	 */
	static int cellWidth, cellHeight;
	/**
	 * Grid size from panelRect: columns of cell width + 5 and rows of cell height, each after a
	 * 10-pixel margin.
	 */
	static int columnCount, rowCount;



	/**
	 * Sets the flag that respNicknameList reads through getRoleState.
	 */
	static void setItemTotal(int total) {
		itemTotal = total;
	}

	/**
	 * Recomputes the popup menu bounds from the origin stored by showPopMenu, then updates the
	 * menu.
	 */
	static void refreshMenu() {
		CommonUi.computePanelBounds(4, posX, posY, itemWidth, itemHeight);
		ComListUi.update(listPopMenuName);
	}

	/**
	 * Entry point of the role panel: clears the UI and cached role data, starts in flowState 1,
	 * builds the layout and the open tab, then marks the role view active.
	 */
	public static void init() {
		destroy();
		// Clearing the id arrays here makes the achievement and nickname tabs fetch fresh lists.
		destroyRoleData();
		// flowState is set before initLayout, so run() and draw() start in the list state.
		flowState = 1;
		initLayout();
		CommonUi.setActive(false);
		ClientState.inRoleView = true;
		// The info tab counts the own generals: asked as the depot and the equipment screen ask.
		valneRen.gameHD.roleload.GeneralData.sendOwnGenerals();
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

		// Shrinks the area by 5 pixels at the top and at the bottom.
		y += 5;
		height -= 10;


		groupSize = total;
		cellWidth = SpriteApi.getWidth(iconId, 0);
		cellHeight = SpriteApi.getHeight(iconId, 0);
		// First guess at the panel below the title art, used to count columns and rows; it is
		// adjusted below when the grid leaves a wide margin.
		panelRect = new short[]{
				(short) (x + marginX),
				(short) (y + titleHeight2 + 10 + DialogScreen.titleHeight + 15),
				(short) (width - marginX * 2),
				(short) (height-(titleHeight2 +10+DialogScreen.titleHeight+10 )-( CommonUi.cornerHeight+20))
		};
		ComListUi.create(groupName, true);
		ComListUi.getStatus(groupName);
		groupReady = 1;
		// Every grid build starts on page 1; callers that need another page call showPage
		// afterwards.
		currentPage = 1;
		// Example: panel width 400 and cell width 70 give (400 - 10) / 75 = 5 columns.
		columnCount = (panelRect[2] - 10) / (cellWidth + 5);
		rowCount = (panelRect[3] - 10) / cellHeight;

		// Offsets that centre the columns and rows, reckoning 10 pixels per cell for the gaps.
		groupOffset = new short[]{
				(short) ((panelRect[2] - columnCount * (cellWidth + 10)) / 2),
				(short) ((panelRect[3] - rowCount * (cellHeight + 10)) / 2 - 5)
		};

		int offsetY = groupOffset[1] - 5;
		//重新赋值
		if (groupOffset[1] > 20 && groupOffset[0] > 20) {
			// Both margins over 20: the panel shrinks toward the grid on every side, and the
			// offsets are recomputed for the same column and row counts.
			panelRect = new short[]{
					(short) (x + marginX + 10 + (groupOffset[0] - 10)),
					(short) (y + titleHeight2 + 10 + DialogScreen.titleHeight + 15 + groupOffset[1]),
					(short) (width - marginX * 2 - 10 - (groupOffset[0] - 10) * 2),
					(short) (height-(titleHeight2 +10+DialogScreen.titleHeight+10 )-( CommonUi.cornerHeight+20)-groupOffset[1] * 2+5)
			};
			groupOffset = new short[]{
					(short) ((panelRect[2] - columnCount * (cellWidth + 10)) / 2),
					(short) ((panelRect[3] - rowCount * (cellHeight + 10)) / 2 - 5)
			};

		}else if (groupOffset[1] > 20) {
			// Only the vertical margin is over 20: the panel moves down and shrinks in height.
			panelRect = new short[]{
					(short) (x + marginX),
					(short) (y + titleHeight2 + 10 + DialogScreen.titleHeight + 15 + groupOffset[1]),
					(short) (width - marginX * 2),
					(short) (height-(titleHeight2 +10+DialogScreen.titleHeight+10 )-( CommonUi.cornerHeight+20)-groupOffset[1] * 2+5)
			};
			groupOffset = new short[]{
					(short) ((panelRect[2] - columnCount * (cellWidth + 10)) / 2),
					(short) ((panelRect[3] - rowCount * (cellHeight + 10)) / 2 - 5)
			};
		}else if(groupOffset[0]>15)
		{
			// Only the horizontal margin is over 15: the panel narrows.
			panelRect = new short[]{
					(short) (x + marginX + 10 + (groupOffset[0] - 10)),
					(short) (y + titleHeight2 + 10 + DialogScreen.titleHeight + 15),
					(short) (width - marginX * 2 - 10 - (groupOffset[0] - 10) * 2),
					(short) (height - (titleHeight2+10) - (DialogScreen.titleHeight+10) - (CommonUi.cornerHeight + 20))
			};

			groupOffset = new short[]{
					(short) ((panelRect[2] - columnCount * (cellWidth + 10)) / 2),
					(short) ((panelRect[3] - rowCount * (cellHeight + 10)) / 2 - 5)
			};
		}

		// Grid origin; showPage uses the same formula.
		int posX = (panelRect[0] + 10 + groupOffset[0]) + 5;
		int posY = (panelRect[1] + 10);
		posY += groupOffset[1];

		// The remainder is the number of items on the last page. Example: 25 items at 12 per page give
		// 3 pages with 1 item on the last. An exact multiple gives a full last page.
		lastPageItems = (groupSize % (columnCount * rowCount));
		if (groupSize % (columnCount * rowCount) == 0) {
			pageTotal = (byte) (groupSize / (columnCount * rowCount));
		} else {
			pageTotal = (byte) (groupSize / (columnCount * rowCount) + 1);
		}

		// An empty list still has one page.
		if (pageTotal == 0) {
			pageTotal = 1;
		}

		// The first page holds the smaller of the entry count and the grid capacity: 5 entries in
		// a 12-cell grid give 5 cells.
		itemsPerPage = (groupSize < (columnCount * rowCount) ? groupSize : (columnCount * rowCount));
		if (lastPageItems == 0) {
			lastPageItems = itemsPerPage;
		}
		itemCount = itemsPerPage;

		// Creates the first page's cells, starting a new row at each multiple of columnCount as
		// showPage does.
		for (int i = 0; i < (groupSize < (columnCount * rowCount) ? groupSize : (columnCount * rowCount)); i++) {
			String[] contentIds = new String[(groupSize < (columnCount * rowCount) ? groupSize : (columnCount * rowCount))];
			contentIds[i] = groupName + "name" + i;
			ButtonFactory.createButton(contentIds[i], cellWidth, cellHeight);
			if (i < (columnCount * rowCount)) {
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
		// Each grid moves its page controls to fit the new panelRect.
		if (groupName.equals("achievecomgroup")) {

			refreshAchieveLayout();

		} else if (groupName.equals("callcomgroup")) {
			layoutPageButtons();
		}
	}

	/**
	 * Stores the status arrays as given, without copying, then rebuilds the list and ends the
	 * pending state. The arrays are parallel by entry, and descTexts and extraTexts are read per
	 * title row.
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

	/**
	 * Read-and-clear: several expiries before one check still give a single true.
	 */
	public static boolean isEffectDisappear() {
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

	static final byte borderSize = 6;

	/**
	 * Lays out the info tab: spacing, the command area, the grid cell and the five command buttons
	 * over the texts they open. It also asks for the subsidy state when DialogScreen wants it, and
	 * for the own nickname list.
	 */
	static void layoutInfoPanel() {
		// The 320-pixel panel uses 1-pixel row gaps, the full-size one 5.
		if (designHeight == 320) {
			gap = 1;
		} else
			gap = 5;
		gapSize = 10;
		int itemHeight = screenRect[3] - gap * 6;
		// Bottom bar height: two rows of the value icon plus gaps, plus 6.
		infoPanelHeight = ((SpriteApi.getHeight(9213, 0) + 2 + gap + 5) * 2) + 6;
		commandRect = new short[]{
				(short) (screenRect[0] + 5),
				(short) (screenRect[1] + gap),
				(short) (screenRect[2] - 10),
				(short) (itemHeight - infoPanelHeight * 2)
		};
		// The cell's y places the two grid rows just above the bottom bar; the width is a third of
		// screenRect after four gaps.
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
		if (ComListUi.getStatus(infoPanelCommandListName) != 2) {
			String[] infoPanelTextIds = {"称号", "官职", "自有城池", "资源点", "领取俸禄"};
			short[] infoPanelIconIds = {-1, -1, -1, -1, 8107};
			short[] infoPanelStateIds = {-1, -1, -1, -1, 8107};

			int x = (screenRect[0] + 5);
			int y = (screenRect[1] + headerHeight + gap);
			int width = screenRect[2] - 10;
			int height = (screenRect[3] - headerHeight - gap * 7
					- infoPanelHeight - (bodyRect[3] * 2));
			// Head sprite: the mapped id, except for eight head ids with their own sprites.
			// drawInfoPanel uses the same table, and the two must match for the buttons to line up
			// with the drawn text.
			short spriteId = ResIdMapping.getMappingId(Role.getHeadIdx());
			short[] headImgIds = {7845, 7844, 7843, 7842, 7846, 7849, 7848, 7847};
			short[] headIcons = {128, 129, 130, 131, 132, 717, 718, 719};
			for (int i = 0; i < headIcons.length; i++) {
				if (Role.getHeadIdx() == headIcons[i]) {

					spriteId = headImgIds[i];
					break;
				}
			}

			int imgHeigth = SpriteApi.getHeight(spriteId, 0);
			int imgWidth = SpriteApi.getWidth(spriteId, 0);
			// Row spacing: a sixth of the spare height, at least 8, or 1 on screens under 400
			// pixels. drawInfoPanel computes marginX the same way, so the buttons sit on its text
			// rows.
			int count = (height - SpriteApi.getHeight(8094, 0) - (DialogScreen.lineHeight + 8) * 4) / 6;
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

			// Start of the text column, to the right of the portrait frame.
			int x2 = (x + 5) + (5) + (imgWidth + 10) + 10;
			int y2;
			y2 = ((y + MathUtil.normalize(((height - SpriteApi.getHeight(8094, 0)
					- (DialogScreen.lineHeight + count) * 4) / 2))));
			SpriteApi.drawSprite(8094,
					x2 + 10,
					y2, 0);

			ClipGraphics.drawString(Role.getName(),
					x2
							+ (SpriteApi.getWidth(8094, 0) - ClipGraphics
									.stringWidth(Role.getName())) / 2,
					y2 + (SpriteApi.getHeight(8094, 0) - DialogScreen.lineHeight) / 2, 0);
			y2 += SpriteApi.getHeight(8094, 0) + 5;
			int iconWidth = SpriteApi.getWidth(texts[0], 0);
			int iconHeight = SpriteApi.getHeight(texts[0], 0);
			int textX = x2;
			// Two entries per row, with odd entries ending a row. Entry 1 (title) gets the
			// infocall button in the second column, and entry 4 (duty) gets the infooffice button
			// in the first column of the third row.
			for (int i = 0; i < str.length; i++) {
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


				if (i % 2 == 1) {
					y2 += iconHeight + count;
					textX = x2;
				} else {
					textX += width / 3;
				}
			}

			// 城池信息, 资源点信息, 领取俸禄
			x = bodyRect[0] + (bodyRect[2] + gapSize) * 2;
			// The own-city and resource-point buttons cover the third column of the two grid rows,
			// the cells drawInfoPanel underlines.
			y = (bodyRect[1] + (bodyRect[3] + gap));
			ButtonFactory.createButton(infoListIds[2], bodyRect[2], bodyRect[3]);
			ComListUi.addItem(infoPanelCommandListName, infoListIds[2], x, y - (bodyRect[3] + gap));
			ButtonFactory.createButton(infoListIds[3], bodyRect[2], bodyRect[3]);
			ComListUi.addItem(infoPanelCommandListName, infoListIds[3], x, y);


			//领取俸禄图标框
			ButtonFactory.createIconButton(infoListIds[4], 2, infoPanelIconIds[4], infoPanelStateIds[4]);
			// Salary button one and a half icon widths in from the right of the command area,
			// centred in the bottom bar.
			int x1 = commandRect[0] + commandRect[2] - CommonUi.cornerWidth * 3 / 2;
			int y1 = screenRect[1] + (screenRect[3] - gap - infoPanelHeight)
					+ ((infoPanelHeight - CommonUi.cornerHeight) / 2);

			ComListUi.addItem(infoPanelCommandListName, infoListIds[4], x1, y1);
		}
		if (DialogScreen.checkSubsidy) {
			reqCountryGetSubsidy(0);
		}
		// 0 makes the nickname reply rebuild the grid rather than open an achievement's nickname
		// detail.
		setItemTotal(0);
		reqNicknameList(-100, null);

	}

	/**
	 * Remaining time of the first entry with this effect id whose stateId is not -1, or 0 when
	 * none is active. A time below 0 marks the entry expired: stateId -1, end time 0 and
	 * effectDisappeared set. Example: end 5000 at server time 6000 gives -1000, so the entry is
	 * cleared and 0 returned. Draw code calls this too, so drawing can expire an entry.
	 */
	public static long getEffectRemainTime(long stateId) {
		int i = 0;
		for (; i < effectIds.length; i++) {
			if (stateId == effectIds[i]) {
				if (stateIds[i] != -1) {
					long time = effectEndTimes[i] - GameFlow.currentServerTime();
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

	/**
	 * Selected index of the info command list, in the order layoutInfoPanel added the buttons.
	 */
	static int getInfoPanelIndex() {
		return ComListUi.getSelectedIndex(infoPanelCommandListName);
	}

	/**
	 * Any negative index becomes -1.
	 */
	static int getMenuIndex() {
		int index = ComListUi.getSelectedIndex(listPopMenuName);
		if (index < 0) {
			return -1;
		}
		return index;
	}

	/**
	 * 列表菜单弹出点坐标
	 */
	static int posX, posY, itemWidth, itemHeight;






    static boolean isLoaded = false;         //领取俸禄按钮是否可以设置为可点击;


    static int tabHeight;

    static int layoutOffset;
    static long timeStamp;
    static byte subState;

    static String achieveComGroup = "achievecomgroup";
    static final byte enabledFlag = 1;

    /**
     * Draws the info tab's main view: the bottom bar with two values and a stat line, the command
     * buttons, the header art, six home values in a 3 x 2 grid, the portrait, seven role rows with
     * an honour progress bar, and hover tips. The salary button is enabled or masked here, and
     * isLoaded follows it.
     */
    static void drawInfoPanel() {
        short[] HOME_PAGE_ICONS = { 8183, 8186, 8184, 8182, 8185, 8187 };
        // The six values match HOME_PAGE_ICONS and HOME_TIP_MSG by index.
        String[] messages = { Role.getCoinAdd() + "/1小时", GeneralData.getGeneralIds(0).length + "/"
                + Role.getRoleNumMax(), RoleFlags.getOwnIds().length + "", Role.getFoodAdd() + "/1小时",
                BuildingData.getFiefIds().length + "/" + Role.getFiefNumMax(), Role.getMineNum() + "/"
                + Role.getMineMax(), };
        String[] HOME_TIP_MSG = { "产钱", "将领", "城池", "产粮", "封地", "资源点" };

        // Index 3 is the salary button; its name matches the button layoutInfoPanel adds last.
        String infoPanelKeys[] = { "infocall", "infooffice", "inforesource", "receiveSalary" };

        {
            if (commandRect == null)
                commandRect = new short[] { (short)(screenRect[0] + 5), (short) (screenRect[1] + gap),
                        (short) (screenRect[2] - 10),
                        (short) (((screenRect[3] - gap * 4)) - infoPanelHeight * 2), };

            GameTipPanel.drawBoxBorder(6, commandRect[0], (screenRect[1] + screenRect[3]) - gap - infoPanelHeight,
                    commandRect[2], infoPanelHeight);

            // Top of the bottom bar; temp2 is the width of each value box, a quarter of
            // screenRect.
            int temp = (screenRect[1] + screenRect[3] - gap - infoPanelHeight);
            int temp2 = screenRect[2] / 4;

            // Both boxes share the y of the first icon row; the stat value sits one icon row
            // lower.
            SpriteApi.drawSprite(9217, screenRect[0] + 30, temp + (infoPanelHeight - SpriteApi.spriteHeight(9217, 0) * 2) / 2, 0);
            ClipGraphics.setFont(0, DialogScreen.padX);
            ClipGraphics.setColor(0xB5B5B5);
            GameTipPanel.drawBoxBorder(2, screenRect[0] + 30 + SpriteApi.spriteWidth(9217, 0) + 10, temp + (infoPanelHeight - SpriteApi.spriteHeight(9217, 0) * 2) / 2 - 3,
                    temp2, SpriteApi.spriteHeight(9217, 0) + 6);
            SpriteApi.drawSprite(8238, screenRect[0] + 30 + SpriteApi.spriteWidth(9217, 0) + 10 + 10, temp + (infoPanelHeight - SpriteApi.spriteHeight(9217, 0) * 2) / 2, 0);
            ClipGraphics.drawString(requestTime + "", screenRect[0] + 30 + SpriteApi.spriteWidth(9217, 0) + 10 + 10 + SpriteApi.spriteWidth(8238, 0) + 5, temp + (infoPanelHeight - SpriteApi.spriteHeight(9217, 0) * 2) / 2 - 3, 0);

            //粮食
            GameTipPanel.drawBoxBorder(2, screenRect[0] + 30 + SpriteApi.spriteWidth(9217, 0) + 10 + 20 + temp2, temp + (infoPanelHeight - SpriteApi.spriteHeight(9217, 0) * 2) / 2 - 3,
                    temp2, SpriteApi.spriteHeight(9217, 0) + 6);
            SpriteApi.drawSprite(8237, screenRect[0] + 30 + SpriteApi.spriteWidth(9217, 0) + 10 + 10 + 20 + temp2, temp + (infoPanelHeight - SpriteApi.spriteHeight(9217, 0) * 2) / 2, 0);
            ClipGraphics.drawString(lastRequestId + "", screenRect[0] + 30 + SpriteApi.spriteWidth(9217, 0) + 10 + 10 + 20 + temp2 + SpriteApi.spriteWidth(8237, 0) + 5, temp + (infoPanelHeight - SpriteApi.spriteHeight(9217, 0) * 2) / 2 - 3, 0);

            ClipGraphics.setColor(0xB5B5B5);
            SpriteApi.drawSprite(9213, screenRect[0] + 30, temp + (infoPanelHeight - SpriteApi.spriteHeight(9217, 0) * 2) / 2 + SpriteApi.spriteHeight(9217, 0) + 8, 0);
            ClipGraphics.drawString(GameTipPanel.formatNumber(CountryData.getStatValue()),
                    screenRect[0] + 30 + SpriteApi.spriteWidth(9213, 0) + 10,
                    temp - 5 + (infoPanelHeight - SpriteApi.spriteHeight(9217, 0) * 2) / 2 + 5 + SpriteApi.spriteHeight(9217, 0) + 6, 0);

            ComListUi.drawList(infoPanelCommandListName);
            // The salary button is on only for a duty type below 4 and countryState 2. Otherwise
            // it is masked and isLoaded is cleared, which also blocks the claim in runInfoPanel.
            if (!(Role.getCountryDutytype() < 4 && countryState == 2)) //不满足领俸禄条件时, 遮罩领取按钮
            {
                isLoaded = false;
                ClipGraphics.fillTranslucentRect(0, 35, ComListUi.getItemX(infoPanelCommandListName, infoPanelKeys[3]),
                        ComListUi.getItemY(infoPanelCommandListName, infoPanelKeys[3]), GameTipPanel.getIconWidth(2),
                        GameTipPanel.getIconHeight(2));
            } else {
                isLoaded = true;
                // One query per cycle: loaded blocks repeats until a subsidy reply clears it.
                if (requestTime == 0 && !loaded) //尚未获取俸禄数据时请求一次
                {
                    loaded = true;
                    reqCountryGetSubsidy(0);
                }
            }

            // Header art strip filling the area above the grid.
            drawRepeatedImage(
                    screenRect[0] + 5,
                    screenRect[1] + headerHeight + gap,
                    screenRect[2] - 10,
                    screenRect[3] - headerHeight - gap * 7 - infoPanelHeight
                            - bodyRect[3] * 2, (short) 8131, (short) 8132);

            int tipHeight = 25;

            { // 绘制在家中的6个图标;
                int wdith = bodyRect[0];
                int height = bodyRect[1] + gap;

                // Small screens lift the grid by 5 pixels.
                height = DialogScreen.screenHeight < 400 ? height - 5 : height;

                for (int i = 0; i < HOME_PAGE_ICONS.length; i++) {
                    // Cells 4 and 5 are nudged 2 pixels left and right.
                    if (i == 4)
                        wdith -= 2;
                    else if (i == 5)
                        wdith += 2;
                    GameTipPanel.drawBoxBorder(
                            2,
                            wdith + SpriteApi.spriteWidth(HOME_PAGE_ICONS[i], 0) + 10,
                            height,
                            bodyRect[2] - (SpriteApi.spriteWidth(HOME_PAGE_ICONS[i], 0)+10),
                            bodyRect[3]);

                    ClipGraphics.setColor(0xB5B5B5);
                    SpriteApi.drawSprite(HOME_PAGE_ICONS[i], wdith + 5, height
                            + (bodyRect[3] - SpriteApi.spriteHeight(HOME_PAGE_ICONS[i], 0)) / 2, 0);

                    ClipGraphics.drawString(messages[i],
                            wdith
                                    + 5
                                    + SpriteApi.spriteWidth(HOME_PAGE_ICONS[i], 0)
                                    + (bodyRect[2] - SpriteApi.spriteWidth(HOME_PAGE_ICONS[i], 0) - ClipGraphics
                                    .stringWidth(messages[i])) / 2,
                            (bodyRect[3] - DialogScreen.lineHeight) / 2 + height, 0);

                    int width2 = 0;
                    // Resource points (5) and own city (2) are underlined because layoutInfoPanel
                    // put buttons over them; width2 is the tooltip width.
                    if (i == 5) // 矿点
                    {
                        width2 = 40;
                        GameTipPanel
                                .drawTextLine(
                                        wdith
                                                + 5
                                                + SpriteApi.spriteWidth(HOME_PAGE_ICONS[i], 0)
                                                + (bodyRect[2]
                                                - SpriteApi.spriteWidth(HOME_PAGE_ICONS[i], 0) - ClipGraphics
                                                .stringWidth(messages[i])) / 2,
                                        (bodyRect[3] - DialogScreen.lineHeight) / 2
                                                + height,
                                        ClipGraphics.stringWidth(messages[i]));

                    } else if (i == 2) // 城池
                    {
                        width2 = 40;
                        GameTipPanel
                                .drawTextLine(
                                        wdith
                                                + 5
                                                + SpriteApi.spriteWidth(HOME_PAGE_ICONS[i], 0)
                                                + (bodyRect[2]
                                                - SpriteApi.spriteWidth(HOME_PAGE_ICONS[i], 0) - ClipGraphics
                                                .stringWidth(messages[i])) / 2,
                                        (bodyRect[3] - DialogScreen.lineHeight) / 2
                                                + height,
                                        ClipGraphics.stringWidth(messages[i]));
                    } else {
                        width2 = 30;
                    }

                    // Hovering a cell shows its label in a small tooltip above it.
                    if (GameTipPanel.isTouchInsideSecondary(wdith + 5, height, bodyRect[2] + 5 + SpriteApi.spriteWidth(HOME_PAGE_ICONS[i], 0)-20, bodyRect[3])) {
                        tipHeight = 20;
                        GameTipPanel.drawTextBox(HOME_TIP_MSG[i], 0, wdith - width2, height - 15, width2, 20,
                                (DialogScreen.screenWidth - panelWidth) / 2,
                                (DialogScreen.screenHeight - designHeight) / 2 + 8, panelWidth, designHeight - 8, 3,
                                0xB5B5B5);

                        ClipGraphics.setFont(0, DialogScreen.padX);
                        ClipGraphics.setColor(0xB5B5B5);
                    }

                    // Steps one column right; after the third cell it returns to the first column
                    // of the next row.
                    wdith = bodyRect[2] + gapSize + wdith;

                    if (i == 2) {
                        wdith = bodyRect[0];
                        height += bodyRect[3] + gap;
                    }
                }
            }

            {

                final int temp3 = (screenRect[1] + screenRect[3] - gap - infoPanelHeight);


                // Hovering either bottom-bar box shows its label above it; the hit boxes match the
                // drawn boxes.
                if (GameTipPanel.isTouchInsideSecondary(screenRect[0] + 30 + SpriteApi.spriteWidth(9217, 0) + 10, (infoPanelHeight - SpriteApi.spriteHeight(9217, 0) * 2) / 2 + temp3 - 3, temp2, SpriteApi.spriteHeight(9217, 0) + 6))
                {
                    GameTipPanel.drawTextBox("铜钱", 0, screenRect[0] + 30,(infoPanelHeight - SpriteApi.spriteHeight(9217, 0) * 2) / 2 + temp3 - 25, 30, tipHeight, (DialogScreen.screenWidth - panelWidth) / 2, (DialogScreen.screenHeight - designHeight) / 2 + 8, panelWidth, designHeight - 8, 3, 0xB5B5B5);
                    ClipGraphics.setFont(0, DialogScreen.padX);
                }
                if (GameTipPanel.isTouchInsideSecondary(screenRect[0] + 30 + SpriteApi.spriteWidth(9217, 0) + 10 + 20 + temp2, (infoPanelHeight - SpriteApi.spriteHeight(9217, 0) * 2) / 2 + temp3 - 3, temp2, SpriteApi.spriteHeight(9217, 0) + 6))
                {
                    GameTipPanel.drawTextBox("粮食", 0, screenRect[0] + 30 + 20 + temp2, (infoPanelHeight - SpriteApi.spriteHeight(9217, 0) * 2) / 2 + temp3 - 25, 30, tipHeight, (DialogScreen.screenWidth - panelWidth) / 2, (DialogScreen.screenHeight - designHeight) / 2 + 8, panelWidth, designHeight - 8, 3, 0xB5B5B5);
                    ClipGraphics.setFont(0, DialogScreen.padX);
                }
            }


            {
                int temp4 = screenRect[0] + 5;
                int temp5 = screenRect[1] + headerHeight + gap;
                int temp6 = screenRect[2] - 10;
                int temp7 = screenRect[3] - headerHeight - gap * 7 - infoPanelHeight - bodyRect[3] * 2;

                short ID = ResIdMapping.getMappingId(Role.getHeadIdx());
                short[] headSpriteID = { 7845, 7844, 7843, 7842, 7846, 7849, 7848, 7847 };
                short[] headIndexID = { 128, 129, 130, 131, 132, 717, 718, 719 };
                for (int i = 0; i < headIndexID.length; i++) {
                    if (Role.getHeadIdx() == headIndexID[i]) {
                        ID = headSpriteID[i];
                        break;
                    }
                }

                int imageHeight = SpriteApi.spriteHeight(ID, 0);
                int imageWidth = SpriteApi.spriteWidth(ID, 0);

                int marginLeft = 8;
                // Row spacing, using the same rule as count in layoutInfoPanel; this local hides
                // the marginX field.
                int marginX = (temp7
                        - SpriteApi.spriteHeight(8094, 0) - (DialogScreen.lineHeight + 8) * 4)
                        / 6;

                if (marginX < 8)
                    marginX = 8;
                if (DialogScreen.screenHeight < 400)
                    marginX = 1;

                // Portrait frame, centred vertically in the header area.
                SpriteApi.drawSprite(8228, temp4 + 5, (temp7 - (imageHeight
                        + 4)) / 2 + temp5, 0);
                imageHeight += 4;
                SpriteApi.drawSprite(ID, temp4 + 5 + marginLeft, (temp7 - imageHeight) / 2
                        + (temp5 - 5), 0);

                short[] HERO_INFO_ICONS = { 9210, 9209, 9214, 9212, 9211, 9216, 9215,};
                String[] heroInfo = { Role.getLevel() + " 级",
                        USING_NICKNAMES.equals("") ? "<无>" : USING_NICKNAMES,
                        Role.getHonorRank() + " 名", Role.getOffer()+"",
                        CountryData.getDutyName(Role.getCountryDuty()), Role.getFigCredit()+"",
                        Role.getHonorPoint() + "/", };

                int wdith = temp4 + 5 + 5 + (imageWidth + 10) + 10;

                int height = ArrayUtils.normalizeOffset((temp7 - SpriteApi.spriteHeight(8094, 0)
                        - (SpriteApi.spriteHeight(9213, 0) + 2 + marginX) * 4) / 2) + temp5;

                {
                    height = DialogScreen.screenHeight < 400 ? height - 5 : height;
                    SpriteApi.drawSprite(8094, wdith + 10, height, 0);
                    ClipGraphics.setColor(0xFCC052);
                    ClipGraphics.drawString(Role.getName(), wdith + 10 + 15, height + (SpriteApi.spriteHeight(8094, 0) - DialogScreen.lineHeight) / 2, 0);
                    height = height + SpriteApi.spriteHeight(8094, 0) + 5;
                }

                int iconWidth = SpriteApi.spriteWidth(HERO_INFO_ICONS[0], 0);
                int iconHeight = SpriteApi.spriteHeight(HERO_INFO_ICONS[0], 0);

                // Seven rows, two per line. Entry 6 is the honour bar; the others draw an icon, a
                // box and text.
                for (int i = 0; i < 7; i++) {
                    if (i == 6) {
                        int max = 236;
                        // Progress inside the current honour level. Example: level floor 1000,
                        // next level 2000 and honour 1500 give value 500, total 1000 and 50
                        // percent, so the bar is clipped to 118 of its 236 pixels. When the
                        // next-level value equals the floor, the division uses the next-level
                        // value instead.
                        long min = Role.getCurLvHonorPoint();
                        long value = Role.getHonorPoint() - min < 0 ? 0
                                : Role.getHonorPoint() - min;
                        long total = Role.getNextLvlHonorPoint() - min == 0 ? Role
                                .getNextLvlHonorPoint() : Role.getNextLvlHonorPoint()
                                - min;
                        int percent = (int) (value * 100 / total);

                        SpriteApi.drawSprite(HERO_INFO_ICONS[i], wdith, height, 0);
                        ClipGraphics.setColor(0xFEFEC8);

                        SpriteApi.drawSprite(8181, wdith + iconWidth + 10, height, 0);

                        {
                            int[] oldclip = ClipGraphics.getClip();
                            ClipGraphics.setClip(
                                    wdith + iconWidth + 10,
                                    height,
                                    percent * (max) / 100,
                                    DialogScreen.lineHeight + 12);
                            SpriteApi.drawSprite(8180, wdith + iconWidth + 10 + 2, height + 2, 0);
                            ClipGraphics.setClip(oldclip[0], oldclip[1], oldclip[2], oldclip[3]);
                        }

                        // Text centred in the 236-pixel bar: honour, next-level value and percent,
                        // in three colours.
                        wdith = wdith
                                + (max - ClipGraphics
                                .stringWidth(heroInfo[i]
                                        + Role.getNextLvlHonorPoint()
                                        + "("
                                        + percent + "%)")) / 2;
                        {
                            ClipGraphics.drawString(heroInfo[i], wdith + iconWidth + 10, height + 1
                                    + (SpriteApi.spriteHeight(8181, 0) - DialogScreen.lineHeight)
                                    / 2, 0);
                            ClipGraphics.setColor(0xF29E00);
                            ClipGraphics.drawString(Role.getNextLvlHonorPoint() + "",
                                    wdith
                                            + iconWidth
                                            + 10
                                            + ClipGraphics
                                            .stringWidth(heroInfo[i]),
                                    height + 1
                                            + (SpriteApi.spriteHeight(8181, 0) - DialogScreen.lineHeight)
                                            / 2, 0);
                            ClipGraphics.setColor(0xFEFEC8);
                            ClipGraphics.drawString("(" + percent + "%)", wdith
                                    + iconWidth + 10
                                    + ClipGraphics.stringWidth(heroInfo[i] + Role.getNextLvlHonorPoint()), height + 1
                                    + (SpriteApi.spriteHeight(8181, 0) - DialogScreen.lineHeight)
                                    / 2, 0);
                        }

                    } else {
                        ClipGraphics.setColor(0xb5b5b5);
                        SpriteApi.drawSprite(HERO_INFO_ICONS[i], wdith, height, 0);
                        // 绘制背景框;
                        int width2 = (iconWidth * 3);
                        int height2 = iconHeight + 4;
                        GameTipPanel.drawBoxBorder(2, wdith + iconWidth + 5, height - 2,
                                width2, height2);
                        // Underlines the title row when a title is in use and the duty row for
                        // duty types below 4, the rows that carry buttons.
                        if((!heroInfo[i].equals("<无>")&&(i==1))||(Role.getCountryDutytype() < 4)&&(i==4))
                        {
                            GameTipPanel.drawTextLine(wdith + iconWidth + 10, height + (iconHeight - DialogScreen.lineHeight) / 2 - 2, ClipGraphics.stringWidth(heroInfo[i]));//绘制下划线
                            ClipGraphics.drawString(heroInfo[i], wdith + iconWidth + 10, height+(iconHeight - DialogScreen.lineHeight) / 2 - 2, 0);
                        }else{
                            ClipGraphics.drawString(heroInfo[i], wdith + iconWidth + 10, height+(iconHeight - DialogScreen.lineHeight) / 2 - 2, 0);
                        }
                    }
                    // Odd entries end a line and reset x to the text column.
                    if (i % 2 == 1) {
                        height = height + (iconHeight + 4) + marginX;
                        wdith = temp4 + 5 + 5 + (imageWidth + 10) + 10;
                    } else
                        wdith += temp6 / 3;
                }
            }



            //获取俸禄上的文本提示
            if(ComListUi.getFocusState() == DEFAULT_MODE && ComListUi.getFocusIndex() == 4) {
                // Tooltip for the salary button while it has focus; focus index 4 is the salary
                // button.
                int emptyTxtSpc = TipPopup.measureWrappedHeight("每日零时，官员可以领取俸禄",
                        SpriteApi.spriteWidth(8087, 0)) + 15;
                GameTipPanel.drawTextBox("每日零时，官员可以领取俸禄", 0, ComListUi.getItemX(infoPanelCommandListName,
                        infoPanelKeys[3]) - SpriteApi.spriteWidth(8087, 0), ComListUi.getItemY(infoPanelCommandListName,
                        infoPanelKeys[3]) - 50, SpriteApi.spriteWidth(8087, 0) - 8, emptyTxtSpc,
                        (DialogScreen.screenWidth - panelWidth) / 2,
                        (DialogScreen.screenHeight - designHeight) / 2 + 8, panelWidth,
                        designHeight - 8, 3, 0xB5B5B5);
            }
            // The salary highlight animation plays while claiming is allowed.
            if(isLoaded)
            {
                SpriteApi.createAnimation("lingqufenglu",8822,0,0);
                SpriteApi.setAnimationPosition("lingqufenglu",ComListUi.getItemX(infoPanelCommandListName,infoPanelKeys[3]) + ButtonFactory.getWidth(infoPanelKeys[3]) / 2 - 5,
                        ComListUi.getItemY(infoPanelCommandListName,infoPanelKeys[3]) + ButtonFactory.getHeight(infoPanelKeys[3]) / 2 - 2);
                SpriteApi.setAnimationAction("lingqufenglu",0,-1);
                SpriteApi.drawAnimation("lingqufenglu");
                SpriteApi.updateAnimation("lingqufenglu",0);
            }
        }

        // Puts back the default font set before the drawing above.
        ClipGraphics.resetFont();
    }

    /**
     * Enters the achievement tab in grid mode and clears the pending achievement cursor flag.
     */
    static void resetState() {
        menuState = DEFAULT_MODE;
        initAchievePage();

        if (ClientState.achieveCursor) {
            ClientState.achieveCursor = false;
        }
    }

    /**
     * Returns what the main panel returns in mode 1. In mode 2, button 1 goes back to mode 1 and
     * button 0 asks to activate the selected nickname when it can take effect, and otherwise goes
     * back to mode 1. Every other path returns -1.
     */
    static int updateState() {
        switch (menuState) {
            case DEFAULT_MODE:
                return handleAchieveCommands();
            case 2: {

                int index = updateAchieveButtons();
                if (index == 1) {
                    menuState = DEFAULT_MODE;
                } else if (index == 0) {
                    if (NICKNAME_CANEFFECT[nicknameIndex]) {
                        GameTipPanel.showTipMessage("激活称号中...");
                        // The detail stays open; respActivationNickname reports the outcome in a
                        // dialog.
                        reqActivationNickname(NICKNAME_ID[nicknameIndex]);
                    } else {
                        menuState = DEFAULT_MODE;
                    }
                }
                break;
            }
        }
        return -1;
    }

    /**
     * Draws the achievement tab in its current mode; while the detail is open, the tab animations
     * are hidden.
     */
    static void tick() {
        if (menuState == DEFAULT_MODE)
            drawAchievePanel();
        else if (menuState == 2) {
            initialized = false;
            drawAchieveDetail();
        }

    }

    /**
     * Builds the achievement tab: the names of the four category groups, the category and page
     * buttons on the first build, then either a request for the open category's list or its grid.
     */
    static void initAchievePage() {
        {
            // While the guide runs, the achievement tab animation is turned off.
            if (NewHandGuide.guideRunning && TabSprite[0]) {
                TabSprite[0] = false;
            }

            // 成就分组名;
            tabNames = new String[] { achieveComGroup,
                    achieveFamilyName, achieveCountryName,
                    achieveGroupBodyName, };

            int btnPageHeight = SpriteApi.spriteHeight(246, 0);
            int btnPageWidth = SpriteApi.spriteWidth(246, 0);
            // 初始化成就主页按钮;
            if (ComListUi.initList(achieveCommand) != 2) {

                ComListUi.initList(achievePageKey);
                // Eight buttons: four categories in a top row, then previous, page input, next and
                // show toggle along the bottom. Within each group this order fixes the indexes
                // handleAchieveCommands tests.
                String[] achievements = { "repairBody", "mathHome", "manageCountry",
                        "battleworld", "achieveleftbutton", "achieveinput",
                        "ahieverightbutton", "showAchieve" };

                // 按钮文本;
                String[] texts = { "修身", "齐家", "治国", "平天下", "上页", "输入", "下页",
                        "成就展示", };
                short[] normalIcons = { 8113, 8108, 8116, 8110, -1, -1, -1, 8104, };
                short pressIcons[] = { 8114, 8109, 8117, 8111, -1, -1, -1, 8104, };
                int wdith = screenRect[0];

                wdith += marginX;
                int height = screenRect[1] + tabHeight
                        + headerHeight - 3;

                for (int i = 0; i < achievements.length; i++) {
                    // Category buttons sit side by side, each one icon width plus half a margin
                    // from the next.
                    if (i < 4) {
                        ButtonFactory.createButton(achievements[i], 4,
                                normalIcons[i], pressIcons[i]);
                        ComListUi.addItem(achieveCommand, achievements[i], wdith, height);
                        wdith = wdith + GameTipPanel.getIconWidth(4) + marginX / 2;
                    } else {
                        height = screenRect[1] + screenRect[3] - 5
                                - GameTipPanel.cornerHeight - 5;
                        // The bottom row starts left of centre by half the page box, 15 pixels and
                        // one arrow width.
                        if (i == 4)
                            wdith = (DialogScreen.screenWidth / 2 - buttonWidth / 2)
                                    - 15
                                    - btnPageWidth;
                        if (i == 7) {
                            ButtonFactory.createButton(achievements[i], 2, -1, -1);
                        } else if (i == 4 || i == 6) {
                            ButtonFactory.createSizedButton(achievements[i], btnPageWidth,
                                    btnPageHeight);

                        } else {
                            // Only the page input box is shifted down, to centre it on the arrow
                            // height.
                            height += ((btnPageHeight - buttonHeight)
                                    / 2 + 1);

                            ButtonFactory.createSizedButton(achievements[i], buttonWidth,
                                    buttonHeight);
                        }

                        ComListUi.addItem(achievePageKey, achievements[i], wdith, height);


                        // x advances past each button, and the show toggle goes at the right edge.
                        if (i == 4)
                            wdith += btnPageWidth + 15;
                        else if (i == 5)
                            wdith += buttonWidth + 15;
                        else if (i == 6)
                            wdith = screenRect[0] + screenRect[2] - marginX
                                    - GameTipPanel.cornerWidth;
                    }
                }
            }
        }

        // Category 0 opens unless setLableTab locked another one.
        if (!achieveIndexLocked)
            achievementIndex = 0;

        // No cached list for this category: it is requested, and page 1 of 1 is shown until the
        // reply builds the grid.
        if (ACHIEVEMENT_ID == null || ACHIEVEMENT_ID[achievementIndex] == null) {
            reqAchievementList((byte) (achievementIndex + 1), -100, null);
            pageTotal = 1;
            currentPage = 1;
        } else
            initCallGroup(achieveComGroup, screenRect[0], screenRect[1],
                    screenRect[2], screenRect[3],
                    (short) 8087, ACHIEVEMENT_ID[achievementIndex].length);

        SpriteApi.resetAnimation("chenhaozhuanhuan", true);
    }

    /**
     * Moves the achievement buttons once panelRect is known. The categories go midway between the
     * header and the panel top, and the bottom row midway between the panel bottom and the bottom
     * of screenRect.
     */
    static void refreshAchieveLayout() {
        int height = screenRect[1] + headerHeight - 3
                + (panelRect[1] - screenRect[1] - headerHeight - GameTipPanel.cornerHeight)
                / 2;
        String[] achievements = { "repairBody", "mathHome", "manageCountry",
                "battleworld", "achieveleftbutton", "achieveinput",
                "ahieverightbutton", "showAchieve" };

        for (int i = 0; i < achievements.length; i++) {
            if (i < 4) {

                ComListUi.moveItem(achieveCommand, achievements[i],
                        ComListUi.getItemX(achieveCommand,
                                achievements[i]), height);

            } else {

                // The bottom y is computed once at the first bottom button and reused for the
                // rest.
                if (i == 4)
                    height = panelRect[1]
                            + panelRect[3]
                            + ((screenRect[1] + screenRect[3])
                            - (panelRect[1] + panelRect[3]) - buttonHeight)
                            / 2;

                ComListUi
                        .moveItem(achievePageKey, achievements[i],
                                ComListUi.getItemX(achievePageKey,
                                        achievements[i]), height);
            }
        }

    }

  
  
  
  
  
  


  

  
  
  
  
  
  
  
  
  
  
  
  
  
  
  
  
  
  
  
  
  
  
  
  
  
  /**
   * Own show-to-others flag from the last own achievement list reply.
   */
  public static boolean ACHIEVE_SHOW = false;
  
  /** True when the last achievement list received belongs to the player himself. */
  public static boolean isOwnSelf;
  
  
  
  
  
  
  
  /**
   * Slot on the current page of the last pressed cell; reward claims, activation and the detail
   * callback use it.
   */
  static int pageOffset = 0;
  
  
  
  
  
  
  
  
  
  
  /** 2 when achievements are shown to others, 1 when hidden. */
  static byte showMode;
  
  
  
  
  /**
   * Achievement grid input: category buttons, page buttons and cell presses. Returns -1.
   */
  static int handleAchieveCommands()
  {
    // A category press switches achievementIndex, closes the other three groups, and requests or
    // builds the new category's grid.
    int achieveIdx = ComListUi.getClickedIndex(achieveCommand);
    if (achieveIdx >= 0) {
      achievementIndex = achieveIdx;
    }
    if (achieveIdx == 0) {
      pageOffset = 0;
      ComListUi.closeGroup(achieveFamilyName, true);
      ComListUi.closeGroup(achieveCountryName, true);
      ComListUi.closeGroup(achieveGroupBodyName, true);
      if ((ACHIEVEMENT_ID == null) || (ACHIEVEMENT_ID[achievementIndex] == null)) {
        reqAchievementList((byte)(achievementIndex + 1), -100L, null);
      } else {
        initCallGroup(achieveComGroup, screenRect[0], screenRect[1], screenRect[2], screenRect[3], (short)8087, ACHIEVEMENT_ID[achievementIndex].length);
      }
    } else if (achieveIdx == 1) {
      pageOffset = 0;
      ComListUi.closeGroup(achieveComGroup, true);
      ComListUi.closeGroup(achieveCountryName, true);
      ComListUi.closeGroup(achieveGroupBodyName, true);
      if ((ACHIEVEMENT_ID == null) || (ACHIEVEMENT_ID[achievementIndex] == null)) {
        reqAchievementList((byte)(achievementIndex + 1), -100L, null);
      } else {
        initCallGroup(achieveFamilyName, screenRect[0], screenRect[1], screenRect[2], screenRect[3], (short)8087, ACHIEVEMENT_ID[achievementIndex].length);
      }
    } else if (achieveIdx == 2) {
      pageOffset = 0;
      ComListUi.closeGroup(achieveComGroup, true);
      ComListUi.closeGroup(achieveFamilyName, true);
      ComListUi.closeGroup(achieveGroupBodyName, true);
      if ((ACHIEVEMENT_ID == null) || (ACHIEVEMENT_ID[achievementIndex] == null)) {
        reqAchievementList((byte)(achievementIndex + 1), -100L, null);
      } else {
        initCallGroup(achieveCountryName, screenRect[0], screenRect[1], screenRect[2], screenRect[3], (short)8087, ACHIEVEMENT_ID[achievementIndex].length);
      }
    } else if (achieveIdx == 3) {
      pageOffset = 0;
      ComListUi.closeGroup(achieveComGroup, true);
      ComListUi.closeGroup(achieveCountryName, true);
      ComListUi.closeGroup(achieveFamilyName, true);
      if ((ACHIEVEMENT_ID == null) || (ACHIEVEMENT_ID[achievementIndex] == null)) {
        reqAchievementList((byte)(achievementIndex + 1), -100L, null);
      } else {
        initCallGroup(achieveGroupBodyName, screenRect[0], screenRect[1], screenRect[2], screenRect[3], (short)8087, ACHIEVEMENT_ID[achievementIndex].length);
      }
    }
    // Page row: 0 previous, 2 next, 3 show toggle; 1, the page input, does nothing here.
    achieveIdx = ComListUi.getClickedIndex(achievePageKey);
    switch (achieveIdx) {
    case 0: 
      // Example: previous on page 1 gives 0, which fails the check and resets to 1; next past
      // pageTotal is reset to pageTotal.
      currentPage = ((byte)(currentPage - 1));
      if (currentPage >= 1) {
        pageOffset = 0;
        showPage(currentPage, tabNames[achievementIndex]);
      } else {
        currentPage = 1;
      }
      break;
    case 2: 
      currentPage = ((byte)(currentPage + 1));
      if (currentPage <= pageTotal) {
        pageOffset = 0;
        showPage(currentPage, tabNames[achievementIndex]);
      } else {
        currentPage = pageTotal;
      }
      break;
    case 3: 
      // The reply is handled by respAchieveShowCtrl, which updates showMode.
      reqAchieveShowCtrl();
      GameTipPanel.showWaiting("展示成就");
      break;
    }
    achieveIdx = ComListUi.getClickedIndex(tabNames[achievementIndex]);
    // Mode 3 uses the popup-menu reward flow; any other mode opens the detail.
    if (achieveIdx >= 0) {
      if ((ModeApi.getMode() != 3) && (ModeApi.getMode() != 3)) {
        showAchievementDetail(achieveIdx);
      } else {
        showAchieveReward(achieveIdx);
      }
    }
    return -1;
  }
  
  /**
   * Message 12678 with an empty body toggles whether achievements are shown to others.
   */
  public static void reqAchieveShowCtrl()
  {
    PacketBuffer.addPacketData((short)12678, new byte[0]);
  }
  
  /**
   * Message 12674: category byte (1-based), achievement id, and its position as a short.
   */
  public static void reqAchievementCont(byte type, long achieveId, short achieveTitles)
  {
    PacketCodec.create("reqAchievementCont");
    PacketCodec.writeByte("reqAchievementCont", type);
    PacketCodec.writeLong("reqAchievementCont", achieveId);
    PacketCodec.writeShort("reqAchievementCont", achieveTitles);
    byte[] data = PacketCodec.toBytes("reqAchievementCont");
    PacketCodec.remove("reqAchievementCont");
    PacketBuffer.addPacketData((short)12674, data);
  }
  
  /**
   * Message 12672: category byte, a flag byte of 0 or 1 for whether a name is given, an id, then
   * the name or an empty string. Callers here pass -100 and no name.
   */
  public static void reqAchievementList(byte type, long achieveId, String achieveNickname)
  {
    PacketCodec.create("reqAchievementList");
    PacketCodec.writeByte("reqAchievementList", type);
    if (achieveNickname == null) {
      PacketCodec.writeByte("reqAchievementList", (byte)0);
      PacketCodec.writeLong("reqAchievementList", achieveId);
      PacketCodec.writeString("reqAchievementList", "");
    } else {
      PacketCodec.writeByte("reqAchievementList", (byte)1);
      PacketCodec.writeLong("reqAchievementList", achieveId);
      PacketCodec.writeString("reqAchievementList", achieveNickname);
    }
    byte[] data = PacketCodec.toBytes("reqAchievementList");
    PacketCodec.remove("reqAchievementList");
    PacketBuffer.addPacketData((short)12672, data);
  }
  
  /**
   * Message 12676 with the nickname id; respActivationNickname handles the reply.
   */
  public static void reqActivationNickname(long nicknameId)
  {
    PacketCodec.create("activationNickname");
    PacketCodec.writeLong("activationNickname", nicknameId);
    byte[] data = PacketCodec.toBytes("activationNickname");
    PacketCodec.remove("activationNickname");
    PacketBuffer.addPacketData((short)12676, data);
  }
  
  /**
   * Reads a subsidy reply in the layout of the last request type. A query (0) holds a success
   * flag, a skipped byte and two values shown in the bottom bar. A claim holds two skipped bytes,
   * a message, two skipped longs, coin, food and country data, and the message is then shown in a
   * dialog.
   */
  public static void reqCountryGetSalaryResult(String data)
  {
    boolean isSuc = false;
    if (stateSortOrder == 0) {
      isSuc = PacketCodec.readBoolean(data);
      PacketCodec.readByte(data);
      requestTime = PacketCodec.readLong(data);
      lastRequestId = PacketCodec.readLong(data);
      // countryState 1 for true and 2 for false; only 2 with a duty type below 4 enables claiming.
      if (isSuc) {
        countryState = 1;
      } else {
        countryState = 2;
      }
      if ((Role.getCountryDutytype() < 4) && (countryState == 2))
      {
        isLoaded = true;
      } else {
        // Claiming not allowed: the shown values are cleared, so the bottom bar reads 0.
        requestTime = 0L;
        lastRequestId = 0L;
        isLoaded = false;
      }
      // The same isLoaded is handed to ClientState and DialogScreen, so other screens see the same
      // salary state.
      ClientState.setSalaryFlags(Role.getId(), ServerConfig.serverId, isLoaded, isLoaded);
      DialogScreen.setSalaryFlag(isLoaded);
    } else {
      // After a claim the button stays disabled until the next query.
      countryState = 1;
      requestTime = 0L;
      lastRequestId = 0L;
      PacketCodec.readByte(data);
      PacketCodec.readByte(data);
      String resultText = PacketCodec.readString(data);
      PacketCodec.readLong(data);
      PacketCodec.readLong(data);
      long originalGold = PacketCodec.readLong(data);
      Role.setCoin(originalGold);
      long wineAmount = PacketCodec.readLong(data);
      Role.setFood(wineAmount);
      CountryData.read(data);
      GameTipPanel.showDialog(resultText, 1);
    }
    // Any reply lets drawInfoPanel query again.
    loaded = false;
  }
  
  /**
   * Message 12619 with the type byte: 0 queries, 1 claims. The type is kept so the reply is read
   * with the matching layout.
   */
  public static void reqCountryGetSubsidy(int stateType)
  {
    stateSortOrder = stateType;
    PacketCodec.create("reqCountryGetSubsidy");
    PacketCodec.writeByte("reqCountryGetSubsidy", (byte)stateType);
    byte[] data = PacketCodec.toBytes("reqCountryGetSubsidy");
    PacketCodec.remove("reqCountryGetSubsidy");
    PacketBuffer.addPacketData((short)12619, data);
  }
  
  /**
   * Message 12675: a flag byte of 0 or 1 for whether a name is given, an id, then the name or an
   * empty string.
   */
  public static void reqNicknameList(long nicknameId, String nickname)
  {
    PacketCodec.create("reqNicknameList");
    if (nickname == null) {
      PacketCodec.writeByte("reqNicknameList", (byte)0);
      PacketCodec.writeLong("reqNicknameList", nicknameId);
      PacketCodec.writeString("reqNicknameList", "");
    } else {
      PacketCodec.writeByte("reqNicknameList", (byte)1);
      PacketCodec.writeLong("reqNicknameList", nicknameId);
      PacketCodec.writeString("reqNicknameList", nickname);
    }
    byte[] data = PacketCodec.toBytes("reqNicknameList");
    PacketCodec.remove("reqNicknameList");
    PacketBuffer.addPacketData((short)12675, data);
  }
  
  /**
   * Status list reply. readRoleStatusList already rebuilds through initDownLoadData; the list is
   * then built again and the pending state cleared.
   */
  public static void reqRoleStatusListResult(String data)
  {
    readRoleStatusList(data);
    buildStateList();
    downloadPending = false;
  }
  
  /**
   * Message 4418: status id as a long, type as a short and level as a byte.
   */
  public static void reqRoleStatusSet(int stateId, int stateType, int stateLevel)
  {
    PacketCodec.create("reqRoleStatusSet");
    PacketCodec.writeLong("reqRoleStatusSet", (long)stateId);
    PacketCodec.writeShort("reqRoleStatusSet", (short)stateType);
    PacketCodec.writeByte("reqRoleStatusSet", (byte)stateLevel);
    byte[] data = PacketCodec.toBytes("reqRoleStatusSet");
    PacketCodec.remove("reqRoleStatusSet");
    PacketBuffer.addPacketData((short)4418, data);
  }
  
  /**
   * Status-set reply: the result byte, bag data and the status list are read in that order before
   * the result is shown, so the list is refreshed whatever the result.
   */
  public static void reqRoleStatusSetResult(String data)
  {
    byte resultType = PacketCodec.readByte(data);
    BagData.read(data);
    readRoleStatusList(data);
    // 0 closes the waiting tip; other codes show a localized message.
    if (resultType == 0) {
      GameTipPanel.setVisible(false);
    } else {
      // A code not listed below leaves the message empty, and the dialog still opens.
      String message = "";
      if (resultType == 1) {
        message = LocalText.getText(905, "di_提示道具不足", (String[][])null);
      } else if (resultType == 2) {
        message = LocalText.getText(1830, "di_提示开启条件不足", (String[][])null);
      } else if (resultType == 3 || resultType == 5) {
        message = LocalText.getText(1831, "di_提示开启失败", (String[][])null);
      } else if (resultType == 4) {
        message = LocalText.getText(1129, "di_联网超时", (String[][])null);
      } else if (resultType == -1) {
        message = LocalText.getText(1832, "di_提示没有指定效果", (String[][])null);
      } else if (resultType == -2) {
        message = LocalText.getText(1859, "di_提示拥有状态", (String[][])null);
      }
      GameTipPanel.showDialog(message, 0);
    }
  }
  
  /**
   * Reply to the show toggle: result, message and the new show flag. showMode becomes 2 for shown
   * and 1 for hidden.
   */
  public static void respAchieveShowCtrl(String data) {
    GameTipPanel.setVisible(false);
    byte result = PacketCodec.readByte(data);
    String description = PacketCodec.readString(data);
    boolean showFlag = PacketCodec.readBoolean(data);
    if (showFlag) {
      showMode = 2;
    } else {
      showMode = 1;
    }
    if (result == 1) {
      GameTipPanel.showDialog("修改成功！", 1);
    } else {
      GameTipPanel.showDialog(description, 1);
    }
  }
  
  /**
   * Detail reply: result, id and 1-based category, then the detail fields when the result is 0.
   * Every cached entry with that id in the category takes them, and outside mode 3 the detail
   * reopens at pageOffset.
   */
  public static void respAchievementCont(String data)
  {
    GameTipPanel.setVisible(false);
    byte resultType = PacketCodec.readByte(data);
    long achieveId = PacketCodec.readLong(data);
    // Turns the 1-based category back into a group index.
    byte achieveTitles = (byte)(PacketCodec.readByte(data) - 1);
    if (resultType == 0)
    {
      byte status_change = PacketCodec.readByte(data);
      long progress_value = PacketCodec.readLong(data);
      long maxProgress = PacketCodec.readLong(data);
      String cond_cont = PacketCodec.readString(data);
      String award_arm_cont = PacketCodec.readString(data);
      // This long is read and dropped.
      PacketCodec.readLong(data);
      String tit_cont = PacketCodec.readString(data);
      String award_cont = PacketCodec.readString(data);
      for (int i = 0; i < ACHIEVEMENT_ID[achieveTitles].length; i++) {
        if ((ACHIEVEMENT_ID[achieveTitles][i] >= 0L) && (ACHIEVEMENT_ID[achieveTitles][i] == achieveId)) {
          ACHIEVEMENT_STATUS[achieveTitles][i] = status_change;
          ACHIEVEMENT_PROGRESS[achieveTitles][i] = progress_value;
          ACHIEVEMENT_MAXPROGRESS[achieveTitles][i] = maxProgress;
          ACHIEVEMENT_CONT[achieveTitles][i] = cond_cont;
          ACHIEVEMENT_ARMCONT[achieveTitles][i] = award_arm_cont;
          ACHIEVEMENT_AWARD[achieveTitles][i] = award_cont;
          ACHIEVEMENT_TITLE[achieveTitles][i] = tit_cont;
        }
      }
      if ((ModeApi.getMode() != 3) && (ModeApi.getMode() != 3)) {
        showAchievementDetail(pageOffset);
      }
    }
  }
  
  /**
   * Achievement list reply: own flag, show flag, max and done counts, 1-based category, count,
   * then per entry id, status, name, progress, max, icon and title. Own lists go into
   * ACHIEVEMENT_*, others into OTHERACHIEVEMENT_*.
   */
  public static void respAchievementList(String data)
  {
    boolean isOwnSelf_local = PacketCodec.readBoolean(data);
    boolean showMode_local = PacketCodec.readBoolean(data);
    // Only an own list changes the show state.
    if (isOwnSelf_local) {
      ACHIEVE_SHOW = showMode_local;
      if (ACHIEVE_SHOW) {
        showMode = 2;
      } else {
        showMode = 1;
      }
    }
    short maxAchievement_local = PacketCodec.readShort(data);
    short doneAchievement_local = PacketCodec.readShort(data);
    int groupIndex = PacketCodec.readByte(data) - 1;
    short count = PacketCodec.readShort(data);
    long[] achieve_ids = new long[count];
    byte[] achieve_statuss = new byte[count];
    String[] achieve_names = new String[count];
    long[] achieve_progresss = new long[count];
    long[] achieve_maxProgresss = new long[count];
    short[] achieve_icons = new short[count];
    String[] achieve_titles = new String[count];
    for (int i = 0; i < count; i++) {
      achieve_ids[i] = PacketCodec.readLong(data);
      achieve_statuss[i] = PacketCodec.readByte(data);
      achieve_names[i] = PacketCodec.readString(data);
      achieve_progresss[i] = PacketCodec.readLong(data);
      achieve_maxProgresss[i] = PacketCodec.readLong(data);
      achieve_icons[i] = PacketCodec.readShort(data);
      achieve_titles[i] = PacketCodec.readString(data);
    }
    
    isOwnSelf = isOwnSelf_local;
    boolean allMatch;
    int i; if (isOwnSelf_local) {
      // The first own reply allocates the four category rows.
      if (ACHIEVEMENT_ID == null) {
        ACHIEVEMENT_ID = new long[4][];
        ACHIEVEMENT_NAME = new String[4][];
        ACHIEVEMENT_STATUS = new byte[4][];
        ACHIEVEMENT_PROGRESS = new long[4][];
        ACHIEVEMENT_MAXPROGRESS = new long[4][];
        ACHIEVEMENT_CONT = new String[4][];
        ACHIEVEMENT_ARMCONT = new String[4][];
        ACHIEVEMENT_AWARD = new String[4][];
        ACHIEVEMENT_TITLE = new String[4][];
        ACHIEVEMENT_ICON = new short[4][];
        ACHIEVEMENT_TITLES = new String[4][];
      }
      MAX_ACHIEVEMENT = maxAchievement_local;
      DONE_ACHIEVEMENT = doneAchievement_local;
      allMatch = false;
      // A row is rebuilt only when it is missing or the entry count changed, and then entries are
      // copied by position. Otherwise entries are merged by id, which keeps the detail strings
      // (CONT, ARMCONT, AWARD, TITLE) that only respAchievementCont fills in. A rebuild leaves
      // those strings null.
      if ((ACHIEVEMENT_ID[groupIndex] == null) || (count != ACHIEVEMENT_ID[groupIndex].length)) {
        ACHIEVEMENT_ID[groupIndex] = new long[count];
        ACHIEVEMENT_NAME[groupIndex] = new String[count];
        ACHIEVEMENT_STATUS[groupIndex] = new byte[count];
        ACHIEVEMENT_PROGRESS[groupIndex] = new long[count];
        ACHIEVEMENT_MAXPROGRESS[groupIndex] = new long[count];
        ACHIEVEMENT_CONT[groupIndex] = new String[count];
        ACHIEVEMENT_ARMCONT[groupIndex] = new String[count];
        ACHIEVEMENT_AWARD[groupIndex] = new String[count];
        ACHIEVEMENT_TITLE[groupIndex] = new String[count];
        ACHIEVEMENT_ICON[groupIndex] = new short[count];
        ACHIEVEMENT_TITLES[groupIndex] = new String[count];
        allMatch = true;
      }
      for (i = 0; i < count; i++) {
        int j; if (!allMatch) {
          // Merge by id: an id that is not already in the row is not added until a count change
          // forces a rebuild.
          for (j = 0; j < ACHIEVEMENT_ID[groupIndex].length; j++) {
            if (achieve_ids[i] == ACHIEVEMENT_ID[groupIndex][j]) {
              ACHIEVEMENT_NAME[groupIndex][j] = achieve_names[i];
              ACHIEVEMENT_STATUS[groupIndex][j] = achieve_statuss[i];
              ACHIEVEMENT_PROGRESS[groupIndex][j] = achieve_progresss[i];
              ACHIEVEMENT_MAXPROGRESS[groupIndex][j] = achieve_maxProgresss[i];
              ACHIEVEMENT_ICON[groupIndex][j] = achieve_icons[i];
              ACHIEVEMENT_TITLES[groupIndex][j] = achieve_titles[i];
              
              break;
            }
          }
        } else {
          ACHIEVEMENT_ID[groupIndex][i] = achieve_ids[i];
          ACHIEVEMENT_STATUS[groupIndex][i] = achieve_statuss[i];
          ACHIEVEMENT_NAME[groupIndex][i] = achieve_names[i];
          ACHIEVEMENT_PROGRESS[groupIndex][i] = achieve_progresss[i];
          ACHIEVEMENT_MAXPROGRESS[groupIndex][i] = achieve_maxProgresss[i];
          ACHIEVEMENT_ICON[groupIndex][i] = achieve_icons[i];
          ACHIEVEMENT_TITLES[groupIndex][i] = achieve_titles[i];
        }
      }
    } else {
      if (OTHERACHIEVEMENT_ID == null) {
        OTHERACHIEVEMENT_ID = new long[4][];
        OTHERACHIEVEMENT_NAME = new String[4][];
        OTHERACHIEVEMENT_STATUS = new byte[4][];
        OTHERACHIEVEMENT_PROGRESS = new long[4][];
        OTHERACHIEVEMENT_MAXPROGRESS = new long[4][];
        OTHERACHIEVEMENT_CONT = new String[4][];
        OTHERACHIEVEMENT_ARMCONT = new String[4][];
        OTHERACHIEVEMENT_AWARD = new String[4][];
        OTHERACHIEVEMENT_TITLE = new String[4][];
        OTHERACHIEVEMENT_ICON = new short[4][];
        OTHERACHIEVEMENT_TITLES = new String[4][];
      }
      OTHERMAX_ACHIEVEMENT = maxAchievement_local;
      OTHERDONE_ACHIEVEMENT = doneAchievement_local;
      allMatch = false;
      // Same rebuild-or-merge rule as for the own lists.
      if ((OTHERACHIEVEMENT_ID[groupIndex] == null) || (count != OTHERACHIEVEMENT_ID[groupIndex].length)) {
        OTHERACHIEVEMENT_ID[groupIndex] = new long[count];
        OTHERACHIEVEMENT_NAME[groupIndex] = new String[count];
        OTHERACHIEVEMENT_STATUS[groupIndex] = new byte[count];
        OTHERACHIEVEMENT_PROGRESS[groupIndex] = new long[count];
        OTHERACHIEVEMENT_MAXPROGRESS[groupIndex] = new long[count];
        OTHERACHIEVEMENT_CONT[groupIndex] = new String[count];
        OTHERACHIEVEMENT_ARMCONT[groupIndex] = new String[count];
        OTHERACHIEVEMENT_AWARD[groupIndex] = new String[count];
        OTHERACHIEVEMENT_TITLE[groupIndex] = new String[count];
        OTHERACHIEVEMENT_ICON[groupIndex] = new short[count];
        OTHERACHIEVEMENT_TITLES[groupIndex] = new String[count];
        allMatch = true;
      }
      for (i = 0; i < count; i++) {
        int j; if (!allMatch) {
          for (j = 0; j < OTHERACHIEVEMENT_ID[groupIndex].length; j++) {
            if (achieve_ids[i] == OTHERACHIEVEMENT_ID[groupIndex][j]) {
              OTHERACHIEVEMENT_NAME[groupIndex][j] = achieve_names[i];
              OTHERACHIEVEMENT_STATUS[groupIndex][j] = achieve_statuss[i];
              OTHERACHIEVEMENT_PROGRESS[groupIndex][j] = achieve_progresss[i];
              OTHERACHIEVEMENT_MAXPROGRESS[groupIndex][j] = achieve_maxProgresss[i];
              OTHERACHIEVEMENT_ICON[groupIndex][j] = achieve_icons[i];
              OTHERACHIEVEMENT_TITLES[groupIndex][j] = achieve_titles[i];
              
              break;
            }
          }
        } else {
          OTHERACHIEVEMENT_ID[groupIndex][i] = achieve_ids[i];
          OTHERACHIEVEMENT_STATUS[groupIndex][i] = achieve_statuss[i];
          OTHERACHIEVEMENT_NAME[groupIndex][i] = achieve_names[i];
          OTHERACHIEVEMENT_PROGRESS[groupIndex][i] = achieve_progresss[i];
          OTHERACHIEVEMENT_MAXPROGRESS[groupIndex][i] = achieve_maxProgresss[i];
          OTHERACHIEVEMENT_ICON[groupIndex][i] = achieve_icons[i];
          OTHERACHIEVEMENT_TITLES[groupIndex][i] = achieve_titles[i];
        }
      }
    }
    // The list is redrawn only when actionKind is 1 and the reply is the player's own list for the
    // tab currently open. Replies for other tabs or other players only fill the cache.
    if ((actionKind == 1) && isOwnSelf_local && 
      (groupIndex == achievementIndex)) {
      initCallGroup(tabNames[groupIndex], screenRect[0], screenRect[1], screenRect[2], screenRect[3], (short)8087, ACHIEVEMENT_ID[groupIndex].length);
      // Unlocked here, so later list replies do not jump pages again.
      if (achieveIndexLocked) {
        achieveIndexLocked = false;
        if (GameSession.pendingAchievementIds != null) {
          // jump to the page holding the pending achievement
          i = valneRen.game.TipPopup.indexOfLong(GameSession.pendingAchievementIds[0], achieve_ids);
          if (i != -1) {
            // Positions are 0-based and pages are 1-based, so with itemsPerPage 8, position 17 gives
            // page 17 / 8 + 1 = 3. itemsPerPage must be nonzero here.
            int pageNum = i / itemsPerPage + 1;
            currentPage = ((byte)pageNum);
            showPage(pageNum, tabNames[groupIndex]);
          }
        }
      }
    }
  }
    static boolean statusFlag;
    static long statusTime;
    /**
     * Item type per status entry, passed with item use and cancel requests.
     */
    static byte[] effectTypes = null;
    /**
     * 0 until init sets 1; with 0, run() does nothing for the panel and draw() paints only the
     * overlays.
     */
    static byte flowState = 0;
    /**
     * Choice set by setLastAction for the status tab's popup menu.
     */
    static byte actionType = 0;
    /**
     * Cell position of the nickname chosen in the touch popup; the activation animation starts
     * from it.
     */
    static int baseX = 0;
    static int baseY = 0;
    /**
     * Text per title row. Its length is the title-row count used to turn list rows into effect
     * indexes.
     */
    static String[] extraTexts = null;
    /**
     * Usable nicknames counted in the last nickname reply, shown over MAX_NICKNAME.
     */
    public static int NICKNAMEFINISH = 0;
    public static short[] NICKNAME_ICON = null;
    public static short[] OTHERNICKNAME_ICON = null;
    /**
     * Sum of Gold over the cooldown entries of the last -2 activation reply; every activation
     * reply resets it to 0.
     */
    public static long ALLGold = 0;
    /**
     * Per-entry values, names and ids from that reply, parallel to coolEndTimes.
     */
    public static long[] Gold = null;
    public static String[] CoolName = null;
    public static long[] CoolId = null;

    /**
     * Activation reply: result and message, then, for -2, a byte count of cooldown entries (id,
     * name, remaining time, value). 0 stores the activated title as in use; other results show the
     * message.
     */
    public static void respActivationNickname(String str) {
        ALLGold = 0L;
        GameTipPanel.setVisible(false);
        byte result = PacketCodec.readByte(str);
        String message = PacketCodec.readString(str);
        if (result == -2) {
            long currentServerTime = GameFlow.currentServerTime();
            byte count = PacketCodec.readByte(str);
            long[] coolIds = new long[count];
            long[] endTimes = new long[count];
            coolEndTimes = new long[count];
            String[] coolNames = new String[count];
            Gold = new long[count];
            CoolId = new long[count];
            for (int i = 0; i < count; i++) {
                coolIds[i] = PacketCodec.readLong(str);
                coolNames[i] = PacketCodec.readString(str);
                // cooldowns arrive as remaining time and are kept as absolute server time
                endTimes[i] = PacketCodec.readLong(str);
                // Example: remaining 30000 at server time 1000000 is stored as 1030000.
                endTimes[i] = endTimes[i] + currentServerTime;
                Gold[i] = PacketCodec.readLong(str);
                ALLGold += Gold[i];
            }
            coolEndTimes = endTimes;
            CoolName = coolNames;
            CoolId = coolIds;
        } else if (result == 0) {
            // The detail view activates nicknameIndex, while the touch popup activates the cell at
            // pageOffset, so the same index is read back here.
            if (ModeApi.getMode() != 3 && ModeApi.getMode() != 3) {
                USING_NICKNAMES = NICKNAME_TITLE[nicknameIndex];
            } else {
                USING_NICKNAMES = NICKNAME_TITLE[((currentPage - 1) * itemsPerPage) + pageOffset];
            }
            GameTipPanel.showDialog("称号激活成功！", 1);
        } else {
            GameTipPanel.showDialog(message, 1);
        }
        // The animation is removed whatever the result was.
        SpriteApi.removeAnimation("chenhaozhuanhuan", true);
    }

    /**
     * Award reply: result and guide data, then on success level, honour, coin, food and bag, then
     * a message. Success marks the claimed position as 3 and returns to the grid.
     */
    public static void respGainAward(String str) {
        byte result = PacketCodec.readByte(str);
        GuideDialog.read(str);
        if (result == 0) {
            Role.setLevel(PacketCodec.readByte(str));
            Role.setHonorPoint(PacketCodec.readLong(str));
            Role.setCoin(PacketCodec.readLong(str));
            Role.setFood(PacketCodec.readLong(str));
            BagData.read(str);
        }
        String message = PacketCodec.readString(str);
        if (result == 0) {
            // The same position requestAchieveReward was sent for.
            ACHIEVEMENT_STATUS[achievementIndex][((currentPage - 1) * itemsPerPage) + pageOffset] = 3;
            // The award may grant a title: the titles tab asks for its list again.
            NICKNAME_ID = null;
            message = LocalText.getText(1930, "di_标题领取成功", (String[][]) null) + "!\n" + message;
        }
        GameTipPanel.showDialog(message, 1);
        menuState = (byte) 1;
    }

    /**
     * Nickname list reply: own flag, max count, id and name in use, count, then per entry id,
     * quality, title, source achievement, duration, content, usable flag and icon. The arrays
     * replace the own set or the other set whole.
     */
    public static void respNicknameList(String str) {
        GameTipPanel.setVisible(false);
        NICKNAMEFINISH = 0;
        boolean own = PacketCodec.readBoolean(str);
        short maxNickname = PacketCodec.readShort(str);
        long usingId = PacketCodec.readLong(str);
        String usingName = PacketCodec.readString(str);
        short count = PacketCodec.readShort(str);
        long[] ids = new long[count];
        String[] titles = new String[count];
        byte[] qualities = new byte[count];
        String[] achieves = new String[count];
        String[] durations = new String[count];
        String[] contents = new String[count];
        boolean[] canEffect = new boolean[count];
        short[] icons = new short[count];
        for (int i = 0; i < count; i++) {
            ids[i] = PacketCodec.readLong(str);
            qualities[i] = PacketCodec.readByte(str);
            titles[i] = PacketCodec.readString(str);
            achieves[i] = PacketCodec.readString(str);
            durations[i] = PacketCodec.readString(str);
            contents[i] = PacketCodec.readString(str);
            canEffect[i] = PacketCodec.readBoolean(str);
            icons[i] = PacketCodec.readShort(str);
            // Counted for own and other replies alike; NICKNAMEFINISH holds the last reply's
            // count.
            if (canEffect[i]) {
                NICKNAMEFINISH++;
            }
        }
        isOwnCall = own;
        if (own) {
            MAX_NICKNAME = maxNickname;
            USING_ID = usingId;
            USING_NICKNAMES = usingName;
            NICKNAME_ID = ids;
            NICKNAME_TITLE = titles;
            NICKNAME_QUALITY = qualities;
            NICKNAME_Achieve = achieves;
            NICKNAME_DURATION = durations;
            NICKNAME_CONT = contents;
            NICKNAME_CANEFFECT = canEffect;
            NICKNAME_ICON = icons;
        } else {
            OTHERMAX_NICKNAME = maxNickname;
            OTHERUSING_ID = usingId;
            OTHERUSING_NICKNAMES = usingName;
            OTHERNICKNAME_ID = ids;
            OTHERNICKNAME_TITLE = titles;
            OTHERNICKNAME_QUALITY = qualities;
            OTHERNICKNAME_Achieve = achieves;
            OTHERNICKNAME_DURATION = durations;
            OTHERNICKNAME_CONT = contents;
            OTHERNICKNAME_CANEFFECT = canEffect;
            OTHERNICKNAME_ICON = icons;
        }
        // itemTotal 1 opens the nickname of the current achievement's title. itemTotal is not
        // reset here, so later replies take this path until a caller sets it to 0.
        if (getRoleState() == 1) {
            nicknameIndex = TipPopup.indexOfString(ACHIEVEMENT_TITLE[achievementIndex][achieveIndex], NICKNAME_TITLE);
            setActionType(2);
            showMessage(NICKNAME_DURATION[nicknameIndex] + "\n \n " + NICKNAME_CONT[nicknameIndex], 0);
            menuState = (byte) 2;
            return;
        }
        // Otherwise the nickname grid is rebuilt from the own ids, back on page 1.
        initCallGroup(callComGroupName, screenRect[0], screenRect[1], screenRect[2], screenRect[3], (short) 8087, NICKNAME_ID.length);
    }

    /**
     * Per-frame update of the role panel. A network wait and a tip popup take input first; then
     * flowState selects the list, popup menu, item-use, cancel or illustrated-popup handling.
     * Returns 0 when dispatchState reports 0, a sub-state's result while it is pending, and -1
     * otherwise.
     */
    public static int run() {
        if (GameTipPanel.isVisible()) {
            GameTipPanel.updateNetTimeout();
        } else if (TipPopup.isTipShowing()) {
            // A tip result of 0 also hides the waiting panel.
            if (TipPopup.handleTipResult() == 0) {
                GameTipPanel.setVisible(false);
            }
        } else if (flowState == 1) {
            if (dispatchState() == 0) {
                return 0;
            }
        } else if (flowState == 2) {
            // A menu result of -2 or 2 closes the menu. A result of 0 runs the first action and 1
            // runs the second. Any other value leaves the menu open. The kit's menu stays open
            // until closed, so any result closes it here.
            int menuResult = GameTipPanel.getMenuState(listPopMenuName);
            if (menuResult != -1) {
                GameTipPanel.closeMenu(listPopMenuName);
            }
            if (menuResult == -2) {
                flowState = (byte) 1;
            } else if (menuResult == 0) {
                flowState = (byte) 1;
                // Nickname tab: plays the activation animation near the chosen cell, and
                // handlePageInput sends the request when it reports state 1.
                if (actionKind == 2) {
                    SpriteApi.removeAnimation("chenhaozhuanhuan", true);
                    SpriteApi.createAnimation("chenhaozhuanhuan", 8791, baseX + (SpriteApi.getSpriteWidth(8791, 0) / 5), baseY + ((SpriteApi.getSpriteHeight(8791, 0) * 5) / 6));
                    SpriteApi.setAnimationAction("chenhaozhuanhuan", 0, 1);
                } else if (actionKind == 1) {
                    // Achievement tab: claims the reward of the cell at pageOffset.
                    requestAchieveReward(ACHIEVEMENT_ID[achievementIndex][((currentPage - 1) * itemsPerPage) + pageOffset], null);
                    GameTipPanel.showTipMessage("领取奖励中，请稍候");
                } else if (actionKind == 3) {
                    // Status tab: actionType 0 or 1 opens the item-use prompt, and 3 opens the
                    // description popup of the selected title row.
                    if (actionType == 0) {
                        stateChargeType = (byte) 0;
                        ItemOperator.useItem(effectTypes[itemlistRolestate - extraTexts.length], 4418);
                        flowState = (byte) 3;
                    } else if (actionType == 1) {
                        stateChargeType = (byte) 0;
                        ItemOperator.useItem(effectTypes[itemlistRolestate - extraTexts.length], 4418);
                        flowState = (byte) 3;
                    } else if (actionType == 3) {
                        DialogScreen.pending = true;
                        int i = 8313;
                        if (extraTexts[itemlistRolestate].equals(LocalText.getText(1807, "di_标题师徒加成", (String[][]) null))) {
                            i = 231;
                        } else if (extraTexts[itemlistRolestate].equals(LocalText.getText(245, "di_新手保护", (String[][]) null))) {
                            i = 8911;
                        } else if (extraTexts[itemlistRolestate].equals(LocalText.getText(1816, "di_标题王者之师", (String[][]) null))) {
                            i = 281;
                        }
                        flowState = (byte) 5;
                        DialogScreen.showPopup(descTexts[itemlistRolestate], (short) i, null, 0);
                    }
                }
            } else if (menuResult == 1) {
                // Second entry: on the status tab with actionType 1 it asks to cancel the selected
                // effect; otherwise it returns to the list.
                if (actionKind == 3) {
                    if (actionType == 1) {
                        flowState = (byte) 4;
                        GameTipPanel.showDialog(LocalText.getText(1826, "re_提示取消状态", new String[][]{new String[]{"时间", GameTipPanel.formatDuration(getEffectRemainTime(effectIds[ItemListCache.getSelectedIndex("roleStatusList") - extraTexts.length]) / 1000L)}, new String[]{"状态名", effectNames[ItemListCache.getSelectedIndex("roleStatusList") - extraTexts.length]}}), 0);
                        GameTipPanel.setVisible(false);
                    } else {
                        flowState = (byte) 1;
                    }
                }
            } else if (menuResult == 2) {
                flowState = (byte) 1;
            } else {
                return -1;
            }
        } else {
            if (flowState == 3) {
                int pollUseResult = ItemOperator.pollUseResult();
                if (pollUseResult != 0) {
                    return pollUseResult;
                }
                flowState = (byte) 1;
                stateIds = null;
                ItemListCache.clearItems("roleStatusList");
                ComListUi.removeList(roleStateCommName, true);
                resetRolePanel();
            } else if (flowState == 4) {
                int updateNetTimeout = GameTipPanel.updateNetTimeout();
                if (updateNetTimeout == 0) {
                    stateChargeType = (byte) 1;
                    GameTipPanel.showTipMessage(LocalText.getText(1806, "di_标题取消状态", (String[][]) null));
                    RoleStatusLoader.sendRoleStatusSet((int) stateIds[ItemListCache.getSelectedIndex("roleStatusList") - extraTexts.length], effectTypes[ItemListCache.getSelectedIndex("roleStatusList") - extraTexts.length], stateChargeType);
                    resetRolePanel();
                    flowState = (byte) 1;
                } else if (updateNetTimeout == 1) {
                    flowState = (byte) 1;
                } else {
                    return updateNetTimeout;
                }
            } else if (flowState == 5) {
                int pollIlluResult = DialogScreen.updatePopup();
                if (pollIlluResult != 0) {
                    return pollIlluResult;
                }
                flowState = (byte) 1;
            }
        }
        return -1;
    }

    static final byte SMALL_GAP = 4;
    static final byte BORDER_SIZE = 6;
    static short[] COMMAND_RECT;
    static short[] BODY_RECT;
    public static String[][] ACHIEVEMENT_NAME;
    static final byte FIRST_PAGE = 1;

    static void drawAchievePanel() {
        String[] keys = {"repairBody", "mathHome", "manageCountry", "battleworld", "achieveleftbutton", "achieveinput",
                "ahieverightbutton", "showAchieve"};
        ComListUi.draw(achieveCommand);
        int arrowW = SpriteApi.getWidth(246, 0);
        int arrowH = SpriteApi.getHeight(246, 0);
        SpriteApi.draw(InputApi.getPointerState() != -1 && GameTipPanel.isTouchInSecondary(ComListUi.getItemX(achievePageKey, keys[4]),
                ComListUi.getItemY(achievePageKey, keys[4]), arrowW, arrowH) ? 245 : 246,
                ComListUi.getItemX(achievePageKey, keys[4]), ComListUi.getItemY(achievePageKey, keys[4]), 0);
        SpriteApi.draw(InputApi.getPointerState() != -1 && GameTipPanel.isTouchInSecondary(ComListUi.getItemX(achievePageKey, keys[6]),
                ComListUi.getItemY(achievePageKey, keys[6]), arrowW, arrowH) ? 245 : 246,
                ComListUi.getItemX(achievePageKey, keys[6]), ComListUi.getItemY(achievePageKey, keys[6]), 2);
        SpriteApi.draw(7997, ComListUi.getItemX(achievePageKey, keys[5]), ComListUi.getItemY(achievePageKey, keys[5]), 0);
        ComListUi.draw(achievePageKey);
        GameTipPanel.drawLabeledIcon(4, ComListUi.getItemX(achieveCommand, keys[achievementIndex]), ComListUi.getItemY(achieveCommand, keys[achievementIndex]), ButtonFactory.getImage(keys[achievementIndex], true), 2);
        ClipGraphics.setFont(0, DialogScreen.padX);
        ClipGraphics.setColor(10506797);
        ClipGraphics.drawString("成就达成：", screenRect[0] + screenRect[2] - ClipGraphics.stringWidth("成就达成10/55") - 15 - 10, ComListUi.getItemY(achieveCommand, keys[0]) + (GameTipPanel.buttonHeight(4) - DialogScreen.lineHeight) / 2, 0);
        ClipGraphics.drawString((int) DONE_ACHIEVEMENT + "/" + (int) MAX_ACHIEVEMENT, screenRect[0] + screenRect[2] - ClipGraphics.stringWidth("10/55") - 15, ComListUi.getItemY(achieveCommand, keys[0]) + (GameTipPanel.buttonHeight(4) - DialogScreen.lineHeight) / 2, 0);

        if (showMode == 0) {
            ClipGraphics.drawString("请求中", ComListUi.getItemX(achievePageKey, keys[7]) + (GameTipPanel.buttonWidth(2) - ClipGraphics.stringWidth("请求中")) / 2, ComListUi.getItemY(achievePageKey, keys[7]) + (GameTipPanel.buttonHeight(2) - DialogScreen.lineHeight) / 2, 0);
        } else if (showMode == 1) {
            SpriteApi.draw(8104, ComListUi.getItemX(achievePageKey, keys[7]) + (GameTipPanel.buttonWidth(2) - SpriteApi.getWidth(8104, 0)) / 2, ComListUi.getItemY(achievePageKey, keys[7]) + (GameTipPanel.buttonHeight(2) - SpriteApi.getHeight(8104, 0)) / 2, 0);
            GameTipPanel.drawFrame(9, ComListUi.getItemX(achievePageKey, keys[7]), ComListUi.getItemY(achievePageKey, keys[7]), GameTipPanel.buttonWidth(2), GameTipPanel.buttonHeight(2));
        } else if (showMode == 2) {
            SpriteApi.draw(3778, ComListUi.getItemX(achievePageKey, keys[7]) + (GameTipPanel.buttonWidth(2) - SpriteApi.getWidth(8104, 0)) / 2, ComListUi.getItemY(achievePageKey, keys[7]) + (GameTipPanel.buttonHeight(2) - SpriteApi.getHeight(8104, 0)) / 2, 0);
            ClipGraphics.fillAlphaRect(0, 35, ComListUi.getItemX(achievePageKey, keys[7]), ComListUi.getItemY(achievePageKey, keys[7]), GameTipPanel.buttonWidth(2), GameTipPanel.buttonHeight(2));
        }

        if (achievementIndex >= 0 && ACHIEVEMENT_ID != null && ACHIEVEMENT_ID[achievementIndex] != null) {
            GameTipPanel.drawFrame(2, panelRect[0], panelRect[1], panelRect[2], panelRect[3]);
            ClipGraphics.setColor(16777215);
            TipPopup.drawIconRowWide(ComListUi.getItemX(achievePageKey, keys[5]) - 5, ComListUi.getItemY(achievePageKey, keys[5]) - 2, 6, currentPage, pageTotal);
            if (groupSize != ACHIEVEMENT_ID[achievementIndex].length) {
                initCallGroup(tabNames[achievementIndex], screenRect[0], screenRect[1], screenRect[2], screenRect[3], (short) 8087, ACHIEVEMENT_ID[achievementIndex].length);
            }

            String[] itemKeys = new String[itemCount];
            for (int i = 0; i < itemCount; i++) {
                itemKeys[i] = tabNames[achievementIndex] + "name" + i;
                ClipGraphics.setColor(qualityColors[achievementIndex]);
                SpriteApi.draw(8087, ComListUi.getItemX(tabNames[achievementIndex], itemKeys[i]), ComListUi.getItemY(tabNames[achievementIndex], itemKeys[i]), 0);
                if (ACHIEVEMENT_ICON[achievementIndex][(currentPage - 1) * itemsPerPage + i] > 0) {
                    if (SpriteApi.isLoaded(ACHIEVEMENT_ICON[achievementIndex][(currentPage - 1) * itemsPerPage + i])) {
                        SpriteApi.draw(ACHIEVEMENT_ICON[achievementIndex][(currentPage - 1) * itemsPerPage + i], ComListUi.getItemX(tabNames[achievementIndex], itemKeys[i]) + 5, ComListUi.getItemY(tabNames[achievementIndex], itemKeys[i]) + 5, 0);
                    } else {
                        SpriteApi.draw(8195, ComListUi.getItemX(tabNames[achievementIndex], itemKeys[i]) + 5, ComListUi.getItemY(tabNames[achievementIndex], itemKeys[i]) + 5, 0);
                    }
                } else {
                    SpriteApi.draw(8195, ComListUi.getItemX(tabNames[achievementIndex], itemKeys[i]) + 5, ComListUi.getItemY(tabNames[achievementIndex], itemKeys[i]) + 5, 0);
                }

                int nameOffset = cellHeight - SpriteApi.getHeight(8195, 0) - 5;
                if (ACHIEVEMENT_STATUS[achievementIndex][(currentPage - 1) * itemsPerPage + i] == 0) {
                    ClipGraphics.setColor(qualityColors[4]);
                }

                ClipGraphics.drawString(ACHIEVEMENT_NAME[achievementIndex][(currentPage - 1) * itemsPerPage + i], ComListUi.getItemX(tabNames[achievementIndex], itemKeys[i]) + (cellWidth - ClipGraphics.stringWidth(ACHIEVEMENT_NAME[achievementIndex][(currentPage - 1) * itemsPerPage + i])) / 2, ComListUi.getItemY(tabNames[achievementIndex], itemKeys[i]) + cellHeight - nameOffset, 0);
                if (ACHIEVEMENT_STATUS[achievementIndex][(currentPage - 1) * itemsPerPage + i] == 0) {
                    ClipGraphics.fillAlphaRect(0, 60, ComListUi.getItemX(tabNames[achievementIndex], itemKeys[i]), ComListUi.getItemY(tabNames[achievementIndex], itemKeys[i]), SpriteApi.getWidth(8087, 0), SpriteApi.getHeight(8087, 0));
                }

                int progressDigits = TipPopup.digitCount(ACHIEVEMENT_PROGRESS[achievementIndex][(currentPage - 1) * itemsPerPage + i]);
                int maxDigits = TipPopup.digitCount(ACHIEVEMENT_MAXPROGRESS[achievementIndex][(currentPage - 1) * itemsPerPage + i]);
                int digitTotal = TipPopup.digitCount(ACHIEVEMENT_PROGRESS[achievementIndex][(currentPage - 1) * itemsPerPage + i])
                        + TipPopup.digitCount(ACHIEVEMENT_MAXPROGRESS[achievementIndex][(currentPage - 1) * itemsPerPage + i]) + 2;
                long progress = ACHIEVEMENT_PROGRESS[achievementIndex][(currentPage - 1) * itemsPerPage + i];
                long maxProgress = ACHIEVEMENT_MAXPROGRESS[achievementIndex][(currentPage - 1) * itemsPerPage + i];
                int unitIcon;
                int unitLevel;
                long shownMax;
                long shownProgress;
                // large values are shown scaled by 10^4, 10^7 or 10^8 with a unit sprite
                if (maxDigits > 4 && maxDigits <= 8) {
                    if (maxDigits == 8) {
                        if (progress / 10000000L > 0L) {
                            progressDigits = progressDigits > 7 ? maxDigits - 7 : 1;
                            shownProgress = progress / 10000000L;
                        } else if (progress / 10000L > 0L) {
                            if (progressDigits > 4) {
                                progressDigits -= 4;
                            } else {
                                progressDigits = 1;
                            }
                            shownProgress = progress / 10000L;
                        } else {
                            shownProgress = progress;
                        }
                        maxDigits -= 7;
                        digitTotal = progressDigits + maxDigits + 4;
                        shownMax = maxProgress / 10000000L;
                        unitIcon = 8384;
                        unitLevel = 2;
                    } else {
                        if (progress / 10000L > 0L) {
                            if (progressDigits > 4) {
                                progressDigits -= 4;
                            } else {
                                progressDigits = 1;
                            }
                            shownProgress = progress / 10000L;
                        } else {
                            shownProgress = progress;
                        }
                        maxDigits -= 4;
                        digitTotal = progressDigits + maxDigits + 4;
                        shownMax = maxProgress / 10000L;
                        unitIcon = 8384;
                        unitLevel = 1;
                    }
                } else if (maxDigits > 8) {
                    if (progress / 100000000L > 0L) {
                        progressDigits = progressDigits > 8 ? maxDigits - 8 : 1;
                        shownProgress = progress / 100000000L;
                    } else if (progress / 10000000L > 0L) {
                        if (progressDigits > 7) {
                            progressDigits -= 7;
                        } else {
                            progressDigits = 1;
                        }
                        shownProgress = progress / 10000000L;
                    } else if (progress / 10000L > 0L) {
                        if (progressDigits > 4) {
                            progressDigits -= 4;
                        } else {
                            progressDigits = 1;
                        }
                        shownProgress = progress / 10000L;
                    } else {
                        shownProgress = progress;
                    }
                    maxDigits -= 8;
                    digitTotal = progressDigits + maxDigits + 4;
                    shownMax = maxProgress / 100000000L;
                    unitIcon = 8385;
                    unitLevel = 3;
                } else {
                    shownProgress = ACHIEVEMENT_PROGRESS[achievementIndex][(currentPage - 1) * itemsPerPage + i];
                    shownMax = ACHIEVEMENT_MAXPROGRESS[achievementIndex][(currentPage - 1) * itemsPerPage + i];
                    unitIcon = -1;
                    unitLevel = 0;
                }

                int unitW = SpriteApi.getWidth(8384, 0);
                SpriteApi.getHeight(8384, 0);
                int iconW = SpriteApi.getWidth(8195, 0);
                int iconH = SpriteApi.getHeight(8195, 0);
                int digitQuarterH = SpriteApi.getHeight(GameTipPanel.iconIds[5], 0) / 4;
                int digitW = SpriteApi.getWidth(GameTipPanel.iconIds[5], 0) / 30;
                int numX = iconW + ComListUi.getItemX(tabNames[achievementIndex], itemKeys[i]) - digitTotal * (digitW + 1);
                int numY = ComListUi.getItemY(tabNames[achievementIndex], itemKeys[i]) + iconH - digitQuarterH * 2;
                if (unitIcon != -1) {
                    if (TipPopup.digitCount(ACHIEVEMENT_MAXPROGRESS[achievementIndex][(currentPage - 1) * itemsPerPage + i]) == 8) {
                        if (progress / 10000000L > 0L) {
                            numX -= (unitW - 5) * 2;
                        } else {
                            numX -= unitW - 4;
                        }
                    }
                    if (unitLevel == 1) {
                        if (progress / 10000L > 0L) {
                            numX -= unitW;
                        }
                    } else if (unitLevel == 2) {
                        if (progress / 10000000L > 0L) {
                            numX -= (unitW - 4) * 2;
                        } else if (progress / 10000L > 0L) {
                            numX -= unitW - 4;
                        }
                    } else if (unitLevel == 3) {
                        if (progress / 100000000L > 0L) {
                            numX -= unitW;
                        } else if (progress / 10000000L > 0L) {
                            numX -= (unitW - 4) * 2;
                        } else if (progress / 10000L > 0L) {
                            numX -= unitW;
                        }
                    } else {
                        numX -= unitW;
                    }
                    TipPopup.drawNumber(5, shownProgress, -1, numX - (shownProgress >= 1000L && shownProgress < 10000L ? 1 : 0), numY, true);
                    int drawX = (digitW + 2) * progressDigits + 1 + numX;
                    if (TipPopup.digitCount(ACHIEVEMENT_MAXPROGRESS[achievementIndex][(currentPage - 1) * itemsPerPage + i]) == 8 && progress / 10000000L > 0L) {
                        SpriteApi.draw(8663, drawX, numY, 0);
                        drawX += unitW;
                    }
                    if (unitLevel == 1) {
                        if (progress / 10000L > 0L) {
                            SpriteApi.draw(unitIcon, drawX, numY, 0);
                            drawX += unitW - 1;
                        }
                    } else if (unitLevel == 2) {
                        if (progress / 10000L > 0L) {
                            SpriteApi.draw(unitIcon, drawX, numY, 0);
                            drawX += unitW - 1;
                        }
                    } else if (unitLevel == 3) {
                        if (progress / 100000000L > 0L) {
                            SpriteApi.draw(unitIcon, drawX, numY, 0);
                            drawX += unitW - 1;
                        } else if (progress / 10000000L > 0L) {
                            SpriteApi.draw(8663, drawX, numY, 0);
                            int afterX = drawX + unitW;
                            SpriteApi.draw(8384, afterX, numY, 0);
                            drawX = afterX + (unitW - 1);
                        } else if (progress / 10000L > 0L) {
                            SpriteApi.draw(8384, drawX, numY, 0);
                            drawX += unitW - 1;
                        }
                    } else {
                        SpriteApi.draw(unitIcon, drawX, numY, 0);
                        drawX += unitW - 1;
                    }
                    TipPopup.drawSymbol(11, 5, drawX, numY);
                    int maxX = drawX + (digitW + 1);
                    TipPopup.drawNumber(5, shownMax, -1, maxX, numY, true);
                    int unitX = (digitW + 3) * maxDigits + maxX;
                    if (TipPopup.digitCount(ACHIEVEMENT_MAXPROGRESS[achievementIndex][(currentPage - 1) * itemsPerPage + i]) == 8) {
                        SpriteApi.draw(8663, unitX, numY, 0);
                        unitX += unitW;
                    }
                    SpriteApi.draw(unitIcon, unitX, numY, 0);
                } else {
                    TipPopup.drawNumber(5, shownProgress, -1,
                            numX - (shownProgress >= 100L && shownProgress < 1000L ? 1 : shownProgress >= 1000L && shownProgress <= 10000L ? 2 : 0), numY, true);
                    TipPopup.drawSymbol(11, 5, (digitW + 2) * progressDigits + numX, numY);
                    TipPopup.drawNumber(5, shownMax, -1, (digitW + 2) * progressDigits + numX + (digitW + 2), numY, true);
                }
                if (ClientState.hasNewAchievement()) {
                    for (int j = 0; j < GameSession.noticeCount; j++) {
                        if (ACHIEVEMENT_NAME[achievementIndex][(currentPage - 1) * itemsPerPage + i].equals(GameSession.noticeAchieveNames[j])
                                && !GameSession.noticeAchieveSeen[j]) {
                            SpriteApi.createAnim("achieveshow" + j, 8710,
                                    ComListUi.getItemX(tabNames[achievementIndex], itemKeys[i]) + SpriteApi.getWidth(8710, 0) / 2 - 10,
                                    ComListUi.getItemY(tabNames[achievementIndex], itemKeys[i]) + SpriteApi.getHeight(8710, 0) / 2 - 10);
                            SpriteApi.setAnimAction("achieveshow" + j, 0, -1);
                            SpriteApi.updateAnim("achieveshow" + j);
                            SpriteApi.drawAnim("achieveshow" + j, 0);
                        }
                    }
                }
            }
            // Details open only while a touch is held inside the panel (the list in state 1) and
            // flowState is 1. selected is relative to the page and is converted to an absolute
            // index.
            if (ComListUi.getFocusState() == 1 && GameTipPanel.isTouchInsideSecondary(panelRect[0], panelRect[1], panelRect[2], panelRect[3]) && flowState == 1) {
                int selected = ComListUi.getSelectedIndex();
                contentText = "加载中。。。";
                if (ACHIEVEMENT_CONT[achievementIndex][(currentPage - 1) * itemsPerPage + selected] == null) {
                    reqAchievementCont((byte) (achievementIndex + 1), ACHIEVEMENT_ID[achievementIndex][(currentPage - 1) * itemsPerPage + selected],
                            (short) (selected + (currentPage - 1) * itemsPerPage));
                } else {
                    boolean noAward = ACHIEVEMENT_AWARD[achievementIndex][(currentPage - 1) * itemsPerPage + selected].equals("<br/>");
                    String title = ACHIEVEMENT_TITLES[achievementIndex][(currentPage - 1) * itemsPerPage + selected].equals("无") ? ""
                            : ACHIEVEMENT_TITLES[achievementIndex][(currentPage - 1) * itemsPerPage + selected] + "称号\n";
                    String progressText = "\n达成情况：(" + ACHIEVEMENT_PROGRESS[achievementIndex][(currentPage - 1) * itemsPerPage + selected] + "/"
                            + ACHIEVEMENT_MAXPROGRESS[achievementIndex][(currentPage - 1) * itemsPerPage + selected] + ")";
                    contentText = new StringBuilder().append(ACHIEVEMENT_CONT[achievementIndex][(currentPage - 1) * itemsPerPage + selected]).append("\n")
                            .append(GameTipPanel.colorText("实现目标：" + ACHIEVEMENT_ARMCONT[achievementIndex][(currentPage - 1) * itemsPerPage + selected],
                            12433259)).append(GameTipPanel.colorText(progressText, 16758465))
                            .append(GameTipPanel.colorText(new StringBuilder().append("\n奖励：")
                            .append(!ACHIEVEMENT_AWARD[achievementIndex][(currentPage - 1) * itemsPerPage + selected].equals("") && !noAward
                            ? title + ACHIEVEMENT_AWARD[achievementIndex][selected + (currentPage - 1) * itemsPerPage]
                            : ACHIEVEMENT_TITLES[achievementIndex][selected + (currentPage - 1) * itemsPerPage] + "称号").toString(), 65535)).toString();
                }
            }
            drawSelectedTip(tabNames[achievementIndex], contentText);
            if (GameTipPanel.isTouchInsideSecondary(ComListUi.getItemX(achievePageKey, keys[7]), ComListUi.getItemY(achievePageKey, keys[7]), GameTipPanel.buttonWidth(2), GameTipPanel.buttonHeight(2))) {
                String tip = "";
                if (showMode == 0) {
                    tip = "加载中...";
                } else if (showMode == 1) {
                    tip = "点击可让其他玩家观看成就，目前为隐藏";
                } else if (showMode == 2) {
                    tip = "点击不让其他玩家观看成就，目前为展示";
                }
                GameTipPanel.drawTextBox(tip, 0, ComListUi.getItemX(achievePageKey, keys[7]), ComListUi.getItemY(achievePageKey, keys[7]), 50, 50,
                        (DialogScreen.screenWidth - panelWidth) / 2, (DialogScreen.screenHeight - designHeight) / 2 + 8,
                        panelWidth, designHeight - 8, 3, 16777215);
            }
            ClipGraphics.resetFont();
        } else {
            if (panelRect == null) {
                panelRect = new short[]{(short) ComListUi.getItemX(achieveCommand, keys[0]), (short) (ComListUi.getItemY(achieveCommand, keys[0]) + GameTipPanel.buttonHeight(4) + 5), (short) (panelWidth - marginX * 2 - 55), (short) (designHeight - (titleHeight2 + 10 + DialogScreen.margin + 10) - (GameTipPanel.cornerHeight + 20) - 80)};
            }

            GameTipPanel.drawFrame(2, panelRect[0], panelRect[1], panelRect[2], panelRect[3]);
            ClipGraphics.drawString("数据请求中。。。", panelRect[0], panelRect[1] + 10, 0);
        }
    }

    public static void setInitIdx(int index) {
        actionKind = index;
    }

    static void setSubPage(int kind) { setInitIdx(kind); }

    public static void setLableIdx(int index) {
        TabPanels.selectItem(mainPanelName, index);
    }

    /**
     * Records the tab and sets achieveIndexLocked, so the achievement page opens on that tab.
     */
    public static void setLableTab(int index) {
        achievementIndex = index;
        achieveIndexLocked = true;
    }

    public static void setMainLableIdx(int index) {
        if (actionKind >= 0 && actionKind < 4) {
            actionKind = index;
            TabPanels.selectItem(mainPanelName, index);
            if (actionKind == 0) {
                ComListUi.reset();
                ButtonFactory.reset();
                enterRoleView();
            } else if (actionKind == 1) {
                ComListUi.reset();
                ButtonFactory.reset();
                resetState();
            } else if (actionKind == 2) {
                ComListUi.reset();
                ButtonFactory.reset();
                resetView();
            }

        }
    }

    static void resetView() {
        detailShown = 0;
        initCallPage();
        if (ClientState.callPageNotice) {
            ClientState.callPageNotice = false;
        }

    }

    static int pollState() {
        int result = -1;
        if (detailShown == 0) {
            result = handlePageInput();
        } else if (detailShown == 1) {
            int choice = updateAchieveButtons();
            if (choice == 0) {
                if (NICKNAME_CANEFFECT[nicknameIndex]) {
                    GameTipPanel.showWaiting("激活称号中...");
                    reqActivationNickname(NICKNAME_ID[nicknameIndex]);
                } else {
                    detailShown = 0;
                }
            } else if (choice == 1) {
                detailShown = 0;
            }
        }

        return result;
    }

    static void updateState2() {
        if (detailShown == 0) {
            drawNicknameList();
        } else if (detailShown == 1) {
            initialized = false;
            drawAchieveDetail();
        }

    }

   static {
      designHeight = 400;
      panelWidth = 480;
      pendingTabSwitch = false;
      qualityColors = new int[]{28864, 45136, 16760832, 10486015, 14408667};
      pageListName = "callcomlist";
      callComGroupName = "callcomgroup";
      currentPage = 1;
      MAX_NICKNAME = 0;
      USING_NICKNAMES = "";
   }

   static void initCallPage() {
      if (ClientState.isEnabled() && TabSprite[1]) {
         pendingTabSwitch = true;
         TabSprite[1] = false;
      }

      int arrowWidth = ScriptApi.SpriteApi.getWidth(246, 0);
      int arrowHeight = ScriptApi.SpriteApi.getHeight(246, 0);
      int buttonY = screenRect[1] + screenRect[3] - 5 - GameTipPanel.cornerHeight - 10;
      int buttonX = DialogScreen.screenWidth / 2 - buttonWidth / 2 - 15 - arrowWidth;
      String[] buttonNames = new String[]{"callpageUp", "callpageidx", "callpagedown"};
      String[] buttonLabels = new String[]{"上页", "输入页码", "下页"};
      short[] iconIds = new short[]{-1, -1, -1};
      short[] pressedIconIds = new short[]{-1, -1, -1};
      ComListUi.removeList(pageListName, true);
      if (ComListUi.createList(pageListName) != 2) {
         for(int i = 0; i < buttonNames.length; ++i) {
            // the page-up and page-down buttons take the arrow sprite's size
            if (i == 0 || i == 2) {
               ButtonFactory.create(buttonNames[i], arrowWidth, arrowHeight);
            } else {
               ButtonFactory.create(buttonNames[i], buttonWidth, buttonHeight);
            }

            ComListUi.addItem(pageListName, buttonNames[i], buttonX, buttonY);
            if (i == 0) {
               buttonX += arrowWidth + 15;
            } else if (i == 1) {
               buttonX += buttonWidth + 15;
            }
         }
      }

      itemCount = 0;
      if (NICKNAME_ID == null) {
         setItemTotal(0);
         reqNicknameList(-100L, null);
         pageTotal = 1;
         currentPage = 1;
      } else {
         initCallGroup(callComGroupName, screenRect[0], screenRect[1], screenRect[2], screenRect[3], (short)8087, NICKNAME_ID.length);
      }

      ScriptApi.SpriteApi.removeAnimation("chenhaozhuanhuan", true);
   }

   static void layoutPageButtons() {
      int buttonY = panelRect[1] + panelRect[3] + (screenRect[1] + screenRect[3] - (panelRect[1] + panelRect[3]) - buttonHeight) / 2;
      String[] buttonNames = new String[]{"callpageUp", "callpageidx", "callpagedown"};

      for(int i = 0; i < buttonNames.length; ++i) {
         ComListUi.setItemPos(pageListName, buttonNames[i], ComListUi.getItemX(pageListName, buttonNames[i]), buttonY);
      }

   }

   static int handlePageInput() {
      int pageClick = ComListUi.getClickedIndex(pageListName);
      if (ScriptApi.SpriteApi.getAnimationState("chenhaozhuanhuan") != 1 && ScriptApi.SpriteApi.getAnimationState("chenhaozhuanhuan") != 0) {
         if (pageClick == 0) {
            if (NICKNAME_CANEFFECT != null) {
               --currentPage;
               if (currentPage >= 1) {
                  changePage(currentPage, callComGroupName);
               } else {
                  currentPage = 1;
               }
            }
         } else if (pageClick != 1 && pageClick == 2 && NICKNAME_CANEFFECT != null) {
            ++currentPage;
            if (currentPage <= pageTotal) {
               changePage(currentPage, callComGroupName);
            } else {
               currentPage = pageTotal;
            }
         }
      }

      int itemClick = ComListUi.getClickedIndex(callComGroupName);
      if (itemClick >= 0 && ScriptApi.SpriteApi.getAnimationState("chenhaozhuanhuan") != 1 && ScriptApi.SpriteApi.getAnimationState("chenhaozhuanhuan") != 0) {
         if (ScriptApi.ModeApi.getInputMode() != 3 && ScriptApi.ModeApi.getInputMode() != 3) {
            showNicknameItem(itemClick);
         } else {
            showNicknameTip(itemClick);
         }
      }

      if (ScriptApi.SpriteApi.getAnimationState("chenhaozhuanhuan") == 1) {
         ScriptApi.SpriteApi.setAnimationState("chenhaozhuanhuan", 0, -1);
         // State 1 is consumed here: it is reset to 0 before the activation request, so one
         // state-1 frame sends exactly one request. The animation runs after the touch pop-menu,
         // so the slot is the one showNicknameTip kept in pageOffset (respActivationNickname reads
         // the same); for example, page 2 with 8 per page and slot 3 gives 11.
         reqActivationNickname(NICKNAME_ID[(currentPage - 1) * itemsPerPage + pageOffset]);
      }

      ScriptApi.SpriteApi.updateAnimation("chenhaozhuanhuan");
      return -1;
   }

   static void drawNicknameList() {
      String[] pageButtons = new String[]{"callpageUp", "callpageidx", "callpagedown"};
      ComListUi.draw(pageListName);
      ScriptApi.ClipGraphics.setFont(0, DialogScreen.padX);
      if (panelRect == null) {
         panelRect = new short[]{(short)(screenRect[0] + marginX), (short)(screenRect[1] + headerHeight + DialogScreen.lineHeight + 30), (short)(panelWidth - marginX * 2 - 55), (short)(designHeight - (titleHeight2 + 10 + DialogScreen.margin + 10) - (GameTipPanel.cornerHeight + 20) - 90)};
      }

      GameTipPanel.drawBoxBorder(2, panelRect[0], panelRect[1], panelRect[2], panelRect[3]);
      if (NICKNAME_ID == null) {
         ScriptApi.ClipGraphics.drawString("数据请求中...", panelRect[0], panelRect[1] + 10, 0);
      }

      for(int i = 0; i < itemCount; ++i) {
         String[] itemNames = new String[itemCount];
         itemNames[i] = callComGroupName + "name" + i;
         ScriptApi.SpriteApi.drawSprite(8087, ComListUi.getItemX(callComGroupName, itemNames[i]), ComListUi.getItemY(callComGroupName, itemNames[i]), 0);
         if (NICKNAME_ICON != null && NICKNAME_ICON[(currentPage - 1) * itemsPerPage + i] > 0) {
            if (ScriptApi.SpriteApi.isLoaded(NICKNAME_ICON[(currentPage - 1) * itemsPerPage + i])) {
               ScriptApi.SpriteApi.drawSprite(NICKNAME_ICON[(currentPage - 1) * itemsPerPage + i], ComListUi.getItemX(callComGroupName, itemNames[i]) + 5, ComListUi.getItemY(callComGroupName, itemNames[i]) + 5, 0);
            } else {
               ScriptApi.SpriteApi.drawSprite(8195, ComListUi.getItemX(callComGroupName, itemNames[i]) + 5, ComListUi.getItemY(callComGroupName, itemNames[i]) + 5, 0);
            }
         } else {
            ScriptApi.SpriteApi.drawSprite(8195, ComListUi.getItemX(callComGroupName, itemNames[i]) + 5, ComListUi.getItemY(callComGroupName, itemNames[i]) + 5, 0);
         }

         int textOffset = cellHeight - ScriptApi.SpriteApi.getHeight(8195, 0) - 5;
         if (NICKNAME_CANEFFECT[(currentPage - 1) * itemsPerPage + i]) {
            ScriptApi.ClipGraphics.setColor(qualityColors[NICKNAME_QUALITY[(currentPage - 1) * itemsPerPage + i] - 1 >= 0 ? NICKNAME_QUALITY[(currentPage - 1) * itemsPerPage + i] - 1 : 0]);
         } else {
            ScriptApi.ClipGraphics.setColor(qualityColors[4]);
         }

         ScriptApi.ClipGraphics.drawString(NICKNAME_TITLE[(currentPage - 1) * itemsPerPage + i], ComListUi.getItemX(callComGroupName, itemNames[i]) + (cellWidth - ScriptApi.ClipGraphics.stringWidth(NICKNAME_TITLE[(currentPage - 1) * itemsPerPage + i])) / 2, ComListUi.getItemY(callComGroupName, itemNames[i]) + cellHeight - textOffset, 0);
         // nicknames that are not yet usable are greyed out
         if (!NICKNAME_CANEFFECT[(currentPage - 1) * itemsPerPage + i]) {
            ScriptApi.ClipGraphics.fillTranslucentRect(0, 60, ComListUi.getItemX(callComGroupName, itemNames[i]), ComListUi.getItemY(callComGroupName, itemNames[i]), ScriptApi.SpriteApi.getWidth(8087, 0), ScriptApi.SpriteApi.getHeight(8087, 0));
         }

         if (ClientState.isEnabled() && pendingTabSwitch) {
            for(int j = 0; j < GameSession.noticeCount; ++j) {
               if (GameSession.noticeNicknameNew[j] && GameSession.noticeNicknameIds[j] == NICKNAME_ID[(currentPage - 1) * itemsPerPage + i]) {
                  ScriptApi.SpriteApi.createAnimation("callshow" + j, 8710, ComListUi.getItemX(callComGroupName, itemNames[i]) + ScriptApi.SpriteApi.getWidth(8710, 0) / 2 - 10, ComListUi.getItemY(callComGroupName, itemNames[i]) + ScriptApi.SpriteApi.getHeight(8710, 0) / 2 - 10);
                  ScriptApi.SpriteApi.setAnimationState("callshow" + j, 0, -1);
                  ScriptApi.SpriteApi.updateAnimation("callshow" + j);
                  ScriptApi.SpriteApi.drawAnimation("callshow" + j, 0);
               }
            }
         }
      }

      int arrowWidth = ScriptApi.SpriteApi.getWidth(246, 0);
      int arrowHeight = ScriptApi.SpriteApi.getHeight(246, 0);
      boolean upPressed;
      if (ScriptApi.InputApi.getPointerState() != -1 && GameTipPanel.isTouchInside(ComListUi.getItemX(pageListName, pageButtons[0]), ComListUi.getItemY(pageListName, pageButtons[0]), arrowWidth, arrowHeight)) {
         upPressed = true;
      } else {
         upPressed = false;
      }

      boolean downPressed;
      if (ScriptApi.InputApi.getPointerState() != -1 && GameTipPanel.isTouchInside(ComListUi.getItemX(pageListName, pageButtons[2]), ComListUi.getItemY(pageListName, pageButtons[2]), arrowWidth, arrowHeight)) {
         downPressed = true;
      } else {
         downPressed = false;
      }

      ScriptApi.SpriteApi.drawSprite(upPressed ? 245 : 246, ComListUi.getItemX(pageListName, pageButtons[0]), ComListUi.getItemY(pageListName, pageButtons[0]), 0);
      ScriptApi.SpriteApi.drawSprite(downPressed ? 245 : 246, ComListUi.getItemX(pageListName, pageButtons[2]), ComListUi.getItemY(pageListName, pageButtons[2]), 2);
      ScriptApi.SpriteApi.drawSprite(7997, ComListUi.getItemX(pageListName, pageButtons[1]), ComListUi.getItemY(pageListName, pageButtons[1]), 0);
      ScriptApi.ClipGraphics.setColor(16777215);
      TipPopup.drawIconRowWide(ComListUi.getItemX(pageListName, pageButtons[1]) - 5, ComListUi.getItemY(pageListName, pageButtons[1]) - 2, 6, currentPage, pageTotal);
      ScriptApi.ClipGraphics.setColor(13468991);
      if (panelRect != null) {
         ScriptApi.ClipGraphics.drawString("当前称号：", screenRect[0] + marginX, screenRect[1] + headerHeight + (panelRect[1] - (screenRect[1] + headerHeight) - DialogScreen.lineHeight) / 2, 0);
         ScriptApi.ClipGraphics.setColor(10506797);
         ScriptApi.ClipGraphics.drawString("<" + (USING_NICKNAMES.equals("") ? "无" : USING_NICKNAMES) + ">", screenRect[0] + marginX + ScriptApi.ClipGraphics.stringWidth("当前称号："), screenRect[1] + headerHeight + (panelRect[1] - (screenRect[1] + headerHeight) - DialogScreen.lineHeight) / 2, 0);
         ScriptApi.ClipGraphics.setColor(13468991);
         ScriptApi.ClipGraphics.drawString("称号达成：", screenRect[0] + screenRect[2] - ScriptApi.ClipGraphics.stringWidth("称号达成：10/" + MAX_NICKNAME) - 20, screenRect[1] + headerHeight + (panelRect[1] - (screenRect[1] + headerHeight) - DialogScreen.lineHeight) / 2, 0);
         ScriptApi.ClipGraphics.setColor(8165580);
         if (NICKNAME_ID != null) {
            ScriptApi.ClipGraphics.drawString(NICKNAMEFINISH + "/" + MAX_NICKNAME, screenRect[0] + screenRect[2] - ScriptApi.ClipGraphics.stringWidth("10/" + MAX_NICKNAME) - 20, screenRect[1] + headerHeight + (panelRect[1] - (screenRect[1] + headerHeight) - DialogScreen.lineHeight) / 2, 0);
         }

         // tooltip for the nickname under the pointer
         if (NICKNAME_CONT != null && ComListUi.getTouchState() == 1 && GameTipPanel.isTouchInsideSecondary(panelRect[0], panelRect[1], panelRect[2], panelRect[3]) && flowState == 1) {
            int focusedIndex = ComListUi.getFocusedIndex();
            // The tooltip colour is set only for quality 1..5. Any other quality keeps the colour
            // set just before.
            if (NICKNAME_QUALITY != null && NICKNAME_QUALITY[(currentPage - 1) * itemsPerPage + focusedIndex] >= 1 && NICKNAME_QUALITY[(currentPage - 1) * itemsPerPage + focusedIndex] <= 5) {
               ScriptApi.ClipGraphics.setColor(qualityColors[NICKNAME_QUALITY[(currentPage - 1) * itemsPerPage + focusedIndex] - 1]);
            }

            String tipText = NICKNAME_CONT[(currentPage - 1) * itemsPerPage + focusedIndex] + "\n" + NICKNAME_DURATION[(currentPage - 1) * itemsPerPage + focusedIndex] + "\n" + "成就名：" + (NICKNAME_Achieve[(currentPage - 1) * itemsPerPage + focusedIndex].equals("") ? "<无>" : NICKNAME_Achieve[focusedIndex + (currentPage - 1) * itemsPerPage]);
            drawSelectedTip(callComGroupName, tipText);
         }
      }

      ScriptApi.ClipGraphics.resetFont();
      ScriptApi.SpriteApi.drawAnimation("chenhaozhuanhuan", 0);
   }
}
