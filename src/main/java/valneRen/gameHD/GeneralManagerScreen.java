/*
 * Runs a general management screen. It first requests the player's own generals and waits for the
 * answer, then lays out a 640x480 window with a paged list of generals, a profile column, an
 * attribute column and a tab area for equipment and soldiers. run handles one frame of input and
 * draw paints it; both branch on currentStep, where 0 runs the panels here and other values hand
 * the frame to EquipOperator or RoleManager. Choosing a row in the general list sets
 * selectedRoleIndex, roleId and roleStatus, which every other panel reads. A small named table of
 * paging controls supplies the left and right arrows, and resetState tears everything down.
 */
package valneRen.gameHD;

import scriptAPI.core.ArrayUtils;
import scriptAPI.core.ClipGraphics;
import scriptAPI.core.InputApi;
import scriptAPI.core.RoleInfo;
import scriptAPI.core.SpriteApi;
import valneRen.GameFlow;
import valneRen.data.BuildingData;
import valneRen.data.EquipInfo;
import valneRen.data.EquipStats;
import valneRen.data.GeneralData;
import valneRen.data.LocalText;
import valneRen.data.SoldierInfo;
import valneRen.data.TypeNames;
import valneRen.game.DialogScreen;
import valneRen.game.EquipOperator;
import valneRen.game.RoleManager;
import valneRen.game.TipPopup;
import valneRen.gameHD.comUI.ButtonFactory;
import valneRen.gameHD.comUI.ComListUi;
import valneRen.gameHD.comUI.RollField;
import valneRen.gameHD.comUI.TabPanels;

/**
 * All state is static, so there is one screen at a time, and openScreen must lay it out before run
 * and draw read the positions it sets.
 */
public class GeneralManagerScreen {
    private static final int SOLDIER_TEXT_ROW_HEIGHT = 12;
    private static final int SOLDIER_STATE_B = 13;
    private static final int SOLDIER_STATE_C = 14;
    private static final int SOLDIER_STATE_D = 15;
    private static final int SOLDIER_STATE_E = 16;
    private static final String LEVEL_UP_EFFECT_NAME = "DEPOT_LEVEL_UP_SUCCESS_EFFECT";
    /**
     * Previous flow state saved when the screen opens; resetState writes it back with
     * GameFlow.setPreviousState, so closing returns there.
     */
    private static int hdState;
    private static final int ENTRY_STEP = 1;
    /**
     * Tab shown in the lower-right area: 0 runs and draws the equipment slots, 1 the soldier grid,
     * and any other value only a placeholder text.
     */
    private static int activeTab;
    private static final int LIST_BORDER = 8;
    /**
     * Inner rectangle of the tab area set by layoutPanels; the equipment and soldier layouts are
     * built inside it, and popups and tooltips are bounded by it.
     */
    private static int panelX;
    private static int panelY;
    private static int panelWidth;
    private static int panelHeight;
    private static final String equipCmdListName = "GENERAL_MANAGER_M_CL_EQUIP_CMD_LIST_NAME";
    private static final String equipPopMenuName = "GENERAL_MANAGER_M_CL_EQUIP_POP_MENU_NAME";
    private static int tabWidth;
    private static int tabHeight;
    /**
     * Top-left corners of the four equipment slots, indexed like a general's equipment array; null
     * after destroyEquipPanel.
     */
    private static int[][] tabPositions;
    /**
     * Item pressed in the equipment list this frame and its press state; a positive state over
     * items 0 to 5 makes drawEquipPanel show a tooltip.
     */
    private static int equipPopupIndex;
    private static int equipPopupCount;
    /**
     * Time in milliseconds of the last equipment request, so a general without equipment data is
     * asked for again at most every 10000 ms.
     */
    private static long lastEquipRequestTime;
    private static final int ATTR_MAX_VISIBLE = 6;
    private static final int CELL_HEIGHT_DEFAULT = 50;
    private static final int ZERO_OFFSET = 0;
    private static final int SOLDIER_TEXT_COLOR = 11776947;
    /**
     * Soldier types for the soldier tab. Index 0 is the type the general leads (-1 for none), and
     * later indexes are types the troop building holds, with their counts at the same index in
     * soldierCounts.
     */
    private static int[] soldierIds;
    private static long[] soldierCounts;
    /**
     * Used entries in soldierIds including slot 0; a change in it triggers a new page count.
     */
    private static int listSize;
    /**
     * Type picked in the soldier grid, kept for getSelectedSoldierId after action 14 is requested.
     */
    private static int selectedSoldierId;
    private static final String atbAddPointCmdListName = "GENERAL_MANAGER_M_ATB_ADD_POINT_CMD_LIST";
    private static final String atbSelfCmdListName = "GENERAL_MANAGER_M_ATB_SELF_CMD_LIST";
    private static final String atbCaptivedCmdListName = "GENERAL_MANAGER_M_ATB_CAPTIVED_CMD_LIST";
    /**
     * Pressed item and state of the point buttons and the self command list, recomputed each frame
     * and used only to pick pressed images.
     */
    private static int addPointIndex;
    private static int addPointValue;
    private static int selfCmdIndex;
    private static int selfCmdValue;
    private static final int ATB_SLOT_COUNT = 5;
    private static final int HINT_TEXT_COLOR = 8321219;
    private static final int ATB_PAD_X = 8;
    private static final int ATB_PAD_Y = 8;
    private static final int ATB_ROW_GAP = 4;
    private static final int ATB_COL_GAP = 2;
    private static final int ATB_MAX_ROWS = 3;
    private static int atbPanelX;
    private static int atbPanelY;
    private static boolean equipPopupOpen;
    /**
     * Equipment slot, 0 to 3, whose popup menu is open, or 4 and 5 for the last clicked button.
     */
    private static int equipSlotIndex;
    private static final int POP_MENU_ROWS = 3;
    private static final int POP_MENU_TINT = 15204202;
    private static final String soldierPrcName = "GENERAL_MANAGER_M_CL_SOLDIER_PRC_NAME";
    /**
     * While true, runSoldierPanel only polls the popup menu; soldierPopupKind holds the cell that
     * opened it.
     */
    private static boolean soldierPopupOpen;
    private static int soldierPopupKind;
    private static final int SOLDIER_POP_ROWS = 3;
    private static final int SOLDIER_POP_TINT = 15204202;
    private static final int SOLDIER_PANEL_ID = 8094;
    private static int soldierPanelX;
    private static int soldierPanelY;
    private static int soldierLabelY;
    private static final int SOLDIER_CELL_ID = 7965;
    /**
     * Grid size of the soldier tab from layoutSoldierPanel; a page holds soldierRows * soldierCols
     * types besides the fixed slot 0.
     */
    private static int soldierCols;
    private static int soldierRows;
    private static int soldierGapX;
    private static int soldierGapY;
    /**
     * Soldier cell pressed this frame and its press state, used for the highlight box and the hint
     * tooltip.
     */
    private static int selectedSlot;
    private static int selectedSlotFlag;
    /**
     * Cells on the current soldier page that have content, slot 0 included; set by
     * updateVisibleRange.
     */
    private static int visibleCount;
    private static final int ROLL_FIELD_LIMIT = 20;
    private static final String rollFieldPrefix = "DEPOT_MANAGE_ELE_ROLL_FIELD_NAME";
    /**
     * Size of one soldier cell sprite; drawEquipPanel also uses the width to place enhancement
     * numbers.
     */
    private static int slotWidth;
    private static int slotHeight;
    private static final int SLOT_BORDER = 6;
    static final String labelPanelName = "GENERAL_MANAGER_M_CL_LABEL_PANEL_NAME";
    private static final int PROMOTE_ROWS = 5;
    private static final int PROMOTE_COLS = 3;
    /**
     * Item of the profile info list pressed this frame: 0 is the name box and 1 to 3 the info
     * rows. It highlights the matching roll field, and 3 also shows the detail text.
     */
    private static int promoteSelected;
    private static final int PROMOTE_TEXT_COLOR = 16309833;
    private static final int PROMOTE_BG_ID = 8225;
    private static final int BORDER_STYLE = 2;
    private static int infoBoxX;
    private static int infoBoxY;
    private static int infoBoxWidth;
    private static int infoBoxHeight;
    private static int addBtnX;
    private static int addBtnY;
    private static final int STAT_TEXT_COLOR = 16367441;
    private static final int NAME_TEXT_COLOR = 16751124;
    private static int nameLabelX;
    private static int nameLabelY;
    private static int valueBoxX;
    private static int valueBoxY;
    private static int valueBoxWidth;
    private static int valueBoxHeight;
    private static int rowGap;
    private static final int INFO_LINE_COUNT = 3;
    private static final int INFO_GRID_GAP = 5;
    private static int statBarX;
    private static int statBarY;
    private static int statBarGap;
    private static int atbPanelWidth;
    private static int atbPanelHeight;
    private static int atbLabelX;
    private static int atbLabelY;
    private static final int STAT_ROWS = 2;
    private static int atbValueX;
    private static int atbValueY;
    private static int atbColWidth;
    private static int atbRowHeight;
    private static int atbRowStep;
    /**
     * Pending point allocation: indexes 0 to 2 hold points put on the three raisable attributes,
     * and index 3 the points still unassigned. Every edit moves points between an attribute and
     * index 3, so the sum stays equal to freePoints.
     */
    private static int[] attributePoints;
    /**
     * Free points last reported for the selected general; a change resets the pending allocation.
     */
    private static int freePoints;
    /**
     * selectedRoleIndex the pending allocation belongs to; -1 after layout, so the first run
     * builds it.
     */
    private static int attributeListKey;
    private static final String pfAddCmdListName = "GENERAL_MANAGER_M_PF_ADD_CMD_LIST";
    private static final String pfInfoCmdListName = "GENERAL_MANAGER_M_PF_INFO_CMD_LIST";
    private static final String pfInfoRollPrefix = "GENERAL_MANAGER_M_PF_INFO_ROLL";
    private static final int PF_ZERO = 0;
    private static final int PF_TEXT_SIZE = 12;
    private static final int PF_PAD = 8;
    private static final int PF_GAP = 5;
    private static int promoteX;
    private static int promoteY;
    private static int promoteWidth;
    private static int promoteHeight;
    private static int rowHeight;
    private static final int PF_ROWS = 4;
    static final String soldierCmdListName = "GENERAL_MANAGER_M_CL_SOLDIER_CMD_LIST_NAME";
    private static int equipCellX;
    private static int equipCellY;
    private static int equipCellWidth;
    private static int equipCellHeight;
    private static int equipCellGap;
    /**
     * Rows built into the general list for the current page, and the rows a full page holds.
     */
    private static int equipVisibleCount;
    private static int equipPerPage;
    /**
     * Row of the general list pressed this frame and its state, used to draw the marker under a
     * press.
     */
    private static int equipHoverIndex;
    private static int equipHoverFlag;
    /**
     * Row selected on the current page of the general list; the selected general is the page times
     * equipPerPage plus this row.
     */
    private static int equipSelectedIndex;
    /**
     * Set by measureCommandIcon: fontHeight takes the width of the status icon and fontWidth its
     * height, and the list uses them as icon width and row height.
     */
    private static int fontHeight;
    private static int fontWidth;
    /**
     * Maps a display position to the general's data index; equipLists holds the ids in the same
     * display order.
     */
    private static int[] sortedOrder;
    /**
     * True while the selected general's level has risen; while free points remain it plays the
     * free points effect in the attribute panel.
     */
    private static boolean effectActive;
    /**
     * Rectangle around the first general row, built on the first call and reused after that.
     */
    private static int[] popupBounds;
    private static final String utilNamePrefix = "GENERAL_MANAGER_M_PRC_UTIL_NAME_";
    private static final int SCROLL_TRACK_ID = 7997;
    private static final int SCROLL_END_ID = 9006;
    private static final int SCROLL_MID_ID = 9007;
    private static final int SCROLL_STEP = 1;
    private static final int CMD_TOP_OFFSET_UNUSED = 18;
    private static int statRowSpacing;
    private static int statTextBoxX;
    private static int statTextBoxY;
    private static int statTextBoxWidth;
    private static int statTextBoxHeight;
    private static int statArrowX;
    private static int statArrowY;
    private static int pfSelectedIndex;
    private static int pfSelectedValue;
    private static final String cmdListName = "GENERAL_MANAGER_M_CM_CMD_LIST";
    private static final String cmdPageControlName = "GENERAL_MANAGER_M_CM_CMD_LIST_PAGE_CONTROL";
    private static final String managerName = "GENERAL_MANAGER_M_CM_MANAGER_NAME";
    private static final int CMD_MIN = 0;
    private static final int CMD_TEXT_SIZE = 12;
    private static final int CMD_GAP = 5;
    private static int cmdTextY;
    private static final int CMD_MARGIN = 5;
    private static final int CMD_HALF = 10;
    private static int cmdPanelX;
    private static int cmdPanelY;
    private static int cmdPanelWidth;
    private static int cmdPanelHeight;
    static final String soldierPopMenuName = "GENERAL_MANAGER_M_CL_SOLDIER_POP_MENU_NAME";
    /**
     * Table of paging controls, up to 18 entries found by name. Each entry has a kind, an arrow
     * position, two values (page and page count), the press state of both arrows and a bar extent
     * (-1 for the default bar).
     */
    private static String[] panelNames;
    private static int[] panelKinds;
    private static int[][] panelPositions;
    private static int[][] panelValues;
    private static int[][] panelStates;
    private static int[] panelExtents;
    private static final int DESIGN_WIDTH = 640;
    private static final int DESIGN_HEIGHT = 480;
    /**
     * Window rectangle centred on the display, and the content rectangle inside it, both set by
     * setScreenBounds.
     */
    private static int screenX;
    private static int screenY;
    private static int screenWidth;
    private static int screenHeight;
    private static int contentX;
    private static int contentY;
    private static int contentWidth;
    private static int contentHeight;
    /**
     * Last level seen for each general id, used to detect level-ups; an id of -1 marks a free
     * entry.
     */
    static long[] cachedGeneralIds;
    static int[] cachedLevels;
    private static final String baseName = "GENERAL_MANAGER_M";
    private static final int TOP_BAR_ID = 9232;
    /**
     * General ids in display order, rebuilt by loadEquipList; its length is the general count.
     */
    private static long[] equipLists;
    /**
     * Display index of the selected general, or -1. roleId is its data index and roleStatus the
     * status read for it; all three are refreshed from the general list.
     */
    private static int selectedRoleIndex;
    private static int roleStatus;
    private static int roleId;
    private static final int MENU_CODE_0 = 0;
    private static final int MENU_CODE_1 = 1;
    private static final int MENU_CODE_2 = 2;
    private static final int MENU_CODE_3 = 3;
    private static final int MENU_CODE_4 = 4;
    private static final int MENU_CODE_5 = 5;
    private static final int MENU_CODE_6 = 6;
    private static final int MENU_CODE_7 = 7;
    private static final int MENU_CODE_8 = 8;
    private static final int MENU_CODE_9 = 9;
    private static final int MENU_CODE_10 = 10;
    private static final int MENU_CODE_11 = 11;
    static final boolean isSupportedPlatform = HDSettings.isSupportedPlatform;
    /**
     * Whether a tip or list overlay was showing after the last update; draw copies it into wasOpen
     * at the end of each frame.
     */
    private static boolean pendingClose = false;
    private static boolean wasOpen = false;
    /**
     * Current mode of the screen; run describes the values.
     */
    private static int currentStep = 0;
    /**
     * True while the level-up success effect is drawn; draw clears it when the animation reports
     * state 1.
     */
    private static boolean effectPlaying = false;
    private static int defaultMargin = 8;
    private static int defaultGap = 30;
    /**
     * Font size argument taken from DialogScreen when the class loads and again on each
     * openScreen.
     */
    private static int padX = DialogScreen.padX;
    private static final int DEFAULT_PAD_X = DialogScreen.padX;
    private static int promoteInsetX = 12;
    private static int promoteInsetY = 12;
    private static int promoteAreaWidth = 66;
    private static int promoteAreaHeight = 88;
    /**
     * Arrow images of the paging controls in pressed and normal form; the platform flag chooses
     * between two sets.
     */
    private static final int selectedFrameImage = HDSettings.isSupportedPlatform ? 245 : 8047;
    private static final int normalFrameImage = HDSettings.isSupportedPlatform ? 246 : 7996;
    /**
     * Vertical offset that centres the page bar between the taller arrows.
     */
    private static final int frameOffsetY = (SpriteApi.getHeight(normalFrameImage, 0) - SpriteApi.getHeight(7997, 0)) / 2;
    /**
     * Full width of a default paging control: two arrows with one pixel beside each, plus the
     * default bar.
     */
    private static final int frameOffsetX = (SpriteApi.getWidth(normalFrameImage, 0) + 1) * 2 + SpriteApi.getWidth(7997, 0);
    /**
     * Height of a paging control: the taller of the bar and the arrow image.
     */
    private static final int commandBarWidth = ArrayUtils.max(SpriteApi.getHeight(7997, 0), SpriteApi.getHeight(normalFrameImage, 0));

    /**
     * Frees the soldier tab's paging control, cell list, popup and roll fields. There is one roll
     * field per cell, slot 0 plus soldierRows * soldierCols, so the loop frees names 0 to
     * rows*cols-1 and the line after it frees the highest one.
     */
    private static void destroySoldierPanel() {
        unregisterSlot("GENERAL_MANAGER_M_CL_SOLDIER_PRC_NAME");
        ComListUi.destroy("GENERAL_MANAGER_M_CL_SOLDIER_CMD_LIST_NAME", true);
        closeSoldierPopup();
        int index = 0;

        for(int row = 0; row < soldierRows; ++row) {
            for(int col = 0; col < soldierCols; ++col) {
                RollField.destroy("DEPOT_MANAGE_ELE_ROLL_FIELD_NAME" + index++);
            }
        }

        RollField.destroy("DEPOT_MANAGE_ELE_ROLL_FIELD_NAME" + index);
    }

    /**
     * Handles one frame of the soldier tab. With the popup open only its choice is read: -2 closes
     * it, and choices 0 to 2 request actions 11 to 13, switching to steps 14 to 16 if
     * EquipOperator reports itself active. Otherwise the paging arrows, cell clicks and presses
     * are read and the type list is rebuilt.
     */
    private static void runSoldierPanel() {
        if(soldierPopupOpen) {
            int choice = GameTipPanel.getMenuState("GENERAL_MANAGER_M_CL_SOLDIER_POP_MENU_NAME");
            if(choice == -2) {
                closeSoldierPopup();
            } else if(choice >= 0) {
                closeSoldierPopup();
                if(soldierPopupKind == 0) {
                    if(choice == 0) {
                        EquipOperator.requestAction(11, roleId);
                        if(EquipOperator.isActive()) {
                            currentStep = 14;
                        }
                    } else if(choice == 1) {
                        EquipOperator.requestAction(12, roleId);
                        if(EquipOperator.isActive()) {
                            currentStep = 15;
                        }
                    } else if(choice == 2) {
                        EquipOperator.requestAction(13, roleId);
                        if(EquipOperator.isActive()) {
                            currentStep = 16;
                        }
                    }
                } else {
                    EquipOperator.requestAction(14, roleId);
                    if(EquipOperator.isActive()) {
                        currentStep = 14;
                    }
                }
            }
        } else {
            // Page index and page count of the soldier grid; an arrow moves the page by one, and
            // the visible cells are recomputed.
            int page = getSlotValue("GENERAL_MANAGER_M_CL_SOLDIER_PRC_NAME", 0);
            int pageCount = getSlotValue("GENERAL_MANAGER_M_CL_SOLDIER_PRC_NAME", 1);
            int pageDelta = handleSlotClick("GENERAL_MANAGER_M_CL_SOLDIER_PRC_NAME");
            if(pageDelta != 0) {
                page += pageDelta;
                setSlotPosition("GENERAL_MANAGER_M_CL_SOLDIER_PRC_NAME", page, pageCount);
                updateVisibleRange();
            }

            // Cleared each frame, so the highlight and the hint follow only a current press.
            selectedSlot = -1;
            selectedSlotFlag = 0;
            int clicked = ComListUi.getClicked("GENERAL_MANAGER_M_CL_SOLDIER_CMD_LIST_NAME");
            if(clicked >= 0 && clicked < visibleCount) {
                // A general whose status is not 0 cannot change troops; the toast says he is busy.
                if(roleStatus != 0) {
                    GameTipPanel.showToast("将领在忙，无法配兵", 1);
                } else if(clicked == 0) {
                    if(soldierIds[0] == -1) {
                        GameTipPanel.showToast("请先选择将领带兵种类", 1);
                    } else {
                        soldierPopupOpen = true;
                        soldierPopupKind = clicked;
                        String itemName = "GENERAL_MANAGER_M_CL_SOLDIER_CMD_LIST_NAME_INDEX_" + clicked;
                        int menuX = ComListUi.getItemX("GENERAL_MANAGER_M_CL_SOLDIER_CMD_LIST_NAME", itemName) + slotWidth / 2;
                        int itemY = ComListUi.getItemY("GENERAL_MANAGER_M_CL_SOLDIER_CMD_LIST_NAME", itemName);
                        GameTipPanel.openMenu("GENERAL_MANAGER_M_CL_SOLDIER_POP_MENU_NAME", 0, menuX, slotHeight / 2 + itemY, 3,
                                new String[]{"补满", "解除", "调整"}, panelX, panelY, panelWidth, panelHeight);
                    }
                } else {
                    // Grid items start at 1 because item 0 is the lead cell, so page * perPage +
                    // clicked indexes soldierIds directly. With 8 cells per page, cell 3 on page 1
                    // reads index 11.
                    int perPage = soldierRows * soldierCols;
                    selectedSoldierId = soldierIds[page * perPage + clicked];
                    EquipOperator.requestAction(14, roleId);
                    if(EquipOperator.isActive()) {
                        currentStep = 14;
                    }
                }
            } else if(sameName(ComListUi.getPressedList(), "GENERAL_MANAGER_M_CL_SOLDIER_CMD_LIST_NAME")) {
                selectedSlot = ComListUi.getPressedIndex();
                selectedSlotFlag = ComListUi.getPressedState();
            }

            // Rebuilt every frame, so building counts and the led troop stay current.
            refreshSoldierList();
        }
    }

    private static void closeSoldierPopup() {
        soldierPopupOpen = false;
        GameTipPanel.closeMenu("GENERAL_MANAGER_M_CL_SOLDIER_POP_MENU_NAME");
    }

    /**
     * Builds the type list from the selected general's led soldiers and from the troop building
     * found by his troop code. Slot 0 is filled first; then the 16 types are checked in a fixed
     * order and each with a count above 0 is appended, so at most 17 of the 20 entries are used.
     * Page count and visible range are recomputed only when the number of entries changes.
     */
    private static void refreshSoldierList() {
        int orderIndex = 0;
        if(selectedRoleIndex >= 0 && getEquipCount() > 0) {
            int count = 1;
            int[] types = new int[20];
            long[] counts = new long[20];
            long soldierItem = GeneralData.getSoldierItem(0, roleId);
            int troopIndex = BuildingData.indexOf(GeneralData.getTroopCode(0, roleId));
            int[] typeOrder = new int[]{15, 7, 9, 12, 11, 8, 14, 5, 10, 6, 1, 13, 3, 0, 2, 4};
            // Slot 0 always holds the soldiers the general currently leads
            if(soldierItem == -1L) {
                types[0] = -1;
                counts[0] = 0L;
            } else {
                types[0] = EquipInfo.getType(soldierItem);
                counts[0] = EquipInfo.getCount(soldierItem);
            }

            for(; orderIndex < typeOrder.length; ++orderIndex) {
                int soldierCount = BuildingData.getSoldierCount(troopIndex, typeOrder[orderIndex]);
                if(soldierCount > 0) {
                    types[count] = typeOrder[orderIndex];
                    counts[count] = (long)soldierCount;
                    ++count;
                }
            }

            int previousSize = listSize;
            listSize = count;
            soldierIds = types;
            soldierCounts = counts;
            if(previousSize != count) {
                updatePageCount();
                updateVisibleRange();
            }
        }
    }

    /**
     * Paints the two title bars, the paging control, every cell background and the filled cells.
     * While NewHandGuide.guideRunning is set, slot 0 is forced empty and the first grid type shows
     * a count of 200.
     */
    private static void drawSoldierPanel() {
        if(NewHandGuide.guideRunning) {
            soldierIds[0] = -1;
            soldierCounts[1] = 200L;
        }

        SpriteApi.draw(8094, soldierPanelX, soldierPanelY, 0);
        int barHeight = SpriteApi.getHeight(8094, 0);
        int titleHeight = SpriteApi.getHeight(8252, 0);
        SpriteApi.draw(8252, soldierPanelX + 13, (barHeight - titleHeight) / 2 + soldierPanelY, 0);
        int labelHeight = SpriteApi.getHeight(8253, 0);
        SpriteApi.draw(8094, soldierPanelX, soldierLabelY, 0);
        SpriteApi.draw(8253, soldierPanelX + 13, (barHeight - labelHeight) / 2 + soldierLabelY, 0);
        drawSlot("GENERAL_MANAGER_M_CL_SOLDIER_PRC_NAME");
        if(selectedRoleIndex >= 0 && getEquipCount() > 0) {
            ClipGraphics.setFont(0, padX);
            int itemCount = ComListUi.getItemCount("GENERAL_MANAGER_M_CL_SOLDIER_CMD_LIST_NAME");

            for(int index = 0; index < itemCount; ++index) {
                String itemName = "GENERAL_MANAGER_M_CL_SOLDIER_CMD_LIST_NAME_INDEX_" + index;
                int itemX = ComListUi.getItemX("GENERAL_MANAGER_M_CL_SOLDIER_CMD_LIST_NAME", itemName);
                int itemY = ComListUi.getItemY("GENERAL_MANAGER_M_CL_SOLDIER_CMD_LIST_NAME", itemName);
                SpriteApi.draw(7965, itemX, itemY, 0);
                // Only cells below visibleCount have content; the rest show just the empty
                // background.
                if(index < visibleCount) {
                    drawSoldierSlot(itemX, itemY, index);
                    if(selectedSlot == index) {
                        GameTipPanel.drawBox(3, itemX, itemY, slotWidth, slotHeight);
                    }
                }
            }

            ClipGraphics.resetFont();
            drawSoldierTip();
            if(soldierPopupOpen) {
                GameTipPanel.drawMenuFrame("GENERAL_MANAGER_M_CL_SOLDIER_POP_MENU_NAME", POP_MENU_TINT);
            }
        }
    }

    /**
     * Counts pages for the grid types, leaving slot 0 out, rounding up and never going below 1,
     * and goes back to page 0. With listSize 11 and 8 cells per page, 10 types give 2 pages.
     */
    private static void updatePageCount() {
        int itemCount = listSize - 1;
        int perPage = soldierRows * soldierCols;
        int pages = itemCount / perPage;
        int pageCount = (itemCount % perPage == 0 ? 0 : 1) + pages;
        setSlotPosition("GENERAL_MANAGER_M_CL_SOLDIER_PRC_NAME", 0, pageCount >= 1 ? pageCount : 1);
    }

    /**
     * Sets how many cells of the current page have content. A page before the last is full, and
     * the last holds the remainder, except that a single full page of exactly perPage types counts
     * all of them. The final increment adds slot 0, so with 10 types and 8 per page, page 1 gives
     * 2 + 1 = 3.
     */
    private static void updateVisibleRange() {
        int page = getSlotValue("GENERAL_MANAGER_M_CL_SOLDIER_PRC_NAME", 0);
        int pageCount = getSlotValue("GENERAL_MANAGER_M_CL_SOLDIER_PRC_NAME", 1);
        int perPage = soldierRows * soldierCols;
        if(page < pageCount - 1) {
            visibleCount = perPage;
        } else {
            int itemCount = listSize - 1;
            visibleCount = itemCount % perPage;
            if(visibleCount == 0 && itemCount != 0) {
                visibleCount = itemCount;
            }
        }

        ++visibleCount;
    }

    /**
     * Shows a hint beside the pressed cell while the press lasts. Slot 0 says to choose a type
     * first, or to tap to adjust the troop; other cells say to tap to change the type.
     */
    private static void drawSoldierTip() {
        if(selectedSlotFlag != 0 && selectedSlot >= 0 && selectedSlot < visibleCount) {
            String itemName = "GENERAL_MANAGER_M_CL_SOLDIER_CMD_LIST_NAME_INDEX_" + selectedSlot;
            int halfWidth = ButtonFactory.getWidth(itemName) / 2;
            int halfHeight = ButtonFactory.getHeight(itemName) / 2;
            int tipX = ComListUi.getItemX("GENERAL_MANAGER_M_CL_SOLDIER_CMD_LIST_NAME", itemName) + halfWidth;
            int tipY = ComListUi.getItemY("GENERAL_MANAGER_M_CL_SOLDIER_CMD_LIST_NAME", itemName) + halfHeight;
            int areaX = panelX;
            int areaY = panelY;
            int areaWidth = panelWidth;
            int areaHeight = panelHeight;
            String tipText = selectedSlot == 0 ? (soldierIds[0] == -1 ? "请先选择所带兵种" : "点击可调整部队") : "点击改变带兵类型";
            GameTipPanel.drawTextBoxWithFont(tipText, 0, tipX, tipY, -1, -1, halfWidth, halfHeight, areaX, areaY, areaWidth, areaHeight, 0, HINT_TEXT_COLOR);
        }
    }

    /**
     * Drops the pending allocation, the three attribute lists and the free points effect.
     */
    private static void destroyAttributePanel() {
        attributePoints = null;
        ComListUi.destroy("GENERAL_MANAGER_M_ATB_ADD_POINT_CMD_LIST", true);
        ComListUi.destroy("GENERAL_MANAGER_M_ATB_SELF_CMD_LIST", true);
        ComListUi.destroy("GENERAL_MANAGER_M_ATB_CAPTIVED_CMD_LIST", true);
        SpriteApi.releaseEffect("GENERAL_MANAGER_MFREE_POINTS_EFFECT", true);
    }

    /**
     * Handles one frame of the attribute panel. The pending allocation is rebuilt with all points
     * unassigned when another general is selected or the reported free point count changes, which
     * also discards edits once they have been applied. Input is read only while no tip or list
     * overlay is showing.
     */
    private static void runAttributePanel() {
        if(selectedRoleIndex < 0) {
            return;
        }
        if(attributeListKey != selectedRoleIndex) {
            attributePoints = null;
            attributePoints = new int[4];
            freePoints = GeneralData.getFreePoints(0, roleId);
            attributePoints[3] = freePoints;
            attributeListKey = selectedRoleIndex;
        } else {
            int points = GeneralData.getFreePoints(0, roleId);
            if(points != freePoints) {
                attributePoints = null;
                attributePoints = new int[4];
                freePoints = points;
                attributePoints[3] = freePoints;
                attributeListKey = selectedRoleIndex;
            }
        }

        if(!GameTipPanel.isListVisible() && !TipPopup.isTipPending()) {
            // Status 3 offers only the release button, which requests action 10.
            if(roleStatus == 3) {
                if(ComListUi.getClicked("GENERAL_MANAGER_M_ATB_CAPTIVED_CMD_LIST") >= 0) {
                    EquipOperator.requestAction(MENU_CODE_10, roleId);
                    if(EquipOperator.isActive()) {
                        currentStep = MENU_CODE_10;
                    }
                }
            } else {
                // Items 0 to 8 edit the allocation. Item 9 confirms it with action 9 if any
                // attribute holds points; otherwise a toast asks to assign points first.
                if(freePoints > 0) {
                    addPointIndex = -1;
                    addPointValue = 0;
                    int clicked = ComListUi.getClicked("GENERAL_MANAGER_M_ATB_ADD_POINT_CMD_LIST");
                    if(clicked >= 0) {
                        if(clicked < 9) {
                            // Three buttons per attribute: add one, remove one, move all
                            int attribute = clicked / 3;
                            int action = clicked % 3;
                            // Item 4 gives attribute 1 and action 1, taking one point from
                            // attribute 1 back to the pool. The third button moves the whole pool
                            // onto its attribute or, if the pool is empty, moves that attribute's
                            // points back.
                            if(action == 0 && attributePoints[3] > 0) {
                                ++attributePoints[attribute];
                                --attributePoints[3];
                            } else if(action == 1 && attributePoints[attribute] > 0) {
                                --attributePoints[attribute];
                                ++attributePoints[3];
                            } else if(action == 2) {
                                if(attributePoints[3] > 0) {
                                    attributePoints[attribute] += attributePoints[3];
                                    attributePoints[3] = 0;
                                } else if(attributePoints[attribute] > 0) {
                                    attributePoints[3] += attributePoints[attribute];
                                    attributePoints[attribute] = 0;
                                }
                            }
                        } else if(attributePoints[0] <= 0 && attributePoints[1] <= 0 && attributePoints[2] <= 0) {
                            GameTipPanel.showToast("请先分配点数！", 1);
                        } else {
                            EquipOperator.requestAction(MENU_CODE_9, roleId);
                            if(EquipOperator.isActive()) {
                                currentStep = MENU_CODE_9;
                            }
                        }
                    } else if(sameName(ComListUi.getPressedList(), "GENERAL_MANAGER_M_ATB_ADD_POINT_CMD_LIST")) {
                        addPointIndex = ComListUi.getPressedIndex();
                        addPointValue = ComListUi.getPressedState();
                    }
                }

                // Self commands: item 0 requests action 4 and goes to step 5, item 1 action 7 to
                // step 6, item 2 action 6 to step 7, and any other item action 8 to step 8. Each
                // step is set only if EquipOperator reports itself active.
                selfCmdIndex = -1;
                selfCmdValue = 0;
                int command = ComListUi.getClicked("GENERAL_MANAGER_M_ATB_SELF_CMD_LIST");
                if(command >= 0) {
                    if(command == 0) {
                        EquipOperator.requestAction(MENU_CODE_4, roleId);
                        if(EquipOperator.isActive()) {
                            currentStep = MENU_CODE_5;
                        }
                    } else if(command == 1) {
                        EquipOperator.requestAction(MENU_CODE_7, roleId);
                        if(EquipOperator.isActive()) {
                            currentStep = MENU_CODE_6;
                        }
                    } else if(command == 2) {
                        EquipOperator.requestAction(MENU_CODE_6, roleId);
                        if(EquipOperator.isActive()) {
                            currentStep = MENU_CODE_7;
                        }
                    } else {
                        EquipOperator.requestAction(MENU_CODE_8, roleId);
                        if(EquipOperator.isActive()) {
                            currentStep = MENU_CODE_8;
                        }
                    }
                } else if(sameName(ComListUi.getPressedList(), "GENERAL_MANAGER_M_ATB_SELF_CMD_LIST")) {
                    selfCmdIndex = ComListUi.getPressedIndex();
                    selfCmdValue = ComListUi.getPressedState();
                }
            }
        }
    }

    /**
     * Paints the attribute column: the command buttons that fit the general's status, nine
     * labelled value boxes, the pending bonuses, a timer and the free points effect.
     */
    private static void drawAttributePanel() {
        drawFrame(atbPanelX, atbPanelY, atbPanelWidth, atbPanelHeight);
        if(selectedRoleIndex >= 0) {
            if(roleStatus == 3) {
                ComListUi.draw("GENERAL_MANAGER_M_ATB_CAPTIVED_CMD_LIST");
            } else {
                ComListUi.draw("GENERAL_MANAGER_M_ATB_SELF_CMD_LIST");
                String selfItem = "GENERAL_MANAGER_M_ATB_SELF_CMD_LIST_INDEX_0";
                int selfX = ComListUi.getItemX("GENERAL_MANAGER_M_ATB_SELF_CMD_LIST", selfItem);
                int selfY = ComListUi.getItemY("GENERAL_MANAGER_M_ATB_SELF_CMD_LIST", selfItem);
                SpriteApi.draw(selfCmdIndex == 0 && selfCmdValue > 0 ? 8233 : 8231, selfX, selfY, 0);
                // Point buttons exist only while free points remain; each column of the 3x3 grid
                // has its own image pair, swapped for the pressed image when that item is pressed.
                if(freePoints > 0) {
                    int[] pressedImages = new int[]{8233, 8234, 8236};
                    int[] normalImages = new int[]{8231, 8232, 8235};

                    for(int row = 0; row < 3; ++row) {
                        for(int col = 0; col < 3; ++col) {
                            String item = "GENERAL_MANAGER_M_ATB_ADD_POINT_CMD_LIST_INDEX_" + (row * 3 + col);
                            int itemX = ComListUi.getItemX("GENERAL_MANAGER_M_ATB_ADD_POINT_CMD_LIST", item);
                            int itemY = ComListUi.getItemY("GENERAL_MANAGER_M_ATB_ADD_POINT_CMD_LIST", item);
                            SpriteApi.draw(addPointIndex == row * 3 + col && addPointValue > 0 ? pressedImages[col] : normalImages[col], itemX, itemY, 0);
                        }
                    }

                    ComListUi.draw("GENERAL_MANAGER_M_ATB_ADD_POINT_CMD_LIST");
                    String confirmItem = "GENERAL_MANAGER_M_ATB_ADD_POINT_CMD_LIST_INDEX_9";
                    int confirmX = ComListUi.getItemX("GENERAL_MANAGER_M_ATB_ADD_POINT_CMD_LIST", confirmItem);
                    int confirmY = ComListUi.getItemY("GENERAL_MANAGER_M_ATB_ADD_POINT_CMD_LIST", confirmItem);
                    SpriteApi.draw(9194, confirmX - (SpriteApi.getWidth(9194, 0) + 4),
                            confirmY + (GameTipPanel.getButtonHeight(2) - SpriteApi.getHeight(9194, 0)) / 2, 0);
                }
            }

            // Eight labels go down the left column, one row step apart; the ninth starts the right
            // column at the top.
            int[] labelImages = new int[]{9192, 9205, 9196, 9207, 9195, 9203, 9193, 9199, 9204};
            int labelX = atbLabelX;
            int labelY = atbLabelY;

            for(int index = 0; index < labelImages.length; ++index) {
                if(index == labelImages.length - 1) {
                    labelX = atbValueX + atbColWidth + 4;
                    labelY = atbLabelY;
                }

                SpriteApi.draw(labelImages[index], labelX, labelY, 0);
                labelY += atbRowStep;
            }

            int boxX = atbValueX;
            int boxY = atbValueY;

            for(int index = 0; index < 9; ++index) {
                if(index == 8) {
                    boxX = atbValueX + atbColWidth + SpriteApi.getWidth(9204, 0) + 4;
                    boxY = atbValueY;
                }

                GameTipPanel.drawBox(2, boxX, boxY, atbColWidth, atbRowHeight);
                boxY = atbRowStep + boxY;
            }

            // Values in box order; index 7 is the pool of unassigned pending points, and index 8
            // lands in the right column.
            int[] values = new int[]{GeneralData.getRank(0, roleId), GeneralData.getForce(0, roleId),
                    GeneralData.getAttack(0, roleId), GeneralData.getWisdom(0, roleId),
                    GeneralData.getDefense(0, roleId), GeneralData.getPolitics(0, roleId),
                    GeneralData.getLeadership(0, roleId), attributePoints[3], GeneralData.getMorale(0, roleId)};
            int digitHeight = GameTipPanel.getDigitHeight(5);
            ClipGraphics.setFont(0, DEFAULT_PAD_X);
            int textX = atbValueX + 2;
            int textY = atbValueY + (atbRowHeight - digitHeight) / 2;
            int textOffset = (GameTipPanel.getDigitHeight(5) - ClipGraphics.fontHeight()) / 2;

            for(int index = 0; index < values.length; ++index) {
                if(index == values.length - 1) {
                    textX = atbValueX + atbColWidth + 4 + SpriteApi.getWidth(9192, 0) + 2;
                    textY = atbValueY + (atbRowHeight - digitHeight) / 2;
                }

                ClipGraphics.setColor(index == 0 ? 65535 : 16776960);
                int textWidth = GameTipPanel.drawOutlinedString("" + values[index], -1, textX, textY + textOffset, true);
                // Rows 1, 3 and 5 show the pending points of attributes 0, 1 and 2 as a plus value
                // in another color after the number.
                if(index == 1 || index == 3 || index == 5) {
                    int attribute = index / 2;
                    if(attributePoints[attribute] > 0) {
                        ClipGraphics.setColor(65280);
                        GameTipPanel.drawOutlinedString("+" + attributePoints[attribute], -1, textWidth + textX, textY + textOffset, true);
                    }
                }

                textY = atbRowStep + textY;
            }

            // The remaining time of a running timer, in milliseconds, is shown as seconds in row 6
            // of the right column.
            if(GeneralData.getTimerType(roleId) != -1) {
                long remaining = GeneralData.getRemainingTime(roleId);
                if(remaining > 0L) {
                    int arrowWidth = SpriteApi.getWidth(8231, 0);
                    String timeText = GameTipPanel.formatDuration(remaining / 1000L);
                    int timeX = arrowWidth + (atbValueX + atbColWidth + 4) + 4;
                    int rowY = atbValueY + atbRowStep * 6;
                    ClipGraphics.setColor(HINT_TEXT_COLOR);
                    ClipGraphics.drawString(timeText, timeX, rowY + (atbRowHeight - ClipGraphics.fontHeight()) / 2, 0);
                }
            }

            ClipGraphics.resetFont();
            // The effect is placed and started only when the load result is not 2; it is then
            // advanced each frame over the unassigned points box in row 7.
            if(effectActive && roleStatus != 3 && freePoints > 0) {
                if(SpriteApi.loadEffect("GENERAL_MANAGER_MFREE_POINTS_EFFECT", 8822, 0, 0) != 2) {
                    SpriteApi.setEffectPosition("GENERAL_MANAGER_MFREE_POINTS_EFFECT", atbValueX + atbColWidth / 2 - 5,
                            atbValueY + atbRowStep * 7 + atbRowStep / 2 - 5);
                    SpriteApi.startEffect("GENERAL_MANAGER_MFREE_POINTS_EFFECT", 0, -1);
                }

                SpriteApi.updateEffect("GENERAL_MANAGER_MFREE_POINTS_EFFECT", 0);
                SpriteApi.drawEffect("GENERAL_MANAGER_MFREE_POINTS_EFFECT");
            }
        }
    }

    /**
     * Frees both profile lists and the four roll fields used by the name box and the three info
     * rows.
     */
    private static void destroyProfilePanel() {
        ComListUi.destroy("GENERAL_MANAGER_M_PF_ADD_CMD_LIST", true);
        ComListUi.destroy("GENERAL_MANAGER_M_PF_INFO_CMD_LIST", true);

        for(int index = 0; index < 4; ++index) {
            RollField.destroy("GENERAL_MANAGER_M_PF_INFO_ROLL" + index);
        }
    }

    /**
     * Handles one frame of the profile panel while no overlay shows. Item 0 of the add list is the
     * button beside the name, which opens the change dialog in step 1. Items 1 to 3 are the arrows
     * beside the first three stat rows, requesting actions 1, 0 and 2 and steps 2 to 4. Clicks on
     * the info list are consumed, and only its press is kept.
     */
    private static void runProfilePanel() {
        if(!GameTipPanel.isListVisible() && !TipPopup.isTipPending()) {
            pfSelectedIndex = -1;
            pfSelectedValue = 0;
            int clicked = ComListUi.getClicked("GENERAL_MANAGER_M_PF_ADD_CMD_LIST");
            if(clicked >= 0) {
                if(clicked == 0) {
                    currentStep = 1;
                    EquipOperator.prepareChange();
                    EquipOperator.openChange(roleId);
                } else if(clicked == 1) {
                    EquipOperator.requestAction(1, roleId);
                    if(EquipOperator.isActive()) {
                        currentStep = 2;
                    }
                } else if(clicked == 2) {
                    EquipOperator.requestAction(0, roleId);
                    if(EquipOperator.isActive()) {
                        currentStep = 3;
                    }
                } else if(clicked == 3) {
                    EquipOperator.requestAction(2, roleId);
                    if(EquipOperator.isActive()) {
                        currentStep = 4;
                    }
                }
            } else if(sameName("GENERAL_MANAGER_M_PF_ADD_CMD_LIST", ComListUi.getPressedList())) {
                pfSelectedIndex = ComListUi.getPressedIndex();
                pfSelectedValue = ComListUi.getPressedState();
            }

            promoteSelected = -1;
            ComListUi.getClicked("GENERAL_MANAGER_M_PF_INFO_CMD_LIST");
            if(sameName("GENERAL_MANAGER_M_PF_INFO_CMD_LIST", ComListUi.getPressedList())) {
                promoteSelected = ComListUi.getPressedIndex();
            }
        }
    }

    /**
     * Paints the profile: portrait and level in the left area, the name box, three info rows
     * (troop type, troop name and title), and four stat rows with their boxes and three arrows.
     * Texts that fit their box are centred; longer ones scroll in a roll field.
     */
    private static void drawProfilePanel() {
        SpriteApi.draw(8256, promoteX, promoteY, 0);
        if(selectedRoleIndex >= 0) {
            ClipGraphics.setFont(0, 12);
            int areaX = promoteX + promoteInsetX;
            int areaY = promoteY + promoteInsetY;
            short portrait = GeneralData.getPortrait(0, roleId);
            int portraitWidth = SpriteApi.getWidth(portrait, 0);
            int portraitHeight = SpriteApi.getHeight(portrait, 0);
            SpriteApi.draw(portrait, (promoteAreaWidth - portraitWidth) / 2 + areaX, (promoteAreaHeight - portraitHeight) / 2 + areaY - 13, 0);
            String levelText = GeneralData.getLevel(0, roleId) + "级";
            int levelX = areaX + (promoteAreaWidth - ClipGraphics.stringWidth(levelText)) / 2;
            int levelY = areaY + 54 + (20 - ClipGraphics.fontHeight()) / 2;
            ClipGraphics.setColor(16776029);
            ClipGraphics.drawString(levelText, levelX, levelY, 0);
            SpriteApi.draw(pfSelectedIndex == 0 && pfSelectedValue != 0 ? 8226 : 8225, addBtnX, addBtnY, 0);
            GameTipPanel.drawBox(2, infoBoxX, infoBoxY, infoBoxWidth, infoBoxHeight);
            String name = GeneralData.getName(0, roleId);
            int nameWidth = ClipGraphics.stringWidth(name);
            int nameSpace = infoBoxWidth - 10;
            int nameX = infoBoxX + 5;
            int nameY = infoBoxY + 3;
            if(nameWidth < nameSpace) {
                ClipGraphics.drawString(name, (nameSpace - nameWidth) / 2 + nameX, nameY, 0);
            } else {
                RollField.draw("GENERAL_MANAGER_M_PF_INFO_ROLL0", name, nameX, nameY, nameSpace, promoteSelected == 0, 16309833);
            }

            int troopIndex = BuildingData.indexOf(GeneralData.getTroopCode(0, roleId));
            String typeLabel = TypeNames.getName(BuildingData.getType(troopIndex));
            String typeName = BuildingData.getName(troopIndex);
            String infoText = GeneralData.getTitle(0, roleId);
            int[] infoImages = new int[]{9200, 9201, 9197};
            String[] infoTexts = new String[]{typeLabel, typeName, infoText};
            int tipY = 0;
            int tipX = 0;
            int offset = 0;

            for(int index = 0; index < infoImages.length; ++index) {
                int labelX = nameLabelX;
                int labelY = nameLabelY + offset;
                SpriteApi.draw(infoImages[index], labelX, labelY, 0);
                int boxX = valueBoxX;
                int boxY = valueBoxY + offset;
                GameTipPanel.drawBox(2, boxX, boxY, valueBoxWidth, valueBoxHeight);
                String text = infoTexts[index];
                int textWidth = ClipGraphics.stringWidth(text);
                int textSpace = valueBoxWidth - 10;
                int textX = boxX + 5;
                int textY = boxY + 3;
                if(textWidth < textSpace) {
                    ClipGraphics.setColor(16751124);
                    ClipGraphics.drawString(text, (textSpace - textWidth) / 2 + textX, textY, 0);
                } else {
                    RollField.draw("GENERAL_MANAGER_M_PF_INFO_ROLL" + (index + 1), text, textX, textY, textSpace, promoteSelected == index + 1, 16751124);
                }

                if(index == 2) {
                    tipX = textX + valueBoxWidth / 2;
                    tipY = textY + valueBoxHeight / 2;
                }

                offset += rowGap + rowHeight;
            }

            int score = GeneralData.getLoyalty(0, roleId);
            int progress = GeneralData.getExp(0, roleId);
            int progressMax = GeneralData.getNextExp(0, roleId);
            int amount = GeneralData.getStamina(0, roleId);
            int amountMax = GeneralData.getMaxStamina(0, roleId);
            int rating = GeneralData.getSalary(0, roleId);
            int[] statImages = new int[]{9206, 9198, 9202, 9208};
            int barX = statBarX;
            int barY = statBarY;
            ClipGraphics.setColor(16367441);

            for(int index = 0; index < statImages.length; ++index) {
                SpriteApi.draw(statImages[index], barX, barY, 0);
                barY += statBarGap + statRowSpacing;
            }

            int boxX = statTextBoxX;
            int boxY = statTextBoxY;

            for(int index = 0; index < statImages.length; ++index) {
                GameTipPanel.drawBox(2, boxX, boxY, statTextBoxWidth, statTextBoxHeight);
                boxY += statBarGap + statRowSpacing;
            }

            int valueX = statTextBoxX + 5;
            int valueY = statTextBoxY + 3;
            int valueOffset = (GameTipPanel.getDigitHeight(5) - ClipGraphics.fontHeight()) / 2;

            for(int index = 0; index < statImages.length; ++index) {
                if(index == 0) {
                    ClipGraphics.setColor(65535);
                    GameTipPanel.drawOutlinedString("" + score, -1, valueX, valueY + valueOffset, true);
                } else if(index == 1) {
                    // The bar image is cut to the filled share
                    SpriteApi.drawRegion(8227, valueX - 5, valueY - 3 + 1, 0, 0, SpriteApi.getWidth(8227, 0) * progress / progressMax,
                            SpriteApi.getHeight(8227, 0), 0, false);
                    ClipGraphics.setColor(16776960);
                    GameTipPanel.drawOutlinedString(progress + "/" + progressMax, -1, valueX, valueY + valueOffset, true);
                } else if(index == 2) {
                    ClipGraphics.setColor(16776960);
                    GameTipPanel.drawOutlinedString(amount + "/" + amountMax, -1, valueX, valueY + valueOffset, true);
                } else if(index == 3) {
                    ClipGraphics.setColor(16776960);
                    GameTipPanel.drawOutlinedString("" + rating, -1, valueX, valueY + valueOffset, true);
                }

                valueY += statBarGap + statRowSpacing;
            }

            ClipGraphics.resetFont();
            int arrowX = statArrowX;
            int arrowY = statArrowY;

            for(int index = 0; index < 3; ++index) {
                SpriteApi.draw(pfSelectedValue > 0 && pfSelectedIndex == index + 1 ? 8233 : 8231, arrowX, arrowY, 0);
                arrowY += statBarGap + statRowSpacing;
            }

            ClipGraphics.resetFont();
            // Pressing the third info row shows the detail text there, at most four tenths of the
            // panel wide.
            if(promoteSelected == 3) {
                GameTipPanel.drawTextBox(GeneralData.getInfoDetail(0, roleId), 0, tipX, tipY, promoteWidth * 4 / 10, -1,
                        promoteX, promoteY, promoteWidth, promoteHeight, 0, 11776947);
            }
        }
    }

    /**
     * Reads the general ids and the sort order and stores the ids in display order. Display
     * position i holds ids[sortedOrder[i]], so getEquipIndex(i) gives the data index of the same
     * general for GeneralData calls.
     */
    private static void loadEquipList() {
        int index = 0;
        long[] ids = GeneralData.getGeneralIds(0);
        sortedOrder = GeneralData.getSortOrder(0);
        equipLists = new long[ids.length];

        for(; index < ids.length; ++index) {
            equipLists[index] = ids[sortedOrder[index]];
        }
    }

    private static void measureCommandIcon() {
        fontHeight = SpriteApi.getWidth(8217, 0);
        fontWidth = SpriteApi.getHeight(8217, 0);
    }

    private static void destroyCommandList() {
        equipLists = null;
        sortedOrder = null;
        unregisterSlot("GENERAL_MANAGER_M_CM_CMD_LIST_PAGE_CONTROL");
        ComListUi.destroy("GENERAL_MANAGER_M_CM_CMD_LIST", true);

        for(int index = 0; index < equipPerPage; ++index) {
            RollField.destroy("GENERAL_MANAGER_M_CM_MANAGER_NAME" + index);
            SpriteApi.releaseEffect("GENERAL_MANAGER_MCM_LEVEL_UP_EFFECT_" + index, true);
        }
    }

    /**
     * Width of the general list: the icon, 5 px, three characters for the name, 5 px and three
     * more for the level, at least the paging control, plus a 10 px margin. With a 20 px icon and
     * 12 px characters that is 36 + 66 = 102, then + 10. It measures the icon itself because it
     * runs before layoutCommandPanels.
     */
    private static int getCommandPanelWidth() {
        measureCommandIcon();
        ClipGraphics.setFont(0, 12);
        int charWidth = ClipGraphics.stringWidth("国");
        int width = charWidth * 3 + (fontHeight + 0 + 5 + charWidth * 3 + 5);
        ClipGraphics.resetFont();
        return ArrayUtils.max(width, getSlotBarWidth()) + 10;
    }

    /**
     * Handles one frame of the general list while no overlay shows. A page change rebuilds the
     * rows for the new page and selects row 0; with 23 generals at 10 per page, moving to the last
     * page builds 3 rows. Otherwise a click on a different row selects it. Afterwards the
     * selection is refreshed, or cleared when there are no generals.
     */
    private static void runCommandList() {
        if(!GameTipPanel.isListVisible() && !TipPopup.isTipPending()) {
            equipHoverFlag = 0;
            equipHoverIndex = -1;
            int page = getSlotValue("GENERAL_MANAGER_M_CM_CMD_LIST_PAGE_CONTROL", 0);
            int pageCount = getSlotValue("GENERAL_MANAGER_M_CM_CMD_LIST_PAGE_CONTROL", 1);
            int pageDelta = handleSlotClick("GENERAL_MANAGER_M_CM_CMD_LIST_PAGE_CONTROL");
            if(pageDelta != 0) {
                int newPage = pageDelta + page;
                if(newPage < pageCount - 1) {
                    setVisiblePageCount(equipPerPage);
                } else {
                    int rest = getEquipCount() % equipPerPage;
                    setVisiblePageCount(rest == 0 ? equipPerPage : rest);
                }

                setSlotPosition("GENERAL_MANAGER_M_CM_CMD_LIST_PAGE_CONTROL", newPage, pageCount);
                setSelectedCommand(0);
            } else {
                int clicked = ComListUi.getClicked("GENERAL_MANAGER_M_CM_CMD_LIST");
                if(clicked >= 0) {
                    if(equipSelectedIndex != clicked) {
                        setSelectedCommand(clicked);
                    }
                } else if(sameName("GENERAL_MANAGER_M_CM_CMD_LIST", ComListUi.getPressedList())) {
                    equipHoverIndex = ComListUi.getPressedIndex();
                    equipHoverFlag = ComListUi.getPressedState();
                }
            }
        }

        if(getEquipCount() > 0) {
            refreshSelectedCommand();
        } else {
            selectedRoleIndex = -1;
        }
    }

    /**
     * If the reported list length differs from the stored one, the list is reloaded first. Then
     * the display index comes from page and row, and roleId and roleStatus are read for it.
     */
    private static void refreshSelectedCommand() {
        int count = getEquipCount();
        long[] ids = GeneralData.getGeneralIds(0);
        if(ids != null && ids.length != count) {
            reloadCommandList();
            if(getEquipCount() <= 0) {
                return;
            }
        }

        int page = getSlotValue("GENERAL_MANAGER_M_CM_CMD_LIST_PAGE_CONTROL", 0);
        int selected = equipSelectedIndex;
        selectedRoleIndex = page * equipPerPage + selected;
        roleId = getEquipIndex(selectedRoleIndex);
        roleStatus = GeneralData.getStatus(0, roleId);
    }

    /**
     * Refreshes the selection, then paints the frame, the paging control and one row per visible
     * general: status icon, name, level, marker and level-up effect.
     */
    private static void drawCommandList() {
        if(getEquipCount() > 0) {
            refreshSelectedCommand();
        } else {
            selectedRoleIndex = -1;
        }

        drawFrame(cmdPanelX, cmdPanelY, cmdPanelWidth, cmdPanelHeight);
        drawSlot("GENERAL_MANAGER_M_CM_CMD_LIST_PAGE_CONTROL");
        if(selectedRoleIndex >= 0) {
            ClipGraphics.setFont(0, 12);
            ClipGraphics.setColor(15191666);
            int textHeight = ClipGraphics.fontHeight();
            int cellX = equipCellX;
            int cellY = equipCellY;
            int cellWidth = equipCellWidth;
            int step = equipCellHeight + equipCellGap;
            int firstIndex = getSlotValue("GENERAL_MANAGER_M_CM_CMD_LIST_PAGE_CONTROL", 0) * equipPerPage;
            int[] statusImages = new int[]{8219, 8220, 8217, 8218, 8328};
            int row = 0;

            while(row < equipVisibleCount) {
                int generalIndex = getEquipIndex(firstIndex + row);
                int status = GeneralData.getStatus(0, generalIndex);
                String name = GeneralData.getName(0, generalIndex);
                int level = GeneralData.getLevel(0, generalIndex);
                String levelText = level + " 级";
                // Marker for the selected row, or for the row under a current press.
                if(row == equipSelectedIndex || equipHoverFlag > 0 && equipHoverIndex == row) {
                    int markerHeight = SpriteApi.getHeight(8799, 0);
                    int textX = fontHeight + cellX + 5;
                    int textY = cmdTextY + cellY;
                    SpriteApi.draw(8799, textX - 16, (textHeight - markerHeight) / 2 + textY, 0);
                }

                // Statuses without an icon of their own borrow one of the others
                if(status > statusImages.length - 1) {
                    if(status != 6 && status != 8) {
                        if(status == 5) {
                            status = 4;
                        } else {
                            status = 0;
                        }
                    } else {
                        status = 1;
                    }
                }

                SpriteApi.draw(statusImages[status], cellX, cellY, 0);
                // Names longer than four characters show their first three and two dots.
                ClipGraphics.drawString(name.length() > 4 ? name.substring(0, 3) + ".." : name, fontHeight + cellX + 5, cmdTextY + cellY, 0);
                ClipGraphics.drawString(levelText, cellX + cellWidth - ClipGraphics.stringWidth(levelText), cmdTextY + cellY, 0);
                // While a row's level is above the tracked one, its effect plays. For the selected
                // row, reselecting stores the new level, so the effect stops there and
                // effectActive moves the cue to the free points.
                if(trackEquipTimer(equipLists[firstIndex + row], level)) {
                    String effectName = "GENERAL_MANAGER_MCM_LEVEL_UP_EFFECT_" + row;
                    if(SpriteApi.loadEffect(effectName, 8381, 0, 0) != 2) {
                        int effectHeight = SpriteApi.getHeight(8121, 0);
                        int textX = fontHeight + cellX + 5;
                        int textY = cmdTextY + cellY;
                        SpriteApi.setEffectPosition(effectName, textX + 49, (textHeight - effectHeight) / 2 + 9 + textY);
                        SpriteApi.startEffect(effectName, 0, -1);
                    }

                    SpriteApi.updateEffect(effectName, 0);
                    SpriteApi.drawEffect(effectName);
                    if(row == equipSelectedIndex) {
                        setSelectedCommand(row);
                    }
                }

                ++row;
                cellY += step;
            }

            ClipGraphics.resetFont();
        }
    }

    /**
     * Reloads the ids and, when the count changed, keeps the page in range and rebuilds the rows
     * of the current page. If 21 generals become 19 at 10 per page while on page 2, the page count
     * drops to 2, the page is clamped to 1 and that last page gets 9 rows. An empty list clears
     * the selection and leaves one empty page.
     */
    private static void reloadCommandList() {
        int oldCount = getEquipCount();
        int page = getSlotValue("GENERAL_MANAGER_M_CM_CMD_LIST_PAGE_CONTROL", 0);
        loadEquipList();
        int newCount = getEquipCount();
        if(newCount <= 0) {
            selectedRoleIndex = -1;
            setVisiblePageCount(0);
            setSlotPosition("GENERAL_MANAGER_M_CM_CMD_LIST_PAGE_CONTROL", 0, 1);
        } else if(newCount != oldCount) {
            int fullPages = newCount / equipPerPage;
            int pageCount = (newCount % equipPerPage == 0 ? 0 : 1) + fullPages;
            int newPage = GameTipPanel.clamp(page, 0, pageCount - 1);
            if(newPage != page || pageCount != getSlotValue("GENERAL_MANAGER_M_CM_CMD_LIST_PAGE_CONTROL", 1)) {
                setSlotPosition("GENERAL_MANAGER_M_CM_CMD_LIST_PAGE_CONTROL", newPage, pageCount);
            }

            // The decremented count is the last page index.
            if(--pageCount == newPage) {
                setVisiblePageCount(newCount % equipPerPage == 0 ? equipPerPage : newCount % equipPerPage);
            } else {
                setVisiblePageCount(equipPerPage);
            }

            setSelectedCommand(0);
            refreshSelectedCommand();
        }
    }

    /**
     * Creates the 18-entry table on first use and returns the first entry without a name, or -1
     * when all entries are taken.
     */
    private static int allocateTableSlots() {
        if(panelNames == null) {
            panelNames = new String[18];
            panelKinds = new int[18];
            panelPositions = new int[18][];
            panelValues = new int[18][];
            panelStates = new int[18][];
            panelExtents = new int[18];
        }

        for(int index = 0; index < panelNames.length; ++index) {
            if(panelNames[index] == null) {
                return index;
            }
        }

        return -1;
    }

    /**
     * Value 0 is the page index and value 1 the page count; the result is -1 for an unregistered
     * name.
     */
    public static int getSlotValue(String panelName, int valueIndex) {
        int index = findPanel(panelName);
        return index != -1 ? panelValues[index][valueIndex] : -1;
    }

    public static int registerSlot(String panelName, int kind, int x, int y) {
        return registerSlotWithLayout(panelName, kind, x, y, -1);
    }

    /**
     * Registers a paging control with its two arrow buttons. It returns 0 when added, 1 when the
     * table is full, 2 when the name is already registered and 3 for a null name. The control
     * starts on page 0 of 1; an extent of -1 uses the default bar, and any other value stretches
     * the bar to that width.
     */
    public static int registerSlotWithLayout(String panelName, int kind, int x, int y, int extent) {
        int result = 2;
        if(panelName == null) {
            result = 3;
        } else if(findPanel(panelName) == -1) {
            int slot = allocateTableSlots();
            if(slot == -1) {
                result = 1;
            } else {
                panelNames[slot] = panelName;
                panelKinds[slot] = kind;
                panelPositions[slot] = new int[2];
                panelPositions[slot][0] = x;
                panelPositions[slot][1] = y;
                panelValues[slot] = new int[2];
                // setSlotPosition needs the values array allocated just above and the name already
                // stored.
                setSlotPosition(panelName, 0, 1);
                panelStates[slot] = new int[2];
                panelExtents[slot] = extent;
                String listName = "GENERAL_MANAGER_M_PRC_UTIL_NAME_" + panelName;
                // Arrow items are added only when create returns 0, the same test the layouts use.
                // The right arrow ends where getCommandOffset says the control ends.
                if(ComListUi.create(listName) == 0) {
                    int arrowWidth = SpriteApi.getWidth(normalFrameImage, 0);
                    int arrowHeight = SpriteApi.getHeight(normalFrameImage, 0);
                    String leftName = listName + "_LEFT";
                    ButtonFactory.createArea(leftName, arrowWidth, arrowHeight);
                    ComListUi.addItem(listName, leftName, x, y);
                    String rightName = listName + "_RIGHT";
                    ButtonFactory.createArea(rightName, arrowWidth, arrowHeight);
                    ComListUi.addItem(listName, rightName, getCommandOffset(extent) + x - arrowWidth, y);
                }

                result = 0;
            }
        }

        return result;
    }

    /**
     * Builds one star plus one more per quality level, so quality 2 gives three stars. The text
     * fills a localized template with count, effect, base value, enhancement, stars and quality
     * name.
     */
    public static String buildEquipTooltip(long equipId) {
        int quality = EquipStats.getQuality(equipId);
        String stars = "★";

        for(int index = 0; index < quality; ++index) {
            stars = stars + "★";
        }

        return LocalText.format(1823, "re_提示装备说明", new String[][]{{"数量", "" + EquipStats.getQuantity(equipId)},
                {"效果", "" + EquipStats.getEffect(equipId)}, {"基础", "" + EquipStats.getBaseValue(equipId)},
                {"强化", "" + EquipStats.getEnhanceValue(equipId)}, {"星值", stars},
                {"品质名", EquipStats.getQualityName(equipId)}});
    }

    /**
     * Opened from the city, it first loads the generals (initLoading); runLoading then opens it on
     * them. Saves the previous flow state, clears any earlier UI and lays out a 640x480 window. The
     * command list goes on the left, the profile and attribute column next to it, and the tab
     * panel fills the rest below a 30 px strip.
     */
    public static void openScreen() {
        padX = DialogScreen.padX;
        // An opening not started by runLoading requests the generals first; runLoading calls back
        // here with opening set.
        if(!opening) {
            initLoading();
        } else if(isSupportedPlatform) {
            GeneralManagerPanel2.init();
        } else {
            GameFlow.setState(78);
            // The previous state reported after entering state 78 is kept in hdState for
            // resetState to restore.
            hdState = GameFlow.getPreviousState();
            resetState();
            RoleManager.setHDState(1);
            currentStep = 0;
            setScreenBounds(DESIGN_WIDTH, DESIGN_HEIGHT);
            int left = getScreenLeft();
            int top = getScreenTop();
            int width = getContentWidth();
            int height = getContentHeight();
            // The general list width is measured first, because the other columns start at its
            // right edge.
            int commandWidth = getCommandPanelWidth();
            int commandX = left + 5;
            int innerHeight = height - 5;
            layoutCommandPanels(commandX, top, commandWidth, innerHeight);
            int profileX = commandX + commandWidth;
            int profileWidth = SpriteApi.getWidth(8256, 0);
            int profileHeight = SpriteApi.getHeight(8256, 0);
            // The profile image sets the column width; layoutAttributePanels places the profile,
            // and layoutSoldierCells places the attribute panel under it.
            layoutAttributePanels(profileX, top, profileWidth, profileHeight);
            layoutSoldierCells(profileX, top + profileHeight, profileWidth, innerHeight - profileHeight);
            // The tab area takes the remaining width minus 10 px: with content width 616, a 112 px
            // list and a 200 px column it gets 294 px.
            layoutPanels(profileX + profileWidth, top + 30, width - 10 - (commandWidth + profileWidth), innerHeight - 30);
            effectPlaying = false;
            GameTipPanel.resetButtonRect();
        }
    }

    /**
     * Selects a tab from outside; run and draw then use activeTab.
     */
    public static void setPanelLabel(int index) {
        activeTab = index;
        TabPanels.selectItem("GENERAL_MANAGER_M_CL_LABEL_PANEL_NAME", index);
    }

    /**
     * Centres a window of the given size and insets the content 12 px on each side, 10 px plus the
     * title height at the top, and 10 px at the bottom. On an 800x600 display a 640x480 window
     * starts at (80, 60), with content at x 92 and 616 px wide.
     */
    public static void setScreenBounds(int width, int height) {
        int displayWidth = RoleInfo.getScreenWidth();
        int displayHeight = RoleInfo.getScreenHeight();
        screenWidth = width;
        screenHeight = height;
        screenX = (displayWidth - screenWidth) / 2;
        screenY = (displayHeight - screenHeight) / 2;
        int titleHeight = GameTipPanel.getButtonHeight(0) + 15;
        contentX = 12 + screenX;
        contentWidth = screenWidth - 24;
        contentY = screenY + 10 + titleHeight;
        contentHeight = screenHeight - (titleHeight + 20);
    }

    /**
     * Paints one soldier cell. Slot 0 always shows the led type, and other slots map through the
     * page as in runSoldierPanel. The icon is centred at the top, the count is drawn at its bottom
     * right only above 1, and the name sits below, centred if it fits and scrolling otherwise.
     */
    private static void drawSoldierSlot(int x, int y, int slot) {
        int page = getSlotValue("GENERAL_MANAGER_M_CL_SOLDIER_PRC_NAME", 0);
        int perPage = soldierRows * soldierCols;
        int index;
        if(slot == 0) {
            index = 0;
        } else {
            index = page * perPage + slot;
        }

        if(soldierIds[index] != -1 && index >= 0) {
            int count = (int)soldierCounts[index];
            int type = soldierIds[index];
            String name = SoldierInfo.getName(type);
            short image = GameTipPanel.getIconOrDefault(SoldierInfo.getImageCode(type), 1);
            int imageWidth = SpriteApi.getWidth(image, 0);
            int imageHeight = SpriteApi.getHeight(image, 0);
            int textSpace = slotWidth - 12;
            SpriteApi.draw(image, (slotWidth - imageWidth) / 2 + x, y + 6, 0);
            if(count > 1) {
                int countWidth = GameTipPanel.drawNumber(5, count, -1, 0, 0, false);
                GameTipPanel.drawNumber(5, count, -1, slotWidth + x - 6 - countWidth, y + 6 + imageHeight - GameTipPanel.getDigitHeight(5), true);
            }

            int nameWidth = ClipGraphics.stringWidth(name);
            int nameX = nameWidth < textSpace ? x + (textSpace - nameWidth) / 2 : x;
            RollField.draw("DEPOT_MANAGE_ELE_ROLL_FIELD_NAME" + slot, name, nameX + 6,
                    (slotHeight - 50 - ClipGraphics.fontHeight()) / 2 + (y + 50), textSpace, selectedSlot == slot, 11776947);
        }
    }

    /**
     * Draws a framed panel: the background image is centred and clipped to the inside, one pixel
     * in from each edge. The frame box is then drawn over the full rectangle, and the caller's
     * clip is restored.
     */
    public static void drawFrame(int x, int y, int w, int h) {
        int[] clip = ClipGraphics.getClip();
        ClipGraphics.setClip(0, 0, RoleInfo.getScreenWidth(), RoleInfo.getScreenHeight());
        ClipGraphics.setClip(x + 1, y + 0 + 1, w - 2, h - 0 - 2);
        SpriteApi.draw(7966, x + 1 + (w - 2 - SpriteApi.getWidth(7966, 0)) / 2,
                y + 0 + 1 + (h - 0 - 2 - SpriteApi.getHeight(7966, 0)) / 2, 0);
        ClipGraphics.setClip(x, y + 0, w, h - 0);
        GameTipPanel.drawBox(10, x, y + 0, w, h - 0);
        ClipGraphics.setClip(clip[0], clip[1], clip[2], clip[3]);
    }

    /**
     * Shows a toast only for a non-empty message; code and success are not read.
     */
    public static void showMessage(int code, boolean success, String message) {
        if(message != null && message.length() > 0) {
            GameTipPanel.showToast(message, 1);
        }
    }

    /**
     * Frees a table entry by clearing its name so allocateTableSlots can reuse it, and destroys
     * its arrow list.
     */
    public static void unregisterSlot(String panelName) {
        int index = findPanel(panelName);
        if(index != -1) {
            panelNames[index] = null;
            panelPositions[index] = null;
            panelValues[index] = null;
            panelStates[index] = null;
            ComListUi.destroy("GENERAL_MANAGER_M_PRC_UTIL_NAME_" + panelName, true);
        }
    }

    /**
     * Ends any sub-step and, when asked, reloads the general list.
     */
    public static void resetPage(boolean reload) {
        currentStep = 0;
        if(reload) {
            reloadCommandList();
        }
    }

    /**
     * Refreshes the equipment list if asked, shows the message in a confirm tip and returns to
     * step 0, which ends the waiting step 13.
     */
    public static void finishRoleAction(boolean refresh, String message) {
        if(refresh) {
            RoleManager.flushEquipmentList();
        }

        TipPopup.showSureTip(message);
        clearPendingAction();
    }

    // Remembers the last level seen per general; true when the level has risen since then
    public static boolean trackEquipTimer(long id, int level) {
        // The stored level is not changed here; updateTrackedLevel does that. A first sighting
        // stores the level and returns false, so with id 7 seen at level 3, later calls at level 4
        // return true until level 4 is stored. When every entry is taken, the arrays grow by 10.
        boolean levelRaised = false;
        if(cachedGeneralIds == null) {
            cachedGeneralIds = new long[30];
            cachedLevels = new int[30];

            for(int index = 0; index < cachedGeneralIds.length; ++index) {
                cachedGeneralIds[index] = -1L;
                cachedLevels[index] = 0;
            }
        }

        for(int index = 0; index < cachedGeneralIds.length; ++index) {
            if(cachedGeneralIds[index] == id) {
                if(level > cachedLevels[index]) {
                    levelRaised = true;
                }

                return levelRaised;
            }
        }

        int freeIndex = -1;

        for(int index = 0; index < cachedGeneralIds.length; ++index) {
            if(cachedGeneralIds[index] == -1L) {
                freeIndex = index;
                break;
            }
        }

        if(freeIndex == -1) {
            freeIndex = cachedGeneralIds.length;
            long[] grownIds = new long[freeIndex + 10];
            int[] grownLevels = new int[freeIndex + 10];

            for(int index = 0; index < freeIndex; ++index) {
                grownIds[index] = cachedGeneralIds[index];
                grownLevels[index] = cachedLevels[index];
            }

            for(int index = freeIndex; index < grownIds.length; ++index) {
                grownIds[index] = -1L;
                grownLevels[index] = 0;
            }

            cachedGeneralIds = grownIds;
            cachedLevels = grownLevels;
        }

        cachedGeneralIds[freeIndex] = id;
        cachedLevels[freeIndex] = level;
        return levelRaised;
    }

    /**
     * Sets a control's page index (x) and page count (y); returns false for an unknown name.
     */
    public static boolean setSlotPosition(String panelName, int x, int y) {
        boolean found = false;
        int index = findPanel(panelName);
        if(index != -1) {
            panelValues[index][0] = x;
            panelValues[index][1] = y;
            found = true;
        }

        return found;
    }

    /**
     * Equality that tolerates null and is false when either name is null.
     */
    public static boolean sameName(String first, String second) {
        return first != null && second != null ? first.equals(second) : false;
    }

    /**
     * Measures or draws a cur/total label. When draw is false it returns width and height; when
     * true it draws and returns null. A negative kind uses digit style 11 and color -(kind + 1),
     * so controls registered with -16777216 draw in color 16777215. A kind of 0 or more uses its
     * own digits, with the width of the number 1 as the separator width.
     */
    public static int[] drawLabelBox(int kind, int cur, int total, int x, int y, boolean draw) {
        int[] size;
        if(kind < 0) {
            int textWidth = ClipGraphics.stringWidth(cur + "/" + total);
            if(draw) {
                ClipGraphics.setFont(0, DialogScreen.padX);
                ClipGraphics.setColor(-(kind + 1));
                int numberY = y + 3;
                int totalWidth = GameTipPanel.getNumberWidth(11, cur) + GameTipPanel.getNumberWidth(11, total) + GameTipPanel.getIconSlotWidth(11);
                GameTipPanel.drawNumber(11, cur, -1, x - 2, numberY, draw);
                GameTipPanel.drawSymbol(11, 11, x - 2 + GameTipPanel.getNumberWidth(11, cur), numberY);
                int separatorX = x - 2 + GameTipPanel.getNumberWidth(11, cur);
                GameTipPanel.drawNumber(11, total, -1, GameTipPanel.getIconSlotWidth(11) + separatorX, numberY, draw);
                ClipGraphics.resetFont();
                size = null;
            } else {
                size = new int[]{textWidth, ClipGraphics.fontHeight()};
            }
        } else {
            int separatorWidth = GameTipPanel.drawNumber(kind, 1, -1, x, y, false);
            int curWidth = GameTipPanel.drawNumber(kind, cur, -1, x, y, false);
            int totalWidth = GameTipPanel.drawNumber(kind, total, -1, x, y, false);
            if(draw) {
                GameTipPanel.drawNumber(kind, cur, -1, x, y, true);
                int separatorX = x + curWidth;
                GameTipPanel.drawSymbol(11, kind, separatorX, y);
                GameTipPanel.drawNumber(kind, total, -1, separatorX + separatorWidth, y, true);
                size = null;
            } else {
                size = new int[]{totalWidth + (curWidth + separatorWidth), GameTipPanel.getDigitHeight(kind)};
            }
        }

        return size;
    }

    /**
     * Returns -1 to keep the screen open and 0 once it has closed, back in the state it was opened
     * from (GeneralManagerPanel2 and resetState hand that state back as the previous one). A tip
     * or list overlay with fewer than 2 buttons takes all input. Steps: 0 is the main panels, 1 the change dialog, 12 the
     * equipment manager, and 13 idles until finishRoleAction or resetPage resets it. The rest are
     * EquipOperator actions.
     */
    public static int run() {
        int result = 0;
        if(isSupportedPlatform) {
            result = GeneralManagerPanel2.run();
        } else if(!ready) {
            result = runLoading();
        } else if(TipPopup.isTipPending() && TipPopup.getTipCount() < 2) {
            TipPopup.handleTipResult();
            result = -1;
        } else if(GameTipPanel.isListVisible() && GameTipPanel.getCommandCount() < 2) {
            GameTipPanel.updateTipDialog();
            result = -1;
        } else {
            if(currentStep == 0) {
                // checkExit returns 0 for the close key or button; teardown, clearing ready and
                // returning to the previous state end the screen with 0.
                if(checkExit() == 0) {
                    resetState();
                    ready = false;
                    GameFlow.returnToPreviousState();
                    return result;
                }

                // Order matters: the general list refreshes the selection that the other panels
                // read.
                runCommandList();
                runProfilePanel();
                runAttributePanel();
                runLabelPanel();
            } else if(currentStep == 1) {
                EquipOperator.runChange(0);
                if(!EquipOperator.isChangeOpen()) {
                    currentStep = 0;
                }
            } else if(currentStep != 2 && currentStep != 3 && currentStep != 4 && currentStep != 5 && currentStep != 7
                    && currentStep != 6 && currentStep != 8 && currentStep != 9 && currentStep != 10
                    && currentStep != 11 && currentStep != 16 && currentStep != 14 && currentStep != 15) {
                if(currentStep == 12) {
                    if(RoleManager.runEquipment() == 0) {
                        currentStep = 0;
                    }
                } else if(currentStep == 13) {
                }
            } else {
                int actionResult = EquipOperator.runAction();
                // An action ends when EquipOperator is no longer active; step 10 also ends on a
                // result of 0.
                if(!EquipOperator.isActive() || actionResult == 0 && currentStep == 10) {
                    currentStep = 0;
                }
            }

            // A result of 1 here only records that an overlay is showing; this branch always
            // reports -1.
            if(TipPopup.isTipPending() || GameTipPanel.isListVisible()) {
                result = 1;
            }

            pendingClose = result != 0;
            result = -1;
        }

        // A close or a given-up loading goes back to the state the screen was opened from.
        if(result == 0) {
            GameFlow.returnToPreviousState();
        }
        return result;
    }

    /**
     * Reads a control's arrows for one frame and returns -1, 0 or +1. The left arrow gives -1 only
     * above page 0 and the right one +1 only below the last page, so on the last page of 3 only
     * the left arrow acts. Without a click, the pressed arrow's state is stored for drawSlot,
     * which shows the pressed image for state 2.
     */
    public static int handleSlotClick(String panelName) {
        int delta = 0;
        int index = findPanel(panelName);
        if(index != -1) {
            panelStates[index][0] = 0;
            panelStates[index][1] = 0;
            String listName = "GENERAL_MANAGER_M_PRC_UTIL_NAME_" + panelName;
            int clicked = ComListUi.getClicked(listName);
            if(clicked >= 0) {
                if(clicked == 0 && panelValues[index][0] > 0) {
                    delta = -1;
                } else if(clicked == 1 && panelValues[index][0] < panelValues[index][1] - 1) {
                    delta = 1;
                }
            } else if(sameName(listName, ComListUi.getPressedList())) {
                int pressed = ComListUi.getPressedIndex();
                if(pressed != -1) {
                    panelStates[index][pressed] = ComListUi.getPressedState();
                }
            }
        }

        return delta;
    }

    /**
     * Returns a localized heading plus the owner's name, or null when the item has no owner (-1).
     */
    public static String getEquipOwnerText(long equipId) {
        String text = null;
        long ownerId = EquipStats.getOwnerId(equipId);
        if(ownerId != -1L) {
            int ownerIndex = GeneralData.findIndex(0, ownerId);
            text = LocalText.format(1814, "di_标题装备将领", (String[][]) null) + GeneralData.getName(0, ownerIndex);
        }

        return text;
    }

    /**
     * Creates the three tabs only when addTabWithPreset succeeds and otherwise selects tab 0. The
     * inner area is 8 px in from the sides and starts below a 30 px strip plus an 8 px margin, so
     * a 400 px height gives 354. The equipment and soldier layouts must come after, since they
     * read panelX to panelHeight.
     */
    private static void layoutPanels(int x, int y, int width, int height) {
        if(TabPanels.addTabWithPreset("GENERAL_MANAGER_M_CL_LABEL_PANEL_NAME",
                new short[]{(short) x, (short) y, (short) width, (short) height}, 1)) {
            TabPanels.addTab("GENERAL_MANAGER_M_CL_LABEL_PANEL_NAME", new short[]{2128, 2128}, null);
            TabPanels.addTab("GENERAL_MANAGER_M_CL_LABEL_PANEL_NAME", new short[]{2175, 2175}, null);
            TabPanels.addTab("GENERAL_MANAGER_M_CL_LABEL_PANEL_NAME", new short[]{2157, 2157}, null);
        } else {
            TabPanels.selectItem("GENERAL_MANAGER_M_CL_LABEL_PANEL_NAME", 0);
        }

        activeTab = 0;
        panelX = x + 8;
        panelY = defaultGap + y + defaultMargin;
        panelWidth = width - 16;
        panelHeight = height - defaultGap - defaultMargin * 2;
        layoutEquipSlots();
        layoutSoldierPanel();
    }

    /**
     * Stores a new level for a tracked id; expects trackEquipTimer to have created the arrays.
     */
    public static void updateTrackedLevel(long id, int level) {
        for(int index = 0; index < cachedGeneralIds.length; ++index) {
            if(cachedGeneralIds[index] == id) {
                cachedLevels[index] = level;
                break;
            }
        }
    }

    public static int[] getPopupBounds(int kind) {
        if(popupBounds == null) {
            popupBounds = new int[]{equipCellX - 3, equipCellY + cmdTextY - 3, equipCellWidth + 6, equipCellHeight + 6};
        }

        return popupBounds;
    }

    /**
     * Width of a control from the start of the left arrow to the end of the right one; an extent
     * of -1 uses the precomputed default.
     */
    public static int getCommandOffset(int extent) {
        return extent == -1 ? frameOffsetX : (SpriteApi.getWidth(normalFrameImage, 0) + 1) * 2 + extent;
    }

    /**
     * Quality is clamped to the range of the quality table before one of four colors is picked.
     */
    public static int getQualityColor(long equipId) {
        int quality = GameTipPanel.clamp(EquipStats.getQuality(equipId), 0, EquipStats.qualityTable.length - 1);
        return (new int[]{14013395, 2342629, 2420745, 16776960})[quality];
    }

    public static void draw() {
        if(isSupportedPlatform) {
            GeneralManagerPanel2.paint();
        } else if(!ready) {
            drawLoading();
        } else {
            // The main panels draw in step 0. In other steps they also draw when the overlay flag
            // from the previous update was set and the current one is not.
            if(currentStep == 0 || !pendingClose && wasOpen) {
                drawBackground(9232);
                drawCommandList();
                drawProfilePanel();
                drawAttributePanel();
                drawLabelPanel();
            }

            // Sub-step views draw over the panels with the dialog background turned off.
            if(currentStep == 1) {
                DialogScreen.showBackground = false;
                EquipOperator.drawChange(0);
            } else if(currentStep != 2 && currentStep != 3 && currentStep != 4 && currentStep != 5 && currentStep != 7
                    && currentStep != 6 && currentStep != 8 && currentStep != 9 && currentStep != 10
                    && currentStep != 11 && currentStep != 16 && currentStep != 14 && currentStep != 15) {
                if(currentStep == 12) {
                    DialogScreen.showBackground = false;
                    RoleManager.drawEquipment();
                } else if(currentStep == 13) {
                }
            } else {
                DialogScreen.showBackground = false;
                EquipOperator.drawAction();
            }

            wasOpen = pendingClose;
            if(GameTipPanel.isListVisible()) {
                GameTipPanel.drawTipDialog();
            }

            if(TipPopup.isTipPending()) {
                TipPopup.drawTipScreen();
            }

            // The level-up effect from playLevelUpEffect is drawn on top until its animation
            // reports state 1.
            if(effectPlaying) {
                SpriteApi.updateEffect("DEPOT_LEVEL_UP_SUCCESS_EFFECT", 0);
                SpriteApi.drawEffect("DEPOT_LEVEL_UP_SUCCESS_EFFECT");
                if(1 == SpriteApi.getAnimationState("DEPOT_LEVEL_UP_SUCCESS_EFFECT")) {
                    effectPlaying = false;
                }
            }
        }
    }

    /**
     * Lays out the attribute panel in row steps of height / 10, so a 250 px panel gives 25. Labels
     * sit in a left column with value boxes beside them. The 3x3 point buttons start one row down
     * and skip a row each, facing rows 1, 3 and 5. Confirm sits at row 7, the self item at row 6
     * with three command buttons below it, and the captive release button at row 8.
     */
    private static void layoutSoldierCells(int x, int y, int width, int height) {
        atbPanelX = x;
        atbPanelY = y;
        atbPanelWidth = width;
        atbPanelHeight = height;
        atbLabelX = x + 8;
        atbLabelY = y + 8 + 3;
        int imageWidth = SpriteApi.getWidth(9192, 0);
        int imageHeight = SpriteApi.getHeight(9192, 0);
        atbValueX = atbLabelX + imageWidth + 4;
        atbValueY = atbLabelY - 3;
        atbColWidth = (width - 8 - 16 - imageWidth * 2) / 2;
        // Row height of a value box: digit height plus 3 px above and below.
        atbRowHeight = GameTipPanel.getDigitHeight(5) + 6;
        int arrowHeight = SpriteApi.getHeight(8231, 0);
        atbRowStep = height / 10;
        attributePoints = new int[4];
        attributeListKey = -1;
        int buttonX = atbValueX + atbColWidth + 4;
        int buttonY = atbValueY + atbRowStep + (atbRowHeight - arrowHeight) / 2;
        if(ComListUi.create("GENERAL_MANAGER_M_ATB_ADD_POINT_CMD_LIST") == 0) {
            imageWidth = SpriteApi.getWidth(8236, 0);
            imageHeight = SpriteApi.getHeight(8236, 0);
            int rowY = buttonY;

            for(int row = 0; row < 3; ++row) {
                int colX = buttonX;

                for(int col = 0; col < 3; ++col) {
                    String item = "GENERAL_MANAGER_M_ATB_ADD_POINT_CMD_LIST_INDEX_" + (row * 3 + col);
                    ButtonFactory.createArea(item, imageWidth, imageHeight);
                    ComListUi.addItem("GENERAL_MANAGER_M_ATB_ADD_POINT_CMD_LIST", item, colX, rowY);
                    colX += imageWidth;
                }

                rowY += atbRowStep * 2;
            }

            int confirmOffset = SpriteApi.getHeight(9192, 0) - GameTipPanel.getButtonHeight(2);
            int confirmRowY = atbLabelY + atbRowStep * 7;
            int confirmY = confirmOffset / 2 + confirmRowY;
            String confirmItem = "GENERAL_MANAGER_M_ATB_ADD_POINT_CMD_LIST_INDEX_9";
            ButtonFactory.createButton(confirmItem, 2, 4407, 4407);
            ComListUi.addItem("GENERAL_MANAGER_M_ATB_ADD_POINT_CMD_LIST", confirmItem, buttonX + imageWidth, confirmY);
        }

        if(ComListUi.create("GENERAL_MANAGER_M_ATB_SELF_CMD_LIST") == 0) {
            int selfY = atbRowStep * 5 + buttonY;
            String selfItem = "GENERAL_MANAGER_M_ATB_SELF_CMD_LIST_INDEX_0";
            ButtonFactory.createArea(selfItem, imageWidth, imageHeight);
            ComListUi.addItem("GENERAL_MANAGER_M_ATB_SELF_CMD_LIST", selfItem, buttonX, selfY);
            int commandWidth = GameTipPanel.getButtonWidth(3);
            // Three buttons with four equal gaps across the panel width.
            int gap = (width - commandWidth * 3) / 4;
            int[] labels = new int[]{2578, 2577, 2649};
            int commandX = atbLabelX + gap;
            int commandRowY = atbLabelY + atbRowStep * 7;
            int commandY = GameTipPanel.getButtonHeight(2) + commandRowY;

            for(int index = 0; index < 3; ++index) {
                String item = "GENERAL_MANAGER_M_ATB_SELF_CMD_LIST_INDEX_" + (index + 1);
                ButtonFactory.createButton(item, 3, labels[index], labels[index]);
                ComListUi.addItem("GENERAL_MANAGER_M_ATB_SELF_CMD_LIST", item, commandX, commandY);
                commandX += commandWidth + gap;
            }
        }

        if(ComListUi.create("GENERAL_MANAGER_M_ATB_CAPTIVED_CMD_LIST") == 0) {
            int releaseX = (width - GameTipPanel.getButtonWidth(15)) / 2 + atbLabelX;
            int releaseY = atbLabelY + atbRowStep * 8;
            String releaseItem = "GENERAL_MANAGER_M_ATB_CAPTIVED_CMD_LIST_INDEX_0";
            ButtonFactory.createButton(releaseItem, 15, 3221, 3221);
            ComListUi.addItem("GENERAL_MANAGER_M_ATB_CAPTIVED_CMD_LIST", releaseItem, releaseX, releaseY);
        }
    }

    /**
     * Draws a registered control: both arrows, each in its pressed image when its state is 2, the
     * bar between them and the page label centred on the bar.
     */
    public static void drawSlot(String panelName) {
        int index = findPanel(panelName);
        if(index != -1) {
            int x = panelPositions[index][0];
            int y = panelPositions[index][1];
            int arrowWidth = SpriteApi.getWidth(selectedFrameImage, 0);
            SpriteApi.draw(panelStates[index][0] == 2 ? selectedFrameImage : normalFrameImage, x, y, 0);
            SpriteApi.draw(panelStates[index][1] == 2 ? selectedFrameImage : normalFrameImage, getCommandOffset(panelExtents[index]) + x - arrowWidth, y, 2);
            int barX = x + (arrowWidth + 1);
            int barY = y + frameOffsetY;
            int barWidth;
            int barHeight;
            if(panelExtents[index] != -1) {
                // Stretch the bar: two end caps with repeated middle pieces
                barWidth = panelExtents[index];
                barHeight = SpriteApi.getHeight(7997, 0);
                int endWidth = SpriteApi.getWidth(9006, 0);
                SpriteApi.draw(9006, barX, barY, 0);
                SpriteApi.draw(9006, barX + barWidth - endWidth, barY, 2);
                int middleX = barX + endWidth;
                int middleEnd = barX + barWidth - endWidth;

                // With extent 105 and 10 px caps, middle pieces go at offsets 10 to 80, the loop
                // stops at 90, and the last 5 px come from a cut piece.
                for(; middleX + endWidth <= middleEnd; middleX += endWidth) {
                    SpriteApi.draw(9007, middleX, barY, 0);
                }

                SpriteApi.drawRegion(9007, middleX, barY, 0, 0, middleEnd - middleX, barHeight, 0, false);
            } else {
                barWidth = SpriteApi.getWidth(7997, 0);
                barHeight = SpriteApi.getHeight(7997, 0);
                SpriteApi.draw(7997, barX, barY, 0);
            }

            int[] textSize = drawLabelBox(panelKinds[index], panelValues[index][0], panelValues[index][1], 0, 0, false);
            int textX = barX + (barWidth - textSize[0] >> 1);
            int textY = barY + (barHeight - textSize[1] >> 1);
            // The page is shown 1-based, so page 0 of 3 reads 1/3.
            drawLabelBox(panelKinds[index], panelValues[index][0] + 1, panelValues[index][1], textX, textY, true);
        }
    }

    /**
     * Linear search by name; returns -1 before the table exists.
     */
    private static int findPanel(String panelName) {
        if(panelNames != null) {
            for(int index = 0; index < panelNames.length; ++index) {
                if(sameName(panelNames[index], panelName)) {
                    return index;
                }
            }

            return -1;
        } else {
            return -1;
        }
    }

    /**
     * Starts the level-up effect at the screen centre; it is positioned only when the load result
     * is not 2, and draw then plays it.
     */
    public static void playLevelUpEffect() {
        effectPlaying = true;
        if(SpriteApi.loadEffect("DEPOT_LEVEL_UP_SUCCESS_EFFECT", 8443, 0, 0) != 2) {
            SpriteApi.setEffectPosition("DEPOT_LEVEL_UP_SUCCESS_EFFECT", RoleInfo.getScreenWidth() / 2, RoleInfo.getScreenHeight() / 2);
        }

        SpriteApi.startEffect("DEPOT_LEVEL_UP_SUCCESS_EFFECT", 0, 0);
    }

    /**
     * Dims the scene, then draws the window image over the screen rectangle.
     */
    public static void drawBackground(int imageId) {
        DialogScreen.drawDimOverlay();
        GameTipPanel.drawButton(screenX, screenY, screenWidth, screenHeight, imageId);
    }

    /**
     * Lays out the profile panel at the top of the middle column. The name box runs from the
     * portrait area to the add button, and the shorter of the two is centred on the taller. Three
     * info rows share the rest of the portrait area's height, and four stat rows follow, each as
     * tall as the tallest of arrow, icon and box.
     */
    private static void layoutAttributePanels(int x, int y, int width, int height) {
        promoteX = x;
        promoteY = y;
        promoteWidth = width;
        promoteHeight = height;
        ClipGraphics.setFont(0, 12);
        rowHeight = ClipGraphics.fontHeight();
        int topY = y + 5;
        int infoX = promoteInsetX + promoteAreaWidth + 4 + (x + 8);
        int buttonWidth = SpriteApi.getWidth(8225, 0);
        int buttonHeight = SpriteApi.getHeight(8225, 0);
        addBtnX = x + width - 8 - buttonWidth;
        infoBoxX = infoX;
        infoBoxWidth = addBtnX - 4 - infoBoxX;
        infoBoxHeight = rowHeight + 6;
        if(buttonHeight > infoBoxHeight) {
            addBtnY = topY;
            infoBoxY = (buttonHeight - infoBoxHeight) / 2 + topY;
        } else {
            infoBoxY = topY;
            addBtnY = (infoBoxHeight - buttonHeight) / 2 + topY;
            buttonHeight = infoBoxHeight;
        }

        valueBoxHeight = rowHeight + 6;
        // Example: an 88 px area, a 20 px button and 14 px rows give (88 - 20 - 42) / 3 = 8 px
        // between rows.
        rowGap = (promoteAreaHeight - buttonHeight - rowHeight * 3) / 3;
        int infoY = buttonHeight + rowGap + topY;
        nameLabelX = infoX;
        nameLabelY = (rowHeight - SpriteApi.getHeight(9197, 0)) / 2 + infoY;
        valueBoxX = SpriteApi.getWidth(9200, 0) + nameLabelX;
        valueBoxY = infoY - 3;
        valueBoxWidth = x + width - 8 - valueBoxX;
        valueBoxHeight = rowHeight + 6;
        int arrowWidth = SpriteApi.getWidth(8233, 0);
        int arrowHeight = SpriteApi.getHeight(8233, 0);
        int statIconWidth = SpriteApi.getWidth(9206, 0);
        int statIconHeight = SpriteApi.getHeight(9206, 0);
        statTextBoxHeight = GameTipPanel.getDigitHeight(5) + 6;
        statRowSpacing = ArrayUtils.max(arrowHeight, statIconHeight);
        statRowSpacing = ArrayUtils.max(statRowSpacing, statTextBoxHeight);
        statBarGap = 2;
        int statsY = y + 5 + promoteAreaHeight + statBarGap + 2;
        statBarX = x + 8;
        statBarY = (statRowSpacing - statIconHeight) / 2 + statsY;
        statArrowX = x + width - 8 - 4 - arrowWidth;
        statArrowY = (statRowSpacing - arrowHeight) / 2 + statsY;
        statTextBoxX = statBarX + 3 + statIconWidth;
        statTextBoxY = (statRowSpacing - statTextBoxHeight) / 2 + statsY;
        statTextBoxWidth = SpriteApi.getWidth(8227, 0);
        // Item 0 is the button beside the name and items 1 to 3 are the arrows beside the first
        // three stat rows; runProfilePanel depends on this order.
        if(ComListUi.create("GENERAL_MANAGER_M_PF_ADD_CMD_LIST") == 0) {
            ButtonFactory.createArea("GENERAL_MANAGER_M_PF_ADD_CMD_LIST_INDEX_GAI", SpriteApi.getWidth(8225, 0),
                    SpriteApi.getHeight(8225, 0));
            ComListUi.addItem("GENERAL_MANAGER_M_PF_ADD_CMD_LIST", "GENERAL_MANAGER_M_PF_ADD_CMD_LIST_INDEX_GAI", addBtnX, addBtnY);
            int plusWidth = SpriteApi.getWidth(8233, 0);
            int plusHeight = SpriteApi.getHeight(8233, 0);
            int plusX = statArrowX;
            int plusY = statArrowY;

            for(int index = 0; index < 3; ++index) {
                String item = "GENERAL_MANAGER_M_PF_ADD_CMD_LIST_INDEX_" + index;
                ButtonFactory.createArea(item, plusWidth, plusHeight);
                ComListUi.addItem("GENERAL_MANAGER_M_PF_ADD_CMD_LIST", item, plusX, plusY);
                plusY += statBarGap + statRowSpacing;
            }
        }

        // Item 0 covers the name box and items 1 to 3 the info rows; drawProfilePanel matches
        // promoteSelected to these.
        if(ComListUi.create("GENERAL_MANAGER_M_PF_INFO_CMD_LIST") == 0) {
            ButtonFactory.createArea("GENERAL_MANAGER_M_PF_INFO_CMD_LIST_NAME", infoBoxWidth, infoBoxHeight);
            ComListUi.addItem("GENERAL_MANAGER_M_PF_INFO_CMD_LIST", "GENERAL_MANAGER_M_PF_INFO_CMD_LIST_NAME", infoBoxX, infoBoxY);
            int boxX = valueBoxX;
            int boxY = valueBoxY;

            for(int index = 0; index < 3; ++index) {
                String item = "GENERAL_MANAGER_M_PF_INFO_CMD_LIST_INFO_" + index;
                ButtonFactory.createArea(item, valueBoxWidth, valueBoxHeight);
                ComListUi.addItem("GENERAL_MANAGER_M_PF_INFO_CMD_LIST", item, boxX, boxY);
                boxY += rowGap + rowHeight;
            }
        }

        ClipGraphics.resetFont();
    }

    public static int getSelectedSoldierId() {
        return selectedSoldierId;
    }

    /**
     * Data index of the general at a display position.
     */
    private static int getEquipIndex(int index) {
        return sortedOrder[index];
    }

    /**
     * Lays out the general list with the paging control centred at the bottom and rows filling the
     * space above, then picks the starting page and row and builds that page.
     */
    private static void layoutCommandPanels(int x, int y, int width, int height) {
        cmdPanelX = x;
        cmdPanelY = y;
        cmdPanelWidth = width;
        cmdPanelHeight = height;
        loadEquipList();
        int listX = 5 + x;
        int listTop = y + 10;
        int listWidth = width - 10;
        int barWidth = getSlotBarWidth();
        int barY = y + height - 10 - getSlotBarHeight();
        registerSlot("GENERAL_MANAGER_M_CM_CMD_LIST_PAGE_CONTROL", -16777216, (listWidth - barWidth) / 2 + listX, barY);
        int listBottom = barY - 10;
        measureCommandIcon();
        equipCellWidth = listWidth;
        equipCellHeight = ArrayUtils.max(12, fontWidth);
        ClipGraphics.setFont(0, 12);
        cmdTextY = (fontWidth - ClipGraphics.fontHeight()) / 2;
        ClipGraphics.resetFont();
        equipCellGap = 2;
        // With 340 px between top and bottom, 30 px rows and a 2 px gap, 338 / 32 gives 10 rows;
        // the 18 px left over add 1 px to each gap, making it 3.
        equipPerPage = (listBottom - listTop - equipCellGap) / (equipCellGap + equipCellHeight);
        int baseGap = equipCellGap;
        // Spread the leftover height evenly over the rows
        equipCellGap = (listBottom - listTop - equipCellGap) % (equipCellGap + equipCellHeight) / equipPerPage + baseGap;
        equipCellX = listX;
        equipCellY = equipCellGap + listTop;
        int count = getEquipCount();
        int pageCount = count / equipPerPage + (count % equipPerPage == 0 ? 0 : 1);
        if(count > 0) {
            selectedRoleIndex = 0;
            int startIndex = 0;

            // Start on the first general whose level has risen, else on the first one
            while(true) {
                if(startIndex >= count) {
                    startIndex = 0;
                    break;
                }

                if(trackEquipTimer(equipLists[startIndex], GeneralData.getLevel(0, getEquipIndex(startIndex)))) {
                    break;
                }

                ++startIndex;
            }

            // Page of the starting general, where the last page gets only the remaining rows: 23
            // generals at 10 per page starting at 21 give page 2 with 3 rows.
            int page = startIndex / equipPerPage;
            if(pageCount - 1 == page) {
                setVisiblePageCount(count % equipPerPage == 0 ? equipPerPage : count % equipPerPage);
            } else {
                setVisiblePageCount(equipPerPage);
            }

            setSlotPosition("GENERAL_MANAGER_M_CM_CMD_LIST_PAGE_CONTROL", page, pageCount == 0 ? 1 : pageCount);
            setSelectedCommand(startIndex % equipPerPage);
            // The panels laid out next read the selected general's data index.
            refreshSelectedCommand();
            return;
        }

        // With no generals there are no rows and one empty page.
        setVisiblePageCount(0);
        setSlotPosition("GENERAL_MANAGER_M_CM_CMD_LIST_PAGE_CONTROL", 0, 1);
    }

    /**
     * Builds count rows for the current page. An existing list (create returns 2) with the same
     * number of rows is kept; otherwise it is destroyed and rebuilt, so item names and positions
     * start again from index 0.
     */
    private static void setVisiblePageCount(int count) {
        if(ComListUi.create("GENERAL_MANAGER_M_CM_CMD_LIST") == 2) {
            if(count == ComListUi.getItemCount("GENERAL_MANAGER_M_CM_CMD_LIST")) {
                return;
            }

            ComListUi.destroy("GENERAL_MANAGER_M_CM_CMD_LIST", true);
            ComListUi.create("GENERAL_MANAGER_M_CM_CMD_LIST");
        }

        int cellX = equipCellX;
        int cellY = equipCellY;
        int cellWidth = equipCellWidth;
        int cellHeight = equipCellHeight;
        int step = cellHeight + equipCellGap;

        for(int index = 0; index < count; ++index) {
            String item = "GENERAL_MANAGER_M_CM_CMD_LIST_INDEX_" + index;
            ButtonFactory.createArea(item, cellWidth, cellHeight);
            ComListUi.addItem("GENERAL_MANAGER_M_CM_CMD_LIST", item, cellX, cellY);
            cellY += step;
        }

        equipVisibleCount = count;
    }

    public static int[] getAttributePoints() {
        return attributePoints;
    }

    public static int getSlotBarWidth() {
        return getCommandOffset(-1);
    }

    /**
     * Selects a row and checks the general's level. A rise since it was last seen is stored and
     * sets effectActive; otherwise effectActive is cleared. The check is skipped while no general
     * is selected.
     */
    private static void setSelectedCommand(int index) {
        equipSelectedIndex = index;
        int firstIndex = getSlotValue("GENERAL_MANAGER_M_CM_CMD_LIST_PAGE_CONTROL", 0) * equipPerPage;
        int level = GeneralData.getLevel(0, getEquipIndex(firstIndex + index));
        if(selectedRoleIndex >= 0) {
            long generalId = equipLists[firstIndex + index];
            if(trackEquipTimer(generalId, level)) {
                updateTrackedLevel(generalId, level);
                effectActive = true;
            } else {
                effectActive = false;
            }
        }
    }

    public static int getSlotBarHeight() {
        return commandBarWidth;
    }

    public static int getContentWidth() {
        return contentWidth;
    }

    public static int getContentHeight() {
        return contentHeight;
    }

    public static int getScreenLeft() {
        return contentX;
    }

    public static int getScreenTop() {
        return contentY;
    }

    /**
     * Returns 0 (close) when no overlay is showing and either the close key is pressed or the
     * button state is 0; otherwise -1.
     */
    public static int checkExit() {
        return !GameTipPanel.isListVisible() && !TipPopup.isTipPending()
                && (InputApi.isKeyPressed(262144) || GameTipPanel.getButtonState() == 0) ? 0 : -1;
    }

    private static int getEquipCount() {
        return equipLists == null ? 0 : equipLists.length;
    }

    /**
     * Teardown of every panel, also run before each new layout; it hands hdState back as the
     * previous flow state.
     */
    private static void resetState() {
        RoleManager.setHDState(-1);
        destroyCommandList();
        destroyProfilePanel();
        destroyAttributePanel();
        destroyLabelPanel();
        effectPlaying = false;
        SpriteApi.releaseEffect("DEPOT_LEVEL_UP_SUCCESS_EFFECT", true);
        GameFlow.setPreviousState(hdState);
    }

    private static void clearPendingAction() {
        currentStep = 0;
    }

    /**
     * Removes the tabs, then the equipment and soldier content.
     */
    private static void destroyLabelPanel() {
        TabPanels.removeTab("GENERAL_MANAGER_M_CL_LABEL_PANEL_NAME");
        destroyEquipPanel();
        destroySoldierPanel();
    }

    /**
     * Picks a tab while no overlay shows; only tabs 0 and 1 take input, and only with a general
     * selected.
     */
    private static void runLabelPanel() {
        if(!GameTipPanel.isListVisible() && !TipPopup.isTipPending()) {
            int tab = TabPanels.pickItem("GENERAL_MANAGER_M_CL_LABEL_PANEL_NAME");
            if(tab >= 0) {
                activeTab = tab;
            }

            if(selectedRoleIndex != -1) {
                if(activeTab == 0) {
                    runEquipPanel();
                } else if(activeTab == 1) {
                    runSoldierPanel();
                }
            }
        }
    }

    /**
     * The third tab shows a centred text saying the function is not open yet.
     */
    private static void drawLabelPanel() {
        TabPanels.draw("GENERAL_MANAGER_M_CL_LABEL_PANEL_NAME");
        if(activeTab == 0) {
            drawEquipPanel();
        } else if(activeTab == 1) {
            drawSoldierPanel();
        } else {
            ClipGraphics.setColor(16777215);
            int textWidth = ClipGraphics.stringWidth("此功能暂未开放");
            int areaX = panelX;
            ClipGraphics.drawString("此功能暂未开放", (panelWidth - textWidth) / 2 + areaX,
                    panelY + (panelHeight - ClipGraphics.fontHeight()) / 2, 0);
        }
    }

    /**
     * Places four equipment slots in a diamond inside the tab area and two buttons under the
     * bottom slot. The side gap is a sixth of the free width, so a 300 px area with 80 px slots
     * gives 23 px. Items 0 to 3 are the slots and 4 and 5 the buttons, as runEquipPanel expects.
     */
    private static void layoutEquipSlots() {
        tabWidth = SpriteApi.getWidth(8248, 0) - 5;
        tabHeight = SpriteApi.getHeight(8248, 0) - 5;
        tabPositions = new int[4][];

        for(int index = 0; index < tabPositions.length; ++index) {
            tabPositions[index] = new int[2];
        }

        int sideGap = (panelWidth - tabWidth * 2) / 6;
        int verticalGap = (panelHeight - tabHeight * 2) / 5;
        // Four equipment slots in a diamond: left, top, right, bottom
        tabPositions[0][0] = panelX + sideGap;
        tabPositions[0][1] = panelY + (panelHeight - tabHeight) / 2;
        tabPositions[1][0] = panelX + (panelWidth - tabWidth) / 2;
        tabPositions[1][1] = panelY + verticalGap;
        tabPositions[2][0] = panelX + panelWidth - sideGap - tabWidth;
        tabPositions[2][1] = panelY + (panelHeight - tabHeight) / 2;
        tabPositions[3][0] = panelX + (panelWidth - tabWidth) / 2;
        tabPositions[3][1] = panelY + panelHeight - verticalGap - tabHeight;
        if(ComListUi.create("GENERAL_MANAGER_M_CL_EQUIP_CMD_LIST_NAME") == 0) {
            for(int index = 0; index < tabPositions.length; ++index) {
                String item = "GENERAL_MANAGER_M_CL_EQUIP_CMD_LIST_NAME_INDEX_" + index;
                ButtonFactory.createArea(item, tabWidth, tabHeight);
                ComListUi.addItem("GENERAL_MANAGER_M_CL_EQUIP_CMD_LIST_NAME", item, tabPositions[index][0], tabPositions[index][1]);
            }

            int buttonWidth = GameTipPanel.getButtonWidth(3);
            int buttonHeight = GameTipPanel.getButtonHeight(3);
            // Two buttons with three equal gaps, centred vertically in the space below the bottom
            // slot.
            int buttonGap = (panelWidth - buttonWidth * 2) / 3;
            int buttonX = panelX + buttonGap;
            int rowTop = tabPositions[3][1] + tabHeight;
            int buttonY = (verticalGap - buttonHeight) / 2 + rowTop;
            String bestItem = "GENERAL_MANAGER_M_CL_EQUIP_CMD_LIST_NAME_INDEX_4";
            ButtonFactory.createButton(bestItem, 3, 8254, 8254);
            ComListUi.addItem("GENERAL_MANAGER_M_CL_EQUIP_CMD_LIST_NAME", bestItem, buttonX, buttonY);
            String clearItem = "GENERAL_MANAGER_M_CL_EQUIP_CMD_LIST_NAME_INDEX_5";
            ButtonFactory.createButton(clearItem, 3, 8255, 8255);
            ComListUi.addItem("GENERAL_MANAGER_M_CL_EQUIP_CMD_LIST_NAME", clearItem, buttonWidth + (buttonGap + buttonX), buttonY);
        }

        equipPopupOpen = false;
    }

    private static void destroyEquipPanel() {
        tabPositions = (int[][]) null;
        ComListUi.destroy("GENERAL_MANAGER_M_CL_EQUIP_CMD_LIST_NAME", true);
        closeEquipPopup();
    }

    /**
     * Handles one frame of the equipment tab. With the popup open only its choice is read;
     * otherwise slot clicks open a menu, the two buttons send whole-set requests, and presses feed
     * the tooltip. Missing equipment data is requested again at most every 10 s.
     */
    private static void runEquipPanel() {
        int slot = 0;
        long generalId = equipLists[selectedRoleIndex];
        if(equipPopupOpen) {
            int choice = GameTipPanel.getMenuState("GENERAL_MANAGER_M_CL_EQUIP_POP_MENU_NAME");
            if(choice == -2) {
                closeEquipPopup();
            } else if(choice >= 0) {
                closeEquipPopup();
                // An empty slot's menu has a single entry, so choice 0 there and choice 0 on a
                // filled slot both go to the slot dialog in step 11. On a filled slot, choice 1
                // opens the equipment manager in step 12, and choice 2 sends an unload and waits
                // in step 13.
                long equipId = GeneralData.getEquipment(generalId)[equipSlotIndex];
                if(equipId != -1L && choice != 0) {
                    if(choice == 1) {
                        currentStep = 12;
                        RoleManager.setEquipmentWorn(1);
                        RoleManager.setEquipmentStatus((byte) 1);
                        EquipOperator.selectEquipment(equipId, -1, EquipStats.getOwnerId(equipId), 2);
                        EquipOperator.setEquipMode(1);
                        EquipOperator.setEquipPage(1);
                    } else if(choice == 2) {
                        currentStep = 13;
                        EquipOperator.unloadFlag = 1;
                        EquipOperator.sendUnload(EquipStats.getOwnerId(equipId), equipId, 1);
                        TipPopup.showWaitTip(LocalText.format(1352, "di_联网卸载装备", (String[][]) null));
                    }
                } else {
                    EquipOperator.openEquipSlot(roleId, equipId, (byte) equipSlotIndex);
                    if(EquipOperator.isActive()) {
                        currentStep = 11;
                    }
                }
            }
        } else {
            equipPopupIndex = -1;
            equipPopupCount = 0;
            int clicked = ComListUi.getClicked("GENERAL_MANAGER_M_CL_EQUIP_CMD_LIST_NAME");
            if(clicked >= 0) {
                equipSlotIndex = clicked;
                // Item 4 sends mode 2 for the general through the roleload GeneralData, and item 5
                // sends mode 3 only if any slot is filled; both need status 0.
                if(clicked == 4) {
                    if(roleStatus != 0) {
                        GameTipPanel.showToast("将领不在空闲状态，不能更换装备", 1);
                    } else {
                        valneRen.gameHD.roleload.GeneralData.sendGeneralEquipCtrl(generalId, -1L, 2);
                    }
                } else if(clicked == 5) {
                    if(roleStatus != 0) {
                        GameTipPanel.showToast("将领不在空闲状态，不能更换装备", 1);
                    } else {
                        long[] equipment = GeneralData.getEquipment(equipLists[selectedRoleIndex]);
                        boolean hasEquipment;
                        if(equipment != null) {
                            hasEquipment = false;

                            for(; slot < equipment.length; ++slot) {
                                if(equipment[slot] != -1L) {
                                    hasEquipment = true;
                                }
                            }
                        } else {
                            hasEquipment = false;
                        }

                        if(hasEquipment) {
                            valneRen.gameHD.roleload.GeneralData.sendGeneralEquipCtrl(generalId, -1L, 3);
                        }
                    }
                } else {
                    // Without equipment data no menu opens, and the toast asks to wait.
                    long[] equipment = GeneralData.getEquipment(generalId);
                    if(equipment == null) {
                        GameTipPanel.showToast("正在获取装备信息，请稍候！", 1);
                    } else {
                        equipPopupOpen = true;
                        GameTipPanel.openMenu("GENERAL_MANAGER_M_CL_EQUIP_POP_MENU_NAME", 0, tabPositions[clicked][0] + tabWidth / 2,
                                tabPositions[clicked][1] + tabHeight / 2, 3,
                                equipment[clicked] == -1L ? new String[]{"装备"} : new String[]{"更换", "强化", "卸载"},
                                panelX, panelY, panelWidth, panelHeight);
                    }
                }
            } else if(sameName(ComListUi.getPressedList(), "GENERAL_MANAGER_M_CL_EQUIP_CMD_LIST_NAME")) {
                equipPopupIndex = ComListUi.getPressedIndex();
                equipPopupCount = ComListUi.getPressedState();
            }

            // Ask for the equipment again at most every ten seconds while it is missing
            if(GeneralData.getEquipment(generalId) == null) {
                long now = RoleInfo.currentTime();
                if(now - lastEquipRequestTime > 10000L) {
                    lastEquipRequestTime = now;
                    EquipOperator.requestEquipment(generalId);
                }
            }
        }
    }

    /**
     * Paints the slot background and each slot with its item icon or the empty image, a frame for
     * qualities 1 to 3, the enhancement level at the bottom right, and then the tooltip and the
     * popup.
     */
    private static void drawEquipPanel() {
        if(selectedRoleIndex >= 0) {
            int areaX = panelX;
            int areaY = panelY;
            int areaWidth = panelWidth;
            int areaHeight = panelHeight;
            int backWidth = SpriteApi.getWidth(8179, 0);
            int backHeight = SpriteApi.getHeight(8179, 0);
            SpriteApi.draw(8179, areaX + (areaWidth - backWidth) / 2, areaY + (areaHeight - backHeight) / 2, 0);
            ComListUi.draw("GENERAL_MANAGER_M_CL_EQUIP_CMD_LIST_NAME");
            int[][] positions = tabPositions;
            long[] equipment = GeneralData.getEquipment(equipLists[selectedRoleIndex]);
            int[] emptyImages = new int[]{8249, 8248, 8250, 8251};

            for(int slot = 0; slot < positions.length; ++slot) {
                int image = emptyImages[slot];
                int enhanceLevel = 0;
                if(equipment != null && equipment[slot] != -1L) {
                    image = GameTipPanel.getIconOrDefault(EquipStats.getIcon(equipment[slot]), 0);
                    enhanceLevel = EquipStats.getEnhanceLevel(equipment[slot]);
                }

                SpriteApi.draw(image, positions[slot][0], positions[slot][1], 0);
                if(equipment != null && equipment[slot] != -1L) {
                    int frame = -1;
                    int quality = EquipStats.getQuality(equipment[slot]);
                    if(quality == 1) {
                        frame = 8335;
                    } else if(quality == 2) {
                        frame = 8336;
                    } else if(quality == 3) {
                        frame = 8334;
                    }

                    if(frame != -1) {
                        SpriteApi.draw(frame, positions[slot][0] - 3, positions[slot][1] - 2, 0);
                    }
                }

                // The number's width is measured first, so it ends 6 px from the right of a
                // slotWidth-wide cell, with the symbol placed before it.
                if(enhanceLevel > 0) {
                    int numberWidth = GameTipPanel.drawNumber(8, enhanceLevel, -1, 0, 0, false) + 4;
                    GameTipPanel.drawNumber(8, enhanceLevel, -1, positions[slot][0] + slotWidth - 6 - numberWidth,
                            positions[slot][1] + 6 + 44 - GameTipPanel.getDigitHeight(8), true);
                    GameTipPanel.drawSymbol(17, 8, positions[slot][0] + slotWidth - 6 - numberWidth - GameTipPanel.getIconSlotWidth(8),
                            positions[slot][1] + 6 + 44 - GameTipPanel.getDigitHeight(8));
                }
            }

            if(equipPopupCount > 0 && equipPopupIndex >= 0) {
                drawEquipTip();
            }

            if(equipPopupOpen) {
                GameTipPanel.drawMenuFrame("GENERAL_MANAGER_M_CL_EQUIP_POP_MENU_NAME", POP_MENU_TINT);
            }
        }
    }

    /**
     * Tooltip for the pressed item: a filled slot shows the full item text in its quality color,
     * an empty slot a short hint, and items 4 and 5 describe their buttons.
     */
    private static void drawEquipTip() {
        long[] equipment = GeneralData.getEquipment(equipLists[selectedRoleIndex]);
        String item = "GENERAL_MANAGER_M_CL_EQUIP_CMD_LIST_NAME_INDEX_" + equipPopupIndex;
        int halfWidth = ButtonFactory.getWidth(item) / 2;
        int halfHeight = ButtonFactory.getHeight(item) / 2;
        int tipX = ComListUi.getItemX("GENERAL_MANAGER_M_CL_EQUIP_CMD_LIST_NAME", item) + halfWidth;
        int tipY = ComListUi.getItemY("GENERAL_MANAGER_M_CL_EQUIP_CMD_LIST_NAME", item) + halfHeight;
        int areaX = panelX;
        int areaY = panelY;
        int areaWidth = panelWidth;
        int areaHeight = panelHeight;
        String text = null;
        int color = HINT_TEXT_COLOR;
        if(equipPopupIndex < 4) {
            int slot = equipPopupIndex;
            if(equipment != null && equipment[slot] != -1L) {
                text = buildEquipTooltip(equipment[slot]);
                color = getQualityColor(equipment[slot]);
            } else {
                text = "点击换上装备";
            }
        } else if(equipPopupIndex == 4) {
            text = "最佳装备一键换装";
        } else if(equipPopupIndex == 5) {
            text = "快速脱装";
        }

        GameTipPanel.drawTextBoxWithFont(text, 0, tipX, tipY, -1, -1, halfWidth, halfHeight, areaX, areaY, areaWidth, areaHeight, 0, color);
    }

    private static void closeEquipPopup() {
        equipPopupOpen = false;
        equipPopupIndex = -1;
        GameTipPanel.closeMenu("GENERAL_MANAGER_M_CL_EQUIP_POP_MENU_NAME");
    }

    /**
     * Lays out the soldier tab: the paging control at the bottom, a title bar, the centred lead
     * cell, a second title bar and the grid. Rows are what fits after the bars, the lead cell and
     * five minimum gaps, and the spare height is then split into seven gaps. With a 300 px height,
     * 20 px bar and titles and 60 px cells: rows = 165 / 60 = 2, gap = 60 / 7 = 8.
     */
    private static void layoutSoldierPanel() {
        int areaX = panelX;
        int areaY = panelY;
        int areaWidth = panelWidth;
        int areaHeight = panelHeight;
        int barWidth = getSlotBarWidth();
        int barHeight = getSlotBarHeight();
        registerSlot("GENERAL_MANAGER_M_CL_SOLDIER_PRC_NAME", -16777216, (areaWidth - barWidth) / 2 + areaX, areaY + areaHeight - barHeight);
        int titleHeight = SpriteApi.getHeight(8094, 0);
        int cellWidth = SpriteApi.getWidth(7965, 0);
        int cellHeight = SpriteApi.getHeight(7965, 0);
        slotWidth = cellWidth;
        slotHeight = cellHeight;
        soldierGapY = 3;
        soldierRows = (areaHeight - barHeight - titleHeight * 2 - cellHeight - soldierGapY * 5) / cellHeight;
        soldierGapY = (areaHeight - barHeight - titleHeight * 2 - (soldierRows + 1) * cellHeight) / 7;
        soldierCols = areaWidth / cellWidth;
        soldierGapX = (areaWidth - soldierCols * cellWidth) / (soldierCols + 1);
        if(ComListUi.create("GENERAL_MANAGER_M_CL_SOLDIER_CMD_LIST_NAME") == 0) {
            int gapX = soldierGapX;
            int gapY = soldierGapY;
            int firstX = (areaWidth - cellWidth) / 2 + areaX;
            int firstY = areaY + gapY + titleHeight + gapY;
            String firstItem = "GENERAL_MANAGER_M_CL_SOLDIER_CMD_LIST_NAME_INDEX_0";
            ButtonFactory.createArea(firstItem, cellWidth, cellHeight);
            ComListUi.addItem("GENERAL_MANAGER_M_CL_SOLDIER_CMD_LIST_NAME", firstItem, firstX, firstY);
            int rowY = cellHeight + gapY + titleHeight + gapY + firstY;

            for(int row = 0; row < soldierRows; ++row) {
                int colX = gapX + areaX;

                for(int col = 0; col < soldierCols; ++col) {
                    // Grid items are numbered from 1, row by row.
                    String item = "GENERAL_MANAGER_M_CL_SOLDIER_CMD_LIST_NAME_INDEX_" + (soldierCols * row + 1 + col);
                    ButtonFactory.createArea(item, cellWidth, cellHeight);
                    ComListUi.addItem("GENERAL_MANAGER_M_CL_SOLDIER_CMD_LIST_NAME", item, colX, rowY);
                    colX += gapX + cellWidth;
                }

                rowY += cellHeight + gapY;
            }
        }

        soldierPanelX = areaX;
        soldierPanelY = soldierGapY + areaY;
        soldierLabelY = soldierGapY * 3 + areaY + cellHeight + titleHeight;
        // A listSize of 0 makes refreshSoldierList recompute the page count on its first build.
        listSize = 0;
        refreshSoldierList();
    }

    // Names other files call: one-line delegates to the members above.
    public static boolean isSameList(String first, String second) { return sameName(first, second); }
    public static int getEquipColor(long equipId) { return getQualityColor(equipId); }
    public static int getPageValue(String panelName, int valueIndex) { return getSlotValue(panelName, valueIndex); }
    public static boolean setPage(String panelName, int x, int y) { return setSlotPosition(panelName, x, y); }

    /**
     * Loading gate: the own generals are asked for (12880, answered by the general-info reply)
     * each time the screen opens, in state 78 with the city kept as the previous state. ready
     * stays true until the screen closes.
     */
    public static boolean ready = false;
    /**
     * Reply counter seen when the request was sent; any change means the answer has arrived.
     */
    private static int loadingReplies;
    /** Set while runLoading opens the screen on the list just read; any other opening loads first. */
    private static boolean opening = false;

    /**
     * Enters state 78, remembers the reply counter and asks for the player's own generals.
     */
    public static void initLoading() {
        ready = false;
        GameFlow.enterState(78);
        loadingReplies = GeneralData.replies;
        valneRen.gameHD.roleload.GeneralData.sendOwnGenerals();
    }

    /**
     * -1 while waiting; once the list has arrived the screen opens from the saved state. The
     * close key gives up (0).
     */
    public static int runLoading() {
        // On arrival the saved state is restored first, then openScreen runs with opening set, so
        // it lays out instead of loading again.
        if(GeneralData.replies != loadingReplies) {
            ready = true;
            opening = true;
            GameFlow.setState(GameFlow.getPreviousState());
            openScreen();
            opening = false;
        } else if(InputApi.isKeyPressed(262144)) {
            return 0;
        }
        return -1;
    }

    /** A "please wait" box in the middle of the screen. */
    public static void drawLoading() {
        String text = "请稍候...";
        // The box is 40 px wider and 30 px taller than the text and centred, with the text 20 px
        // and 15 px in.
        int width = ClipGraphics.stringWidth(text) + 40;
        int height = ClipGraphics.fontHeight() + 30;
        int x = (RoleInfo.getScreenWidth() - width) / 2;
        int y = (RoleInfo.getScreenHeight() - height) / 2;
        GameTipPanel.drawBox(0, x, y, width, height);
        ClipGraphics.setColor(16777215);
        ClipGraphics.drawString(text, x + 20, y + 15, 0);
    }
}
