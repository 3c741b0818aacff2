/*
 * Runs a paged inventory screen with two modes: props items read from BagData, and equipment read
 * from EquipStats. drawEquipPage opens it; it computes the layout, builds the tab panel and the
 * button and grid command lists, then loads props sub-tab 0. Each frame, updateInput checks a
 * fixed chain of static flags (confirm, expansion prompt, pop menu, tip window, mode state) and
 * hands input to the first one that is active. draw renders the matching view and then the
 * overlays. A clicked cell opens a button tip on platform modes 0 to 2, or a pop menu on other
 * modes. The chosen entry goes to activateSlot, which starts a RoleManager or EquipOperator flow
 * and records it in pendingAction or equipState; later update calls poll that flow until it ends.
 * close tears down every list, panel and roll field.
 */
package valneRen.gameHD;

import valneRen.data.ItemData;
import valneRen.data.LocalText;
import valneRen.game.EquipOperator;
import valneRen.game.ItemOperator;
import valneRen.game.GameSpeed;
import valneRen.gameHD.comUI.RollField;
import valneRen.gameHD.comUI.ComListUi;
import valneRen.gameHD.comUI.ButtonFactory;

/**
 * All state is static, so only one instance of this screen can be live at a time, and every method
 * works on the same shared fields.
 */
public class DepotManageUI {
    private static final int defaultFlag = 0;
    /**
     * Keys under which ComListUi keeps the command lists; button and cell names are built by
     * appending suffixes to these keys, so each name stays unique within its list.
     */
    private static final String backgroundCmdListName = "HD_DEPOT_MANAGE_BACKGROUND_COMMANDLIST_NAME", gridCmdListName = "HD_DEPOT_MANAGE_GRID_COMMANDLIST_NAME", propsCmdListName = "HD_DEPOT_MANAGE_PROPS_COMMANDLIST_NAME", equipCmdListName = "HD_DEPOT_MANAGE_EQUIP_COMMANDLIST_NAME", popMenuName = "HD_DEPOT_MANAGE_POP_MENU_NAME";
    /**
     * Both flags are checked by updateInput before the mode handlers, so while either is set, grid
     * and tab input is not processed.
     */
    private static boolean expansionPending, popMenuShown;
    private static final int kindCount = 3;
    private static final int popMenuColor = 15204202;
    /**
     * Panel rectangle set by layout, centered on the screen; the pop menu and the hover tip are
     * bounded to it with a 10 px inset.
     */
    private static int panelX, panelY, panelW, panelH;
    private static final int designWidth = 480, designHeight = 320;
    private static final int maxWidth = 640, maxHeight = 480;
    /**
     * Positions of the expansion button (contentLeft), the shop button (rightX), and the bottom
     * row that both sit on (bottomY).
     */
    private static int contentLeft, rightX, bottomY;
    private static int infoX, infoY;
    private static final int INFO_WIDTH = 180;
    /**
     * The arrow states receive the pressed state of the page-arrow buttons from handleCommand; a
     * value of 2 makes drawFrame use the pressed sprite.
     */
    private static int arrowLeftX, arrowRightX, leftTabState, rightTabState;
    private static int arrowY, arrowW, arrowH;
    private static final int tabIconA = 5, tabIconB = 11;
    /**
     * Grid size in cells, derived by layout from the screen size; one page holds gridCols *
     * gridRows entries.
     */
    private static int gridCols, gridRows;
    private static int gridStartX, gridStartY, cellW, cellH, contentH;
    /**
     * Recomputed by layout from the leftover space, so the initial 3 only matters before layout
     * runs.
     */
    private static int gapX = 3, gapY = 3;
    private static int tabStartX, tabStartY;
    private static final int tabColumns = 4;
    private static final int tabRows = 2;
    /**
     * Help button position, taken from the frame's top-right corner in setupPanels; bagHelpState
     * is its pressed state and picks the sprite in drawFrame.
     */
    private static int helpX, helpY, bagHelpState;
    /**
     * Props-mode sub-state, holding one of the STATE_* values: STATE_SELECT while a drop dialog
     * runs, STATE_CARRY while a use request's popups are up, and STATE_DONE while the rename flow
     * runs.
     */
    private static int pendingAction;
    private static final int STATE_IDLE = 0;
    private static final int STATE_SELECT = 1;
    private static final int STATE_CARRY = 2;
    private static final int STATE_DONE = 3;

    /**
     * Item ids of the current props sub-tab; itemFlags is the parallel array from
     * BagData.getItemCounts and is drawn as each cell's count.
     */
    private static short[] itemIds;
    /**
     * selectedIndex is a page-relative cell index (0 to cols*rows-1), or -1 when no cell is
     * clicked or held; selectedSub is the cell's pressed state, and hoverTicks counts frames it
     * stays nonzero.
     */
    private static int selectedIndex , selectedSub, hoverTicks ;
    /**
     * lastInfoKey is the absolute index whose text is cached in infoText; -1 forces a rebuild.
     * infoColor is set together with the text.
     */
    private static int lastInfoKey, infoColor;
    private static String infoText;
    /**
     * rollFieldOffset is the vertical distance from the cell top to the band in which the name is
     * centered.
     */
    private static final int TAG_NONE = 0, slotPadA = 6, slotPadB = 6, rollFieldOffset = 50;
    private static final String elementRollFieldName = "DEPOT_MANAGE_ELE_ROLL_FIELD_NAME";
    private static final int ROW_NONE = 0;
    /**
     * Font argument passed to ClipGraphics.setFont; layout reads it again from DialogScreen each
     * time the screen opens.
     */
    private static int savedLayer = valneRen.game.DialogScreen.padX;
    private static final int defaultSlotColor = 11776947;
    /**
     * Pressed states of the expansion and shop buttons, reset each frame by handleCommand and
     * passed to drawLabeledIcon.
     */
    private static int expandState, shopState;
    private static final int TYPE_A = 0, TYPE_B = 1;

    /**
     * Frame rectangle of the tab panel; its width is frameW and its height is contentH.
     */
    private static int frameX, frameY, frameW;
    static final String tipPanelName = "TIP_WND_INFO_PANEL_NAME_";
    private static short[] itemFlags;
    /**
     * Equipment of the current sub-tab: the entries of list 1 (equipIds) followed by those of list
     * 2 (stashIds). An index below equipIds.length therefore refers to a list-1 entry, and higher
     * indices refer to list-2 entries.
     */
    private static long[] treasureIds;
    private static long[] equipIds;
    private static long[] stashIds;
    /**
     * Values held by equipState in equip mode. They are chosen in activateSlot and polled by
     * updateEquipMode.
     */
    private static final int KIND_NONE = 0, KIND_ITEM = 1, KIND_EQUIP = 2, KIND_TREASURE = 3, KIND_STASH = 4;
    private static int equipState ;
    final static String tipMenuPrefix = "TIP_MENU_CMD_LIST_NAME_";
    /**
     * Ten parallel tip slots, allocated lazily by findFreeTipSlot; a slot is free when its key is
     * null.
     */
    static String[] tipKeys;
    static String[] tipTexts;
    static int[] tipCmdIds;
    static int[] tipColors;
    static boolean[] tipTwoLine;
    /**
     * Width and height of the tip text box, recomputed from TipPopup geometry by every showTip
     * call.
     */
    static int tipX, tipH;
    private static final int MODE_PROPS = 0, MODE_EQUIP = 1;
    /**
     * Holds MODE_PROPS or MODE_EQUIP. handleSelection assigns the index picked on the base tab
     * panel directly, so tab 0 is props and tab 1 is equipment.
     */
    private static int mode ;
    private static final String levelUpEffectName = "DEPOT_LEVEL_UP_SUCCESS_EFFECT";

    private static final String tipWinName = "DEPOT_TIP_WIN_NAME";
    private static boolean tipWinOpen = false;
    private static boolean effectPlaying = false;
    /**
     * pageIndex is zero-based; setPageCount keeps pageCount at 1 or more, even for an empty list.
     */
    private static int pageIndex, pageCount;
    private static final int INDEX_NONE = 0;
    /**
     * wasOpenLastFrame is written by updateInput after input is handled; draw copies it into
     * hadPopupLastFrame after use. This lets the grid be redrawn on the first frame after a popup
     * closes.
     */
    private static boolean wasOpenLastFrame = false;
    private static boolean hadPopupLastFrame = false;
    /**
     * Platform modes 0, 1 and 2 get button tips through showTip; every other mode gets a pop menu
     * and the held-cell info tip.
     */
    public static final boolean isSupportedPlatform = scriptAPI.core.ModeApi.getMode() == 0
            || scriptAPI.core.ModeApi.getMode() == 1
            || scriptAPI.core.ModeApi.getMode() == 2;
    private static final int arrowPressedSprite = isSupportedPlatform ? 245 : 8047;
    private static final int arrowSprite = isSupportedPlatform ? 246 : 7996;
    /**
     * Set while the help text is shown; updateInput clears it once GameSpeed.getHelpState()
     * returns 0, and draw shows the help text until then.
     */
    private static boolean confirmPending = false;
    private static final String baseLabelPanelName = "HD_DEPOT_MANAGE_BASEUI_LABELPANEL_NAME";
    /**
     * Previous game state captured in drawEquipPage and put back by close.
     */
    private static int savedScreen;
    /**
     * Snapshot of BagData item ids for six props tabs, taken by close(true); drawItemSlot uses it
     * to mark items whose ids are missing from it.
     */
    private static short[][] subItemIds = null;

    private static int tabIndex;

    /**
     * Draws the equipment grid when no equip flow runs, or on the first frame after a popup
     * closes. It then draws the RoleManager equipment view on top while equipState is 2
     * (KIND_EQUIP) or 4 (KIND_STASH).
     */
    private static void drawItemGrid() {
        if (equipState == 0 || !wasOpenLastFrame && hadPopupLastFrame) {
            drawFrame();
            scriptAPI.core.ClipGraphics.setFont(0, savedLayer);
            // Absolute index of the page's first entry; for example, with 6 columns, 3 rows and
            // pageIndex 2, base is 36.
            int base = pageIndex * gridCols * gridRows;
            int idx = 0;
            loop:
            for (int row = 0; row < gridRows; ++row) {
                int rowY = gridY( row);
                for (int col = 0; col < gridCols; ++col) {
                    // Stops at the end of the list so the last page may be partly filled; setting
                    // row to gridRows also ends the outer loop.
                    if (idx + base >= treasureIds.length) {
                        row = gridRows;
                        break loop;
                    }
                    int colX = gridX( col);
                    // The count passed here is the enhancement level, and idx is page-relative;
                    // drawItemSlot adds the page base itself.
                    drawItemSlot(GameTipPanel.getIconOrDefault(valneRen.data.EquipStats.getIcon(treasureIds[idx + base]), 0 ), valneRen.data.EquipStats.getName(treasureIds[idx + base]) , valneRen.data.EquipStats.getEnhanceLevel(treasureIds[idx + base]) , colX, rowY, idx , GeneralManagerScreen.getEquipColor(treasureIds[idx + base]));
                    idx++;
                }
            }
            scriptAPI.core.ClipGraphics.resetFont();
        }
        if (equipState == 2) {
            valneRen.game.DialogScreen.pending = false;
            valneRen.game.RoleManager.drawEquipment();
        } else {
            if (equipState == 4) {
                valneRen.game.DialogScreen.pending = false;
                valneRen.game.RoleManager.drawEquipment();
            }
        }
    }

    /**
     * Returns the first slot with a null key, or -1 when all ten are taken, so showTip cannot
     * register more than ten tips at once.
     */
    private static int findFreeTipSlot() {
        if (tipKeys == null) {
            tipKeys = new String[10];
            tipTexts = new String[10];
            tipColors = new int[10];
            tipCmdIds = new int[10];
            tipTwoLine = new boolean[10];
        }
        int slot ;
        for (slot = 0; slot < tipKeys.length; ++slot) {
            if (tipKeys[slot] == null) {
                return slot;
            }
        }
        slot = -1;
        return slot;
    }

    /**
     * Returns i2 when i < i2, i3 when i > i3, and i otherwise; for example, clamp(1024, 480, 640)
     * is 640 and clamp(320, 400, 640) is 400. The lower bound is tested first, so it wins if i2 >
     * i3.
     */
    public static int clamp(int i, int i2, int i3) {
        return i >= i2 ? i > i3 ? i3 : i : i2;
    }

    /** Measures and optionally draws "first / second" with the given number font. */
    private static int drawSegmentedBar( int leftId, int midId, int rightId, int x, int y, boolean flag) {
        // Measures without drawing: i6 and i7 are the widths of the two numbers, and the width
        // measured for value 1 (i5) sets the room for the separator glyph 11 drawn between them.
        int i5 = GameTipPanel.drawNumber(leftId, 1, -1, x, y, false), i6 = GameTipPanel.drawNumber(leftId, midId, -1, x, y, false), i7 = GameTipPanel.drawNumber(leftId, rightId, -1, x, y, false);
        if (flag) {
            GameTipPanel.drawNumber(leftId, midId, -1, x, y, true);
            int i9 = x + i6;
            GameTipPanel.drawDigit(11, leftId, i9 , y);
            GameTipPanel.drawNumber(leftId, rightId, -1, i9 + i5, y, true);
        }
        // The total width is returned even when nothing is drawn; for example, widths 12, 8 and 12
        // give 32, which drawPageArrows uses to center the text.
        return i6 + i5 + i7;
    }

    /**
     * Linear search comparing by GeneralManagerScreen.sameName; returns -1 both when no slots
     * exist yet and when no key matches.
     */
    public static int indexOfTip(String key) {
        if (tipKeys != null) {
            for (int i = 0; i < tipKeys.length; i++) {
                if (GeneralManagerScreen.sameName(tipKeys[i], key)) {
                    return i;
                }
            }
            return -1;
        }
        return -1;
    }

    /**
     * Registers a tip under key and returns 0 when a new slot is filled, 2 when the key is already
     * registered (its stored text is kept), or 1 when every slot is taken. The info panel is
     * rebuilt on every call, whatever the result, so its geometry follows the current popup.
     */
    public static int showTip(String key, int cmdId, String text, int color, int iconId, int[] arr) {
        int result = 1;
        int iconH = valneRen.game.TipPopup.iconWidth(8 );
        tipX = valneRen.game.TipPopup.popupWidth - 10;
        tipH = valneRen.game.TipPopup.popupBottom - 15 - iconH;
        short[] sArr = {(short) (valneRen.game.TipPopup.popupX + 5), (short) (valneRen.game.TipPopup.popupCenterY + 5), (short) tipX, (short) tipH};
        valneRen.game.comUI.TipInfoPanel.removePanel(tipPanelName);
        valneRen.game.comUI.TipInfoPanel.addPanelData(tipPanelName, sArr);
        if (indexOfTip(key) >= 0) {
            result = 2;
        } else {
            int slot = findFreeTipSlot();
            if (slot != -1) {
                // Measures at width tipX-10 first. If the text is taller than the box, the slot is
                // marked for scrolling and measured again at tipX-15, which is the narrower width
                // activateTip draws it with beside the scroll bar.
                int textH = GameTipPanel.drawWrappedTextSimple(text, 0, 0, tipX - 10, 0 , false);
                tipTwoLine[slot ] = textH > tipH - 10;
                int contentHeight;
                if (tipTwoLine[slot ]) {
                    contentHeight = GameTipPanel.drawWrappedTextSimple(text, 0, 0, tipX - 15, 0 , false);
                } else {
                    contentHeight = textH ;
                }
                // One font line is added to the content height so the last wrapped line can be
                // scrolled fully into view.
                valneRen.game.comUI.TipInfoPanel.setContentSize(tipPanelName, tipX, contentHeight + scriptAPI.core.ClipGraphics.getFontHeight());
                tipKeys[slot ] = key;
                tipTexts[slot ] = text;
                tipCmdIds[slot ] = cmdId;
                tipColors[slot ] = color;
                String fullName = tipMenuPrefix + key;
                // Buttons are built only when the key's list is empty, so a list left from an
                // earlier registration is reused unchanged.
                if (ComListUi.getCount(fullName ) == 0) {
                    int buttonW = valneRen.game.TipPopup.iconTextWidth(iconId);
                    int i4 = valneRen.game.TipPopup.iconWidth(iconId);
                    int i5 = valneRen.game.TipPopup.popupX;
                    // Buttons are bottom-aligned 3 px above the popup's lower edge.
                    int i6 = (valneRen.game.TipPopup.popupY + valneRen.game.TipPopup.popupHeight) - 3 - i4;
                    // i7 is the leftover width. A single button is shifted right by half of it;
                    // with several buttons it is split over the gaps between them. For example,
                    // tipX 300, button width 60 and 4 buttons give (300-240+10)/3 = 23, so the
                    // buttons are 83 px apart.
                    int i7 = (tipX - (buttonW * arr.length)) + 10;
                    if (arr.length == 1) {
                        i5 += i7 / 2;
                    } else if (arr.length > 1) {
                        i7 /= arr.length - 1;
                    }
                    for (int i = 0; i < arr.length; i++) {
                        String name = fullName + i ;
                        // Each button is named by its list key plus its position in arr, so
                        // ComListUi.getClicked returns that position, which reaches activateSlot
                        // as the choice.
                        ButtonFactory.createIconButton(name, iconId, arr[i ], arr[i ]);
                        ComListUi.addCommand(fullName , name, i5, i6);
                        i5 += i7 + buttonW ;
                    }
                }
                result = 0;
            }
        }
        return result ;
    }

    private static String gridCommandName(int col, int row) {
        return gridCmdListName + "_INDEX_" + col + "_" + row;
    }

    /**
     * Entry point. It switches the game state to 76, requests role and own-general data, clears
     * anything left from a previous opening with close(false), which does not take a sub-item
     * snapshot, and resets every flag before loading props tab 0.
     */
    public static void drawEquipPage() {
        savedScreen = valneRen.GameFlow.getPreviousState();
        valneRen.GameFlow.setState(76);
        valneRen.GameFlow.sendRoleRequest();
        // The own generals too (12880): the equipment tab names the general wearing an item.
        valneRen.gameHD.roleload.GeneralData.sendOwnGenerals();
        // close puts back savedScreen, which was just read, so the previous state is kept as it
        // was.
        close(false);
        valneRen.game.RoleManager.setHDState(0);
        // Must run before setupPanels and the tab builders, because they place buttons at the
        // coordinates it computes.
        layout();
        setupPanels();
        initPropsTabs();
        initEquipTabs();
        popMenuShown = false;
        expansionPending = false;
        confirmPending = false;
        tipWinOpen = false;
        effectPlaying = false;
        mode = 0;
        resetInfo();
        // Opens on props sub-tab 0, as a mode switch does (handleSelection).
        loadTab(0);
        GameTipPanel.reset();
    }

    /**
     * tabIndex is stored before loading, because drawTabs and the props menus read it to know the
     * current sub-tab.
     */
    private static void loadTab(int index ) {
        tabIndex = index ;
        if (mode == MODE_PROPS) {
            loadProps(index );
        } else if (MODE_EQUIP == mode ) {
            loadEquip(index );
        }
    }

    /** Draws a bar from two end caps and a repeated middle piece. */
    public static void drawSlotFrame(int capId, int midId, int x, int y, int width) {
        // The right cap is drawn with transform 2 at x + width - capW. The middle piece is then
        // tiled, and any remainder narrower than one tile is drawn as a cropped region. For
        // example, width 180, caps 12 and a 16 px tile give 9 tiles plus a 12 px crop.
        int capW = scriptAPI.core.SpriteApi.getWidth(capId, 0);
        scriptAPI.core.SpriteApi.draw(capId, x, y, 0);
        scriptAPI.core.SpriteApi.draw(capId, x + width - capW, y, 2);
        int midX = x + capW;
        int remaining = width - capW * 2;
        int midW = scriptAPI.core.SpriteApi.getWidth(midId, 0);
        int midH = scriptAPI.core.SpriteApi.getHeight(midId, 0);
        for (; remaining >= midW; remaining -= midW) {
            scriptAPI.core.SpriteApi.draw(midId, midX, y, 0);
            midX += midW;
        }
        scriptAPI.core.SpriteApi.drawRegion(midId, midX, y, 0, 0, remaining, midH, 0, false);
    }

    /** Draws the page arrows with the centered "current/total" page number between them. */
    public static void drawPageArrows(int leftId, int leftAnchor, int rightId, int rightAnchor, int gap, int middleId,
            int fontId, int current, int total, int x, int y, int width) {
        int leftW = scriptAPI.core.SpriteApi.getWidth(leftId, 0);
        int rightW = scriptAPI.core.SpriteApi.getWidth(rightId, 0);
        int leftH = scriptAPI.core.SpriteApi.getHeight(leftId, 0);
        scriptAPI.core.SpriteApi.draw(leftId, x, y, leftAnchor);
        scriptAPI.core.SpriteApi.draw(rightId, x + width - rightW, y, rightAnchor);
        int innerX = x + (leftW + gap);
        // The inner width excludes both arrows and a gap on each side; the middle sprite and the
        // page text are each centered within it.
        int innerW = width - (leftW + rightW + gap * 2);
        scriptAPI.core.SpriteApi.draw(middleId, (innerW - scriptAPI.core.SpriteApi.getWidth(middleId, 0)) / 2 + innerX, y, 0);
        // The first call only measures (flag false) at 0,0; the second draws the text centered
        // horizontally and centered vertically against the left arrow's height.
        int textW = drawSegmentedBar(fontId, current, total, 0, 0, false);
        int textH = GameTipPanel.getNumberHeight(fontId);
        drawSegmentedBar(fontId, current, total, innerX + (innerW - textW) / 2, y + (leftH - textH) / 2, true);
    }

    /**
     * slot is page-relative; the data arrays are read at slot + base. An icon id of -1 gets a
     * 48x48 box for layout.
     */
    private static void drawItemSlot(int iconId, String name, int count, int x, int y, int slot, int nameColor) {
        int maxNameW = cellW;
        int base = pageIndex * gridCols * gridRows;
        int iconH;
        int iconW;
        if (iconId == -1) {
            iconH = 48;
            iconW = 48;
        } else {
            iconW = scriptAPI.core.SpriteApi.getWidth(iconId, 0);
            iconH = scriptAPI.core.SpriteApi.getHeight(iconId, 0);
        }
        // The icon is centered horizontally and placed 6 px below the cell top; counts and marks
        // are aligned to the icon's bottom edge.
        scriptAPI.core.SpriteApi.draw(iconId, (cellW - iconW) / 2 + x, y + 6, 0);
        if (mode == MODE_PROPS) {
            // Props counts are drawn only above 1, right-aligned 6 px inside the cell in number
            // font 5.
            if (count > 1) {
                int numW = GameTipPanel.drawNumber(5, count, -1, 0, 0, false);
                GameTipPanel.drawNumber(5, count, -1, cellW + x - 6 - numW, y + 6 + iconH - GameTipPanel.getNumberHeight(5), true);
            }
            // isSubItemAllowed is true only when the snapshot for this sub-tab exists and does not
            // contain the item id, so the marker shows items that were missing from the bag at the
            // last close(true).
            if (isSubItemAllowed(tabIndex, itemIds[slot + base])) {
                scriptAPI.core.SpriteApi.draw(8798, x, y, 0);
            }
        } else {
            int gradeSprite = -1;
            long equipId = treasureIds[slot + base];
            // Qualities 1, 2 and 3 each map to a corner sprite; any other quality draws none.
            int grade = valneRen.data.EquipStats.getQuality(equipId);
            if (grade == 1) {
                gradeSprite = 8335;
            } else if (grade == 2) {
                gradeSprite = 8336;
            } else if (grade == 3) {
                gradeSprite = 8334;
            }
            if (gradeSprite != -1) {
                scriptAPI.core.SpriteApi.draw(gradeSprite, x, y + 2, 0);
            }
            // In equip mode the count is the enhancement level. It is drawn in font 8 with glyph
            // 17 placed just left of the number.
            if (count > 0) {
                int numW = GameTipPanel.drawNumber(8, count, -1, 0, 0, false);
                GameTipPanel.drawNumber(8, count, -1, cellW + x - 6 - numW, y + 6 + iconH - GameTipPanel.getNumberHeight(8), true);
                GameTipPanel.drawDigit(17, 8, cellW + x - 6 - numW - GameTipPanel.getIconSlotWidth(8), y + 6 + iconH - GameTipPanel.getNumberHeight(8));
            }
            // An owner id other than -1 marks equipment worn by a general; an "E" is drawn at the
            // icon's lower left.
            if (valneRen.data.EquipStats.getOwnerId(equipId) != -1L) {
                scriptAPI.core.ClipGraphics.setColor(16776960);
                scriptAPI.core.ClipGraphics.drawString("E", x + 6, y + 6 + iconH - scriptAPI.core.ClipGraphics.getFontHeight(), 0);
            }
        }
        // shorten the name until it fits into the cell
        int length = name.length();
        // Each pass appends ".." to one character less of the name and measures again, until it
        // fits the cell width; nameW is left as the width of the shown text and is used for
        // centering.
        int nameW = scriptAPI.core.ClipGraphics.stringWidth(name);
        String shown = name;
        while (nameW > maxNameW) {
            shown = name.substring(0, length) + "..";
            nameW = scriptAPI.core.ClipGraphics.stringWidth(shown);
            length--;
        }
        // The roll field name carries the page-relative slot index, so each cell keeps its own
        // field; destroyRollFields removes these same names.
        RollField.draw(elementRollFieldName + slot, shown, (maxNameW - nameW) / 2 + x,
                y + rollFieldOffset + (cellH - rollFieldOffset - scriptAPI.core.ClipGraphics.getFontHeight()) / 2, maxNameW, false, nameColor);
        // The border is placed from the slot's row and column (slot / gridCols, slot % gridCols),
        // because cells are numbered row by row.
        if (selectedIndex == slot) {
            GameTipPanel.drawBoxBorder(3, gridX(slot % gridCols), gridY(slot / gridCols), cellW, cellH);
        }
    }

    /**
     * Draws a registered tip: a title (tipText if given, else the stored command id), its button
     * list, the box, the scroll bar, and the text shifted up by the panel's scroll offset. An
     * unknown key draws nothing.
     */
    public static void activateTip(String tipKey, String tipText) {
        int slot = indexOfTip(tipKey);
        if (slot != -1) {
            if (tipText != null) {
                valneRen.game.DialogScreen.drawTitledPanel(tipText);
            } else {
                valneRen.game.DialogScreen.drawTitleBar((short) tipCmdIds[slot ]);
            }
            String fullName = tipMenuPrefix + tipKey;
            ComListUi.draw(fullName);
            int x = valneRen.game.TipPopup.popupX + 5;
            int y = valneRen.game.TipPopup.popupCenterY + 5;
            // Element 5 of the panel data is read as the scroll offset that moves the text up.
            short scrollOffset = valneRen.game.comUI.TipInfoPanel.getPanelData(tipPanelName)[5];
            valneRen.game.TipPopup.drawBox(5, x , y , tipX, tipH);
            valneRen.game.comUI.TipInfoPanel.drawScrollBar(tipPanelName, tipX + x - 5, y + 3, tipH - 6);
            // Scrolling tips are drawn at the narrower width inside a clip that is then reset to
            // the saved rectangle, so text scrolled past the box edges stays hidden.
            if (tipTwoLine[slot ]) {
                int[] saved = scriptAPI.core.ClipGraphics.getClip();
                scriptAPI.core.ClipGraphics.setClip(x + 5, y + 5, tipX, tipH - 10);
                String textLine = tipTexts[slot ];
                x += 5;
                y += 5;
                GameTipPanel.drawWrappedText(textLine, x , y - scrollOffset , tipX - 15, 0, tipColors[slot ], true);
                scriptAPI.core.ClipGraphics.setClip(saved [0], saved [1], saved [2], saved [3]);
                return;
            }
            String textLine = tipTexts[slot ];
            x += 5;
            y += 5;
            GameTipPanel.drawWrappedText(textLine, x , y - scrollOffset , tipX - 10, 0, tipColors[slot ], true);
        }
    }

    /**
     * Teardown; flag true also snapshots BagData item ids through resetData. The previous game
     * state saved at open is put back last.
     */
    public static void close(boolean flag ) {
        valneRen.game.RoleManager.setHDState(-1);
        resetData(flag );
        clearEquipData();
        destroyRollFields();
        hidePopMenu();
        infoText = null;
        effectPlaying = false;
        scriptAPI.core.SpriteApi.removeAnimation(levelUpEffectName, true);
        valneRen.GameFlow.setPreviousState(savedScreen);
    }

    /**
     * After a completed change it optionally flushes the equipment list, shows successMsg, returns
     * equip input to idle, and reloads the sub-tab, keeping the page where possible.
     */
    public static void refreshAfterChange(boolean updateEquip , String successMsg) {
        if (updateEquip) {
            valneRen.game.RoleManager.flushEquipmentList();
        }
        valneRen.game.TipPopup.showSureTip(successMsg);
        resetEquipState();
        reloadPage();
    }

    /**
     * The menu is anchored at the center of the selected cell and kept inside the panel with a 10
     * px inset.
     */
    private static void showPopMenu(String[] entries) {
        popMenuShown = true;
        GameTipPanel.openMenu(popMenuName, 0, gridX(selectedIndex % gridCols) + cellW / 2,
                gridY(selectedIndex / gridCols) + cellH / 2, 3, entries,
                panelX + 10, 10 + panelY, panelW - 20, panelH - 20);
    }

    /**
     * Returns -1 unless the active mode handler returns another value (0 after the exit check
     * closes the screen). External tip and list popups with fewer than 2 entries take input first;
     * otherwise exactly one local state is handled per frame.
     */
    public static int updateInput() {
        int i = -1;
        if (valneRen.game.TipPopup.isTipPending() && valneRen.game.TipPopup.getTipCount() < 2) {
            valneRen.game.TipPopup.handleTipResult();
        } else if (GameTipPanel.isListVisible() && GameTipPanel.getCommandCount() < 2) {
            GameTipPanel.updateNetTimeout();
        } else {
            if (confirmPending) {
                if (GameSpeed.getHelpState() == 0) {
                    confirmPending = false;
                }
            } else if (expansionPending) {
                valneRen.game.RoleManager.run();
                if (valneRen.game.RoleManager.isExpansionPromptClosed()) {
                    expansionPending = false;
                }
            } else if (popMenuShown){
                // While a popup opened from the menu is up, the menu state is not read, so the
                // same choice is not applied twice.
                if (GameTipPanel.isListVisible() || valneRen.game.TipPopup.isTipPending()) {
                    return i;
                }
                int selected = GameTipPanel.getMenuState(popMenuName);
                // -2 means the menu was dismissed; 0 or more is the chosen entry index.
                if (selected == -2) {
                    hidePopMenu();
                } else {
                    if (selected >= 0) {
                        activateSlot(selected);
                    }
                }
            } else if (tipWinOpen) {
                // A clicked button index goes to activateSlot, and the tip is then unregistered so
                // its slot and command list are freed.
                int choice = findTipCommand(tipWinName);
                if (choice != -1) {
                    activateSlot(choice );
                    tipWinOpen = false;
                    removeTip(tipWinName);
                }
            } else if (mode == MODE_PROPS) {
                i = updatePropsMode();
            } else if (MODE_EQUIP == mode ) {
                i = updateEquipMode();
            }
            // Recorded after input so the next draw can tell whether a popup closed during this
            // frame.
            wasOpenLastFrame = valneRen.game.TipPopup.isTipPending() || GameTipPanel.isListVisible();
        }
        return i;
    }

    /**
     * Converts the page-relative cell into an absolute list index before choosing the mode's menu.
     */
    private static void openSlotMenu(int slot ) {
        int idx = pageIndex * (gridCols * gridRows) + slot ;
        if (mode == MODE_PROPS) {
            showPropsMenu( idx);
        } else if (MODE_EQUIP == mode ) {
            showEquipMenu( idx);
        }
    }

    /**
     * Only the key and text are cleared; the other slot arrays are overwritten when showTip reuses
     * the slot. Destroying the command list lets showTip build new buttons next time.
     */
    public static void removeTip(String tipKey) {
        if (tipKeys != null) {
            int slot = indexOfTip(tipKey);
            if (slot != -1) {
                tipKeys[slot ] = null;
                tipTexts[slot ] = null;
                ComListUi.destroy(tipMenuPrefix + tipKey, true);
            }
        }
    }

    /**
     * levelUp true takes the six-tab snapshot of BagData ids used for the new-item markers; false
     * keeps the previous snapshot.
     */
    private static void resetData(boolean levelUp ) {
        ComListUi.destroy(propsCmdListName, true);
        itemIds = null;
        itemFlags = null;

        if(levelUp ){
            subItemIds = new short[6][];
            for(int i = 0; i < subItemIds .length; ++i ){
                subItemIds [i ] = valneRen.data.BagData.getItemIds(i);
            }
        }
    }

    /**
     * Returns false when there is no snapshot for the tab, and also when the id is found in it; it
     * returns true only when the tab's snapshot exists and lacks the id.
     */
    private static boolean isSubItemAllowed(int tabIdx , int itemIdx ) {
        boolean allowed = false;
        if (subItemIds != null && tabIdx >= 0 && tabIdx < subItemIds .length && subItemIds [tabIdx ] != null) {
            for (int k = 0; k < subItemIds [tabIdx ].length; k ++) {
                if (subItemIds [tabIdx ][k ] == itemIdx ) {
                    return allowed ;
                }
            }
            allowed = true;
        }
        return allowed ;
    }

    /**
     * For example, start 40, cell width 64 and gap 3 give gridX(2) = 40 + 67*2 = 174.
     */
    private static int gridX(int col) {
        return gridStartX + (cellW + gapX) * col;
    }

    /**
     * The panel is updated first so scrolling works every frame; returns the clicked button index,
     * or -1 when the key is unknown or nothing is clicked.
     */
    public static int findTipCommand(String tipKey) {
        int cmd = -1;
        if (indexOfTip(tipKey) != -1) {
            valneRen.game.comUI.TipInfoPanel.updatePanel(tipPanelName, 2 );
            cmd = ComListUi.getClicked(tipMenuPrefix + tipKey);
        }
        return cmd ;
    }


    /**
     * Draws one main view (help, tip window, props page or equipment grid), then the overlays in a
     * fixed order so popups and the effect appear on top. The effect stops once its animation
     * state reaches 1.
     */
    public static void draw() {
        if (confirmPending) {
            GameSpeed.drawHelp(null, (short) 8313);
        } else if (tipWinOpen) {
            showTipSimple(tipWinName);
        } else if (mode == MODE_PROPS) {
            drawPropsPage();
        } else if (MODE_EQUIP == mode ) {
            drawItemGrid();
        }
        if (!isSupportedPlatform){
            drawInfoTip();
            if (popMenuShown) {
                GameTipPanel.drawMenuFrame(popMenuName, popMenuColor);
            }
        }
        if (expansionPending) {
            valneRen.game.RoleManager.draw();
        }
        // Copied after the main view is drawn, so the view tests the previous frame's value.
        hadPopupLastFrame = wasOpenLastFrame ;
        if (GameTipPanel.isListVisible()) {
            GameTipPanel.drawTipDialog();
        }
        if (valneRen.game.TipPopup.isTipPending()) {
            valneRen.game.TipPopup.drawTipScreen();
        }
        if (effectPlaying) {
            scriptAPI.core.SpriteApi.updateAnimation(levelUpEffectName,0);
            scriptAPI.core.SpriteApi.drawAnimation(levelUpEffectName);
            if (1 == scriptAPI.core.SpriteApi.getAnimationState(levelUpEffectName)) {
                effectPlaying = false;
            }
        }
    }

    private static int gridY(int row) {
        return gridStartY + (cellH + gapY) * row;
    }


    /**
     * Selects base tab 1 and loads equipment sub-tab 0, matching what a tab pick in
     * handleSelection does.
     */
    public static void switchToEquipMode() {
        valneRen.gameHD.comUI.TabPanels.selectItem(baseLabelPanelName, 1);
        mode = MODE_EQUIP;
        tabIndex = TYPE_A;
        loadTab(TYPE_A);
    }

    public static void showTipSimple(String key) {
        activateTip(key, null);
    }

    /**
     * Text is cached by absolute index. The builders set infoText only for indices inside the
     * list, so an out-of-range index returns null and is rebuilt on each call.
     */
    private static String getSlotInfo(int slotIdx ) {
        int idx = pageIndex * (gridCols * gridRows) + slotIdx ;
        String result;
        if (lastInfoKey == idx && infoText != null) {
            result = infoText;
        } else {
            lastInfoKey = idx ;
            infoText = null;
            if (mode == MODE_PROPS) {
                result = buildItemInfo(idx );
            } else {
                if (MODE_EQUIP == mode ) {
                    result = buildTreasureInfo(idx );
                } else {
                    result = null;
                }
            }
        }
        return result;
    }

    /**
     * loadTab resets pageIndex to 0, so the old page is restored, or moved to the last page when
     * the list shrank; for example, page index 3 with 3 pages left becomes 2.
     */
    public static void reloadPage() {
        int savedPage = pageIndex;
        loadTab(tabIndex);
        if (savedPage < pageCount) {
            pageIndex = savedPage ;
        } else {
            pageIndex = pageCount - 1;
        }
    }

    public static void showEffect() {
        effectPlaying = true;
        // The animation is moved to the screen center unless createAnimation returns 2; the action
        // is reset in both cases.
        if (2 != scriptAPI.core.SpriteApi.createAnimation(levelUpEffectName, 8443, 0, 0)) {
            scriptAPI.core.SpriteApi.setAnimationPosition(levelUpEffectName, scriptAPI.core.RoleInfo.getScreenWidth() / 2, scriptAPI.core.RoleInfo.getScreenHeight() / 2);
        }
        scriptAPI.core.SpriteApi.setAnimationAction(levelUpEffectName,0,0);

    }

    /**
     * choice is the position in the menu or button list built by showPropsMenu or showEquipMenu; a
     * position with no branch below only closes the menu. The pop menu is closed before any flow
     * starts.
     */
    private static void activateSlot(int choice ) {
        int idx = selectedIndex + pageIndex * gridCols * gridRows;
        hidePopMenu();
        if (mode == MODE_PROPS) {
            short touchSlotType = itemIds[idx];
            // For type-1 items, choice 0 uses or opens the item and choice 1 drops it; for other
            // items, choice 0 drops it.
            if (ItemData.getType(touchSlotType) == 1) {
                if (choice == 0) {
                    // Item 31 starts the rename flow, which updatePropsMode polls as STATE_DONE,
                    // in place of a use request.
                    if (touchSlotType  == 31) {
                        pendingAction = STATE_DONE;
                        valneRen.game.RoleManager.initRoleChangeName();
                    } else {
                        pendingAction = STATE_CARRY;
                        // Only the boxes tab (3) opens; every other tab uses the item.
                        GameTipPanel.setTipPending(tabIndex != 3
                                ? LocalText.getText(1847, "di_\u63d0\u793a\u4f7f\u7528\u9053\u5177", (String[][]) null)
                                : LocalText.getText(1848, "di_\u63d0\u793a\u5f00\u542f\u5b9d\u7bb1", (String[][]) null));
                        // The loader phase is set before the request is sent.
                        valneRen.gameHD.roleload.RoleStatusLoader.setPhase(2);
                        valneRen.gameHD.roleload.RoleStatusLoader.sendUseItem(touchSlotType);
                    }
                } else if (choice == 1) {
                    pendingAction = STATE_SELECT;
                    valneRen.game.RoleManager.initThingDrop(0, touchSlotType, itemFlags[idx], -1L);
                }
            } else if (choice == 0) {
                pendingAction = STATE_SELECT;
                valneRen.game.RoleManager.initThingDrop(0, touchSlotType, itemFlags[idx], -1L);
            }
        } else if (mode == MODE_EQUIP) {
            long treasureId = treasureIds[idx];
            // List-1 entries offer equip, enhance and drop; list-2 entries, which have an owner,
            // offer unload and enhance.
            if (idx < equipIds.length) {
                if (choice == 0) {
                    // updateEquipMode runs the equipment flow each frame in this state but never
                    // clears it; only resetEquipState or initEquipTabs return it to KIND_NONE.
                    equipState = KIND_EQUIP;
                    ItemOperator.selectEquipTarget(1, 0);
                    valneRen.game.RoleManager.setEquipmentStatus((byte) 4);
                } else if (choice == 1) {
                    equipState = KIND_STASH;
                    valneRen.game.RoleManager.setEquipmentWorn(0);
                    valneRen.game.RoleManager.setEquipmentStatus((byte) 1);
                    EquipOperator.selectEquipment(treasureId, -1, -1L, 2);
                    EquipOperator.setEquipMode(1);
                    EquipOperator.setEquipPage(1);
                } else if (choice == 2) {
                    equipState = KIND_ITEM;
                    valneRen.game.RoleManager.initThingDrop(1, treasureId, 1, -1L);
                }
            } else if (choice == 0) {
                // updateEquipMode does nothing in this state, so grid input stays blocked until
                // resetEquipState runs after the unload completes.
                equipState = KIND_TREASURE;
                EquipOperator.unloadFlag = 1;
                EquipOperator.sendUnload(valneRen.data.EquipStats.getOwnerId(treasureId), treasureId, 1);
                valneRen.game.TipPopup.showWaitTip(LocalText.getText(1352, "di_\u8054\u7f51\u5378\u8f7d\u88c5\u5907", (String[][]) null));
            } else if (choice == 1) {
                equipState = KIND_STASH;
                valneRen.game.RoleManager.setEquipmentWorn(1);
                valneRen.game.RoleManager.setEquipmentStatus((byte) 1);
                EquipOperator.selectEquipment(treasureId, -1, valneRen.data.EquipStats.getOwnerId(treasureId), 2);
                EquipOperator.setEquipMode(1);
                EquipOperator.setEquipPage(1);
            }
        }
    }


    /**
     * Reads the cell chosen when the menu opened; handleSelection sets selectedIndex to -1 on
     * every call, so this is only valid while a menu flow is running.
     */
    public static long getSelectedTreasure() {
        int idx = selectedIndex + pageIndex * gridCols * gridRows;
        return treasureIds[idx];
    }

    /**
     * Rounds up and keeps at least one page, and always goes back to page 0; for example, 25
     * entries at 12 per page give 3 pages, and 0 entries give 1.
     */
    private static void setPageCount(int total ) {
        int perPage = gridCols * gridRows;
        pageIndex = 0;
        pageCount = total / perPage;
        if (total % perPage > 0) {
            pageCount++;
        } else if (pageCount == 0) {
            pageCount = 1;
        }
    }

    /**
     * Returns equip mode to its idle state, where updateEquipMode accepts grid and tab input
     * again.
     */
    public static void resetEquipState() {
        equipState = STATE_IDLE;
    }

    private static void loadProps(int type) {
        // Both arrays come from the same BagData type, so index i in itemFlags belongs to index i
        // in itemIds.
        short[] flags = valneRen.data.BagData.getItemIds(type);
        short[] flags2 = valneRen.data.BagData.getItemCounts(type);
        itemIds = flags;
        itemFlags = flags2;
        if (itemIds == null) {
            setPageCount(TAG_NONE);
        } else {
            setPageCount(itemIds.length);
        }
    }

    /**
     * -1 never matches a list index, so the next getSlotInfo call rebuilds the text.
     */
    private static void resetInfo() {
        lastInfoKey = -1;
        infoText = null;
        infoColor = 0;
    }

    /**
     * Indices past the list, such as empty cells, open nothing. Type-1 items get three buttons or
     * two entries (use or open, then drop); other items only get drop. The first label differs on
     * tab 3, matching activateSlot's prompt.
     */
    private static void showPropsMenu(int idx ) {
        if (idx < itemIds.length) {
            if (isSupportedPlatform) {
                int[] confirmIds;
                if (ItemData.getType(itemIds[idx ]) == 1) {
                    if (tabIndex != 3) {
                        confirmIds = new int[]{2899, 2865, 2547};
                    } else {
                        confirmIds = new int[]{2566, 2865, 2547};
                    }
                } else {
                    confirmIds = new int[]{2865, 2547};
                }
                // getSlotInfo is given the page-relative selectedIndex and adds the page base
                // itself.
                showTip(tipWinName, 237, getSlotInfo(selectedIndex), infoColor, 0, confirmIds);
                tipWinOpen = true;
            } else {
                String[] menuItems;
                if (ItemData.getType(itemIds[idx ]) == 1) {
                    if (tabIndex != 3) {
                        menuItems = new String[]{"\u4f7f\u7528", "\u4e22\u5f03"};
                    } else {
                        menuItems = new String[]{"\u5f00\u542f", "\u4e22\u5f03"};
                    }
                } else {
                    menuItems = new String[]{"\u4e22\u5f03"};
                }
                showPopMenu(menuItems);
            }
        }
    }

    /**
     * Builds name, a full-width comma, the description and the effect, and caches the result in
     * infoText with a fixed color.
     */
    private static String buildItemInfo(int index ) {
        String result;
        if (index >= itemIds.length) {
            result = null;
        } else {
            infoText = ItemData.getName(itemIds[index ]);
            infoText += "\uff0c" + ItemData.getDescription(itemIds[index ]);
            infoText += ItemData.getEffect(itemIds[index ]);
            infoColor = 14208958;
            result = infoText;
        }
        return result;
    }

    /** Draws the info tip of the cell that is held down. */
    private static void drawInfoTip() {
        if (hoverTicks > 0) {
            String text = getSlotInfo(selectedIndex);
            if (text != null) {
                int halfW = cellW / 2;
                int halfH = cellH / 2;
                GameTipPanel.drawTextBoxWithFont(text, 0, gridX(selectedIndex % gridCols) + halfW, gridY(selectedIndex / gridCols) + halfH,
                        cellW * 2, -1, halfW, halfH, panelX + 10, panelY + 10,
                        panelW - 20, panelH - 20, TAG_NONE, infoColor);
            }
        }
    }

    private static void hidePopMenu() {
        popMenuShown = false;
        GameTipPanel.closeMenu(popMenuName);
    }

    /**
     * List-1 entries get four buttons or three menu entries, and list-2 entries get three buttons
     * or two; activateSlot splits on the same equipIds.length test.
     */
    private static void showEquipMenu(int i) {
        if (i < treasureIds.length) {
            if (isSupportedPlatform) {
                int[] confirmIds;
                if (i < equipIds.length) {
                    confirmIds = new int[]{2918, 2655, 2865, 2547};
                } else {
                    confirmIds = new int[]{3304, 2655, 2547};
                }
                showTip(tipWinName, 237, getSlotInfo(selectedIndex), infoColor, 0, confirmIds);
                tipWinOpen = true;
            } else {
                String[] menuItems;
                if (i < equipIds.length) {
                    menuItems = new String[]{"\u88c5\u5907", "\u5f3a\u5316", "\u4e22\u5f03"};
                } else {
                    menuItems = new String[]{"\u5378\u8f7d", "\u5f3a\u5316"};
                }
                showPopMenu(menuItems);
            }
        }
    }

    /**
     * Page changes are limited to 0 through pageCount-1.
     */
    private static void prevPage() {
        if (pageIndex > 0) {
            pageIndex--;
        }
    }

    /**
     * For example, 5 list-1 and 3 list-2 entries give 8 entries, with indices 5 to 7 taken from
     * list 2.
     */
    private static void loadEquip(int idx ) {
        equipIds = valneRen.data.EquipStats.getList(1, idx );
        stashIds = valneRen.data.EquipStats.getList(2, idx );
        treasureIds   = new long[equipIds.length + stashIds.length];
        for (int i = 0; i < equipIds.length; ++i ) {
            treasureIds [i ] = equipIds[i ];
        }
        int offset = equipIds.length;
        for (int j = 0; j < stashIds.length; ++j ) {
            treasureIds [offset + j ] = stashIds[j ];
        }
        if (treasureIds == null) {
            setPageCount(TAG_NONE);
        } else {
            setPageCount(treasureIds .length);
        }
    }

    /**
     * When an owner text exists, it comes first in its own color on a separate line, followed by
     * the equipment tooltip; the cell color comes from the same id.
     */
    private static String buildTreasureInfo(int idx ) {
        String result;
        if (idx >= treasureIds.length) {
            result = null;
        } else {
            long treasureId = treasureIds[idx ];
            infoText = "";
            String en = GeneralManagerScreen.getEquipOwnerText(treasureId);
            if (en != null) {
                infoText = infoText + GameTipPanel.wrapColor(en, 8321219) + "\n";
            }
            infoText += GeneralManagerScreen.buildEquipTooltip(treasureId);
            infoColor = GeneralManagerScreen.getEquipColor(treasureId);
            result = infoText;
        }
        return result;
    }

    private static void nextPage() {
        if (pageIndex < pageCount - 1) {
            pageIndex++;
        }
    }

    /**
     * The panel is 80% of the screen, clamped between min(screen, 480) and 640 in width
     * (min(screen, 320) and 480 in height). For example, W 800 gives 640 and W 400 gives 400.
     * Heights below 360 use tighter padding and buttons.
     */
    private static void layout() {
        int padding = 10;
        savedLayer = valneRen.game.DialogScreen.padX;
        int W = scriptAPI.core.RoleInfo.getScreenWidth();
        int H = scriptAPI.core.RoleInfo.getScreenHeight();
        panelW = clamp((W * 4) / 5, scriptAPI.core.ArrayUtils.min(W, 480), 640);
        panelH = clamp((H * 4) / 5, scriptAPI.core.ArrayUtils.min(H, 320), 480);
        panelX = (W - panelW ) / 2;
        panelY = (H - panelH ) / 2;
        int topPad;
        if (panelH < 360) {
            topPad = 14;
        } else {
            topPad = 20;
        }
        int buttonH = panelH < 360 ? 30 : 35;
        frameX = 25 + panelX;
        frameY = buttonH + panelY + topPad ;
        frameW = panelW - 50;
        contentLeft = frameX + 12;
        // The shop button mirrors the expansion button's margin from the right screen edge, less
        // its own width.
        rightX = W - contentLeft - GameTipPanel.getIconWidth(1);
        bottomY = panelY + panelH - topPad - GameTipPanel.getIconHeight(0 );
        contentH = bottomY - (panelH < 360 ? 4 : 10) - frameY;
        // The page bar is INFO_WIDTH (180) wide and centered on the screen; the arrows sit inside
        // its end caps, and the right arrow mirrors the left one.
        infoX = (W - 180) / 2;
        infoY = frameY + contentH - 8;
        arrowW = scriptAPI.core.SpriteApi.getWidth(arrowPressedSprite, 0);
        arrowH = scriptAPI.core.SpriteApi.getHeight(arrowPressedSprite, 0);
        arrowLeftX = infoX + 5 + scriptAPI.core.SpriteApi.getWidth(8045, 0) / 2 - 3;
        arrowRightX = W - arrowLeftX - arrowW + 3;
        arrowY = infoY + 3;
        if (panelH < 360) {
            padding = 2;
        }
        gridStartX = contentLeft;
        gridStartY = frameY + scriptAPI.core.SpriteApi.getHeight(7971, 0) + GameTipPanel.getIconHeight(4 ) + padding * 2;
        cellW = scriptAPI.core.SpriteApi.getWidth(7965, 0);
        cellH = scriptAPI.core.SpriteApi.getHeight(7965, 0);
        // The grid uses the screen width less equal margins on both sides; the cell counts are the
        // whole cells that fit.
        int gridAW = W - gridStartX * 2;
        int gridAH = frameY + contentH - padding - gridStartY;
        gridCols = gridAW / cellW;
        gridRows = gridAH / cellH;
        int extraX = gridAW % cellW;
        int extraH = gridAH %  cellH;
        // spread the leftover space as gaps between and around the cells
        gapX = extraX / ( gridCols + 2);
        gapY = extraH / ( gridRows + 2);
        int offsetX = extraX % ( gridCols + 2);
        int offsetY = extraH % ( gridRows + 2);
        gridStartX += offsetX / 2 + gapX;
        gridStartY += offsetY / 2 + gapY;
        tabStartX = contentLeft + 3;
        // The sub-tab row is centered vertically between the frame's top strip and the first grid
        // row.
        tabStartY = (gridStartY + (frameY + scriptAPI.core.SpriteApi.getHeight(7971, 0) - GameTipPanel.getIconHeight(4 ))) / 2;
    }

    /**
     * addTabWithPreset returns true when the panel is new, and the two base tabs are then added;
     * otherwise tab 0 is selected again. Command lists are built only when empty, and the order of
     * additions sets the indices handleCommand tests: expansion 0, shop 1, left arrow 2, right
     * arrow 3, help 4.
     */
    private static void setupPanels() {
        if (valneRen.gameHD.comUI.TabPanels.addTabWithPreset(baseLabelPanelName, new short[]{
                (short) frameX, (short) frameY, (short) frameW, (short) contentH}, 0)) {
            valneRen.gameHD.comUI.TabPanels.addTab(baseLabelPanelName, new short[]{7999, 7999}, null);
            valneRen.gameHD.comUI.TabPanels.addTab(baseLabelPanelName, new short[]{7998, 7998}, null);
        } else {
            valneRen.gameHD.comUI.TabPanels.selectItem(baseLabelPanelName, 0);
        }
        if (ComListUi.getCount(backgroundCmdListName) == 0) {
            ButtonFactory.createArea(backgroundCmdListName + "EXPANSION",
                    GameTipPanel.getIconWidth(0),
                    GameTipPanel.getIconHeight(0));
            ComListUi.addCommand(backgroundCmdListName, backgroundCmdListName + "EXPANSION",
                    contentLeft,
                    bottomY);
            ButtonFactory.createArea(backgroundCmdListName + "SHOP",
                    GameTipPanel.getIconWidth(1),
                    GameTipPanel.getIconHeight(1));
            ComListUi.addCommand(backgroundCmdListName,
                    backgroundCmdListName + "SHOP",
                    rightX,
                    bottomY);
            ButtonFactory.createArea(backgroundCmdListName + "ARROR_LEFT",
                    arrowW, arrowH);
            ComListUi.addCommand(backgroundCmdListName, backgroundCmdListName + "ARROR_LEFT", arrowLeftX, arrowY);
            ButtonFactory.createArea(backgroundCmdListName + "ARROR_RIGHT",
                    arrowW, arrowH);
            ComListUi.addCommand(backgroundCmdListName, backgroundCmdListName + "ARROR_RIGHT", arrowRightX, arrowY);
            int helpW = scriptAPI.core.SpriteApi.getWidth(8000, 0);
            int helpH = scriptAPI.core.SpriteApi.getHeight(8000, 0);
            helpX = frameX + frameW - helpW;
            helpY = frameY;
            ButtonFactory.createArea(backgroundCmdListName + "HELP", helpW, helpH);
            ComListUi.addCommand(backgroundCmdListName, backgroundCmdListName + "HELP", helpX, helpY);
        }
        if (ComListUi.getCount(gridCmdListName) == 0) {
            // Cells are added row by row, so a cell's index is row*gridCols + col, which the % and
            // / arithmetic elsewhere relies on.
            for (int row = 0; row < gridRows; row ++) {
                for (int col = 0; col < gridCols; col ++) {
                    String name = gridCommandName(col , row );
                    ButtonFactory.createArea(name , cellW, cellH);
                    ComListUi.addCommand(gridCmdListName, name , gridX(col ), gridY(row ));
                }
            }
        }
    }

    /**
     * Returns the result of handleCommand when it is not -1, which happens on exit. A base-tab
     * pick switches mode and loads sub-tab 0. A grid click opens that cell's menu, and a press
     * records the cell and its state for the hover tip.
     */
    private static int handleSelection() {
        int cmdResult = handleCommand();
        if (cmdResult != -1) {
            return cmdResult ;
        }
        int tabSel = valneRen.gameHD.comUI.TabPanels.pickItem(baseLabelPanelName);
        if (tabSel >= 0) {
            mode = tabSel ;
            loadTab(0);
        }
        // Reset each frame so a selection lasts only while the cell is clicked or held.
        selectedIndex = -1;
        selectedSub = 0;
        int gridSel = ComListUi.getClicked(gridCmdListName);
        if (gridSel >= 0) {
            selectedIndex = gridSel ;
            openSlotMenu(gridSel );
        } else {
            String cmdKey = ComListUi.getPressedList();
            boolean isGridEvent = cmdKey != null && gridCmdListName.equals(cmdKey );
            if (isGridEvent ) {
                selectedIndex = ComListUi.getPressedIndex();
                selectedSub = ComListUi.getPressedState();
            }
        }
        // Releasing the press clears the counter and the cached info; holding counts frames for
        // drawInfoTip.
        if (selectedSub == 0) {
            hoverTicks = 0;
            resetInfo();
        } else {
            hoverTicks++;
        }
        cmdResult = -1;
        return cmdResult ;
    }

    /**
     * Returns 0 after closing the screen when the exit check returns 0; otherwise returns -1 after
     * handling a button click or recording a press.
     */
    private static int handleCommand() {
        int result = 0;
        if (GeneralManagerScreen.checkExit() == 0) {
            close(true);
        } else {
            // Pressed states are cleared each frame and set again only for the button currently
            // pressed, so sprites go back to normal when the press ends.
            expandState = TAG_NONE;
            shopState = TAG_NONE;
            leftTabState = TAG_NONE;
            rightTabState = 0;
            bagHelpState = 0;
            int cmd = ComListUi.getClicked(backgroundCmdListName);

            if (cmd == -1) {
                String cmdKey = ComListUi.getPressedList();
                boolean isBgEvent = backgroundCmdListName != null && cmdKey != null && backgroundCmdListName.equals(cmdKey );
                if (isBgEvent ) {
                    int sub = ComListUi.getPressedIndex();
                    int subVal = ComListUi.getPressedState();

                    // Press indices follow the order in which setupPanels added the buttons.
                    if (sub == 0) {
                        expandState = subVal ;
                    } else {
                        if (sub == 1) {
                            shopState = subVal ;
                        } else {
                            if (sub == 2) {
                                leftTabState = subVal ;
                            } else {
                                if (sub == 3) {
                                    rightTabState = subVal ;
                                } else {
                                    if (sub == 4) {
                                        bagHelpState = subVal ;
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (cmd < 2) {
                // expansionPending is set while the expansion prompt is up. updateInput then runs
                // RoleManager each frame until it closes.
                if (cmd == 0) {
                    valneRen.game.RoleManager.openExpansionPrompt();
                    expansionPending = !valneRen.game.RoleManager.isExpansionPromptClosed();
                } else if (cmd == 1) {
                    // The game state changes to 77 before the shop panel opens.
                    valneRen.GameFlow.setState(77);
                    MallPage.openPanel();
                }
            } else if (cmd == 2) {
                prevPage();
            } else if (cmd == 3) {
                nextPage();
            } else if (cmd == 4 && mode == MODE_EQUIP) {
                GameSpeed.showHelp(LocalText.getText(1359, "di_\u8bf4\u660e\u5f3a\u5316", (String[][]) null));
                confirmPending = true;
            }
            result = -1;
        }
        return result;
    }

    /**
     * Draws every layer behind the cells: background, panel, base tabs, page bar with the 1-based
     * page number, bottom buttons with their pressed states, empty cell frames, sub-tabs, and the
     * capacity text.
     */
    private static void drawFrame() {
        valneRen.game.DialogScreen.drawBackground();
        GameTipPanel.drawButton(panelX, panelY, panelW, panelH, 9228 );
        valneRen.gameHD.comUI.TabPanels.draw(baseLabelPanelName);
        drawSlotFrame(8045, 8046, infoX, infoY, INFO_WIDTH);
        // The arrow span runs from the left arrow's x to the right arrow's right edge, so the page
        // number is centered between the two arrows.
        drawPageArrows(leftTabState == 2 ? arrowPressedSprite : arrowSprite, 0, rightTabState == 2 ? arrowPressedSprite : arrowSprite, 2 ,
                5, 7997, 11, pageIndex + 1, pageCount, arrowLeftX, arrowY, arrowRightX + arrowW - arrowLeftX);
        GameTipPanel.drawLabeledIcon(0, contentLeft, bottomY, 8024 , expandState);
        GameTipPanel.drawLabeledIcon(1, rightX, bottomY, 8009 , shopState);
        scriptAPI.core.SpriteApi.draw(8039 , rightX - (scriptAPI.core.SpriteApi.getWidth(8039, 0) * 2) / 3, bottomY + (GameTipPanel.getIconHeight(1 ) - scriptAPI.core.SpriteApi.getHeight(8039 , 0)) / 2, 0 );
        if (MODE_EQUIP == mode ) {
            scriptAPI.core.SpriteApi.draw((bagHelpState == 0) ? 8000 : 8040, helpX, helpY, 0 );
        }
        for (int k = 0; k < gridRows; ++k ) {
            int y = gridY(k );
            for (int i = 0; i < gridCols; ++i ) {
                scriptAPI.core.SpriteApi.draw(7965, gridX(i ), y , 0 );
            }

        }
        drawTabs();
        scriptAPI.core.ClipGraphics.setFont(0, savedLayer);
        // The used count adds all bag items to the equipment count and compares the sum with
        // BagData capacity.
        String t = "背包上限   " + (valneRen.data.BagData.getAllItems().length + valneRen.data.EquipStats.getCount()) + "/" + valneRen.data.BagData.getCapacity();
        int tW = scriptAPI.core.ClipGraphics.stringWidth(t);
        // The text is right-aligned against the help button and centered on its height.
        int tX = helpX - tW;
        int tY = helpY + (scriptAPI.core.SpriteApi.getHeight(8000, 0) - scriptAPI.core.ClipGraphics.getFontHeight()) / 2;
        scriptAPI.core.ClipGraphics.setColor(TAG_NONE);
        scriptAPI.core.ClipGraphics.drawString(t, tX, tY, 0);
        scriptAPI.core.ClipGraphics.resetFont();
    }



    /**
     * Removes the base tab panel, the button and grid lists, and one roll field per cell index
     * from 0 to cols*rows-1, the same names drawItemSlot creates.
     */
    private static void destroyRollFields() {
        valneRen.gameHD.comUI.TabPanels.removeTab(baseLabelPanelName);
        ComListUi.destroy(backgroundCmdListName, true);
        ComListUi.destroy(gridCmdListName, true);
        int idx = 0;
        for (int row = 0; row < gridRows; row    ++) {
            for (int col = 0; col < gridCols; col ++) {
                RollField.destroy(elementRollFieldName
                        + idx);
                idx++;
            }
        }
    }


    /**
     * Draws the current mode's sub-tab list, then redraws the tabIndex entry with its second image
     * in the selected frame.
     */
    private static void drawTabs() {
        String cmd ;
        if (mode == MODE_PROPS) {
            cmd = propsCmdListName;
        } else if (mode == MODE_EQUIP) {
            cmd = equipCmdListName;
        } else {
            return;
        }
        ComListUi.draw(cmd );
        String name = ComListUi.getItemKey(cmd , tabIndex);
        GameTipPanel.drawLabeledIcon(4, ComListUi.getItemX(cmd , name ), ComListUi.getItemY(cmd , name ), ButtonFactory.getImage(name , true), 2);
    }

    /**
     * Resets the props sub-state on open, then builds six sub-tab buttons in a row once; a tab's
     * position is the BagData type that loadProps reads.
     */
    private static void initPropsTabs() {
        pendingAction = TAG_NONE;
        if (ComListUi.getCount(propsCmdListName) == 0) {
            String[] names = {"TREASURES", "ACCELERATE", "PRODUCTION", "TREASURES_BOX", "STRENGTHEN", "TASK"};
            int[] iconIds = {8015, 8007, 8033, 8017, 8020, 8003};
            int[] iconIds2 = {8014, 8006, 8032, 8016, 8019, 8002};
            int x = tabStartX;
            int y = tabStartY;
            int stepX = GameTipPanel.getIconWidth(4 ) + 2;
            for (int i = TAG_NONE; i < names .length; i ++) {
                String tabKey = propsCmdListName + "_" + names [i ];
                ButtonFactory.createIconButton(tabKey , 4 , iconIds [i ], iconIds2 [i ]);
                ComListUi.addCommand(propsCmdListName, tabKey , x , y );
                x += stepX ;
            }
        }
    }

    /**
     * Polls the running props flow and accepts new input only when idle and no popup is up;
     * returns -1 except for handleSelection's exit result.
     */
    private static int updatePropsMode() {
        if (pendingAction == STATE_SELECT) {
            if (valneRen.game.RoleManager.runThingDrop() != -1) {
                pendingAction = STATE_IDLE;
            }
        } else if (pendingAction == STATE_DONE) {
            // Results 0 and 1 both end the rename flow; any other result keeps it running.
            int roleResult = valneRen.game.RoleManager.runRoleChangeName();
            if (roleResult == 0) {
                pendingAction = STATE_IDLE;
            } else if (roleResult == 1) {
                pendingAction = STATE_IDLE;
            }
        } else if (pendingAction == STATE_CARRY) {
            // STATE_CARRY ends when the list and tip popups raised by the use request have both
            // closed.
            if (!(GameTipPanel.isListVisible() || valneRen.game.TipPopup.isTipPending())) {
                pendingAction = STATE_IDLE;
            }
        } else if (pendingAction == STATE_IDLE) {
            if (GameTipPanel.isListVisible() || valneRen.game.TipPopup.isTipPending()) {
                return -1;
            }
            int con = handleSelection();
            if (con != -1) {
                return con ;
            }
            // A sub-tab click reloads the item list and goes back to page 0.
            int tabSel = ComListUi.getClicked(propsCmdListName);
            if (tabSel >= 0) {
                loadTab(tabSel );
            }
        }
        return -1;
    }

    private static void drawPropsPage() {
        // Grid is drawn when idle or on the first frame after a popup closes, as in drawItemGrid.
        if (pendingAction == STATE_IDLE || !wasOpenLastFrame
 && hadPopupLastFrame ) {
            drawFrame();
            scriptAPI.core.ClipGraphics.setFont(0, savedLayer);
            int offset = pageIndex * gridCols * gridRows;
            int idx = 0;
            loop: for (int y = 0; y < gridRows; ++y) {
                int y2 = gridY(y);
                for (int x = 0; x < gridCols; ++x) {
                    if (idx + offset >= itemIds.length) {
                        y = gridRows;
                        break loop;
                    }
                    int x2 = gridX(x);
                    // The count passed is the itemFlags entry; props names always use the default
                    // slot color.
                    drawItemSlot(GameTipPanel.getIconOrDefault(ItemData.getIconIndex(itemIds[idx + offset]), 0), ItemData.getName(itemIds[idx + offset]),
                            itemFlags[idx + offset], x2, y2, idx, defaultSlotColor);

                    idx++;
                }
            }
            scriptAPI.core.ClipGraphics.resetFont();
        }
        // The rename UI is drawn over the grid while that flow runs.
        if (pendingAction == STATE_DONE) {
            valneRen.game.RoleManager.drawRoleChangeName();
        } else if (pendingAction == STATE_CARRY) {
        }
    }

    /**
     * Resets the equip state on open, then builds four equipment sub-tab buttons once; a tab's
     * position is the type passed to EquipStats.getList.
     */
    private static void initEquipTabs() {
        equipState = TAG_NONE;
        if (ComListUi.getCount(equipCmdListName) == 0) {
            String[] strArr = {"WEAPONS", "HELMET", "ARMOR", "MOUNTS"};
            int[] iArr = {8031, 8013, 8038, 8011};
            int[] iArr2 = {8030, 8012, 8037, 8010};
            int x = tabStartX;
            int y = tabStartY;
            int step = GameTipPanel.getIconWidth(4) + 2;
            for (int i = TAG_NONE; i < strArr.length; i++) {
                String tabName = equipCmdListName + "_" + strArr[i];
                ButtonFactory.createIconButton(tabName,
                        4 ,
                        iArr[i], iArr2[i]);
                ComListUi.addCommand(equipCmdListName, tabName,
                        x, y);
                x += step;
            }
        }
    }

    /**
     * KIND_ITEM ends when the drop dialog returns a result other than -1, and KIND_STASH ends when
     * runEquipment returns 0. Only KIND_NONE reads grid, tab and button input.
     */
    private static int updateEquipMode() {
        if (equipState == KIND_ITEM) {
            if (valneRen.game.RoleManager.runThingDrop() != -1) {
                equipState = KIND_NONE;
            }
        } else if (equipState == KIND_STASH) {
            if (valneRen.game.RoleManager.runEquipment() == 0) {
                equipState = KIND_NONE;
            }
        } else if (equipState == KIND_EQUIP) {
            valneRen.game.RoleManager.runEquipment();
        } else if (equipState == KIND_TREASURE) {
        } else if (equipState == KIND_NONE) {
            if (GameTipPanel.isListVisible() || valneRen.game.TipPopup.isTipPending()) {
                return -1;
            }
            if (!GameTipPanel.isListVisible()) {
                int con = handleSelection();
                if (con != -1) {
                    return con ;
                }
                int tabSel = ComListUi.getClicked(equipCmdListName);
                if (tabSel >= 0) {
                    loadTab(tabSel );
                }
            }
        }
        return -1;
    }

    /**
     * Destroys the sub-tab list and drops the equipment arrays; loadEquip rebuilds them on the
     * next open.
     */
    private static void clearEquipData() {
        ComListUi.destroy(equipCmdListName, true);
        equipIds = null;
        stashIds = null;
        treasureIds = null;

    }

}
