/*
 * Drives a screen that lists generals page by page on the left and shows the selected general's
 * details on the right. The right side has four tabs: a visit view with an action button, a stats
 * view, a slot view and a notice. When USE_NATIVE is false, every public entry point forwards to
 * GeneralManagerPanel and the layout here stays unused. open lays out the left list with
 * layoutPanel, then the right area with layoutArea, which calls layoutTop, layoutLabels and
 * layoutSlots. After that, handleBack is called each tick for input and draw each frame for
 * rendering. All state is static and shared by these methods, and selectedIndex picks which row's
 * GeneralManagerPanel data the right side reads.
 */
package valneRen.gameHD;

import valneRen.GameFlow;
import valneRen.data.GeneralData;
import valneRen.game.DialogScreen;
import valneRen.game.GameSpeed;
import valneRen.game.MapView;
import valneRen.game.TipPopup;
import valneRen.gameHD.comUI.ButtonFactory;
import valneRen.gameHD.comUI.ComListUi;
import valneRen.gameHD.comUI.RollField;
import scriptAPI.engine.ArrayUtils;
import scriptAPI.engine.ClipGraphics;
import scriptAPI.engine.SpriteApi;

/**
 * Holds only static members, so one page state exists at a time and open must run before draw or
 * handleBack in native mode to fill the layout fields and lists.
 */
public class GeneralManagerPage {
    /**
     * These strings are the keys of lists and slots registered with ComListUi and
     * GeneralManagerScreen; the same key must be used to create, query and destroy an entry.
     */
    private static final String SOLDIER_PRC_NAME = "FAMOS_GENERAL_MANAGER_MOBILE__CL_SOLDIER_PRC_NAME";
    private static final String HELP_KEY = "FAMOS_GENERAL_MANAGER_MOBILE__HELP";
    private static final String sliTopCmdListName = "FAMOS_GENERAL_MANAGER_MOBILE_SLI_TOP_CMD_LIST_NAME";
    static final String SOLDIER_CMD_LIST_NAME = "FAMOS_GENERAL_MANAGER_MOBILE__CL_SOLDIER_CMD_LIST_NAME";
    private static final String rpCmdListName = "FAMOS_GENERAL_MANAGER_MOBILE_RP_CMD_LIST_NAME";
    private static final String visitedCmdListName = "FAMOS_GENERAL_MANAGER_MOBILE_ATB_VISITED_CMD_LIST_NAME";
    private static final String KEY_PREFIX = "FAMOS_GENERAL_MANAGER_MOBILE_";
    /**
     * Chosen once at class load; every public method branches on it, so native and panel paths
     * never mix in one session.
     */
    static final boolean USE_NATIVE = DepotManageUI.isSupportedPlatform;
    /**
     * Passed to GeneralManagerScreen.drawBackground each frame when help is not open.
     */
    private static final int helpButtonId = 8877;
    private static final String commandPageControlName = KEY_PREFIX + "_CM_CMD_LIST_PAGE_CONTROL";
    private static final String commandListName = KEY_PREFIX + "_CM_CMD_LIST";
    private static final String managerName = KEY_PREFIX + "_CM_MANAGER_NAME";
    /**
     * Horizontal margin used by layoutLabels on both sides of the stats panel.
     */
    private static final int listPadding = 10;
    /**
     * Passed both to getCommandOffset when sizing the left panel and to registerSlotWithLayout for
     * the page control, so the two agree on its size.
     */
    private static final int labelHeight = 55;
    /**
     * Horizontal space added after each header value box in drawContent; layoutArea subtracts four
     * of them when sizing headerGap.
     */
    private static final int iconGap = 12;
    /**
     * Space between the help button and the left edge of GameTipPanel's button rect, plus a
     * further 5 pixels in draw.
     */
    private static final int helpPadding = 20;
    /**
     * Row is chosen by drawTab's align argument; column 0 is the inactive tab sprite and column 1
     * the active one.
     */
    private static final short[][] ICON_IDS = {
            {7970, 7971},
            {7980, 7981}
    };
    private static int currentIndex;
    private static int titleX;
    private static int titleY;
    /**
     * Four piece positions filled by layoutLabels and nulled by clearLayout; drawStats indexes
     * them, so layoutLabels must run again after a hide before tab 1 is drawn.
     */
    private static int[] slotX;
    private static int[] slotY;
    private static int statX;
    private static int statY;
    private static int labelX;
    private static int labelY;
    private static int labelGap;
    private static int labelOffsetY;
    private static int valueOffsetY;
    private static int rowHeight;
    private static int valueWidth;
    private static int valueX;
    private static int listX;
    private static int listY;
    private static int listGapX;
    private static int listGapY;
    /**
     * Fixed gap used in layoutTop on each side of the info value boxes.
     */
    private static int gapPixels = 5;
    private static int itemX;
    private static int itemY;
    private static int itemIconX;
    private static int areaX;
    private static int areaY;
    private static int areaW;
    private static int areaH;
    private static int tabX;
    private static int tabY;
    private static int tabW;
    private static int tabH;
    private static int headerX;
    private static int headerY;
    private static int headerGap;
    private static int headerH;
    /**
     * Computed at class initialisation from the inactive tab sprite; drawContent lowers the right
     * frame by this height so the tab row sits above it.
     */
    private static final int iconInset = SpriteApi.getHeight(GeneralManagerPage.ICON_IDS[1][0], 0);
    private static int panelX;
    private static int panelY;
    private static int panelW;
    private static int panelH;
    private static int frameX;
    private static int frameY;
    private static int frameW;
    private static int frameH;
    private static int cellX;
    private static int cellY;
    private static int cellW;
    private static int cellH;
    private static int rowGap;
    /**
     * Number of row buttons currently in the command list; drawBusyList loops over exactly this
     * many rows.
     */
    private static int listCount;
    /**
     * Rows that fit in the left panel, set by layoutPanel; it is sent as the page size with list
     * and visit requests and bounds the cleanup loop in destroyRolls.
     */
    private static int pageSlots;
    /**
     * Tab 0 is the visit view, 1 stats, 2 slots; any other value shows the not-open notice. It
     * persists across ticks until another tab is clicked.
     */
    private static int selectedTab;
    /**
     * Row pressed but not yet released, with its press state in pendingFlag; both are reset at the
     * start of every updateState so the press highlight lasts only while reported.
     */
    private static int pendingIndex;
    private static int pendingFlag;
    /**
     * Row of the current page whose data every right-side view reads; reset to 0 on page change
     * and clamped when the list shrinks.
     */
    private static int selectedIndex;
    /**
     * Width of sprite 8217 from measureText; each row reserves it on its right for the state icon.
     */
    private static int textWidth;
    /**
     * A value of -1 means the help button has not been created; draw builds it lazily and open
     * sets -1 again.
     */
    private static int helpButtonX;
    private static int helpButtonY;
    /**
     * Press state of the help button, recomputed each tick by loadHelpText; a nonzero value draws
     * sprite 19 instead of 18.
     */
    private static int helpLevel;
    /**
     * While true, draw shows only the help screen and handleBack does nothing but wait for
     * GameSpeed.getHelpState to return 0.
     */
    private static boolean helpOpen;
    /**
     * Set by showMessage for states 0 and 1; the next handleBack that reaches it clears it and
     * switches GameFlow to state 9.
     */
    private static boolean pendingOpen;
    private static int slotLeft;
    private static int slotTop;
    private static int iconLeft;
    private static int iconTop;
    private static int nameX;
    private static int nameY;
    private static int soldierY;
    private static int soldierStep;
    private static int soldierX;
    private static int soldierW;
    private static int soldierEndX;
    private static int soldierCount;
    private static int itemW;
    private static int itemH;
    private static int itemRowY;
    private static int itemTextY;
    private static int leftColX;
    private static int rightColX;
    private static int colValueOffset;
    private static int colGap;
    private static int rowStartY;
    private static int rowLabelY;
    private static int rowBarH;
    private static int rowTextY;
    private static int rowSpacing;
    private static int visitedX;
    private static int visitedY;
    private static int visitedW;
    private static int visitedH;
    /**
     * True from showing the visit confirmation until GameTipPanel reports a result; handleVisit
     * polls the dialog while it is set.
     */
    private static boolean visitPending;
    /**
     * Vertical offset that centres two font lines inside a row of height cellH.
     */
    private static int textBaseY;
    /**
     * Font colour argument for every pushFont here; open reloads it from DialogScreen.padX.
     */
    private static int textColor = DialogScreen.padX;


    /**
     * Draws the left panel: frame, page control, then either a wait message until data exists or
     * one row per listed general with name, level and quality, and a state icon.
     */
    private static void drawBusyList() {
        GeneralManagerScreen.drawFrame(frameX, frameY, frameW, frameH);
        GeneralManagerScreen.drawSlot(commandPageControlName);
        if (!GeneralManagerPanel.hasPages()) {
            String session_wait = "请稍候...";
            ClipGraphics.drawString(session_wait, frameX + (frameW - ClipGraphics.stringWidth(session_wait)) / 2, frameY + (frameH - ClipGraphics.getFontHeight()) / 2, 0);
        } else {
            ClipGraphics.setColor(15191666);
            // One font height, used as the offset of the second text line below the first.
            int stateWidth = ClipGraphics.getFontHeight();
            int itemX = cellX;
            int itemY = cellY;
            // Name and level text are centred in the row width minus 4 pixels of margin and the
            // icon reserve; with cellW 200 and textWidth 30 the text area is 166 wide.
            int nameWidth = cellW - 4 - textWidth;
            int rowStep = cellH + rowGap;
            int[] stateIcons = new int[]{8219, 8220, 8217, 8218, 8328};
            for (int i = 0; i < listCount; i++, itemY += rowStep) {
                byte stateCode = GeneralManagerPanel.getGeneralStars(i);
                String name = GeneralManagerPanel.getGeneralName(i);
                String levelText = ((int) GeneralManagerPanel.getGeneralLevel(i)) + " \u7ea7" + GeneralData.getQualityName(GeneralManagerPanel.getGeneralQuality(i));
                // Highlight is drawn for the selected row and also for a row currently pressed,
                // since pendingFlag is only positive while the list reports a press on
                // pendingIndex.
                if (i == selectedIndex || pendingFlag > 0 && pendingIndex == i) {
                    SpriteApi.draw(8997, itemX + 2, itemY, 0);
                }
                // Names over four characters keep their first three plus "..", so a six-character
                // name becomes three characters and two dots.
                if (name.length() > 4) {
                    name = name.substring(0, 3) + "..";
                }
                int labelW = ClipGraphics.stringWidth(name);
                int labelX = itemX + 2 + (nameWidth - labelW) / 2;
                ClipGraphics.drawString(name, labelX, textBaseY + itemY, 0);
                int levelW = ClipGraphics.stringWidth(levelText);
                int levelX = itemX + 2 + (nameWidth - levelW) / 2;
                ClipGraphics.drawString(levelText, levelX, textBaseY + itemY + stateWidth, 0);
                // codes beyond the icon table fall back to a shared icon
                int iconIndex = stateCode <= stateIcons.length - 1 ? stateCode : stateCode == 6 || stateCode == 8 ? 1 : stateCode == 5 ? (byte) 4 : (byte) 0;
                // The icon starts right after the text area, inside the textWidth reserve.
                int iconX = itemX + nameWidth;
                int iconY = textBaseY + itemY;
                SpriteApi.draw(stateIcons[iconIndex], iconX, iconY, 0);
            }
        }
    }

    /**
     * Prepares the page: in native mode it clears any earlier state, sizes a 600 by 400 screen,
     * splits its content into the left list panel and the right detail area, and resets the help
     * and pending flags.
     */
    public static void open() {
        textColor = DialogScreen.padX;
        if (!USE_NATIVE) {
            GeneralManagerPanel.open();
        } else {
            // Destroys the lists, rolls and slot arrays from any earlier open before the layout
            // methods build them again at new positions.
            hide();
            GeneralManagerScreen.setScreenBounds(600, 400);
            int left = GeneralManagerScreen.getScreenLeft();
            int top = GeneralManagerScreen.getScreenTop();
            int contentWidth = GeneralManagerScreen.getContentWidth();
            int contentHeight = GeneralManagerScreen.getContentHeight();
            // Left panel width; the right area gets the rest of the content width minus 10, so
            // with content width 600 and panel width 180 the area is 410 wide.
            int width = computeWidth();
            int panelLeft = left + 5;
            // Both panels are 5 pixels shorter than the content and share its top.
            int panelHeight = contentHeight - 5;
            layoutPanel(panelLeft, top, width, panelHeight);
            int areaLeft = panelLeft + width;
            int areaTop = top;
            int areaW = contentWidth - 10 - width;
            int areaH = panelHeight;
            layoutArea(areaLeft, areaTop, areaW, areaH);
            helpOpen = false;
            pendingOpen = false;
            // Forces draw to recreate the help button against the freshly reset tip button rect.
            helpButtonX = -1;
            GameTipPanel.resetButtonRect();
        }
    }

    /**
     * Makes the command list hold count row buttons stacked by cellH plus rowGap starting at
     * cellX, cellY. An existing list is kept when its item count already matches, otherwise it is
     * destroyed and rebuilt.
     */
    private static void rebuildList(int count) {
        if (ComListUi.initList(commandListName) == 2) {
            // Early return keeps listCount and selectedIndex unchanged when the count matches,
            // which is why updateState can call this every tick cheaply.
            if (count == ComListUi.getItemCount(commandListName)) {
                return;
            }
            ComListUi.destroyList(commandListName, true);
            ComListUi.initList(commandListName);
        }
        int x = cellX;
        int y = cellY;
        int w = cellW;
        int h = cellH;
        int step = h + rowGap;
        for (int index = 0; index < count; index++) {
            String s = commandListName + "_INDEX_" + index;
            ButtonFactory.createButton(s, w, h);
            ComListUi.addItem(commandListName, s, x, y);
            y += step;
        }
        listCount = count;
        // Keeps the selection on an existing row, for example count 3 with selectedIndex 5 gives
        // 2; a count of 0 leaves it at -1.
        if (selectedIndex >= count) {
            selectedIndex = count - 1;
        }
    }
 
    /**
     * Left panel width: five wide CJK characters plus 6 pixels of padding plus the icon reserve,
     * combined by ArrayUtils.max with the page control's offset, plus 8. With a character width of
     * 12 and textWidth 20 the text part is 86.
     */
    private static int computeWidth() {
        // Must run first because textWidth enters the formula below.
        measureText();
        ClipGraphics.pushFont(0, textColor);
        int ch = ClipGraphics.stringWidth("国");
        int textW = ch * 5 + 2 + 2 + textWidth + 2;
        ClipGraphics.popFont();
        return ArrayUtils.max(textW, GeneralManagerScreen.getCommandOffset(labelHeight)) + 8;
    }

    /**
     * Per-tick input for the left list. It resyncs the list to the current count and the page
     * control to the current page, then handles either a page step or a row click or press, only
     * when data exists and no tip dialog or popup is up.
     */
    private static void updateState() {
        pendingFlag = 0;
        pendingIndex = -1;
        rebuildList(GeneralManagerPanel.getGeneralCount());
        // Pages are 1-based here while the page control's value is 0-based, hence the minus one in
        // the comparisons below.
        short startPage = GeneralManagerPanel.getCurrentPage();
        int pageLevel = GeneralManagerPanel.getPageTotal();
        // A total of 0 or less is raised to 1 so the page control always has at least one page.
        if (pageLevel <= 0) {
            pageLevel = 1;
        }
        // A mismatch means a new page arrived since the last tick, so the selection returns to its
        // first row before the control is updated.
        if (GeneralManagerScreen.getSlotValue(commandPageControlName, 0) != startPage - 1) {
            selectedIndex = 0;
        }
        GeneralManagerScreen.setSlotPosition(commandPageControlName, startPage - 1, pageLevel);
        if (GeneralManagerPanel.hasPages() && !GameTipPanel.isListVisible() && !TipPopup.isTipPending()) {
            int delta = GeneralManagerScreen.handleSlotClick(commandPageControlName);
            if (delta != 0) {
                // Pages are 1-based: only a step that stays within 1..pageLevel is asked for.
                if (startPage + delta >= 1 && startPage + delta <= pageLevel) {
                    // For example page 3 with a step of -1 and 5 pages requests page 2 with
                    // pageSlots rows.
                    valneRen.gameHD.roleload.GeneralData.sendFamousList(startPage + delta, pageSlots);
                }
            } else {
                // A click selects the row; otherwise, if this list has focus, the press index and
                // state are kept so drawBusyList can highlight the pressed row.
                int hitIndex = ComListUi.getClickedIndex(commandListName);
                if (hitIndex >= 0) {
                    if (selectedIndex != hitIndex) {
                        selectedIndex = hitIndex;
                    }
                } else if (GeneralManagerScreen.sameName(commandListName, ComListUi.getFocusList())) {
                    pendingIndex = ComListUi.getPressedIndex();
                    pendingFlag = ComListUi.getPressedState();
                }
            }
        }
    }
 
    /**
     * Removes the page control, the command list and, for each of pageSlots indexes, a RollField
     * and an animation named by that index. It must run while pageSlots still holds the value they
     * were created with.
     */
    private static void destroyRolls() {
        GeneralManagerScreen.unregisterSlot(commandPageControlName);
        ComListUi.destroyList(commandListName, true);
        for (int index = 0; index < pageSlots; index++) {
            RollField.destroy(managerName + index);
            SpriteApi.removeAnimation("FAMOS_GENERAL_MANAGER_MOBILE_CM_LEVEL_UP_EFFECT_" + index, true);
        }
    }
 
    /**
     * Sets textWidth from sprite 8217, which is also one entry of the row state icons, so the
     * reserve fits those icons.
     */
    private static void measureText() {
        int cursorW = SpriteApi.getWidth(8217, 0);
        textWidth = cursorW;
    }
 
    /**
     * Handles the help button each tick unless a tip dialog or popup is up. helpLevel is zeroed
     * first, so it stays nonzero only while the button list has focus and reports a press.
     */
    private static void loadHelpText() {
        if (!GameTipPanel.isListVisible() && !TipPopup.isTipPending()) {
            helpLevel = 0;
            int helpIndex = ComListUi.getClickedIndex(HELP_KEY);
            if (helpIndex >= 0) {
                // Setting helpOpen before showing the text makes draw and handleBack switch to the
                // help mode from the next call on.
                helpOpen = true;
                String text = "1.凡本国官员，可拜访并有机会招募本国国王名将。\n2.官职高低可拜访的名将星级不同。\n3.官职与声望等级越高，越容易成功招募。\n4.每次拜访需要消耗贡献：三星消耗5000，二星消耗500，一星消耗100。\n5.每日一次拜访机会，于零时刷新。\n6.每成功拜访招募一名将后，后续拜访获得名将机率将降低。\n7.如国王名将被他国俘虏，本国成员前往掠夺封地营救有机会招募到该名将。";
                GameSpeed.showHelp(text);
            } else if (GeneralManagerScreen.sameName(HELP_KEY, ComListUi.getFocusList())) {
                helpLevel = ComListUi.getPressedState();
            }
        }
    }
 
    /**
     * Removes the tab list and the visit button list and nulls the stats piece positions.
     */
    private static void hideAll() {
        ComListUi.destroyList(rpCmdListName, true);
        hideVisited();
        clearLayout();
        onPanelThree();
    }

    /**
     * Closes the page; in native mode it hides the tip list and removes the help button, the left
     * list and page control, and the right-side lists.
     */
    public static void hide() {
        if (!USE_NATIVE) {
            GeneralManagerPanel.close();
        } else {
            GameTipPanel.setListVisible(false);
            ComListUi.destroyList(HELP_KEY, true);
            destroyRolls();
            hideAll();
        }
    }

    /**
     * Two phases: a click on the visit button shows a confirmation with the cost and sets
     * visitPending; on later ticks the dialog is polled until it returns a non-negative result.
     * Only a result of 0 sends the visit request, with the selected general's id, the current page
     * and pageSlots.
     */
    private static void handleVisit() {
        if (visitPending) {
            int result = GameTipPanel.updateNetTimeout();
            // A negative result means the dialog is still open, so nothing changes this tick.
            if (result >= 0) {
                GameTipPanel.setListVisible(false);
                visitPending = false;
                if (result == 0) {
                    short startPage = GeneralManagerPanel.getCurrentPage();
                    valneRen.gameHD.roleload.GeneralData.sendFamousVisit(GeneralManagerPanel.getGeneralId(selectedIndex), startPage, pageSlots);
                }
            }
        } else if (!GameTipPanel.isListVisible() && !TipPopup.isTipPending()
                && GeneralManagerPanel.hasPages() && ComListUi.getClickedIndex(visitedCmdListName) >= 0) {
            visitPending = true;
            short starLevel = GeneralManagerPanel.getGeneralLevelCap(selectedIndex);
            int[] costs = {100, 500, 5000};
            // The star level picks the cost through GameTipPanel.clamp(starLevel, 1, 3) - 1, so
            // for a 2-star general the index is 1 and the cost shown is 500.
            String tip = "你要拜访的是" + starLevel + "星名将，将消耗" + costs[GameTipPanel.clamp(starLevel, 1, 3) - 1] + "贡献，拜访有一定的几率将该名将纳入帐下";
            GameTipPanel.showDialog(tip, 0);
        }
    }
 
    private static void hideVisited() {
        ComListUi.destroyList(visitedCmdListName, true);
    }
 
    /**
     * Updates selectedTab from a tab click, then runs the per-tick handler of the active tab; tab
     * 3 gets none, matching drawContent, which only prints a notice for it.
     */
    private static void dispatchTab() {
        int tab = ComListUi.getClickedIndex(rpCmdListName);
        if (tab >= 0) {
            selectedTab = tab;
        }
        if (selectedTab == 0) {
            handleVisit();
        } else if (selectedTab == 1) {
            onPanelFour();
        } else if (selectedTab == 2) {
            onPanelTwo();
        }
    }

    private static void onPanelTwo() {
    }

    private static void onPanelThree() {
    }

    private static void onPanelFour() {
    }
 
    /**
     * Per-tick update that returns -1 while the page stays and 0 once it closed. Only one branch
     * runs per call, in priority order: tip popup, tip list, help, pending switch, exit check,
     * then normal input. A modal layer therefore takes all input until it is gone.
     */
    public static int handleBack() {
        int result = -1;
        if (!USE_NATIVE) {
            result = GeneralManagerPanel.tick();
        } else if (TipPopup.isTipPending() && TipPopup.getTipCount() < 2) {
            TipPopup.handleTipResult();
        } else if (GameTipPanel.isListVisible() && GameTipPanel.getCommandCount() < 2) {
            GameTipPanel.updateNetTimeout();
        } else if (helpOpen) {
            if (GameSpeed.getHelpState() == 0) {
                helpOpen = false;
            }
        } else if (pendingOpen) {
            pendingOpen = false;
            // Switch requested by showMessage; it runs only after any tip popup from that message
            // is no longer pending.
            GameFlow.setState(9);
        } else if (GeneralManagerScreen.checkExit() == 0) {
            hide();
            int zoneType = MapView.getZoneType();
            MapView.setZoneType(zoneType);
            GameFlow.setPreviousState(9);
            result = 0;
        } else {
            // updateState runs before dispatchTab so a row clicked this tick is already selected
            // when a visit is confirmed or sent.
            updateState();
            dispatchTab();
            loadHelpText();
        }
        return result;
    }
    /**
     * Handles a server reply: in native mode it shows the message in a tip popup and resyncs the
     * row buttons to the new count. States 0 and 1 also queue the switch handled by handleBack.
     */
    public static void showMessage(int state, String message) {
        if (!USE_NATIVE) {
            GeneralManagerPanel.handleResponse(state, message);
        } else {
            TipPopup.showSureTip(message);
            rebuildList(GeneralManagerPanel.getGeneralCount());
            if (state == 1 || state == 0) {
                pendingOpen = true;
            }
        }
    }
 
    public static int getCurrentIndex() {
        return currentIndex;
    }
 
    /**
     * Page size for callers: the panel's visible rows in non-native mode, otherwise the row count
     * computed by layoutPanel.
     */
    public static int getPageCount() {
        return !USE_NATIVE ? GeneralManagerPanel.getVisibleRows() : pageSlots;
    }

    /**
     * Lays out tab 2 inside the panel rectangle. Two rows of sprite 9008 and the slot bar share
     * the height with four equal gaps. The first row gets three icon buttons placed right to left,
     * the second a row of as many slot buttons as fit. The slot bar is centred at the bottom.
     */
    private static void layoutSlots() {
        int panelX = GeneralManagerPage.panelX;
        int panelY = GeneralManagerPage.panelY;
        int panelW = GeneralManagerPage.panelW;
        int panelH = GeneralManagerPage.panelH;
        int bgW = SpriteApi.getWidth(9008, 0);
        int bgH = SpriteApi.getHeight(9008, 0);
        int slotW = SpriteApi.getWidth(9005, 0);
        int slotH = SpriteApi.getHeight(9005, 0);
        int commandW = GeneralManagerScreen.getSlotBarWidth();
        int commandH = GeneralManagerScreen.getSlotBarHeight();
        // With panelH 300, bgH 100 and a bar height of 40 each gap is 15.
        int gap = (panelH - (bgH * 2 + commandH)) / 4;
        slotLeft = (panelW - bgW) / 2 + panelX;
        slotTop = panelY + gap;
        int secondRowY = slotTop + bgH + gap;
        int iconW = SpriteApi.getWidth(8998, 0);
        int iconH = SpriteApi.getHeight(8998, 0);
        int tipW = GameTipPanel.getIconWidth(3);
        int tipH = GameTipPanel.getIconHeight(3);
        nameX = slotLeft + 5;
        nameY = (bgH - iconH) / 2 + slotTop;
        iconLeft = nameX + iconW + 5;
        iconTop = slotTop + (bgH - slotH) / 2;
        int spacerX = (bgW - 25 - (iconW + slotW) - tipW * 4) / 4;
        // Buttons are created only when initList returns 0, so a list that survives keeps its
        // first positions.
        if (ComListUi.initList(sliTopCmdListName) == 0) {
            int x = slotLeft + bgW - (tipW + 10);
            int startY = bgH + slotTop - tipH - 8;
            int[] iconIds = new int[]{2551, 2564, 2558};
            for (int i = 0; i < 3; i++) {
                int iconId = iconIds[i];
                String name = sliTopCmdListName + "_INDEX_" + i;
                ButtonFactory.createIconButton(name, 3, iconId, iconId);
                ComListUi.addItem(sliTopCmdListName, name, x, startY);
                x -= tipW + spacerX;
            }
        }
        int avail = slotLeft + bgW - 5 - iconLeft;
        // As many slots as fit; the remainder is spread between them, with ArrayUtils.max keeping
        // the divisor at least 1. For example avail 250 and slotW 60 give 4 slots, remainder 10
        // and a spacing of 3.
        soldierCount = avail / slotW;
        int slotSpacerX = avail % slotW / ArrayUtils.max(1, soldierCount - 1);
        soldierY = secondRowY;
        // Reads listX, which layoutTop sets, so layoutTop must run before this method.
        soldierX = listX;
        soldierStep = secondRowY - gap / 2;
        soldierW = bgW;
        soldierEndX = panelY + panelH - commandH - gap - soldierStep;
        // Centres the row by splitting what the spacing did not use; in the example above (10 - 9)
        // / 2 adds 0.
        int startXPos = iconLeft + (avail % slotW - (soldierCount - 1) * slotSpacerX) / 2;
        int startYPos = soldierY;
        if (ComListUi.initList(SOLDIER_CMD_LIST_NAME) == 0) {
            int x = startXPos;
            for (int i = 0; i < soldierCount; i++) {
                String name = SOLDIER_CMD_LIST_NAME + "_INDEX_" + i;
                ButtonFactory.createButton(name, slotW, slotH);
                ComListUi.addItem(SOLDIER_CMD_LIST_NAME, name, x, startYPos);
                x += slotSpacerX + slotW;
            }
        }
        int px = panelX + (panelW - commandW) / 2;
        int py = panelY + panelH - commandH - gap / 2;
        GeneralManagerScreen.registerSlot(SOLDIER_PRC_NAME, -16777216, px, py);
    }

    /**
     * Draws tab 2: background, label sprites, the first slot icon, the slot bar, the lower box and
     * one slot sprite per button. Positions are read back from the button list so drawing matches
     * the click areas.
     */
    private static void drawSlots() {
        SpriteApi.draw(9008, slotLeft, slotTop, 0);
        SpriteApi.draw(8998, nameX, nameY, 0);
        int textX = nameX + 4;
        int textY = nameY + 5;
        SpriteApi.draw(8972, textX, textY, 0);
        drawIconAt(iconLeft, iconTop, 0);
        GeneralManagerScreen.drawSlot(SOLDIER_PRC_NAME);
        int boxLeft = soldierX;
        int boxTop = soldierStep;
        int boxW = soldierW;
        int boxBottom = soldierEndX;
        GameTipPanel.drawBoxBorder(4, boxLeft, boxTop, boxW, boxBottom);
        SpriteApi.draw(8998, nameX, soldierY, 0);
        textY = soldierY + 5;
        SpriteApi.draw(8986, textX, textY, 0);
        for (int i = 0; i < soldierCount; i++) {
            String name = ComListUi.getItemName(SOLDIER_CMD_LIST_NAME, i);
            int x = ComListUi.getItemX(SOLDIER_CMD_LIST_NAME, name);
            int y = ComListUi.getItemY(SOLDIER_CMD_LIST_NAME, name);
            drawIconAt(x, y, i + 1);
        }
    }
 
    /**
     * Draws sprite 9005 at the given position.
     */
    private static void drawIconAt(int x, int y, int index) {
        SpriteApi.draw(9005, x, y, 0);
    }

    private static void clearLayout() {
        slotX = null;
        slotY = null;
    }
 /**
  * Lays out tab 1. Sprite 8993 holds a 3 by 3 grid of cells with equal gaps, and four pieces go in
  * a cross: left and right cells of the middle row, top centre and bottom centre. The stats panel
  * is centred in the space to its right, with two rows of height 18.
  */
 private static void layoutLabels() {
        int panelX = GeneralManagerPage.panelX;
        int panelY = GeneralManagerPage.panelY;
        int panelW = GeneralManagerPage.panelW;
        int panelH = GeneralManagerPage.panelH;
        int bgW = SpriteApi.getWidth(8993, 0);
        int bgH = SpriteApi.getHeight(8993, 0);
        titleX = panelX + listPadding;
        titleY = panelY + (panelH - bgH) / 2;
        int cellW = SpriteApi.getWidth(8995, 0);
        int cellH = SpriteApi.getHeight(8995, 0);
        int spacingX = (bgW - cellW * 3) / 4;
        int spacingY = (bgH - cellH * 3) / 4;
        slotX = new int[4];
        slotY = new int[4];
        slotX[0] = titleX + spacingX;
        slotX[1] = slotX[0] + spacingX + cellW;
        slotX[2] = slotX[1] + spacingX + cellW;
        slotX[3] = slotX[1];
        // Cross order: piece 0 middle-left, 1 top centre, 2 middle-right, 3 bottom centre; the
        // side pieces are then pulled 4 pixels towards the centre.
        slotY[0] = titleY + spacingY + cellH + spacingY;
        slotY[1] = titleY + spacingY;
        slotY[2] = slotY[0];
        slotY[3] = slotY[2] + spacingY + cellH;
        slotX[0] += 4;
        slotX[2] -= 4;
        int statW = SpriteApi.getWidth(8990, 0);
        int statH = SpriteApi.getHeight(8990, 0);
        // Midpoint between the right edge of the grid plus padding and the panel's right edge
        // minus padding, minus half the stats width; bounds of 200 and 500 with statW 200 give
        // 250.
        statX = (panelX + panelW - listPadding + (panelX + listPadding + bgW + listPadding) - statW) / 2;
        statY = titleY;
        int rowW = SpriteApi.getWidth(8976, 0);
        int rowH = SpriteApi.getHeight(8976, 0);
        int valueW = SpriteApi.getWidth(8983, 0);
        rowHeight = 18;
        // Splits the height left after two rows into three equal gaps, above, between and below.
        labelGap = (statH - rowHeight * 2) / 3;
        labelX = statX + 5;
        labelY = statY + labelGap;
        labelOffsetY = (rowHeight - rowH) / 2;
        valueOffsetY = (rowHeight - ClipGraphics.getFontHeight()) / 2;
        // Each value box gets half the stats width left after two label sprites and 15 pixels.
        valueWidth = (statW - 15 - rowW * 2) / 2;
        valueX = statW - listPadding - valueW;
    }

    /**
     * Draws tab 1: the grid background and four cross pieces, the stats panel, and three values of
     * the selected general. Values appear only once data exists, while labels and boxes always do.
     */
    private static void drawStats() {
        SpriteApi.draw(8993, titleX, titleY, 0);
        int[] pieceIds = new int[]{8994, 8992, 8995, 8996};
        for (int i = 0; i < 4; i++) {
            int pieceId = pieceIds[i];
            int pieceX = slotX[i];
            int pieceY = slotY[i];
            SpriteApi.draw(pieceId, pieceX, pieceY, 0);
        }
        int pageIndex = selectedIndex;
        SpriteApi.draw(8990, statX, statY, 0);
        ClipGraphics.setColor(65280);
        int labelW = SpriteApi.getWidth(8976, 0);
        int valueW = SpriteApi.getWidth(8983, 0);
        int colValue = 5;
        int rowStart = labelY;
        SpriteApi.draw(8976, labelX, labelY + labelOffsetY, 0);
        GameTipPanel.drawBoxBorder(2, labelX + labelW, rowStart, valueWidth, rowHeight);
        if (GeneralManagerPanel.hasPages()) {
            ClipGraphics.drawString("" + (int) GeneralManagerPanel.getGeneralMp(pageIndex), labelX + labelW + colValue, rowStart + valueOffsetY, 0);
        }
        SpriteApi.draw(8987, labelX + labelW + valueWidth + colValue, rowStart + labelOffsetY, 0);
        GameTipPanel.drawBoxBorder(2, labelX + labelW * 2 + valueWidth + colValue, rowStart, valueWidth, rowHeight);
        if (GeneralManagerPanel.hasPages()) {
            ClipGraphics.drawString("" + (int) GeneralManagerPanel.getGeneralDef(pageIndex), labelX + labelW * 2 + valueWidth + colValue + 5, rowStart + valueOffsetY, 0);
        }
        rowStart = labelY + rowHeight + labelGap;
        SpriteApi.draw(8983, labelX, rowStart + labelOffsetY, 0);
        GameTipPanel.drawBoxBorder(2, labelX + valueW, rowStart, valueX, rowHeight);
        if (GeneralManagerPanel.hasPages()) {
            ClipGraphics.drawString("" + (int) GeneralManagerPanel.getGeneralLuck(pageIndex), labelX + valueW + colValue, rowStart + valueOffsetY, 0);
        }
    }
 /**
  * Lays out the left panel: stores its frame, registers the page control at its bottom, and sizes
  * rows so that pageSlots whole rows fit above the control. Selection and page control are reset.
  */
 private static void layoutPanel(int panelX1, int panelY1, int panelW1, int panelH1) {
        frameX = panelX1;
        frameY = panelY1;
        frameW = panelW1;
        frameH = panelH1;
        int contentX = panelX1 + 4;
        int topFrameY = panelY1 + 6;
        int contentW = panelW1 - 8;
        int labelW = GeneralManagerScreen.getCommandOffset(labelHeight);
        int labelY = panelY1 + panelH1 - 6 - GeneralManagerScreen.getSlotBarHeight();
        GeneralManagerScreen.registerSlotWithLayout(commandPageControlName, -16777216, (contentW - labelW) / 2 + contentX, labelY, labelHeight);
        int breakBottom = labelY - 6;
        measureText();
        ClipGraphics.pushFont(0, textColor);
        cellW = contentW;
        // A row is at least two font lines high and at least as high as sprite 8997.
        cellH = ArrayUtils.max(ClipGraphics.getFontHeight() * 2, SpriteApi.getHeight(8997, 0));
        textBaseY = (cellH - ClipGraphics.getFontHeight() * 2) / 2;
        ClipGraphics.popFont();
        rowGap = 2;
        // Rows that fit in the space between the top inset and 6 pixels above the page control,
        // each row taking cellH plus a rowGap of 2.
        pageSlots = (breakBottom - topFrameY - rowGap) / (rowGap + cellH);
        int gap = rowGap;
        // spread the leftover height over the rows
        rowGap = (breakBottom - topFrameY - rowGap) % (rowGap + cellH) / pageSlots + gap;
        cellX = contentX;
        cellY = rowGap + topFrameY;
        selectedIndex = 0;
        GeneralManagerScreen.setSlotPosition(commandPageControlName, 0, 1);
    }

    /**
     * Renders one frame. In native mode, help replaces the page; otherwise it draws the
     * background, the left list, the right area and the help button, creating the button on first
     * draw. Tip dialogs and popups are drawn last so they lie on top. Every pushFont has a
     * matching popFont.
     */
    public static void draw() {
        if (!USE_NATIVE) {
            GeneralManagerPanel.render();
        } else {
            ClipGraphics.pushFont(0, textColor);
            if (helpOpen) {
                GameSpeed.drawHelp(null, (short) 8313);
            } else {
                GeneralManagerScreen.drawBackground(helpButtonId);
                drawBusyList();
                drawContent();
                // The button is placed from GameTipPanel's current button rect, which is why
                // creation waits for the first draw after open.
                if (helpButtonX == -1) {
                    int helpIconId = 18;
                    int helpW = SpriteApi.getWidth(helpIconId, 0);
                    int helpH = SpriteApi.getHeight(helpIconId, 0);
                    short[] tipRect = GameTipPanel.getButtonRect();
                    helpButtonX = tipRect[0] - helpW - helpPadding - 5;
                    helpButtonY = tipRect[1];
                    String helpName = HELP_KEY + "_BUTTON";
                    ButtonFactory.createButton(helpName, helpW, helpH);
                    ComListUi.initList(HELP_KEY);
                    ComListUi.addItem(HELP_KEY, helpName, helpButtonX, helpButtonY);
                }
                int iconId = helpLevel != 0 ? 19 : 18;
                SpriteApi.draw(iconId, helpButtonX, helpButtonY, 0);
            }
            if (GameTipPanel.isListVisible()) {
                GameTipPanel.drawTipDialog();
            }
            if (TipPopup.isTipPending()) {
                TipPopup.drawTipScreen();
            }
            ClipGraphics.popFont();
        }
    }
 
    /**
     * Lays out tab 0. Three info rows are centred in sprite 9008 with equal gaps, and below it
     * four bars of stats share the height with five gaps. The outlined box spans the first three
     * bar rows, and the visit button sits under it.
     */
    private static void layoutTop() {
        int panelX = GeneralManagerPage.panelX;
        int panelY = GeneralManagerPage.panelY;
        int panelW = GeneralManagerPage.panelW;
        int panelH = GeneralManagerPage.panelH;
        visitPending = false;
        int slotW = SpriteApi.getWidth(9008, 0);
        int slotH = SpriteApi.getHeight(9008, 0);
        listX = (panelW - slotW) / 2 + panelX;
        listY = panelY;
        int labelStartY = listY + slotH;
        int iconW = SpriteApi.getWidth(8975, 0);
        int iconH = SpriteApi.getHeight(8975, 0);
        itemW = SpriteApi.getWidth(8989, 0);
        itemH = SpriteApi.getHeight(8989, 0) + 2;
        int tailW = SpriteApi.getWidth(9001, 0);
        listGapX = (slotW - iconW - itemW - tailW - gapPixels * 2) / 2;
        // Splits the leftover height of the background into four gaps around three rows.
        listGapY = (slotH - itemH * 3) / 4;
        itemX = listX + listGapX;
        itemY = (itemH - iconH) / 2;
        itemIconX = itemX + iconW + gapPixels;
        itemRowY = listY + listGapY;
        itemTextY = (itemH - ClipGraphics.getFontHeight()) / 2;
        int colIconW = SpriteApi.getWidth(8979, 0);
        int colIconH = SpriteApi.getHeight(8979, 0);
        int rowLabelW = SpriteApi.getWidth(9001, 0);
        int rowLabelH = SpriteApi.getHeight(9001, 0);
        colGap = (panelW - (rowLabelW * 4 + colIconW * 2 + 60)) / 2;
        rowBarH = rowLabelH;
        rowTextY = (rowLabelH - ClipGraphics.getFontHeight()) / 2;
        // Splits the height left below the background into five gaps around four bar rows.
        rowSpacing = (panelY + panelH - labelStartY - rowBarH * 4) / 5;
        rowStartY = rowSpacing + labelStartY + 2;
        leftColX = panelX + 20;
        rightColX = panelX + panelW - (rowLabelW + 20 + colGap + colIconW);
        colValueOffset = colIconW;
        rowLabelY = (rowLabelH - colIconH) / 2;
        visitedX = listX;
        visitedY = rowStartY - 6;
        visitedW = slotW;
        // Box height runs from 6 pixels above the first bar to half a gap below the third.
        visitedH = rowStartY + (rowSpacing + rowLabelH) * 3 - rowSpacing / 2 - visitedY;
        // The visit button is created only when initList returns 0; handleVisit detects clicks on
        // it.
        if (ComListUi.initList(visitedCmdListName) == 0) {
            int btnW = GameTipPanel.getIconWidth(15);
            int btnX = (panelW - btnW) / 2 + leftColX;
            int btnY = rowStartY + (rowSpacing + rowLabelH) * 3 + 2;
            int iconId = 8687;
            String btnName = visitedCmdListName + "_INDEX_0";
            ButtonFactory.createIconButton(btnName, 15, iconId, iconId);
            ComListUi.addItem(visitedCmdListName, btnName, btnX, btnY);
        }
    }

    /**
     * Draws tab 0 for the selected general: title and description, an experience bar with its
     * numbers, and the star level. Below come an outlined box with the visit button and three rows
     * of paired stat values. Data-dependent parts appear only once data exists.
     */
    private static void drawVisited() {
        int pageIndex = selectedIndex;
        SpriteApi.draw(9008, listX, listY, 0);
        int[] iconIds = new int[]{8975, 8982, 2326};
        int rowY = itemRowY;
        for (int i = 0; i < 3; i++) {
            int iconId = iconIds[i];
            SpriteApi.draw(iconId, itemX, itemY + rowY, 0);
            if (i == 0) {
                GameTipPanel.drawBoxBorder(2, itemIconX, rowY, itemW, itemH);
                if (GeneralManagerPanel.hasPages()) {
                    String info = GeneralManagerPanel.getGeneralTitle(pageIndex);
                    String desc = GeneralManagerPanel.getGeneralDesc(pageIndex);
                    ClipGraphics.setColor(16776960);
                    ClipGraphics.drawString(desc + "(" + info + ")", itemIconX + 5, itemTextY + rowY, 0);
                }
            } else if (i == 1) {
                GameTipPanel.drawBoxBorder(2, itemIconX, rowY, itemW, itemH);
                if (GeneralManagerPanel.hasPages()) {
                    long value = GeneralManagerPanel.getGeneralExp(pageIndex);
                    long maxValue = GeneralManagerPanel.getGeneralMaxExp(pageIndex);
                    // Bar width is itemW scaled by value over maxValue in long arithmetic; itemW
                    // 150, value 30 and maxValue 120 give 37.
                    int barIconW = (int) (itemW * value / maxValue);
                    int barH = SpriteApi.getHeight(8989, 0);
                    SpriteApi.drawRegion(8989, itemIconX, rowY + 1, 0, 0, barIconW, barH, 0, false);
                    ClipGraphics.setColor(16776960);
                    String text = value + "/" + maxValue;
                    GameTipPanel.drawPaddedText(text, -1, itemIconX + 5, itemTextY + rowY, true);
                }
            } else if (i == 2) {
                GameTipPanel.drawBoxBorder(2, itemIconX, rowY, itemW, itemH);
                if (GeneralManagerPanel.hasPages()) {
                    ClipGraphics.setColor(16776960);
                    String text = (int) GeneralManagerPanel.getGeneralLevelCap(pageIndex) + "星";
                    GameTipPanel.drawPaddedText(text, -1, itemIconX + 5, itemTextY + rowY, true);
                }
            }
            rowY += itemH + listGapY;
        }
        GameTipPanel.drawBoxBorder(4, visitedX, visitedY, visitedW, visitedH);
        if (GeneralManagerPanel.hasPages()) {
            // The visit button is drawn only once data exists, the same condition under which
            // handleVisit accepts its click.
            ComListUi.drawList(visitedCmdListName);
        }
        int[] leftIds = new int[]{8979, 8978, 8985, 8980};
        int[] rightIds = new int[]{8977, 8988, 8984};
        int[] leftValues = null;
        int[] rightValues = null;
        if (GeneralManagerPanel.hasPages()) {
            leftValues = new int[]{
                    GeneralManagerPanel.getGeneralHp(pageIndex),
                    GeneralManagerPanel.getGeneralAtk(pageIndex),
                    GeneralManagerPanel.getGeneralSpeed(pageIndex)
            };
            rightValues = new int[]{
                    GeneralManagerPanel.getGeneralMp(pageIndex),
                    GeneralManagerPanel.getGeneralDef(pageIndex),
                    GeneralManagerPanel.getGeneralLuck(pageIndex)
            };
        }
        rowY = rowStartY;
        for (int i = 0; i < 3; i++, rowY += rowBarH + rowSpacing) {
            int labelColor = 16776960;
            ClipGraphics.setColor(labelColor);
            int labelIcon = leftIds[i];
            SpriteApi.draw(labelIcon, leftColX, rowLabelY + rowY, 0);
            GameTipPanel.drawBoxBorder(2, leftColX + colValueOffset, rowY, colGap, rowBarH);
            if (GeneralManagerPanel.hasPages()) {
                GameTipPanel.drawPaddedText("" + leftValues[i], -1, leftColX + colValueOffset + 5, rowTextY + rowY, true);
            }
            labelIcon = rightIds[i];
            SpriteApi.draw(labelIcon, rightColX, rowLabelY + rowY, 0);
            GameTipPanel.drawBoxBorder(2, rightColX + colValueOffset, rowY, colGap, rowBarH);
            if (GeneralManagerPanel.hasPages()) {
                ClipGraphics.drawString("" + rightValues[i], rightColX + colValueOffset + 5, rowTextY + rowY, 0);
            }
        }
    }

    /**
     * Draws the right area: its frame, the four tabs from their button positions, a tab frame with
     * the general's portrait sprite, and three header values each after an icon. Then it draws the
     * body of the selected tab.
     */
    private static void drawContent() {
        GeneralManagerScreen.drawFrame(areaX, areaY + iconInset, areaW, areaH - iconInset);
        int tabCount = 4;
        int[] tabIcons = new int[]{2251, 2128, 2175, 2157};
        for (int i = 0; i < tabCount; i++) {
            String name = ComListUi.getItemName(rpCmdListName, i);
            int x = ComListUi.getItemX(rpCmdListName, name);
            int y = ComListUi.getItemY(rpCmdListName, name);
            drawTab(1, x, y, tabIcons[i], selectedTab == i);
        }
        int frameId = 9005;
        int bgId = 9009;
        SpriteApi.draw(bgId, areaX, areaY, 0);
        SpriteApi.draw(frameId, tabX, tabY, 0);
        int pageIndex = selectedIndex;
        if (GeneralManagerPanel.hasPages()) {
            // The sprite id to draw comes from GeneralManagerPanel.getGeneralPower and is centred
            // in the tab frame.
            short icon = GeneralManagerPanel.getGeneralPower(pageIndex);
            int iconW = SpriteApi.getWidth(icon, 0);
            int iconH = SpriteApi.getHeight(icon, 0);
            int iconX = tabX + (tabW - iconW) / 2;
            int iconY = tabY + (tabH - iconH) / 2;
            SpriteApi.draw(icon, iconX, iconY, 0);
        }
        int[] headerIcons = new int[]{8974, 8981, 8973};
        int[] headerColors = new int[]{4054014, 15191406, 4054014};
        int[] headerValues = null;
        if (GeneralManagerPanel.hasPages()) {
            headerValues = new int[]{
                    GeneralManagerPanel.getGeneralSlot(pageIndex),
                    GeneralManagerPanel.getGeneralGrade(pageIndex),
                    GeneralManagerPanel.getGeneralFlag(pageIndex)
            };
        }
        int text_wxd = headerX;
        int text_wxd1 = headerY;
        int h = ClipGraphics.getFontHeight();
        int textOffset = (headerH - h) / 2 - 3;
        for (int i = 0; i < 3; i++) {
            int iconId = headerIcons[i];
            SpriteApi.draw(iconId, text_wxd, text_wxd1, 0);
            // Each header advances by its icon width, then by headerGap for the value box and
            // iconGap after it.
            text_wxd += SpriteApi.getWidth(iconId, 0);
            GameTipPanel.drawBoxBorder(2, text_wxd, text_wxd1 - 3, headerGap, headerH);
            ClipGraphics.setColor(headerColors[i]);
            if (GeneralManagerPanel.hasPages()) {
                ClipGraphics.drawString("" + headerValues[i], text_wxd + 5, text_wxd1 + textOffset, 0);
            }
            text_wxd += headerGap + iconGap;
        }
        if (selectedTab == 0) {
            drawVisited();
        } else if (selectedTab == 1) {
            drawStats();
        } else if (selectedTab == 2) {
            drawSlots();
        } else {
            String text = "此功能暂未开放";
            ClipGraphics.setColor(16777215);
            int textW = ClipGraphics.stringWidth(text);
            int textH = ClipGraphics.getFontHeight();
            int textX = panelX;
            int textY = panelY;
            int textX2 = textX + (panelW - textW) / 2;
            int textY2 = textY + (panelH - textH) / 2;
            ClipGraphics.drawString(text, textX2, textY2, 0);
        }
    }
 
    /**
     * Draws one tab with its icon centred. The active tab uses the column 1 sprite, drawn 1 pixel
     * higher and 5 pixels taller. Centring always uses the inactive sprite's size.
     */
    private static void drawTab(int align, int drawX, int drawY, int iconId, boolean active) {
        int w = SpriteApi.getWidth(ICON_IDS[align][0], 0);
        int h = SpriteApi.getHeight(ICON_IDS[align][0], 0);
        if (active) {
            SpriteApi.drawRegion(ICON_IDS[align][1], drawX, drawY - 1, 0, 0, w, h + 5, 0, false);
        } else {
            SpriteApi.draw(ICON_IDS[align][0], drawX, drawY, 0);
        }
        int iw = SpriteApi.getWidth(iconId, 0);
        int ih = SpriteApi.getHeight(iconId, 0);
        int drawX2 = drawX + (w - iw) / 2;
        int drawY2 = drawY + (h - ih) / 2;
        SpriteApi.draw(iconId, drawX2, drawY2, 0);
    }

    /**
     * Lays out the right area and resets the tab to 0. It places the tab frame, a row of four tab
     * buttons and the header row. It then defines the panel rectangle below and lays out the three
     * tab bodies in an order where layoutTop precedes layoutSlots.
     */
    private static void layoutArea(int panelX1, int panelY1, int panelW1, int panelH1) {
        areaX = panelX1;
        areaY = panelY1;
        areaW = panelW1;
        areaH = panelH1;
        selectedTab = 0;
        int w = SpriteApi.getWidth(9009, 0);
        // ih holds the width and ix the height of sprite 9005; they become tabW and tabH.
        int ih = SpriteApi.getWidth(9005, 0);
        int ix = SpriteApi.getHeight(9005, 0);
        tabX = (w - ih) / 2 + panelX1;
        tabY = panelY1 + 3;
        tabW = ih;
        tabH = ix;
        int tabIconW = SpriteApi.getWidth(ICON_IDS[1][0], 0);
        int tabIconH = SpriteApi.getHeight(ICON_IDS[1][0], 0);
        int listX = panelX1 + w + 3;
        // Tab buttons sit side by side from just right of sprite 9009, built only when initList
        // returns 0.
        if (ComListUi.initList(rpCmdListName) == 0) {
            for (int i = 0; i < 4; i++) {
                String name = rpCmdListName + "_INDEX_" + i;
                ButtonFactory.createButton(name, tabIconW, tabIconH);
                ComListUi.addItem(rpCmdListName, name, i * tabIconW + listX, panelY1);
            }
        }
        int size = SpriteApi.getWidth(9002, 0);
        int z = w + panelX1;
        int j = ix + tabY;
        int[] textColors = new int[]{
                8974,
                8981,
                8973
        };
        int textW = SpriteApi.getWidth(textColors[0], 0) + SpriteApi.getWidth(textColors[1], 0) + SpriteApi.getWidth(textColors[2], 0);
        int textH = SpriteApi.getHeight(textColors[0], 0);
        headerX = z;
        // Centres the header row between the bottom of the tab buttons and the bottom of the tab
        // frame.
        headerY = (panelY1 + tabIconH + j - textH) / 2;
        // Width left between the header start and the right edge, minus two 3-pixel margins,
        // sprite 9002, the three icons and four iconGaps, split over three value boxes.
        headerGap = (panelX1 + panelW1 - 3 - size - 3 - z - (textW + iconGap * 4)) / 3;
        headerH = textH + 6;
        panelX = panelX1 + 4;
        panelY = j + 2;
        panelW = panelW1 - 8;
        panelH = panelY1 + panelH1 - 6 - panelY;
        // layoutTop must come before layoutSlots because layoutSlots reads listX.
        layoutTop();
        layoutLabels();
        layoutSlots();
    }
}
