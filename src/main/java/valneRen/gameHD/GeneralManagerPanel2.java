/*
 * Runs a general-management screen as static per-frame state: a paged list of generals on the left
 * and a tabbed right panel holding attributes, equipment, troops and a fourth tab that only shows
 * a not-yet-open message. init lays out both sides and registers every button list and page
 * control under the string keys below, run handles input or the sub-flow chosen by the state
 * field, and paint draws the matching view. Handlers send requests through EquipOperator and move
 * state to a non-zero value while a request or sub-screen is active; state returns to 0 when that
 * finishes. Selection flows from the pager and list click into selectedIndex and generalId, which
 * every tab reads. close releases what init built.
 */
package valneRen.gameHD;

import valneRen.data.BuildingData;
import valneRen.data.GeneralData;
import valneRen.data.LocalText;
import valneRen.game.DialogScreen;
import valneRen.game.EquipOperator;
import valneRen.gameHD.comUI.ComListUi;
import valneRen.gameHD.comUI.RollField;

/**
 * 将领管理面板：左侧为将领列表，右侧为属性、装备、兵种标签页。
 */
public class GeneralManagerPanel2 {

    // 界面状态
    private static final int STATE_NONE = 0;
    private static final int STATE_ONE = 1;
    private static final int STATE_TWO = 2;
    private static final int STATE_THREE = 3;
    private static final int STATE_FOUR = 4;
    private static final int STATE_FIVE = 5;
    private static final int STATE_SIX = 6;
    private static final int STATE_SEVEN = 7;
    private static final int STATE_EIGHT = 8;
    private static final int STATE_NINE = 9;   // 批量加点
    private static final int STATE_TEN = 10;
    private static final int STATE_ELEVEN = 11;
    private static final int STATE_TWELVE = 12;
    private static final int STATE_THIRTEEN = 13;
    private static final int STATE_FOURTEEN = 14;
    private static final int STATE_FIFTEEN = 15;
    private static final int STATE_SIXTEEN = 16;

    /**
     * Animation name shared by showLevelUpEffect, which starts it, paint, which plays it until its
     * state reads 1, and close, which removes it.
     */
    private static final String DEPOT_LEVEL_UP_KEY = "DEPOT_LEVEL_UP_SUCCESS_EFFECT";
    /**
     * Keys under which ComListUi lists and GeneralManagerScreen page slots are registered; each
     * button key is the list key plus "_INDEX_n", added in order of n, and the handlers treat
     * getClicked results as that same position.
     */
    private static final String SLI_TOP_LIST_KEY = "GENERAL_MANAGER_SLI_TOP_CMD_LIST_NAME";
    static final String SOLDIER_CMD_LIST_KEY = "GENERAL_MANAGER__CL_SOLDIER_CMD_LIST_NAME";
    private static final String SOLDIER_PRC_KEY = "GENERAL_MANAGER__CL_SOLDIER_PRC_NAME";
    static final String SOLDIER_POP_MENU_KEY = "GENERAL_MANAGER__CL_SOLDIER_POP_MENU_NAME";
    private static final String EQU_ICON_LIST_KEY = "GENERAL_MANAGER_EQU_ICON_CMD_LIST_NAME";
    private static final String EQU_EXIST_LIST_KEY = "GENERAL_MANAGER_EQU_EXIST_CMD_LIST_NAME";
    private static final String EQU_EMPTY_LIST_KEY = "GENERAL_MANAGER_EQU_EMPTY_CMD_LIST_NAME";
    private static final String EQU_ALL_CHANGE_LIST_KEY = "GENERAL_MANAGER_EQU_ALL_CHANGE_CMD_LIST_NAME";
    private static final String ATB_TOP_LIST_KEY = "GENERAL_MANAGER_ATB_TOP_CMD_LIST_NAME";
    private static final String ATB_ADD_POINT_LIST_KEY = "GENERAL_MANAGER__ATB_ADD_POINT_CMD_LIST";
    private static final String ATB_SELF_LIST_KEY = "GENERAL_MANAGER__ATB_SELF_CMD_LIST";
    private static final String ATB_CAPTIVED_LIST_KEY = "GENERAL_MANAGER__ATB_CAPTIVED_CMD_LIST";
    public static final String RP_CMD_LIST_KEY = "GENERAL_MANAGER_RP_CMD_LIST_NAME";
    private static final String CMD_LIST_KEY = "GENERAL_MANAGER__CM_CMD_LIST";
    private static final String CMD_PAGE_CONTROL_KEY = "GENERAL_MANAGER__CM_CMD_LIST_PAGE_CONTROL";
    private static final String CMD_MANAGER_KEY = "GENERAL_MANAGER__CM_MANAGER_NAME";
    private static final String GENERAL_MANAGER_KEY = "GENERAL_MANAGER_";

    /**
     * Passed to drawBackground each frame the main panel is drawn.
     */
    private static final int UPDATE_EFFECT_ID = 9232;
    private static final int POP_MENU_COLOR = 15204202;
    /**
     * Sizes the troop arrays in refreshSoldierList: one guard entry plus up to 16 troop kinds from
     * its key table, so at most 17 of these 20 entries are filled.
     */
    private static final int MAX_LIST_ITEMS = 20;
    /**
     * Passed as the page-control layout value and to getCommandOffset, so changing it moves both
     * the pager width and the minimum width calcPanelWidth gives the left column.
     */
    private static final int HEADER_HEIGHT = 55;
    private static final int PAGE_ZERO = 0;
    private static final int SLOT_COUNT = 5;
    private static final int BUTTON_GAP = 3;
    private static final int PANEL_GAP = 10;
    private static final int EQUIP_ROWS = 2;
    private static final int EQUIP_COLS = 5;
    private static final int GAP_SMALL = 4;
    private static final int GAP_LARGE = 6;
    private static final int ATB_ROWS = 2;
    private static final int BORDER_INSET = 12;
    private static final int SOLDIER_CMD_ROWS = 3;
    private static final int ATB_COLS = 5;
    private static final int ATB_TOP_COUNT = 5;
    private static final int ATB_TOP_TABS = 2;
    private static final int BORDER_WIDTH = 2;
    private static final int BUTTON_PAD = 5;
    private static final int ATTR_MARGIN = 20;
    private static final int SOLDIER_CMD_COLS = 1;
    private static final int ATB_ROWS2 = 2;
    private static final int GAP_FOUR = 4;
    private static final int GAP_SIX = 6;

    /**
     * Two groups of tab sprites, each as {normal, selected}; drawTabButton picks column 1 when the
     * tab is selected. The shown code uses only group 1.
     */
    private static final short[][] buttonIds = {
        { 7970, 7971 },
        { 7980, 7981 }
    };
    /**
     * Computed once when the class loads, so the sprite must be readable then; drawRightPanel
     * moves the frame top down by this height so the tabs sit above the frame edge.
     */
    private static final int buttonHeightOffset = scriptAPI.ScriptApi.SpriteApi.imageHeight(buttonIds[1][0], 0);
    /**
     * Passed as the second argument to setFont whenever text is measured; init reloads it from
     * DialogScreen.padX.
     */
    private static int textColor = DialogScreen.padX;

    /**
     * Spacing used by layoutAttrPanel between the row icon, the value bar and the plus buttons.
     */
    private static int PADDING = 5;
    /**
     * 0 means the main panel takes input; 1 runs the general-change flow, 12 the equipment screen,
     * 13 waits with no per-frame work, and values 2 to 11 and 14 to 16 run EquipOperator.runAction
     * until the request ends.
     */
    private static int state = STATE_NONE;
    /**
     * Previous GameFlow state read right after init enters state 78; close writes it back.
     */
    private static int savedHdState;
    private static int generalId;
    /**
     * Set when a change-all or unload-all confirmation is shown; handleInput reads the dialog
     * answer only while this is true, and confirmAction picks which request to send.
     */
    private static boolean pendingConfirm;
    // 0：换装，1：脱装
    private static byte confirmAction;
    // 本帧是否有提示框或弹出层
    private static boolean busyLastFrame = false;
    /**
     * paint's copy of busyLastFrame from the frame before; the pair lets paint redraw the main
     * panel on the frame after a popup or dialog closes even when state is not 0.
     */
    private static boolean busyPrevFrame = false;
    /**
     * True from showLevelUpEffect until the animation's state reads 1 in paint; close clears it.
     */
    private static boolean levelUpEffectActive = false;

    // 兵种页
    private static int selectedSoldierId;
    /**
     * Focused troop slot as a 0-based button index, or -1; drawSoldierSlot highlights the slot
     * whose number equals this plus one, and handleSoldierInput resets it every frame.
     */
    private static int selectedSoldierIndex;
    private static int soldierIconX;
    private static int soldierIconY;
    private static int nameLabelX;
    private static int levelLabelY;
    private static int expBarX;
    private static int expBarY;
    private static int expBarWidth;
    private static int expBarHeight;
    private static int soldierNameX;
    private static int soldierNameY;
    private static int portraitX;
    private static int portraitY;
    private static int bottomSectionY;
    private static int slotWidth;
    private static int slotHeight;
    private static int slotGap;
    private static int frameX;
    private static int frameY;
    private static int frameWidth;
    private static int frameHeight;
    private static boolean popMenuOpen;
    /**
     * Holds how many slot buttons fit across the panel width; soldierColumns is fixed at 1, so
     * their product is the number of troop slots per page.
     */
    private static int soldierRows;
    private static int soldierColumns;
    /**
     * Index 0 is the guard entry (-1 when there is none), then one entry per troop kind with a
     * count above 0; soldierExps holds the matching counts.
     */
    private static int[] soldierIds;
    private static long[] soldierExps;
    /**
     * Number of filled entries including the guard entry; 0 after layout so the next
     * refreshSoldierList always counts as a change and rebuilds the pages.
     */
    private static int soldierCount;
    /**
     * How many troop slots on the current page hold data; the slot click and draw checks compare
     * against it.
     */
    private static int visibleSoldierCount;

    // 装备页
    private static int equipPanelX;
    private static int equipPanelY;
    /**
     * Four slot positions whose index matches both the equipment array index and the icon button
     * index.
     */
    private static int[] equipSlotX;
    private static int[] equipSlotY;
    /**
     * Equipment slot the tooltip and per-slot buttons refer to; layout starts it at 1.
     */
    private static int selectedEquipSlot;
    private static int equipLeftX;
    private static int equipTopY;
    private static int equipIconX;
    private static int equipIconY;
    private static int equipRowGap;
    private static int equipLabelYOffset;
    private static int equipValueYOffset;
    private static int equipIconGap;
    private static int equipRightX;
    private static int equipRowHeight;
    private static int equipTooltipX;
    private static int equipTooltipY;
    private static int equipTooltipWidth;
    /**
     * Time of the last equipment request; reset to 0 at layout so the first frame without data
     * requests at once.
     */
    private static long lastRefreshTime;

    // 属性页
    private static int topPanelX;
    private static int topPanelY;
    private static int atbTextGap;
    private static int atbRowSpacing;
    private static int atbBarX;
    private static int atbBarYOffset;
    private static int atbLabelX;
    private static int atbRowY;
    private static int rpBarWidth;
    private static int rpBarHeight;
    private static int textOffsetY;
    /**
     * Focused button of the top attribute list and its focus state, reset every frame;
     * drawAttrPanel shows the pressed sprite only while the state is above 0.
     */
    private static int topCommandIndex;
    private static int topCommandState;
    /**
     * Entries 0 to 2 hold points pending for three attributes and entry 3 the unassigned rest;
     * every add-point button moves points between them, so their sum stays equal to freePoints.
     */
    private static int[] addPointValues;
    /**
     * Free points last read from GeneralData; a different value read later resets the pending
     * allocation.
     */
    private static int freePoints;
    /**
     * Selection the allocation belongs to; -1 at layout forces a reset on the first
     * handleAttrInput.
     */
    private static int lastSelectedIndex;
    private static int addPointSelectedIndex;
    private static int addPointSelectedState;
    private static int selfCmdIndex;
    private static int selfCmdState;
    private static int attrAreaX;
    private static int attrValueX;
    private static int attrIconWidth;
    private static int attrTextY;
    private static int attrAreaY;
    private static int attrRowGap;
    private static int attrLeftMargin;
    private static int attrRowHeight;
    private static int attrTextOffsetY;
    private static int resourceBarX;
    private static int resourceBarY;
    private static int resourceBarWidth;
    private static int resourceBarHeight;

    // 右侧面板
    private static int panelX;
    private static int panelY;
    private static int panelWidth;
    private static int panelHeight;
    private static int titleX;
    private static int titleY;
    private static int titleWidth;
    private static int titleHeight;
    private static int resourceRowX;
    private static int resourceRowY;
    private static int resourceColWidth;
    private static int resourceRowHeight;
    /**
     * Right-panel tab 0 to 3; layoutPanels resets it to 0 and a click on one of the first four
     * list buttons sets it.
     */
    private static int tab;
    /**
     * -1 unless the loyalty button, index 4 of the right-panel list, has focus; drawRightPanel
     * then shows its pressed sprite.
     */
    private static int addButtonState;
    private static int contentX;
    private static int contentY;
    private static int contentWidth;
    private static int contentHeight;

    // 将领列表
    private static int itemTextOffsetY;
    private static int listX;
    private static int listY;
    private static int listWidth;
    private static int listHeight;
    private static int itemX;
    private static int itemStartY;
    private static int itemWidth;
    private static int itemHeight;
    private static int itemSpacing;
    /**
     * Rows in the list on the current page, as last built by showItems; drawItemList draws this
     * many rows.
     */
    private static int itemCount;
    // 每页显示的列表项数量
    private static int itemsPerPage;
    // 鼠标悬停的列表项索引
    private static int hoverIndex;
    /**
     * Focus state and row of the list under the pointer, reset every input frame; a row is
     * highlighted only when the state is above 0.
     */
    private static int hoverState;
    private static int selectedItemIndex;
    /**
     * Width of sprite 8217, reserved at the right of each row for the status icon.
     */
    private static int levelTextWidth;
    /**
     * Sort order from GeneralData; itemKeys[i] is the id at itemDataIndexes[i], and getItemIndex
     * turns a list position into the data index GeneralData calls take.
     */
    private static int[] itemDataIndexes;
    private static boolean showFreePointsEffect;
    /**
     * Built on the first call from the first row's geometry and returned unchanged afterwards.
     */
    private static int[] panelBounds;
    private static long[] itemKeys;
    // 为 -1 时表示没有选中的将领
    private static int selectedIndex;
    /**
     * Status code of the selected general; the handlers treat 0 as idle and 3 as captured.
     */
    private static int selectedGeneralState;

    /**
     * Destroys every list built by layoutPanels and the three tab layouts, and closes the troop
     * popup menu.
     */
    private static void destroyRightPanel() {
        ComListUi.destroy(RP_CMD_LIST_KEY, true);
        destroyAttrLists();
        resetEquipLists();
        destroySoldierLists();
    }

    /**
     * Example: ids {a, b, c} with sort order {2, 0, 1} give itemKeys {c, a, b}. The order array
     * must be at least as long as the id array.
     */
    private static void refreshItemKeys() {
        int i = 0;
        long[] data = GeneralData.getGeneralIds(0);
        itemDataIndexes = GeneralData.getSortOrder(0);
        itemKeys = new long[data.length];
        for (; i < data.length; i++) {
            itemKeys[i] = data[itemDataIndexes[i]];
        }
    }

    /**
     * Width of sprite 8217, reserved at the right of each row for the status icon.
     */
    private static void measureLevelText() {
        levelTextWidth = scriptAPI.ScriptApi.SpriteApi.imageWidth(8217, 0);
    }

    /**
     * Removes the pager and list plus the per-row RollField and level-up animation for every row
     * index below itemsPerPage, the most rows showItems can create.
     */
    private static void clearItems() {
        itemKeys = null;
        itemDataIndexes = null;
        GeneralManagerScreen.unregisterSlot(CMD_PAGE_CONTROL_KEY);
        ComListUi.destroy(CMD_LIST_KEY, true);
        for (int m = 0; m < itemsPerPage; m++) {
            RollField.destroy(CMD_MANAGER_KEY + m);
            scriptAPI.ScriptApi.SpriteApi.removeAnimation("GENERAL_MANAGER_CM_LEVEL_UP_EFFECT_" + m, true);
        }
    }

    /**
     * The width fits five CJK characters, the level sprite and small margins, or the pager if that
     * is wider, plus 8. Example: character width 12 and sprite 30 give 60 + 4 + 30 + 2 = 96; a
     * pager of 80 keeps 96, and the result is 104.
     */
    private static int calcPanelWidth() {
        measureLevelText();
        scriptAPI.ScriptApi.ClipGraphics.setFont(0, textColor);
        int i2 = scriptAPI.ScriptApi.ClipGraphics.stringWidth("国") * 5 + 2 + 2 + levelTextWidth + 2;
        scriptAPI.ScriptApi.ClipGraphics.resetFont();
        int best = scriptAPI.ScriptApi.ArrayUtils.max(i2, GeneralManagerScreen.getCommandOffset(HEADER_HEIGHT)) + 8;
        scriptAPI.ScriptApi.ClipGraphics.resetFont();
        return best;
    }

    /**
     * List and pager input, skipped while a dialog or tip is showing; the selection is refreshed
     * afterwards either way.
     */
    private static void handleRpInput() {
        int i;
        if (!GameTipPanel.isDialogShowing() && !valneRen.game.TipPopup.isVisible()) {
            hoverState = 0;
            hoverIndex = -1;
            int j = GeneralManagerScreen.getPageValue(CMD_PAGE_CONTROL_KEY, 0);
            int list_size = GeneralManagerScreen.getPageValue(CMD_PAGE_CONTROL_KEY, 1);
            int dir = GeneralManagerScreen.handleSlotClick(CMD_PAGE_CONTROL_KEY); // 翻页方向
            if (dir != 0) {
                // Example: 23 generals, 10 per page, 3 pages. Next from page 0 gives 1, which is
                // below 2, so 10 rows; next from page 1 gives 2, so 23 % 10 = 3 rows. A remainder
                // of 0 means a full last page.
                int newPageIndex = dir + j;
                if (newPageIndex < list_size - 1) {
                    showItems(itemsPerPage);
                } else {
                    i = getItemCount() % itemsPerPage;
                    showItems(i == 0 ? itemsPerPage : i);
                }
                // The rows are rebuilt before the page changes, and the selection always returns
                // to the first row of the new page.
                GeneralManagerScreen.setPage(CMD_PAGE_CONTROL_KEY, newPageIndex, list_size);
                selectItem(0);
            } else {
                i = ComListUi.getClicked(CMD_LIST_KEY);
                if (i >= 0) {
                    if (selectedItemIndex != i) {
                        selectItem(i);
                    }
                } else if (GeneralManagerScreen.isSameList(CMD_LIST_KEY, ComListUi.getFocusedList())) {
                    hoverIndex = ComListUi.getFocusedIndex();
                    hoverState = ComListUi.getFocusedState();
                }
            }
        }
        if (getItemCount() > 0) {
            refreshSelection();
        } else {
            selectedIndex = -1;
        }
    }

    /**
     * Works out the selected general from the page and row, rebuilding the list first if the
     * number of generals changed.
     */
    private static void refreshSelection() {
        int j;
        final int count = getItemCount();
        final long[] keys = GeneralData.getGeneralIds(0);
        // 将领数量变化时重新取列表
        if (keys != null && keys.length != count) {
            refreshItemList();
            if (getItemCount() <= 0) {
                return;
            }
        }
        // Example: page 2, row 3, 10 per page gives selectedIndex 23; generalId then holds the
        // data index from the sort order, not the id.
        j = GeneralManagerScreen.getPageValue(CMD_PAGE_CONTROL_KEY, PAGE_ZERO);
        int i2 = selectedItemIndex;
        selectedIndex = j * itemsPerPage + i2;
        generalId = getItemIndex(selectedIndex);
        selectedGeneralState = GeneralData.getStatus(0, generalId);
    }

    /**
     * Draws the left column; the rows are drawn only when there is a selection, which
     * refreshSelection gives whenever the list is not empty.
     */
    private static void drawItemList() {
        if (getItemCount() > 0) {
            refreshSelection();
        } else {
            selectedIndex = -1;
        }
        GeneralManagerScreen.drawFrame(listX, listY, listWidth, listHeight);
        GeneralManagerScreen.drawSlot(CMD_PAGE_CONTROL_KEY);
        if (selectedIndex >= 0) {
            scriptAPI.ScriptApi.ClipGraphics.setColor(15191666);
            int writeNum = scriptAPI.ScriptApi.ClipGraphics.fontHeight();
            final int x1 = itemX;
            int y2 = itemStartY;
            // Name and level are centred in the row width minus 4 and the status-icon space.
            final int nameAndLevelWidth = itemWidth - 4 - levelTextWidth;
            final int numOfLines = itemHeight + itemSpacing;
            final int startIndex = GeneralManagerScreen.getPageValue(CMD_PAGE_CONTROL_KEY, 0) * itemsPerPage;
            // Icon table by status: codes 0 to 4 index it directly, 5 uses entry 4, 6 and 8 use
            // entry 1, and any other code above 4 uses entry 0.
            final int[] qualityIconIds = { 8219, 8220, 8217, 8218, 8328 };
            int i1 = 0;
            while (i1 < itemCount) {
                int i2 = getItemIndex(startIndex + i1);
                final int generalState = GeneralData.getStatus(0, i2);
                String displayName = GeneralData.getName(0, i2);
                final int itemLevel = GeneralData.getLevel(0, i2);
                final String levelText = itemLevel + " 级" + GeneralData.getTitle(0, i2);

                // 高亮选中或悬停的列表项
                if (i1 == selectedItemIndex || hoverState > 0 && hoverIndex == i1) {
                    scriptAPI.ScriptApi.SpriteApi.drawImage(8997, x1 + 2, y2, 0);
                }

                // Names longer than four characters are cut to three plus "..", so a
                // five-character name shows as its first three.
                if (displayName.length() > 4) {
                    displayName = displayName.substring(0, 3) + "..";
                }
                scriptAPI.ScriptApi.ClipGraphics.drawString(displayName,
                        (nameAndLevelWidth - scriptAPI.ScriptApi.ClipGraphics.stringWidth(displayName)) / 2 + (x1 + 2),
                        itemTextOffsetY + y2, 0);
                scriptAPI.ScriptApi.ClipGraphics.drawString(levelText,
                        (nameAndLevelWidth - scriptAPI.ScriptApi.ClipGraphics.stringWidth(levelText)) / 2 + (x1 + 2),
                        itemTextOffsetY + y2 + writeNum, 0);

                // 状态图标
                int pa;
                if (generalState > qualityIconIds.length - 1) {
                    if (generalState == 6 || generalState == 8) {
                        pa = 1;
                    } else if (generalState == 5) {
                        pa = 4;
                    } else {
                        pa = 0;
                    }
                } else {
                    pa = generalState;
                }
                scriptAPI.ScriptApi.SpriteApi.drawImage(qualityIconIds[pa], x1 + nameAndLevelWidth, itemTextOffsetY + y2, 0);

                // 升级特效
                if (GeneralManagerScreen.trackEquipTimer(itemKeys[startIndex + i1], itemLevel)) {
                    final String effectKey = "GENERAL_MANAGER_CM_LEVEL_UP_EFFECT_" + i1;
                    if (scriptAPI.ScriptApi.SpriteApi.createAnimation(effectKey, 190, 0, 0) != 2) {
                        int effectHeight = scriptAPI.ScriptApi.SpriteApi.imageHeight(8121, 0);
                        int effectX = levelTextWidth + x1 + 2;
                        int effectY = itemTextOffsetY + y2;
                        scriptAPI.ScriptApi.SpriteApi.setAnimationPosition(effectKey, effectX + 30,
                                (writeNum - effectHeight) / 2 + 20 + effectY);
                        scriptAPI.ScriptApi.SpriteApi.startAnimation(effectKey, 0, -1);
                    }
                    scriptAPI.ScriptApi.SpriteApi.updateAnimation(effectKey, 0);
                    scriptAPI.ScriptApi.SpriteApi.drawAnimation(effectKey);
                    // Calling selectItem again on the selected row records the level through
                    // updateTrackedLevel and turns on the free-points effect.
                    if (i1 == selectedItemIndex) {
                        selectItem(i1);
                    }
                }
                i1++;
                y2 += numOfLines;
            }
        }
    }

    /**
     * Acts only when the count reaches zero or changes; then the page is clamped to the new page
     * count and the selection goes back to the first row.
     */
    private static void refreshItemList() {
        int i1 = 1;
        int oldCount = getItemCount();
        int page = GeneralManagerScreen.getPageValue(CMD_PAGE_CONTROL_KEY, 0);
        refreshItemKeys();
        int newCount = getItemCount();
        if (newCount <= 0) {
            selectedIndex = -1;
            showItems(0);
            GeneralManagerScreen.setPage(CMD_PAGE_CONTROL_KEY, 0, 1);
        } else if (newCount != oldCount) {
            int i2 = newCount / itemsPerPage;
            // Example: 21 generals and 10 per page give 2 full pages plus 1, so 3 pages; a page
            // index of 4 is clamped to 2, which then shows 21 % 10 = 1 row.
            int pageCount = (newCount % itemsPerPage == 0 ? 0 : i1) + i2;
            int newPage = GameTipPanel.clamp(page, 0, pageCount - 1);
            if (newPage != page || pageCount != GeneralManagerScreen.getPageValue(CMD_PAGE_CONTROL_KEY, 1)) {
                GeneralManagerScreen.setPage(CMD_PAGE_CONTROL_KEY, newPage, pageCount);
            }
            if (--pageCount == newPage) {
                showItems(newCount % itemsPerPage == 0 ? itemsPerPage : newCount % itemsPerPage);
            } else {
                showItems(itemsPerPage);
            }
            selectItem(0);
            refreshSelection();
        }
    }

    private static void resetState() {
        state = STATE_NONE;
    }

    /**
     * Until GeneralManagerScreen is ready this only starts loading; run and paint show that
     * loading until it ends, and init must be called again to build the panel.
     */
    public static void init() {
        textColor = DialogScreen.padX;
        if (!GeneralManagerScreen.ready) {
            GeneralManagerScreen.initLoading();
        } else {
            // close runs after the previous state is saved and before layout, clearing lists left
            // from an earlier open; it writes back the value just saved.
            valneRen.GameFlow.enterState(78);
            savedHdState = valneRen.GameFlow.getPreviousState();
            close();
            valneRen.game.RoleManager.setHDState(3);
            state = STATE_NONE;
            GeneralManagerScreen.setScreenBounds(600, 400);
            int x = GeneralManagerScreen.getScreenLeft();
            int y = GeneralManagerScreen.getScreenTop();
            int width = GeneralManagerScreen.getContentWidth();
            int height = GeneralManagerScreen.getContentHeight();
            // The left column starts 5 in from the screen edge, and the right panel takes the rest
            // of the width minus 10. Example: width 590 and a left width of 104 leave 476.
            int leftWidth = calcPanelWidth();
            int left = x + 5;
            int innerHeight = height - 5;
            // The list is laid out first because the troop layout inside layoutPanels reads
            // selectedIndex and generalId.
            layoutItemList(left, y, leftWidth, innerHeight);
            layoutPanels(left + leftWidth, y, width - 10 - leftWidth, innerHeight);
            levelUpEffectActive = false;
            GameTipPanel.resetButtonRect();
        }
    }

    public static void setTab(int newTab) {
        tab = newTab;
    }

    /**
     * Slot 0 is the guard entry at array index 0; slot n maps to page * slotsPerPage + n, since
     * troop entries start at 1. Example: 4 slots per page, page 1, slot 2 gives index 6.
     */
    private static void drawSoldierSlot(int x, int y, int no) {
        int position = GeneralManagerScreen.getPageValue(SOLDIER_PRC_KEY, 0);
        final int slotWCount = soldierColumns * soldierRows;
        int index;
        if (no == 0) {
            index = 0;
        } else {
            index = position * slotWCount + no;
        }
        scriptAPI.ScriptApi.SpriteApi.drawImage(9005, x, y, 0);
        // The empty frame is always drawn; contents are drawn only for slots within
        // visibleSoldierCount with a filled entry.
        if (no <= visibleSoldierCount && index >= 0 && soldierIds[index] != -1) {
            final int propValue = (int) soldierExps[index];
            final int soldierId = soldierIds[index];
            final String soldierName = valneRen.data.SoldierInfo.getName(soldierId);
            short propId = GameTipPanel.getIconOrDefault(valneRen.data.SoldierInfo.getImageCode(soldierId), 1);
            int iconW = scriptAPI.ScriptApi.SpriteApi.imageWidth(propId, 0);
            final int rolVH = scriptAPI.ScriptApi.ClipGraphics.fontHeight();
            scriptAPI.ScriptApi.SpriteApi.drawImage(propId, (slotWidth - iconW) / 2 + x, slotGap + y, 0);
            // 第 0 项是亲卫，只画图标
            if (index > 0) {
                int w = scriptAPI.ScriptApi.ClipGraphics.stringWidth(soldierName);
                scriptAPI.ScriptApi.ClipGraphics.drawString(soldierName, (slotWidth - w) / 2 + x, slotHeight + y + 2, 0);
                // The count is drawn only above 1; the first drawNumber call with false measures
                // the width used to centre the second.
                if (propValue > 1) {
                    w = GameTipPanel.drawNumber(5, propValue, -1, 0, 0, false);
                    GameTipPanel.drawNumber(5, propValue, -1, (slotWidth - w) / 2 + x, slotHeight + y + rolVH + 4, true);
                }
                if (selectedSoldierIndex == no - 1) {
                    GameTipPanel.drawBox(3, x - 2, y - 2, slotWidth + 4, slotHeight + 4);
                }
            }
        }
    }

    /**
     * Lays out the right panel: the portrait frame, four tab buttons, the resource row with its
     * loyalty button, then the content area shared by the three tab layouts.
     */
    private static void layoutPanels(int left, int top, int width, int height) {
        panelX = left;
        panelY = top;
        panelWidth = width;
        panelHeight = height;
        tab = 0;
        int frameW = scriptAPI.ScriptApi.SpriteApi.imageWidth(9009, 0);
        int portraitW = scriptAPI.ScriptApi.SpriteApi.imageWidth(9005, 0);
        int portraitH = scriptAPI.ScriptApi.SpriteApi.imageHeight(9005, 0);
        titleX = (frameW - portraitW) / 2 + left;
        titleY = 3 + top;
        titleWidth = portraitW;
        titleHeight = portraitH;

        // 标签按钮
        int tabW = scriptAPI.ScriptApi.SpriteApi.imageWidth(buttonIds[1][0], 0);
        int tabH = scriptAPI.ScriptApi.SpriteApi.imageHeight(buttonIds[1][0], 0);
        int tabX = left + frameW + 3;
        // Buttons are added only when open returns 0, so laying out again keeps an existing list
        // as it was.
        int listState = ComListUi.open(RP_CMD_LIST_KEY);
        if (listState == 0) {
            for (int idx = 0; idx < 4; idx++) {
                String btnCmdKey = RP_CMD_LIST_KEY + "_INDEX_" + idx;
                valneRen.gameHD.comUI.ButtonFactory.createArea(btnCmdKey, tabW, tabH);
                ComListUi.addButton(RP_CMD_LIST_KEY, btnCmdKey, idx * tabW + tabX, top);
            }
        }

        // 资源行
        int addW = scriptAPI.ScriptApi.SpriteApi.imageWidth(9002, 0);
        int addH = scriptAPI.ScriptApi.SpriteApi.imageHeight(9002, 0);
        int rowLeft = frameW + left;
        int rowRight = left + width - 3 - addW - 3;
        int titleBottom = portraitH + titleY;
        int[] iconIds = { 8974, 8981, 8973 };
        int iconsWidth = scriptAPI.ScriptApi.SpriteApi.imageWidth(iconIds[0], 0)
                + scriptAPI.ScriptApi.SpriteApi.imageWidth(iconIds[1], 0)
                + scriptAPI.ScriptApi.SpriteApi.imageWidth(iconIds[2], 0);
        int iconH = scriptAPI.ScriptApi.SpriteApi.imageHeight(iconIds[0], 0);
        resourceRowX = rowLeft;
        // The resource row is centred vertically between the tab bottom and the portrait bottom.
        resourceRowY = (tabH + top + titleBottom - iconH) / 2;
        // Three columns share the row width after the icons and 48 px of gaps; drawRightPanel
        // steps 12 px past each box.
        resourceColWidth = (rowRight - rowLeft - (iconsWidth + 48)) / 3;
        resourceRowHeight = iconH + 6;
        if (listState == 0) {
            int addY = (iconH - addH) / 2 + resourceRowY;
            String btnCmdKey = RP_CMD_LIST_KEY + "_INDEX_4";
            valneRen.gameHD.comUI.ButtonFactory.createArea(btnCmdKey,
                    scriptAPI.ScriptApi.SpriteApi.imageWidth(9001, 0), scriptAPI.ScriptApi.SpriteApi.imageWidth(9001, 0));
            // Fifth button, index 4, which handleInput treats as the loyalty request.
            ComListUi.addButton(RP_CMD_LIST_KEY, btnCmdKey, 3 + rowRight - 12, addY);
        }
        // Content area: 4 px in from each side, starting 2 px below the portrait and ending 6 px
        // above the panel bottom.
        contentX = left + 4;
        contentY = titleBottom + 2;
        contentWidth = width - 8;
        contentHeight = top + height - 6 - contentY;
        layoutAttrPanel();
        layoutEquipPanel();
        layoutSoldierPanel();
    }

    /**
     * A selected tab draws the other sprite of the group one pixel higher and 5 px taller, so it
     * reaches down over the frame edge; the icon is centred on the tab either way.
     */
    private static void drawTabButton(int group, int x, int y, int iconId, boolean selected) {
        int w = scriptAPI.ScriptApi.SpriteApi.imageWidth(buttonIds[group][0], 0);
        int h = scriptAPI.ScriptApi.SpriteApi.imageHeight(buttonIds[group][0], 0);
        if (selected) {
            scriptAPI.ScriptApi.SpriteApi.drawRegion(buttonIds[group][1], x, y - 1, 0, 0, w, h + 5, 0, false);
        } else {
            scriptAPI.ScriptApi.SpriteApi.drawImage(buttonIds[group][0], x, y, 0);
        }
        int iconW = scriptAPI.ScriptApi.SpriteApi.imageWidth(iconId, 0);
        int iconH = scriptAPI.ScriptApi.SpriteApi.imageHeight(iconId, 0);
        scriptAPI.ScriptApi.SpriteApi.drawImage(iconId, (w - iconW) / 2 + x, (h - iconH) / 2 + y, 0);
    }

    /**
     * Shows a non-empty message as a type-1 tip.
     */
    public static void showResult(int type, boolean success, String message) {
        if (message != null && message.length() > 0) {
            GameTipPanel.showMessage(message, 1);
        }
    }

    /**
     * Ends any request state; with refresh the list is rebuilt, though refreshItemList acts only
     * when the number of generals changed.
     */
    public static void onRequestFinished(boolean refresh) {
        state = STATE_NONE;
        if (refresh) {
            refreshItemList();
        }
    }

    /**
     * Shows the message as a confirm tip and returns to state 0, optionally flushing the equipment
     * list first.
     */
    public static void onEquipmentChanged(boolean flush, String message) {
        if (flush) {
            valneRen.game.RoleManager.flushEquipmentList();
        }
        valneRen.game.TipPopup.showSureTip(message);
        resetState();
    }

    /**
     * Runs one frame. An open tip popup or dialog with fewer than 2 buttons takes the whole frame. Otherwise
     * the current state runs and -1 is returned. The value 0 comes back only from a frame that
     * closed the panel, or from loading.
     */
    public static int run() {
        // Loading keeps running until GeneralManagerScreen reports ready, returning whatever
        // runLoading returns.
        int result = 0;
        if (!GeneralManagerScreen.ready) {
            result = GeneralManagerScreen.runLoading();
        } else if (valneRen.game.TipPopup.isVisible() && valneRen.game.TipPopup.getTipCount() < 2) {
            valneRen.game.TipPopup.handleTipResult();
            result = -1;
        } else if (GameTipPanel.isDialogShowing() && GameTipPanel.getCommandCount() < 2) {
            GameTipPanel.runDialog();
            result = -1;
        } else {
            if (state == 0) {
                // A 0 from checkExit closes the panel. The input handlers must not run after that,
                // because the lists are gone.
                if (GeneralManagerScreen.checkExit() == 0) {
                    close();
                    GeneralManagerScreen.ready = false;
                    return result;
                }
                handleRpInput();
                handleInput();
            } else if (state == 1) {
                EquipOperator.runChange(0);
                if (!EquipOperator.isChangeOpen()) {
                    state = 0;
                }
            } else if (state != 2 && state != 3 && state != 4 && state != 5 && state != 7 && state != 6
                    && state != 8 && state != 9 && state != 10 && state != 11 && state != 16 && state != 14
                    && state != 15) {
                if (state == 12) {
                    if (valneRen.game.RoleManager.runEquipment() == 0) {
                        state = 0;
                    }
                } else if (state == 13) {}
            } else {
                int requestResult = EquipOperator.runAction();
                // A request state ends once no request is running; state 10 also ends when
                // runAction returns 0.
                if (!EquipOperator.isRequesting() || requestResult == 0 && state == 10) {
                    state = 0;
                }
            }
            // busyLastFrame records whether a tip or dialog is still open after this frame; paint
            // compares it with busyPrevFrame.
            if (valneRen.game.TipPopup.isVisible() || GameTipPanel.isDialogShowing()) {
                result = 1;
            }
            busyLastFrame = result != 0;
            result = -1;
        }
        return result;
    }

    /**
     * Lays out the left column: the pager at the bottom, as many rows as fit above it with the
     * leftover height spread into the gaps, then the first page and selection.
     */
    private static void layoutItemList(int x, int y, int w, int h) {
        listX = x;
        listY = y;
        listWidth = w;
        listHeight = h;
        refreshItemKeys();
        int left = 4 + x;
        int top = y + 6;
        int innerWidth = w - 8;
        int pageControlW = GeneralManagerScreen.getCommandOffset(HEADER_HEIGHT);
        int pageControlY = y + h - 6 - GeneralManagerScreen.getSlotBarHeight();
        GeneralManagerScreen.registerSlotWithLayout(CMD_PAGE_CONTROL_KEY, -16777216,
                (innerWidth - pageControlW) / 2 + left, pageControlY, HEADER_HEIGHT);
        int bottom = pageControlY - 6;
        measureLevelText();
        scriptAPI.ScriptApi.ClipGraphics.setFont(0, textColor);
        itemWidth = innerWidth;
        itemHeight = scriptAPI.ScriptApi.ArrayUtils.max(scriptAPI.ScriptApi.ClipGraphics.fontHeight() * 2,
                scriptAPI.ScriptApi.SpriteApi.imageHeight(8997, 0));
        itemTextOffsetY = (itemHeight - scriptAPI.ScriptApi.ClipGraphics.fontHeight() * 2) / 2;
        scriptAPI.ScriptApi.ClipGraphics.resetFont();
        itemSpacing = 2;
        // Example: 300 px of height, 2 px spacing and 36 px rows give 298 / 38 = 7 rows; the
        // remainder 298 % 38 = 32 spread over 7 rows adds 4, so the spacing becomes 6.
        itemsPerPage = (bottom - top - itemSpacing) / (itemSpacing + itemHeight);
        // 把剩余的高度平均分到间距中
        int spacing = itemSpacing;
        itemSpacing = (bottom - top - itemSpacing) % (itemSpacing + itemHeight) / itemsPerPage + spacing;
        itemX = left;
        itemStartY = itemSpacing + top;
        int count = getItemCount();
        int pageCount = count / itemsPerPage + (count % itemsPerPage == 0 ? 0 : 1);
        if (count > 0) {
            selectedIndex = 0;
            // 优先选中第一个有升级提示的将领
            int first = 0;
            // Finds the first general whose level-up flag is set, or falls back to 0 when none is.
            while (true) {
                if (first >= count) {
                    first = 0;
                    break;
                }
                if (GeneralManagerScreen.trackEquipTimer(itemKeys[first], GeneralData.getLevel(0, getItemIndex(first)))) {
                    break;
                }
                first++;
            }
            // Opens on the page holding that general and selects its row. Example: index 13 with
            // 10 per page gives page 1, row 3.
            int page = first / itemsPerPage;
            if (pageCount - 1 == page) {
                showItems(count % itemsPerPage == 0 ? itemsPerPage : count % itemsPerPage);
            } else {
                showItems(itemsPerPage);
            }
            GeneralManagerScreen.setPage(CMD_PAGE_CONTROL_KEY, page, pageCount == 0 ? 1 : pageCount);
            selectItem(first % itemsPerPage);
            // The panels laid out next read the selected general's data index.
            refreshSelection();
        } else {
            showItems(0);
            GeneralManagerScreen.setPage(CMD_PAGE_CONTROL_KEY, 0, 1);
        }
        scriptAPI.ScriptApi.ClipGraphics.resetFont();
    }

    /**
     * Rectangle around the first row with 3 px of margin.
     */
    public static int[] getListBounds(int index) {
        if (panelBounds == null) {
            panelBounds = new int[] { itemX - 3, itemStartY + itemTextOffsetY - 3, itemWidth + 6, itemHeight + 6 };
        }
        return panelBounds;
    }

    /**
     * List position to data index; the position must be within itemKeys.
     */
    private static int getItemIndex(int idx) {
        return itemDataIndexes[idx];
    }

    /**
     * Draws loading until ready; after that the main panel, then the view for the current state,
     * then any dialog, tip and level-up effect on top.
     */
    public static void paint() {
        if (!GeneralManagerScreen.ready) {
            GeneralManagerScreen.drawLoading();
        } else {
            // The list and right panel are drawn in state 0, or on the frame after a popup closed,
            // so the screen is repainted under it.
            if (state == 0 || !busyLastFrame && busyPrevFrame) {
                GeneralManagerScreen.drawBackground(UPDATE_EFFECT_ID);
                drawItemList();
                drawRightPanel();
            }
            if (state == 1) {
                DialogScreen.showBackground = false;
                EquipOperator.drawChange(0);
            } else if (state != 2 && state != 3 && state != 4 && state != 5 && state != 7 && state != 6
                    && state != 8 && state != 9 && state != 10 && state != 11 && state != 16 && state != 14
                    && state != 15) {
                if (state == 12) {
                    DialogScreen.showBackground = false;
                    valneRen.game.RoleManager.drawEquipment();
                } else if (state == 13) {}
            } else {
                DialogScreen.showBackground = false;
                EquipOperator.drawAction();
            }
            // Must follow the state drawing so the next frame compares against this frame's busy
            // flag.
            busyPrevFrame = busyLastFrame;
            if (GameTipPanel.isDialogShowing()) {
                GameTipPanel.drawDialog();
            }
            if (valneRen.game.TipPopup.isVisible()) {
                valneRen.game.TipPopup.drawTipScreen();
            }
            if (levelUpEffectActive) {
                scriptAPI.ScriptApi.SpriteApi.updateAnimation(DEPOT_LEVEL_UP_KEY, 0);
                scriptAPI.ScriptApi.SpriteApi.drawAnimation(DEPOT_LEVEL_UP_KEY);
                if (1 == scriptAPI.ScriptApi.SpriteApi.getAnimationState(DEPOT_LEVEL_UP_KEY)) {
                    levelUpEffectActive = false;
                }
            }
        }
    }

    public static int getSelectedSoldierId() {
        return selectedSoldierId;
    }

    /**
     * Reuses an existing list when it already holds count buttons; otherwise it rebuilds the list
     * with one area button per row, stacked by row height plus spacing.
     */
    private static void showItems(int count) {
        if (ComListUi.open(CMD_LIST_KEY) == 2) {
            if (count == ComListUi.getItemCount(CMD_LIST_KEY)) {
                return;
            }
            ComListUi.destroy(CMD_LIST_KEY, true);
            ComListUi.open(CMD_LIST_KEY);
        }
        int x = itemX;
        int y = itemStartY;
        int w = itemWidth;
        int h = itemHeight;
        int step = h + itemSpacing;
        for (int i = 0; i < count; i++) {
            String key = CMD_LIST_KEY + "_INDEX_" + i;
            valneRen.gameHD.comUI.ButtonFactory.createArea(key, w, h);
            ComListUi.addButton(CMD_LIST_KEY, key, x, y);
            y += step;
        }
        itemCount = count;
    }

    /**
     * Sets the row and, when there is a selection, marks a flagged general's level as read and
     * turns on the free-points effect; an unflagged general turns it off.
     */
    private static void selectItem(int y) {
        selectedItemIndex = y;
        final int startIndex = GeneralManagerScreen.getPageValue(CMD_PAGE_CONTROL_KEY, 0) * itemsPerPage;
        final int level = GeneralData.getLevel(0, getItemIndex(startIndex + y));
        // 有新等级时标记为已读并显示自由点特效
        if (selectedIndex >= 0) {
            final long key = itemKeys[startIndex + y];
            if (GeneralManagerScreen.trackEquipTimer(key, level)) {
                GeneralManagerScreen.updateTrackedLevel(key, level);
                showFreePointsEffect = true;
            } else {
                showFreePointsEffect = false;
            }
        }
    }

    public static int[] getAddPointValues() {
        return addPointValues;
    }

    /**
     * Each call restarts the animation; it is placed at the screen centre only when
     * createAnimation does not return 2.
     */
    public static void showLevelUpEffect() {
        levelUpEffectActive = true;
        if (scriptAPI.ScriptApi.SpriteApi.createAnimation(DEPOT_LEVEL_UP_KEY, 8443, 0, 0) != 2) {
            // 特效放在屏幕中央
            scriptAPI.ScriptApi.SpriteApi.setAnimationPosition(DEPOT_LEVEL_UP_KEY,
                    scriptAPI.ScriptApi.RoleInfo.screenWidth() / 2, scriptAPI.ScriptApi.RoleInfo.screenHeight() / 2);
        }
        scriptAPI.ScriptApi.SpriteApi.startAnimation(DEPOT_LEVEL_UP_KEY, 0, 0);
    }

    /**
     * 0 until refreshItemKeys has run, and after clearItems.
     */
    private static int getItemCount() {
        return itemKeys == null ? 0 : itemKeys.length;
    }

    /**
     * Order matters: list widgets and animations are removed, and the saved GameFlow state is
     * written back last.
     */
    private static void close() {
        valneRen.game.RoleManager.setHDState(-1);
        clearItems();
        destroyRightPanel();
        levelUpEffectActive = false;
        scriptAPI.ScriptApi.SpriteApi.removeAnimation(DEPOT_LEVEL_UP_KEY, true);
        valneRen.GameFlow.setPreviousState(savedHdState);
    }

    /**
     * Lays out the troop tab: a top box with the guard and three action buttons, and a bottom box
     * with a row of troop slots and a pager below it.
     */
    private static void layoutSoldierPanel() {
        int i1 = contentX;
        int j1 = contentY;
        int k1 = contentWidth;
        int l1 = contentHeight;
        int item1 = scriptAPI.ScriptApi.SpriteApi.imageWidth(9008, 0);
        int item2 = scriptAPI.ScriptApi.SpriteApi.imageHeight(9008, 0);
        int item3 = scriptAPI.ScriptApi.SpriteApi.imageWidth(9005, 0);
        int item4 = scriptAPI.ScriptApi.SpriteApi.imageHeight(9005, 0);
        int item5 = GeneralManagerScreen.getSlotBarWidth();
        int item6 = GeneralManagerScreen.getSlotBarHeight();
        // A quarter of the height left after the two boxes and the pager; it is used as the margin
        // above, between and below them.
        int l = (l1 - (item2 * 2 + item6)) / 4;
        soldierIconX = (k1 - item1) / 2 + i1;
        soldierIconY = j1 + l;
        int i2 = soldierIconY + item2 + l;
        int item7 = scriptAPI.ScriptApi.SpriteApi.imageWidth(8998, 0);
        int item8 = scriptAPI.ScriptApi.SpriteApi.imageHeight(8998, 0);
        int item9 = GameTipPanel.buttonWidth(3);
        int item10 = GameTipPanel.buttonHeight(3);
        portraitX = soldierIconX + 5;
        int iconTop = soldierIconY;
        portraitY = (item2 - item8) / 2 + iconTop;
        soldierNameX = portraitX + item7 + 5;
        soldierNameY = soldierIconY + (item2 - item4) / 2;
        // Gap between the three top buttons; they are placed right to left starting 10 px in from
        // the box's right edge.
        int item11 = (item1 - 25 - (item7 + item3) - item9 * 4) / 4;
        int j2 = soldierIconX + item1 - (item9 + 10);
        int k2 = item2 + soldierIconY - item10 - 8;
        if (ComListUi.open(SLI_TOP_LIST_KEY) == 0) {
            int[] ai = { 2551, 2564, 2558 };
            for (int l2 = 0; l2 < 3; l2++) {
                String s = (new StringBuilder()).append(SLI_TOP_LIST_KEY).append("_INDEX_").append(l2).toString();
                valneRen.gameHD.comUI.ButtonFactory.createImageButton(s, 3, ai[l2], ai[l2]);
                ComListUi.addButton(SLI_TOP_LIST_KEY, s, j2, k2);
                j2 -= item9 + item11;
            }
        }
        expBarY = portraitY;
        expBarWidth = item9 * 3 + item11 * 2;
        expBarX = soldierIconX + item1 - 10 - expBarWidth;
        expBarHeight = scriptAPI.ScriptApi.ClipGraphics.fontHeight() + 4;
        scriptAPI.ScriptApi.ClipGraphics.setFont(0, textColor);
        nameLabelX = expBarX - 5 - scriptAPI.ScriptApi.ClipGraphics.stringWidth("近卫兵");
        levelLabelY = 2 + portraitY;
        scriptAPI.ScriptApi.ClipGraphics.resetFont();
        slotWidth = item3;
        slotHeight = item4;
        slotGap = 5;
        int i3 = soldierIconX + item1 - 5 - soldierNameX;
        soldierColumns = 1;
        // As many slots as fit across, with the leftover width spread as gaps. Example: 250 px and
        // 60 px slots give 4 slots, remainder 10, and a gap of 10 / 3 = 3.
        soldierRows = i3 / item3;
        int j3 = i3 % item3 / (soldierRows - 1);
        frameX = topPanelX;
        frameY = i2 - l / 2;
        frameWidth = item1;
        frameHeight = j1 + l1 - item6 - l - frameY;
        bottomSectionY = i2 + 3;
        // Centres what is left after the gaps: (10 - 9) / 2 = 0 in the example above.
        int i4 = soldierNameX + (i3 % item3 - (soldierRows - 1) * j3) / 2;
        int j4 = bottomSectionY;
        if (ComListUi.open(SOLDIER_CMD_LIST_KEY) == 0) {
            for (int k4 = 0; k4 < soldierRows; k4++) {
                String s1 = (new StringBuilder()).append(SOLDIER_CMD_LIST_KEY).append("_INDEX_").append(k4).toString();
                valneRen.gameHD.comUI.ButtonFactory.createArea(s1, item3, item4);
                ComListUi.addButton(SOLDIER_CMD_LIST_KEY, s1, i4, j4);
                i4 += j3 + item3;
            }
        }
        GeneralManagerScreen.registerSlot(SOLDIER_PRC_KEY, -16777216, i1 + (k1 - item5) / 2,
                j1 + l1 - l / 2 - item6);
        // Zeroing the count makes refreshSoldierList rebuild the pages, because a refresh with a
        // selection always counts at least 1.
        soldierCount = 0;
        refreshSoldierList();
    }

    /**
     * Draws the troop tab from the arrays refreshSoldierList filled; the top buttons and the count
     * line appear only when there is a guard entry.
     */
    private static void drawSoldierPanel() {
        int m = 0;
        int gId = generalId;
        scriptAPI.ScriptApi.SpriteApi.drawImage(9008, soldierIconX, soldierIconY, 0);
        scriptAPI.ScriptApi.SpriteApi.drawImage(8998, portraitX, portraitY, 0);
        scriptAPI.ScriptApi.SpriteApi.drawImage(8972, portraitX + 4, portraitY + 5, 0);
        drawSoldierSlot(soldierNameX, soldierNameY, 0);
        if (soldierIds[0] != -1) {
            ComListUi.draw(SLI_TOP_LIST_KEY);
            final String levelName = valneRen.data.SoldierInfo.getName(soldierIds[0]);
            // Shows the guard count against the general's leadership.
            String expName = soldierExps[0] + "/" + GeneralData.getLeadership(0, gId);
            final int item3w = scriptAPI.ScriptApi.ClipGraphics.stringWidth(levelName);
            int item3 = scriptAPI.ScriptApi.ClipGraphics.stringWidth(expName);
            scriptAPI.ScriptApi.ClipGraphics.setColor(16711368);
            scriptAPI.ScriptApi.ClipGraphics.drawString(levelName, expBarX - item3w - 2, levelLabelY, 0);
            GameTipPanel.drawBox(2, expBarX, expBarY, expBarWidth, expBarHeight);
            scriptAPI.ScriptApi.ClipGraphics.drawString(expName, expBarX + (expBarWidth - item3) / 2, levelLabelY, 0);
        }
        GeneralManagerScreen.drawSlot(SOLDIER_PRC_KEY);
        GameTipPanel.drawBox(4, frameX, frameY, frameWidth, frameHeight);
        scriptAPI.ScriptApi.SpriteApi.drawImage(8998, portraitX, bottomSectionY, 0);
        scriptAPI.ScriptApi.SpriteApi.drawImage(8986, portraitX + 4, bottomSectionY + 5, 0);
        // The slot positions come from the list's buttons, so drawing follows the layout.
        for (; m < soldierRows; m++) {
            final String slotCommandName = ComListUi.getButtonName(SOLDIER_CMD_LIST_KEY, m);
            drawSoldierSlot(ComListUi.getButtonX(SOLDIER_CMD_LIST_KEY, slotCommandName),
                    ComListUi.getButtonY(SOLDIER_CMD_LIST_KEY, slotCommandName), m + 1);
        }
        if (popMenuOpen) {
            GameTipPanel.drawMenuFrame(SOLDIER_POP_MENU_KEY, POP_MENU_COLOR);
        }
    }

    /**
     * Troop-tab input: the top buttons send requests 11 to 13, and a slot click sends request 14
     * with selectedSoldierId set; each request moves to its wait state only if it actually
     * started.
     */
    private static void handleSoldierInput() {
        if (soldierIds[0] != -1) {
            int clicked = ComListUi.getClicked(SLI_TOP_LIST_KEY);
            if (clicked >= 0) {
                // A busy general, any status other than 0, gets a message instead of a request.
                if (selectedGeneralState != 0) {
                    GameTipPanel.showMessage("将领在忙，无法配兵", 1);
                } else if (clicked == 0) {
                    EquipOperator.sendRequest(11, generalId);
                    if (EquipOperator.isRequesting()) {
                        state = 14;
                    }
                } else if (clicked == 1) {
                    EquipOperator.sendRequest(12, generalId);
                    if (EquipOperator.isRequesting()) {
                        state = 15;
                    }
                } else if (clicked == 2) {
                    EquipOperator.sendRequest(13, generalId);
                    if (EquipOperator.isRequesting()) {
                        state = 16;
                    }
                }
            }
        }
        if (popMenuOpen) {
            int menuResult = GameTipPanel.getMenuState(SOLDIER_POP_MENU_KEY);
            if (menuResult == -2) {
                closePopMenu();
            } else if (menuResult >= 0) {
                closePopMenu();
                EquipOperator.sendRequest(14, generalId);
                if (EquipOperator.isRequesting()) {
                    state = 14;
                }
            }
        } else {
            // Page changes recompute how many slots are filled on the new page.
            int page = GeneralManagerScreen.getPageValue(SOLDIER_PRC_KEY, 0);
            int pageCount = GeneralManagerScreen.getPageValue(SOLDIER_PRC_KEY, 1);
            int dir = GeneralManagerScreen.handleSlotClick(SOLDIER_PRC_KEY);
            if (dir != 0) {
                page += dir;
                GeneralManagerScreen.setPage(SOLDIER_PRC_KEY, page, pageCount);
                updateSoldierPageIndex();
            }
            selectedSoldierIndex = -1;
            int clicked = ComListUi.getClicked(SOLDIER_CMD_LIST_KEY);
            if (clicked >= 0 && clicked < visibleSoldierCount) {
                if (selectedGeneralState != 0) {
                    GameTipPanel.showMessage("将领在忙，无法配兵", 1);
                } else {
                    int perPage = soldierColumns * soldierRows;
                    // The +1 skips the guard entry. Example: 4 slots, page 1, button 2 gives index
                    // 7.
                    selectedSoldierId = soldierIds[page * perPage + clicked + 1];
                    EquipOperator.sendRequest(14, generalId);
                    if (EquipOperator.isRequesting()) {
                        state = 14;
                    }
                }
            } else if (GeneralManagerScreen.isSameList(ComListUi.getFocusedList(), SOLDIER_CMD_LIST_KEY)) {
                selectedSoldierIndex = ComListUi.getFocusedIndex();
            }
            // The troop data is reread every frame the menu is closed, so counts follow the server
            // data.
            refreshSoldierList();
        }
    }

    /**
     * Removes the troop lists and pager and closes the popup menu.
     */
    private static void destroySoldierLists() {
        ComListUi.destroy(SLI_TOP_LIST_KEY, true);
        GeneralManagerScreen.unregisterSlot(SOLDIER_PRC_KEY);
        ComListUi.destroy(SOLDIER_CMD_LIST_KEY, true);
        closePopMenu();
    }

    private static void closePopMenu() {
        popMenuOpen = false;
        GameTipPanel.closeMenu(SOLDIER_POP_MENU_KEY);
    }

    /**
     * Needs a selection; builds fresh arrays each call and swaps them in, so readers never see a
     * half-filled array.
     */
    private static void refreshSoldierList() {
        int i1 = 0;
        if (selectedIndex >= 0 && getItemCount() > 0) {
            int y = 1;
            final int[] soldierAndAttrIds = new int[MAX_LIST_ITEMS];
            final long[] soldierExps2 = new long[MAX_LIST_ITEMS];
            final long guard = GeneralData.getSoldierItem(0, generalId);
            final int army = BuildingData.indexOf(GeneralData.getTroopCode(0, generalId));
            // The order of this table sets the order of troop kinds in the slots.
            int[] keys = { 15, 7, 9, 12, 11, 8, 14, 5, 10, 6, 1, 13, 3, 0, 2, 4 };
            // 第 0 项为亲卫
            if (guard == -1L) {
                soldierAndAttrIds[0] = -1;
                soldierExps2[0] = 0L;
            } else {
                soldierAndAttrIds[0] = valneRen.data.EquipInfo.getType(guard);
                soldierExps2[0] = valneRen.data.EquipInfo.getCount(guard);
            }
            // 只保留数量大于 0 的兵种
            for (; i1 < keys.length; i1++) {
                final int propValue = BuildingData.getSoldierCount(army, keys[i1]);
                if (propValue > 0) {
                    soldierAndAttrIds[y] = keys[i1];
                    soldierExps2[y] = propValue;
                    y++;
                }
            }
            int oldCount = soldierCount;
            soldierCount = y;
            soldierIds = soldierAndAttrIds;
            soldierExps = soldierExps2;
            // Pages are rebuilt only when the number of entries changes, which puts the pager back
            // on page 0.
            if (oldCount != y) {
                updateSoldierPages();
                updateSoldierPageIndex();
            }
        }
    }

    /**
     * The guard entry is not paged. Example: 8 entries and 4 slots give 7 items, one full page
     * plus one, so 2 pages; no troops still give 1 page.
     */
    private static void updateSoldierPages() {
        int totalItems = soldierCount - 1;
        int slotWCount = soldierColumns * soldierRows;
        int fullPages = totalItems / slotWCount;
        int pageCount = (totalItems % slotWCount == 0 ? 0 : 1) + fullPages;
        GeneralManagerScreen.setPage(SOLDIER_PRC_KEY, 0, pageCount >= 1 ? pageCount : 1);
    }

    /**
     * Non-last pages are full. Example: 7 troop items and 4 slots leave 7 % 4 = 3 on the last
     * page; no items give 0.
     */
    private static void updateSoldierPageIndex() {
        int curPage = GeneralManagerScreen.getPageValue(SOLDIER_PRC_KEY, 0);
        int maxPage = GeneralManagerScreen.getPageValue(SOLDIER_PRC_KEY, 1);
        int count = soldierColumns * soldierRows;
        if (curPage < maxPage - 1) {
            visibleSoldierCount = count;
        } else {
            int largePage = soldierCount - 1;
            visibleSoldierCount = largePage % count;
            if (visibleSoldierCount == 0 && largePage != 0) {
                visibleSoldierCount = largePage;
            }
        }
    }

    // 计算装备面板布局坐标。
    private static void layoutEquipPanel() {
        // Lays out the equipment tab: the slot image on the left with four slot buttons, the stat
        // box centred in the space to its right, and the button rows along the bottom.
        final int x1 = contentX;
        final int startY = contentY;
        final int screenWidth = contentWidth;
        final int vl = contentHeight;
        final int width = scriptAPI.ScriptApi.SpriteApi.imageWidth(8993, 0);
        final int height = scriptAPI.ScriptApi.SpriteApi.imageHeight(8993, 0);
        equipPanelX = x1 + 10;
        equipPanelY = (vl - height) / 2 + startY;
        // 四个装备图标呈十字排列
        final int iconW = scriptAPI.ScriptApi.SpriteApi.imageWidth(8995, 0);
        final int iconH = scriptAPI.ScriptApi.SpriteApi.imageHeight(8995, 0);
        // The slots sit on a three-by-three grid with the spare space split into four margins: 0
        // is left middle, 1 top centre, 2 right middle and 3 bottom centre.
        final int marginX = (width - iconW * 3) / 4;
        final int marginY = (height - iconH * 3) / 4;
        selectedEquipSlot = 1;
        equipSlotX = new int[4];
        equipSlotY = new int[4];
        equipSlotX[0] = equipPanelX + marginX;
        equipSlotX[1] = equipSlotX[0] + marginX + iconW;
        equipSlotX[2] = marginX + equipSlotX[1] + iconW;
        equipSlotX[3] = equipSlotX[1];
        equipSlotY[0] = equipPanelY + marginY + iconH + marginY;
        equipSlotY[1] = equipPanelY + marginY;
        equipSlotY[2] = equipSlotY[0];
        equipSlotY[3] = marginY + equipSlotY[2] + iconH;
        // Moves the left and right slots 4 px toward the centre.
        equipSlotX[0] += 4;
        equipSlotX[2] -= 4;
        if (ComListUi.open(EQU_ICON_LIST_KEY) == 0) {
            for (int m = 0; m < 4; m++) {
                final String item3 = EQU_ICON_LIST_KEY + "_INDEX_" + m;
                valneRen.gameHD.comUI.ButtonFactory.createArea(item3, iconW, iconH);
                ComListUi.addButton(EQU_ICON_LIST_KEY, item3, equipSlotX[m], equipSlotY[m]);
            }
        }
        lastRefreshTime = 0L;
        final int item5 = scriptAPI.ScriptApi.SpriteApi.imageWidth(8990, 0);
        final int item6 = scriptAPI.ScriptApi.SpriteApi.imageHeight(8990, 0);
        // Centres the stat box between the right edge of the slot image plus 10 and the content
        // edge minus 10.
        equipLeftX = (x1 + 10 + width + 10 + (x1 + screenWidth - 10) - item5) / 2;
        equipTopY = equipPanelY;
        equipTooltipX = equipLeftX + 6;
        equipTooltipY = equipTopY + item6 + 8;
        equipTooltipWidth = item5 - 12;
        final int labelW = scriptAPI.ScriptApi.SpriteApi.imageWidth(8976, 0);
        final int labelH = scriptAPI.ScriptApi.SpriteApi.imageHeight(8976, 0);
        final int leadLabelW = scriptAPI.ScriptApi.SpriteApi.imageWidth(8983, 0);
        equipRowHeight = 18;
        // Two 18 px rows with the leftover height split into three gaps.
        equipRowGap = (item6 - equipRowHeight * 2) / 3;
        equipIconX = equipLeftX + 5;
        equipIconY = equipTopY + equipRowGap;
        equipLabelYOffset = (equipRowHeight - labelH) / 2;
        equipValueYOffset = (equipRowHeight - scriptAPI.ScriptApi.ClipGraphics.fontHeight()) / 2;
        equipIconGap = (item5 - 15 - labelW * 2) / 2;
        equipRightX = item5 - 10 - leadLabelW;
        int i2 = GameTipPanel.buttonWidth(3);
        int i3 = GameTipPanel.buttonHeight(3);
        // Change-all and unload-all sit on the bottom row, evenly spaced.
        if (ComListUi.open(EQU_ALL_CHANGE_LIST_KEY) == 0) {
            int line = (item5 - i2 * 2) / 3;
            int stringWidth = equipLeftX + line;
            int y1 = startY + vl - (8 + i3);
            final int[] p = new int[] { 8254, 8255 };
            for (int index = 0; index < 2; index++) {
                final String bottomMenu = EQU_ALL_CHANGE_LIST_KEY + "_INDEX_" + index;
                valneRen.gameHD.comUI.ButtonFactory.createImageButton(bottomMenu, 3, p[index], p[index]);
                ComListUi.addButton(EQU_ALL_CHANGE_LIST_KEY, bottomMenu, stringWidth, y1);
                stringWidth += i2 + line;
            }
        }
        // The three per-slot buttons take the row above; the single empty-slot button shares that
        // row, and only one of the two lists is drawn for the selected slot.
        if (ComListUi.open(EQU_EXIST_LIST_KEY) == 0) {
            int line = (item5 - i2 * 3) / 4;
            int stringWidth = equipLeftX + line;
            int y1 = startY + vl - (8 + i3) * 2;
            final int[] p2 = new int[] { 9011, 9010, 9012 };
            for (int index2 = 0; index2 < 3; index2++) {
                final String bottomMenu2 = EQU_EXIST_LIST_KEY + "_INDEX_" + index2;
                valneRen.gameHD.comUI.ButtonFactory.createImageButton(bottomMenu2, 3, p2[index2], p2[index2]);
                ComListUi.addButton(EQU_EXIST_LIST_KEY, bottomMenu2, stringWidth, y1);
                stringWidth += i2 + line;
            }
        }
        if (ComListUi.open(EQU_EMPTY_LIST_KEY) == 0) {
            int stringWidth = (item5 - i2) / 2 + equipLeftX;
            final String bottomMenu3 = EQU_EMPTY_LIST_KEY + "_INDEX_0";
            valneRen.gameHD.comUI.ButtonFactory.createImageButton(bottomMenu3, 3, 9013, 9013);
            ComListUi.addButton(EQU_EMPTY_LIST_KEY, bottomMenu3, stringWidth, startY + vl - (8 + i3) * 2);
        }
    }

    /**
     * Needs a selection, since it indexes itemKeys with selectedIndex; handleInput and
     * drawRightPanel call the tabs only when one exists.
     */
    private static void drawEquipPanel() {
        scriptAPI.ScriptApi.SpriteApi.drawImage(8993, equipPanelX, equipPanelY, 0);
        final long[] equ = GeneralData.getEquipment(itemKeys[selectedIndex]);
        final int[] isr = { 8994, 8992, 8995, 8996 };
        for (int i1 = 0; i1 < 4; i1++) {
            int i3 = isr[i1];
            final int w = scriptAPI.ScriptApi.SpriteApi.imageWidth(i3, 0);
            final int h = scriptAPI.ScriptApi.SpriteApi.imageHeight(i3, 0);
            int strength = 0;
            // An empty slot, or missing equipment data, keeps the placeholder sprite from isr.
            if (equ != null && equ[i1] != -1L) {
                i3 = GameTipPanel.getIconOrDefault(valneRen.data.EquipStats.getIcon(equ[i1]), 0);
                strength = valneRen.data.EquipStats.getEnhanceLevel(equ[i1]);
            }
            scriptAPI.ScriptApi.SpriteApi.drawImage(i3, equipSlotX[i1], equipSlotY[i1], 0);
            int xing = -1;
            if (equ != null && equ[i1] != -1L) {
                // Qualities 1 to 3 get an overlay sprite centred on the slot and moved 8 px up and
                // left; other qualities get none.
                int m = valneRen.data.EquipStats.getQuality(equ[i1]);
                if (m == 1) {
                    xing = 8335;
                } else if (m == 2) {
                    xing = 8336;
                } else if (m == 3) {
                    xing = 8334;
                }
                if (xing != -1) {
                    int x1 = (scriptAPI.ScriptApi.SpriteApi.imageWidth(xing, 0) - w) / 2 - 8;
                    int standardY = (scriptAPI.ScriptApi.SpriteApi.imageHeight(xing, 0) - h) / 2 - 8;
                    scriptAPI.ScriptApi.SpriteApi.drawImage(xing, x1 + equipSlotX[i1], standardY + equipSlotY[i1], 0);
                }
            }
            if (selectedEquipSlot == i1) {
                scriptAPI.ScriptApi.SpriteApi.drawImage(280, equipSlotX[i1] - 6, equipSlotY[i1] - 6, 0);
            }
            // 强化等级
            if (strength > 0) {
                // The enhancement number is right-aligned 4 px inside the slot's bottom corner,
                // with symbol 17 drawn just left of it.
                final int strengthLength = GameTipPanel.drawNumber(8, strength, -1, 0, 0, false) + 4;
                GameTipPanel.drawNumber(8, strength, -1, equipSlotX[i1] + w - strengthLength,
                        equipSlotY[i1] + h - GameTipPanel.getIconSlotHeight(8), true);
                GameTipPanel.drawSymbol(17, 8, equipSlotX[i1] + w - strengthLength - GameTipPanel.getIconSlotWidth(8),
                        equipSlotY[i1] + h - GameTipPanel.getIconSlotHeight(8));
            }
        }
        final long[] equipment = GeneralData.getEquipment(itemKeys[selectedIndex]);
        scriptAPI.ScriptApi.SpriteApi.drawImage(8990, equipLeftX, equipTopY, 0);
        final int gId = generalId;
        scriptAPI.ScriptApi.ClipGraphics.setColor(65280);
        final int iconW = scriptAPI.ScriptApi.SpriteApi.imageWidth(8976, 0);
        final int item4 = scriptAPI.ScriptApi.SpriteApi.imageWidth(8983, 0);
        final int gap = equipIconGap;
        final int rowH = equipRowHeight;
        scriptAPI.ScriptApi.SpriteApi.drawImage(8976, equipIconX, equipIconY + equipLabelYOffset, 0);
        GameTipPanel.drawBox(2, equipIconX + iconW, equipIconY, gap, rowH);
        scriptAPI.ScriptApi.ClipGraphics.drawString("" + GeneralData.getAttack(0, gId), equipIconX + iconW + 5,
                equipIconY + equipValueYOffset, 0);
        scriptAPI.ScriptApi.SpriteApi.drawImage(8987, equipIconX + iconW + gap + 5, equipIconY + equipLabelYOffset, 0);
        GameTipPanel.drawBox(2, equipIconX + iconW * 2 + gap + 5, equipIconY, gap, rowH);
        scriptAPI.ScriptApi.ClipGraphics.drawString("" + GeneralData.getDefense(0, gId),
                iconW * 2 + equipIconX + gap + 5 + 5, equipIconY + equipValueYOffset, 0);
        scriptAPI.ScriptApi.SpriteApi.drawImage(8983, equipIconX, equipIconY + rowH + equipRowGap + equipLabelYOffset, 0);
        GameTipPanel.drawBox(2, equipIconX + item4, equipIconY + rowH + equipRowGap, equipRightX, rowH);
        scriptAPI.ScriptApi.ClipGraphics.drawString("" + GeneralData.getLeadership(0, gId), 5 + (equipIconX + item4),
                equipIconY + rowH + equipRowGap + equipValueYOffset, 0);
        ComListUi.draw(EQU_ALL_CHANGE_LIST_KEY);
        int w = 8321219;
        String tiptext;
        // Missing data shows a waiting text; an empty slot shows the empty-slot button and a hint;
        // a filled slot shows its tooltip in that item's colour.
        if (equipment != null) {
            int slot = selectedEquipSlot;
            if (equipment[slot] == -1L) {
                ComListUi.draw(EQU_EMPTY_LIST_KEY);
                tiptext = "请先换上装备";
            } else {
                ComListUi.draw(EQU_EXIST_LIST_KEY);
                tiptext = GeneralManagerScreen.buildEquipTooltip(equipment[slot]);
                w = GeneralManagerScreen.getEquipColor(equipment[slot]);
            }
        } else {
            w = 8321219;
            tiptext = "正在获取装备信息，请稍候...";
        }
        if (tiptext != null) {
            GameTipPanel.drawWrappedText(tiptext, equipTooltipX, equipTooltipY, equipTooltipWidth, 0, w, true);
        }
    }

    /**
     * Equipment-tab input: slot selection, the two whole-set actions behind a confirmation, and
     * per-slot actions, which need equipment data.
     */
    private static void handleEquipInput() {
        long x1 = itemKeys[selectedIndex];
        long[] equipment = GeneralData.getEquipment(x1);
        // 没有装备数据时每 10 秒请求一次
        if (equipment == null) {
            final long now_time = scriptAPI.ScriptApi.RoleInfo.currentTime();
            if (now_time - lastRefreshTime > 10000L) {
                lastRefreshTime = now_time;
                EquipOperator.requestEquipment(x1);
            }
        }
        int i2 = ComListUi.getClicked(EQU_ICON_LIST_KEY);
        if (i2 >= 0) {
            selectedEquipSlot = i2;
        }
        // Button 0 asks to change all, button 1 to unload all; both need an idle general, and
        // unloading asks only when at least one slot is filled.
        i2 = ComListUi.getClicked(EQU_ALL_CHANGE_LIST_KEY);
        if (i2 >= 0) {
            if (i2 == 0) {
                if (selectedGeneralState != 0) {
                    GameTipPanel.showMessage("将领不在空闲状态，不能更换装备", 1);
                } else {
                    pendingConfirm = true;
                    confirmAction = 0;
                    GameTipPanel.showMessage("换装将会为将领更换上未被使用的最好的装备，确定换装吗？", 0);
                }
            } else if (selectedGeneralState != 0) {
                GameTipPanel.showMessage("将领不在空闲状态，不能更换装备", 1);
            } else {
                boolean item1 = false;
                if (equipment != null) {
                    for (int i3 = 0; i3 < equipment.length; i3++) {
                        if (equipment[i3] != -1L) {
                            item1 = true;
                        }
                    }
                }
                if (item1) {
                    pendingConfirm = true;
                    confirmAction = 1;
                    GameTipPanel.showMessage("脱装将会脱下将领所有的装备，确定脱装吗？", 0);
                }
            }
        }
        // An empty slot's button opens slot selection with no item; for a filled slot, 1 opens
        // selection for that item, 0 enters the equipment screen (state 12), and 2 sends an unload
        // and waits in state 13.
        if (equipment != null) {
            if (equipment[selectedEquipSlot] == -1L) {
                if (ComListUi.getClicked(EQU_EMPTY_LIST_KEY) >= 0) {
                    EquipOperator.openEquipSlot(generalId, -1L, (byte) selectedEquipSlot);
                    if (EquipOperator.isRequesting()) {
                        state = 11;
                    }
                }
            } else {
                i2 = ComListUi.getClicked(EQU_EXIST_LIST_KEY);
                if (i2 >= 0) {
                    x1 = equipment[selectedEquipSlot];
                    if (i2 == 1) {
                        EquipOperator.openEquipSlot(generalId, x1, (byte) selectedEquipSlot);
                        if (EquipOperator.isRequesting()) {
                            state = 11;
                        }
                    } else if (i2 == 0) {
                        state = 12;
                        valneRen.game.RoleManager.setEquipmentWorn(1);
                        valneRen.game.RoleManager.setEquipmentStatus((byte) 1);
                        EquipOperator.selectEquipment(x1, -1, valneRen.data.EquipStats.getOwnerId(x1), 2);
                        EquipOperator.setEquipMode(1);
                        EquipOperator.setEquipPage(1);
                    } else if (i2 == 2) {
                        state = 13;
                        EquipOperator.unloadFlag = 1;
                        EquipOperator.sendUnload(valneRen.data.EquipStats.getOwnerId(x1), x1, 1);
                        valneRen.game.TipPopup.showWaiting(LocalText.getText(1352, "di_联网卸载装备", (String[][]) null));
                    }
                }
            }
        }
    }

    /**
     * Drops the slot positions and the four equipment lists.
     */
    private static void resetEquipLists() {
        equipSlotX = null;
        equipSlotY = null;
        ComListUi.destroy(EQU_ICON_LIST_KEY, true);
        ComListUi.destroy(EQU_EXIST_LIST_KEY, true);
        ComListUi.destroy(EQU_EMPTY_LIST_KEY, true);
        ComListUi.destroy(EQU_ALL_CHANGE_LIST_KEY, true);
    }

    // 计算属性面板布局坐标。
    private static void layoutAttrPanel() {
        // Lays out the attribute tab: three info rows in the top box, a four-row allocation area
        // below, the action buttons at the bottom, and a separate button shown for a captured
        // general.
        final int x1 = contentX;
        final int startY = contentY;
        final int screenWidth = contentWidth;
        final int vl = contentHeight;
        int item = scriptAPI.ScriptApi.SpriteApi.imageWidth(9008, 0);
        int item1 = scriptAPI.ScriptApi.SpriteApi.imageHeight(9008, 0);
        topPanelX = (screenWidth - item) / 2 + x1;
        topPanelY = startY;
        int item2 = topPanelY + item1;
        int item3 = scriptAPI.ScriptApi.SpriteApi.imageWidth(8975, 0);
        int item4 = scriptAPI.ScriptApi.SpriteApi.imageHeight(8975, 0);
        rpBarWidth = scriptAPI.ScriptApi.SpriteApi.imageWidth(8989, 0);
        rpBarHeight = scriptAPI.ScriptApi.SpriteApi.imageHeight(8989, 0) + 2;
        int item6 = scriptAPI.ScriptApi.SpriteApi.imageWidth(9001, 0);
        int item7 = scriptAPI.ScriptApi.SpriteApi.imageHeight(9001, 0);
        // Half the width left after the icon, bar, plus button and two paddings; used as the
        // margin before the icon.
        atbTextGap = (item - item3 - rpBarWidth - item6 - PADDING * 2) / 2;
        // Three rows with four gaps.
        atbRowSpacing = (item1 - rpBarHeight * 3) / 4;
        atbBarX = topPanelX + atbTextGap;
        atbBarYOffset = (rpBarHeight - item4) / 2;
        atbLabelX = atbBarX + item3 + PADDING;
        atbRowY = topPanelY + atbRowSpacing;
        textOffsetY = (rpBarHeight - scriptAPI.ScriptApi.ClipGraphics.fontHeight()) / 2;
        // The two plus buttons sit on the second and third rows, to the right of the bars.
        if (ComListUi.open(ATB_TOP_LIST_KEY) == 0) {
            int item8 = atbLabelX + rpBarWidth + PADDING * 2;
            int item9 = atbRowY + (rpBarHeight + atbRowSpacing);
            int item10 = (rpBarHeight - item7) / 2 + item9;
            for (int index = 0; index < 2; index++) {
                String bottomMenu = ATB_TOP_LIST_KEY + "_INDEX_" + index;
                valneRen.gameHD.comUI.ButtonFactory.createArea(bottomMenu, item6, item7);
                ComListUi.addButton(ATB_TOP_LIST_KEY, bottomMenu, item8, item10);
                item10 += rpBarHeight + atbRowSpacing;
            }
        }
        addPointValues = new int[4];
        lastSelectedIndex = -1;
        final int iconW = scriptAPI.ScriptApi.SpriteApi.imageWidth(8979, 0);
        final int iconH = scriptAPI.ScriptApi.SpriteApi.imageHeight(8979, 0);
        final int btnW = scriptAPI.ScriptApi.SpriteApi.imageWidth(9001, 0);
        final int btnH = scriptAPI.ScriptApi.SpriteApi.imageHeight(9001, 0);
        // attrLeftMargin also serves as the width of each value box in the allocation rows.
        attrLeftMargin = (screenWidth - (btnW * 4 + iconW * 2 + 60)) / 2;
        attrRowHeight = btnH;
        attrTextOffsetY = (btnH - scriptAPI.ScriptApi.ClipGraphics.fontHeight()) / 2;
        // Five rows with six gaps fill the height below the top box.
        attrRowGap = (startY + vl - item2 - attrRowHeight * 5) / 6;
        attrAreaY = attrRowGap + item2 + 2;
        attrAreaX = x1 + 20;
        attrValueX = x1 + screenWidth - (btnW + 20 + attrLeftMargin + iconW);
        attrIconWidth = iconW;
        attrTextY = (btnH - iconH) / 2;
        resourceBarX = topPanelX;
        resourceBarY = attrAreaY - 6;
        resourceBarWidth = item;
        resourceBarHeight = attrAreaY + (attrRowGap + btnH) * 4 - attrRowGap / 2 - resourceBarY;
        // A three-by-three grid with button index row * 3 + column, then index 9 as the confirm
        // button on the fourth row; handleAttrInput relies on this numbering.
        if (ComListUi.open(ATB_ADD_POINT_LIST_KEY) == 0) {
            int rowY = attrAreaY;
            for (int i2 = 0; i2 < 3; i2++) {
                int i3 = attrAreaX + iconW;
                int itemIndex2 = attrLeftMargin + i3;
                for (int index2 = 0; index2 < 3; index2++) {
                    String bottomMenu = ATB_ADD_POINT_LIST_KEY + "_INDEX_" + (i2 * 3 + index2);
                    valneRen.gameHD.comUI.ButtonFactory.createArea(bottomMenu, btnW, btnH);
                    ComListUi.addButton(ATB_ADD_POINT_LIST_KEY, bottomMenu, itemIndex2, rowY);
                    itemIndex2 += btnW;
                }
                rowY += attrRowGap + btnH;
            }
            int i2 = attrRowHeight - GameTipPanel.buttonHeight(2);
            int itemIndex2 = attrAreaX + iconW + attrLeftMargin + 20;
            int i4 = attrAreaY + (attrRowGap + btnH) * 3;
            int itemY = i2 / 2 + i4;
            String bottomMenu = ATB_ADD_POINT_LIST_KEY + "_INDEX_9";
            valneRen.gameHD.comUI.ButtonFactory.createImageButton(bottomMenu, 2, 4407, 4407);
            ComListUi.addButton(ATB_ADD_POINT_LIST_KEY, bottomMenu, itemIndex2, itemY);
        }
        // Index 0 is a plus button on the third row's right column; indices 1 to 4 are the four
        // action buttons along the bottom.
        if (ComListUi.open(ATB_SELF_LIST_KEY) == 0) {
            int i2 = attrValueX + iconW + attrLeftMargin;
            int itemY = attrAreaY + (attrRowGap + btnH) * 2;
            String bottomMenu = ATB_SELF_LIST_KEY + "_INDEX_0";
            valneRen.gameHD.comUI.ButtonFactory.createArea(bottomMenu, btnW, btnH);
            ComListUi.addButton(ATB_SELF_LIST_KEY, bottomMenu, i2, itemY);
            int i3m = GameTipPanel.buttonWidth(3);
            int gap = (screenWidth - i3m * 4) / 5;
            int[] iconIds2 = new int[] { 2578, 2577, 2649, 2582 };
            int itemIndex22 = attrAreaX + gap;
            int itemStartY2 = attrAreaY + (attrRowGap + btnH) * 4 + 2;
            for (int index2 = 0; index2 < 4; index2++) {
                String titleButtonKey = ATB_SELF_LIST_KEY + "_INDEX_" + (index2 + 1);
                valneRen.gameHD.comUI.ButtonFactory.createImageButton(titleButtonKey, 3, iconIds2[index2], iconIds2[index2]);
                ComListUi.addButton(ATB_SELF_LIST_KEY, titleButtonKey, itemIndex22, itemStartY2);
                itemIndex22 += i3m + gap;
            }
        }
        if (ComListUi.open(ATB_CAPTIVED_LIST_KEY) == 0) {
            int i2 = (screenWidth - GameTipPanel.buttonWidth(15)) / 2 + attrAreaX;
            int itemY = attrAreaY + (attrRowGap + btnH) * 4 + 2;
            String bottomMenu = ATB_CAPTIVED_LIST_KEY + "_INDEX_0";
            valneRen.gameHD.comUI.ButtonFactory.createImageButton(bottomMenu, 15, 3221, 3221);
            ComListUi.addButton(ATB_CAPTIVED_LIST_KEY, bottomMenu, i2, itemY);
        }
    }

    /**
     * Draws the attribute tab; the add-point grid appears only when there are free points, and the
     * captured button replaces the action buttons for status 3.
     */
    private static void drawAttrPanel() {
        int gId = generalId;
        scriptAPI.ScriptApi.SpriteApi.drawImage(9008, topPanelX, topPanelY, 0);
        int[] is = { 8975, 8982, 8971, 8970 };
        int rowY = atbRowY;
        // Row 0 shows the troop name and type, row 1 the exp bar, row 2 salary and stamina split
        // into two halves.
        for (int i2 = 0; i2 < 3; i2++) {
            scriptAPI.ScriptApi.SpriteApi.drawImage(is[i2], atbBarX, atbBarYOffset + rowY, 0);
            if (i2 == 0) {
                GameTipPanel.drawBox(2, atbLabelX, rowY, rpBarWidth, rpBarHeight);
                int army = BuildingData.indexOf(GeneralData.getTroopCode(0, gId));
                String typeName = valneRen.data.TypeNames.getName(BuildingData.getType(army));
                String armyName = BuildingData.getName(army);
                scriptAPI.ScriptApi.ClipGraphics.setColor(16776960);
                scriptAPI.ScriptApi.ClipGraphics.drawString(armyName + "(" + typeName + ")", atbLabelX + 5,
                        textOffsetY + rowY, 0);
            } else if (i2 == 1) {
                GameTipPanel.drawBox(2, atbLabelX, rowY, rpBarWidth, rpBarHeight);
                long exp = GeneralData.getExp(0, gId);
                long nextExp = GeneralData.getNextExp(0, gId);
                // The bar is filled in proportion. Example: width 100 with 30 of 120 exp gives 25
                // px.
                int barWidth = (int) (rpBarWidth * exp / nextExp);
                int barHeight = scriptAPI.ScriptApi.SpriteApi.imageHeight(8989, 0);
                scriptAPI.ScriptApi.SpriteApi.drawRegion(8989, atbLabelX, rowY + 1, 0, 0, barWidth, barHeight, 0, false);
                scriptAPI.ScriptApi.ClipGraphics.setColor(16776960);
                GameTipPanel.drawPaddedText(exp + "/" + nextExp, -1, atbLabelX + 5, textOffsetY + rowY, true);
                String s1 = ComListUi.getButtonName(ATB_TOP_LIST_KEY, 0);
                int bx = ComListUi.getButtonX(ATB_TOP_LIST_KEY, s1);
                int by = ComListUi.getButtonY(ATB_TOP_LIST_KEY, s1);
                scriptAPI.ScriptApi.SpriteApi.drawImage(topCommandIndex == 0 && topCommandState > 0 ? 9002 : 9001, bx, by, 0);
            } else if (i2 == 2) {
                int coinW = scriptAPI.ScriptApi.SpriteApi.imageWidth(is[3], 0);
                int half = (rpBarWidth - coinW - atbTextGap) / 2;
                GameTipPanel.drawBox(2, atbLabelX, rowY, half, rpBarHeight);
                scriptAPI.ScriptApi.ClipGraphics.setColor(16776960);
                scriptAPI.ScriptApi.ClipGraphics.drawString(GeneralData.getSalary(0, gId) + "铜钱", atbLabelX + 5,
                        textOffsetY + rowY, 0);
                scriptAPI.ScriptApi.SpriteApi.drawImage(is[3], atbLabelX + half + atbTextGap, atbBarYOffset + rowY, 0);
                GameTipPanel.drawBox(2, atbLabelX + half + atbTextGap + coinW, rowY, half, rpBarHeight);
                scriptAPI.ScriptApi.ClipGraphics.drawString(
                        GeneralData.getStamina(0, gId) + "/" + GeneralData.getMaxStamina(0, gId),
                        coinW + (half + (atbLabelX + 5) + atbTextGap), textOffsetY + rowY, 0);
                String s1 = ComListUi.getButtonName(ATB_TOP_LIST_KEY, 1);
                int bx = ComListUi.getButtonX(ATB_TOP_LIST_KEY, s1);
                int by = ComListUi.getButtonY(ATB_TOP_LIST_KEY, s1);
                scriptAPI.ScriptApi.SpriteApi.drawImage(topCommandIndex == 1 && topCommandState > 0 ? 9002 : 9001, bx, by, 0);
            }
            rowY += rpBarHeight + atbRowSpacing;
        }
        GameTipPanel.drawBox(4, resourceBarX, resourceBarY, resourceBarWidth, resourceBarHeight);
        // 状态 3 为被俘
        if (selectedGeneralState == 3) {
            ComListUi.draw(ATB_CAPTIVED_LIST_KEY);
        } else {
            ComListUi.draw(ATB_SELF_LIST_KEY);
            String s1 = ATB_SELF_LIST_KEY + "_INDEX_0";
            int bx = ComListUi.getButtonX(ATB_SELF_LIST_KEY, s1);
            int by = ComListUi.getButtonY(ATB_SELF_LIST_KEY, s1);
            scriptAPI.ScriptApi.SpriteApi.drawImage(selfCmdIndex == 0 && selfCmdState > 0 ? 9002 : 9001, bx, by, 0);
            // Each column of the grid uses its own sprite pair, with the pressed sprite only for
            // the focused button.
            if (freePoints > 0) {
                int[] pressedIds = { 9002, 9000, 9004 };
                int[] normalIds = { 9001, 8999, 9003 };
                for (int r = 0; r < 3; r++) {
                    for (int c = 0; c < 3; c++) {
                        String s2 = ATB_ADD_POINT_LIST_KEY + "_INDEX_" + (r * 3 + c);
                        int x2 = ComListUi.getButtonX(ATB_ADD_POINT_LIST_KEY, s2);
                        int y2 = ComListUi.getButtonY(ATB_ADD_POINT_LIST_KEY, s2);
                        scriptAPI.ScriptApi.SpriteApi.drawImage(
                                addPointSelectedIndex == r * 3 + c && addPointSelectedState > 0 ? pressedIds[c] : normalIds[c],
                                x2, y2, 0);
                    }
                }
                ComListUi.draw(ATB_ADD_POINT_LIST_KEY);
            }
        }
        // The fourth left row shows the points not yet assigned.
        int[] leftIcons = { 8979, 8978, 8985, 8980 };
        int[] leftValues = { GeneralData.getForce(0, gId), GeneralData.getWisdom(0, gId),
                GeneralData.getPolitics(0, gId), addPointValues[3] };
        int[] rightIcons = { 8977, 8988, 8984 };
        int[] rightValues = { GeneralData.getAttack(0, gId), GeneralData.getDefense(0, gId),
                GeneralData.getLeadership(0, gId) };
        int rowY2 = attrAreaY;
        for (int r = 0; r < 4; r++) {
            scriptAPI.ScriptApi.ClipGraphics.setColor(16776960);
            scriptAPI.ScriptApi.SpriteApi.drawImage(leftIcons[r], attrAreaX, attrTextY + rowY2, 0);
            GameTipPanel.drawBox(2, attrAreaX + attrIconWidth, rowY2, attrLeftMargin, attrRowHeight);
            int textW = GameTipPanel.drawPaddedText("" + leftValues[r], -1, attrAreaX + attrIconWidth + 5,
                    attrTextOffsetY + rowY2, true);
            // Pending additions are drawn after the base value as "+n".
            if (r < 3 && addPointValues[r] > 0) {
                scriptAPI.ScriptApi.ClipGraphics.setColor(65280);
                GameTipPanel.drawPaddedText("+" + addPointValues[r], -1, textW + (attrAreaX + attrIconWidth + 5),
                        attrTextOffsetY + rowY2, true);
            }
            // The fourth right row shows a remaining time in seconds when a timer type is set and
            // time is left.
            if (r == 3) {
                if (GeneralData.getTimerType(gId) != -1) {
                    long remain = GeneralData.getRemainingTime(gId);
                    if (remain > 0L) {
                        String s1 = GameTipPanel.formatDuration(remain / 1000L);
                        scriptAPI.ScriptApi.ClipGraphics.setColor(8321219);
                        scriptAPI.ScriptApi.ClipGraphics.drawString(s1, attrValueX + attrIconWidth, attrTextOffsetY + rowY2, 0);
                    }
                }
            } else {
                scriptAPI.ScriptApi.SpriteApi.drawImage(rightIcons[r], attrValueX, attrTextY + rowY2, 0);
                GameTipPanel.drawBox(2, attrValueX + attrIconWidth, rowY2, attrLeftMargin, attrRowHeight);
                scriptAPI.ScriptApi.ClipGraphics.drawString("" + rightValues[r], attrValueX + attrIconWidth + 5,
                        attrTextOffsetY + rowY2, 0);
            }
            rowY2 += attrRowHeight + attrRowGap;
        }
        // The effect plays only after a flagged selection, for a general not captured and with
        // free points; it starts unless createAnimation returns 2.
        if (showFreePointsEffect && selectedGeneralState != 3 && freePoints > 0) {
            if (scriptAPI.ScriptApi.SpriteApi.createAnimation("GENERAL_MANAGER_FREE_POINTS_EFFECT", 188, 0, 0) != 2) {
                scriptAPI.ScriptApi.SpriteApi.setAnimationPosition("GENERAL_MANAGER_FREE_POINTS_EFFECT",
                        attrAreaX + attrIconWidth + attrLeftMargin / 2 - 4,
                        attrAreaY + (attrRowHeight + attrRowGap) * 3 + attrRowHeight / 2 - 1);
                scriptAPI.ScriptApi.SpriteApi.startAnimation("GENERAL_MANAGER_FREE_POINTS_EFFECT", 0, -1);
            }
            scriptAPI.ScriptApi.SpriteApi.updateAnimation("GENERAL_MANAGER_FREE_POINTS_EFFECT", 0);
            scriptAPI.ScriptApi.SpriteApi.drawAnimation("GENERAL_MANAGER_FREE_POINTS_EFFECT");
        }
    }

    /**
     * Attribute-tab input: top buttons, resetting the allocation when the selection or free points
     * change, then either the captured action or the allocation and action buttons.
     */
    private static void handleAttrInput() {
        topCommandIndex = -1;
        topCommandState = -1;
        int clicked = ComListUi.getClicked(ATB_TOP_LIST_KEY);
        if (clicked >= 0) {
            if (clicked == 0) {
                EquipOperator.sendRequest(0, generalId);
                if (EquipOperator.isRequesting()) {
                    state = 3;
                }
            } else if (clicked == 1) {
                EquipOperator.sendRequest(2, generalId);
                if (EquipOperator.isRequesting()) {
                    state = 4;
                }
            }
        } else if (GeneralManagerScreen.isSameList(ComListUi.getFocusedList(), ATB_TOP_LIST_KEY)) {
            topCommandIndex = ComListUi.getFocusedIndex();
            topCommandState = ComListUi.getFocusedState();
        }
        // 切换将领或自由点数变化时重置加点
        if (lastSelectedIndex != selectedIndex) {
            addPointValues = null;
            // Both branches rebuild the array with all free points unassigned.
            addPointValues = new int[4];
            freePoints = GeneralData.getFreePoints(0, generalId);
            addPointValues[3] = freePoints;
            lastSelectedIndex = selectedIndex;
        } else {
            int points = GeneralData.getFreePoints(0, generalId);
            if (points != freePoints) {
                addPointValues = null;
                addPointValues = new int[4];
                freePoints = points;
                addPointValues[3] = freePoints;
                lastSelectedIndex = selectedIndex;
            }
        }
        if (selectedGeneralState == 3) {
            if (ComListUi.getClicked(ATB_CAPTIVED_LIST_KEY) >= 0) {
                EquipOperator.sendRequest(10, generalId);
                if (EquipOperator.isRequesting()) {
                    state = 10;
                }
            }
        } else {
            if (freePoints > 0) {
                addPointSelectedIndex = -1;
                addPointSelectedState = 0;
                int c2 = ComListUi.getClicked(ATB_ADD_POINT_LIST_KEY);
                if (c2 >= 0) {
                    if (c2 < 9) {
                        // 每行三个按钮：加一、减一、全部
                        int row = c2 / 3;
                        // Example for the all button: 5 unassigned and 2 on the row give 7 on the
                        // row and 0 unassigned; with none unassigned it returns the row's points
                        // instead.
                        int col = c2 % 3;
                        if (col == 0 && addPointValues[3] > 0) {
                            addPointValues[row]++;
                            addPointValues[3]--;
                        } else if (col == 1 && addPointValues[row] > 0) {
                            addPointValues[row]--;
                            addPointValues[3]++;
                        } else if (col == 2) {
                            if (addPointValues[3] > 0) {
                                addPointValues[row] += addPointValues[3];
                                addPointValues[3] = 0;
                            } else if (addPointValues[row] > 0) {
                                addPointValues[3] += addPointValues[row];
                                addPointValues[row] = 0;
                            }
                        }
                    } else if (addPointValues[0] <= 0 && addPointValues[1] <= 0 && addPointValues[2] <= 0) {
                        GameTipPanel.showMessage("请先分配点数！", 1);
                    } else {
                        EquipOperator.sendRequest(9, generalId);
                        if (EquipOperator.isRequesting()) {
                            state = 9;
                        }
                    }
                } else if (GeneralManagerScreen.isSameList(ComListUi.getFocusedList(), ATB_ADD_POINT_LIST_KEY)) {
                    addPointSelectedIndex = ComListUi.getFocusedIndex();
                    addPointSelectedState = ComListUi.getFocusedState();
                }
            }
            selfCmdIndex = -1;
            selfCmdState = 0;
            int c2 = ComListUi.getClicked(ATB_SELF_LIST_KEY);
            // Buttons 0 to 3 send requests 4, 7, 6 and 8; any other index enters the change flow
            // in state 1.
            if (c2 >= 0) {
                if (c2 == 0) {
                    EquipOperator.sendRequest(4, generalId);
                    if (EquipOperator.isRequesting()) {
                        state = 5;
                    }
                } else if (c2 == 1) {
                    EquipOperator.sendRequest(7, generalId);
                    if (EquipOperator.isRequesting()) {
                        state = 6;
                    }
                } else if (c2 == 2) {
                    EquipOperator.sendRequest(6, generalId);
                    if (EquipOperator.isRequesting()) {
                        state = 7;
                    }
                } else if (c2 == 3) {
                    EquipOperator.sendRequest(8, generalId);
                    if (EquipOperator.isRequesting()) {
                        state = 8;
                    }
                } else {
                    state = 1;
                    EquipOperator.prepareChange();
                    EquipOperator.openChange(generalId);
                }
            } else if (GeneralManagerScreen.isSameList(ComListUi.getFocusedList(), ATB_SELF_LIST_KEY)) {
                selfCmdIndex = ComListUi.getFocusedIndex();
                selfCmdState = ComListUi.getFocusedState();
            }
        }
    }

    /**
     * Removes the attribute lists and the free-points effect.
     */
    private static void destroyAttrLists() {
        ComListUi.destroy(ATB_TOP_LIST_KEY, true);
        ComListUi.destroy(ATB_ADD_POINT_LIST_KEY, true);
        ComListUi.destroy(ATB_SELF_LIST_KEY, true);
        ComListUi.destroy(ATB_CAPTIVED_LIST_KEY, true);
        scriptAPI.ScriptApi.SpriteApi.removeAnimation("GENERAL_MANAGER_FREE_POINTS_EFFECT", true);
    }

    /**
     * While no dialog or tip is open, handles tabs, the loyalty button and the current tab;
     * otherwise it only reads the answer to a pending confirmation.
     */
    private static void handleInput() {
        if (!GameTipPanel.isDialogShowing() && !valneRen.game.TipPopup.isVisible()) {
            int gId = generalId;
            addButtonState = -1;
            int clicked = ComListUi.getClicked(RP_CMD_LIST_KEY);
            if (clicked >= 0) {
                // Indices 0 to 3 switch tabs; 4 sends the loyalty request only below 100, the same
                // limit under which the button is drawn.
                if (clicked < 4) {
                    tab = clicked;
                } else if (GeneralData.getLoyalty(0, gId) < 100) {
                    EquipOperator.sendRequest(1, generalId);
                    if (EquipOperator.isRequesting()) {
                        state = 2;
                    }
                }
            } else if (GeneralManagerScreen.isSameList(ComListUi.getFocusedList(), RP_CMD_LIST_KEY)
                    && ComListUi.getFocusedIndex() == 4) {
                addButtonState = ComListUi.getFocusedState();
            }
            if (selectedIndex >= 0) {
                if (tab == 0) {
                    handleAttrInput();
                } else if (tab == 1) {
                    handleEquipInput();
                } else if (tab == 2) {
                    handleSoldierInput();
                }
            }
        } else if (pendingConfirm) {
            // Answer 0 confirms and sends equip control mode 2 for change-all or 3 for unload-all;
            // answer 1 cancels; other values keep waiting.
            int answer = GameTipPanel.runDialog();
            if (answer == 0) {
                pendingConfirm = false;
                long key = itemKeys[selectedIndex];
                if (confirmAction == 0) {
                    valneRen.gameHD.roleload.GeneralData.sendGeneralEquipCtrl(key, -1L, 2);
                } else {
                    valneRen.gameHD.roleload.GeneralData.sendGeneralEquipCtrl(key, -1L, 3);
                }
            } else if (answer == 1) {
                pendingConfirm = false;
            }
        }
    }

    /**
     * Draws the tabs and portrait frame always; the portrait, resource row, loyalty button and tab
     * content need a selection.
     */
    private static void drawRightPanel() {
        GeneralManagerScreen.drawFrame(panelX, panelY + buttonHeightOffset, panelWidth, panelHeight - buttonHeightOffset);
        int[] tabIcons = { 2251, 2128, 2175, 2157 };
        for (int i1 = 0; i1 < 4; i1++) {
            String s1 = ComListUi.getButtonName(RP_CMD_LIST_KEY, i1);
            drawTabButton(1, ComListUi.getButtonX(RP_CMD_LIST_KEY, s1), ComListUi.getButtonY(RP_CMD_LIST_KEY, s1),
                    tabIcons[i1], tab == i1);
        }
        scriptAPI.ScriptApi.SpriteApi.drawImage(9009, panelX, panelY, 0);
        scriptAPI.ScriptApi.SpriteApi.drawImage(9005, titleX, titleY, 0);
        if (selectedIndex >= 0) {
            int gId = generalId;
            short portrait = GeneralData.getPortrait(0, gId);
            int portraitW = scriptAPI.ScriptApi.SpriteApi.imageWidth(portrait, 0);
            int portraitH = scriptAPI.ScriptApi.SpriteApi.imageHeight(portrait, 0);
            scriptAPI.ScriptApi.SpriteApi.drawImage(portrait, (titleWidth - portraitW) / 2 + titleX,
                    (titleHeight - portraitH) / 2 + titleY, 0);
            int[] iconIds = { 8974, 8981, 8973 };
            int[] colors = { 4054014, 15191406, 4054014 };
            int[] values = { GeneralData.getRank(0, gId), GeneralData.getMorale(0, gId), GeneralData.getLoyalty(0, gId) };
            int rowX = resourceRowX;
            int rowY = resourceRowY;
            // Values sit 3 px above centre to match the boxes, which are drawn 3 px above the icon
            // row.
            int textY = (resourceRowHeight - scriptAPI.ScriptApi.ClipGraphics.fontHeight()) / 2 - 3;
            for (int i4 = 0; i4 < 3; i4++) {
                scriptAPI.ScriptApi.SpriteApi.drawImage(iconIds[i4], rowX, rowY, 0);
                int boxX = rowX + scriptAPI.ScriptApi.SpriteApi.imageWidth(iconIds[i4], 0);
                GameTipPanel.drawBox(2, boxX, rowY - 3, resourceColWidth, resourceRowHeight);
                scriptAPI.ScriptApi.ClipGraphics.setColor(colors[i4]);
                scriptAPI.ScriptApi.ClipGraphics.drawString("" + values[i4], boxX + 5, rowY + textY, 0);
                rowX = boxX + (resourceColWidth + 12);
            }
            if (GeneralData.getLoyalty(0, gId) < 100) {
                String s1 = ComListUi.getButtonName(RP_CMD_LIST_KEY, 4);
                int bx = ComListUi.getButtonX(RP_CMD_LIST_KEY, s1);
                int by = ComListUi.getButtonY(RP_CMD_LIST_KEY, s1);
                scriptAPI.ScriptApi.SpriteApi.drawImage(addButtonState == -1 ? 9001 : 9002, bx, by, 0);
            }
            if (tab == 0) {
                drawAttrPanel();
            } else if (tab == 1) {
                drawEquipPanel();
            } else if (tab == 2) {
                drawSoldierPanel();
            } else {
                scriptAPI.ScriptApi.ClipGraphics.setColor(16777215);
                int textW = scriptAPI.ScriptApi.ClipGraphics.stringWidth("此功能暂未开放");
                int left = contentX;
                scriptAPI.ScriptApi.ClipGraphics.drawString("此功能暂未开放", (contentWidth - textW) / 2 + left,
                        contentY + (contentHeight - scriptAPI.ScriptApi.ClipGraphics.fontHeight()) / 2, 0);
            }
        }
    }
}
