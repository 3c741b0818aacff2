/*
 * Lays out, updates and draws a four-part screen for browsing a paged list of generals held in
 * GeneralData: a command list with page control, an info panel, an attribute panel with a visit
 * button, and a tabbed equipment cross. open() computes every rectangle into static fields and
 * registers buttons with ComListUi, TabPanels and the page slot. tick() then reads input against
 * those registrations, render() draws from the same fields, and close() removes them by their
 * fixed keys. cmdSelected is the shared cursor that every panel reads to pick its general. When
 * nativeMode is true, the public entry points hand off to GeneralManagerPage instead.
 */
package valneRen.gameHD;

import scriptAPI.base.ArrayUtils;
import scriptAPI.base.ClipGraphics;
import scriptAPI.base.RoleInfo;
import scriptAPI.base.SpriteApi;
import valneRen.GameFlow;
import valneRen.game.DialogScreen;
import valneRen.game.EquipOperator;
import valneRen.game.GameSpeed;
import valneRen.game.TipPopup;
import valneRen.gameHD.comUI.ButtonFactory;
import valneRen.gameHD.comUI.ComListUi;
import valneRen.gameHD.comUI.RollField;
import valneRen.gameHD.comUI.TabPanels;
import valneRen.gameHD.roleload.GeneralData;

/**
 * The screen's state lives in static fields and fixed registry keys, so a second open() reuses and
 * overwrites the same state rather than creating an independent screen.
 */
public class GeneralManagerPanel
{

    private static final int panelId = 8877;
    /**
     * Set when the help button is clicked. While true, tick() only waits for
     * GameSpeed.getHelpState() to return 0, and render() draws the help page instead of the
     * panels.
     */
    private static boolean helpShown;
    /**
     * -1 means the help button has not been placed yet. open() sets it, and the next render()
     * creates the button from GameTipPanel.getButtonRect().
     */
    private static int helpButtonX;
    private static int helpButtonY;
    /**
     * Hover state of the help button, reset to 0 on every tick by checkHelp. render() draws sprite
     * 18 when it is 0 and sprite 19 otherwise.
     */
    private static int helpMode;
    private static final String helpKey = "FAMOS_GENERAL_MANAGER_HELP";
    /**
     * Set by handleResponse for result 1 or 0. The next tick() clears it and switches GameFlow to
     * state 9 before any panel input runs.
     */
    private static boolean exitPending;
    private static final String pfInfoListKey = "FAMOS_GENERAL_MANAGER_PF_INFO_CMD_LIST";
    private static final String pfInfoRollKey = "FAMOS_GENERAL_MANAGER_PF_INFO_ROLL";
    private static final int zero = 0;
    private static final int margin = 8;
    private static final int spacing = 5;
    private static int panelX;
    private static int panelY;
    private static int panelW;
    private static int panelH;
    private static int textHeight;
    private static final int smallCount = 4;
    private static final int maxLines = 5;
    private static final int gap = 3;
    /**
     * Hovered button in the info list, or -1 when none. 0 is the name label and 1..3 are the three
     * info rows, matching the order in which layoutPfPanel adds them.
     */
    private static int pfSelected;
    private static final int pfRollColor = 16309833;
    private static final int boxStyle = 2;
    private static int pfLabelX;
    private static int pfLabelY;
    private static final int bigCount = 5;
    private static final int atbBarH = 8;
    private static final int eightCount = 8;
    private static final int fourCount = 4;
    private static final int atbRowCount = 2;
    private static final int threeCount = 3;
    private static int atbX;
    private static int atbY;
    private static int atbW;
    private static int atbH;
    private static int atbInnerX;
    private static int atbInnerY;
    private static final int twoCount = 2;
    private static int atbSlotX;
    private static int atbSlotY;
    private static int atbSlotW;
    private static int atbRowH;
    private static int atbStep;
    /**
     * Hover state of the visit button. drawCaptive shows the hint box only while this is above 0.
     */
    private static int atbSelected;
    /**
     * True from the visit click until the confirmation dialog reports a result. While it is true,
     * updateCaptive only polls the dialog.
     */
    private static boolean atbPending;
    private static final int oneCount = 1;
    /**
     * Tab picked in the equipment panel. 0 shows the slot cross; any other value shows a centred
     * placeholder text.
     */
    private static int equipTab;
    private static final int pageSlots = 8;
    private static int equipX;
    private static int pfLabelW;
    private static int pfLabelH;
    private static final int labelColor = 16367441;
    private static final int infoColor = 16751124;
    private static int pfIconX;
    private static int pfIconY;
    private static int pfInfoX;
    private static int pfInfoY;
    private static int pfInfoW;
    private static int pfInfoH;
    private static int pfInfoGap;
    private static final int infoCount = 3;
    private static final int pageSize = 5;
    private static int statIconX;
    private static int statIconY;
    private static int statGap;
    private static int statH;
    private static int statTextX;
    private static int statTextY;
    private static int statBarW;
    private static int statBarH;
    private static final int lineSpacing = 12;
    private static final int fontSize = 12;
    private static final int statCellW = 66;
    private static final int cellH = 88;
    private static final String atbListKey = "FAMOS_GENERAL_MANAGER_ATB_CAPTIVED_CMD_LIST";
    public static final short startPage = 0;
    private static int cmdRowHeight;
    private static int rowGap;
    private static int cmdCount;
    private static int cmdVisible;
    /**
     * Hovered row, or -1. It only moves a cursor while cmdHoverSub is positive.
     */
    private static int cmdHover;
    private static int cmdHoverSub;
    /**
     * Row of the current page that every panel shows. layoutCmdList keeps it below cmdCount, and
     * updateCommands resets it to 0 when a different server page arrives.
     */
    private static int cmdSelected;
    private static int cmdFontW;
    private static int cmdFontH;
    private static int equipY;
    private static int equipW;
    private static int equipH;
    private static final String equipListKey = "FAMOS_GENERAL_MANAGER_CL_EQUIP_CMD_LIST_NAME";
    private static int slotW;
    private static int slotH;
    /**
     * Indexed as [slot][0 = x, 1 = y] for the four equipment slots. It is built by layoutSlots and
     * set to null by closeSlots.
     */
    private static int slotPos[][];
    private static int equipSelected;
    private static int equipSelSub;
    /**
     * Time of the last equipment request on RoleInfo.currentTime's clock. It is shared across
     * generals, so the interval counts from the last request for any general.
     */
    private static long lastLoadTime;
    private static final String cmdListKey = "FAMOS_GENERAL_MANAGER_CM_CMD_LIST";
    private static final String cmdPageKey = "FAMOS_GENERAL_MANAGER_CM_CMD_LIST_PAGE_CONTROL";
    private static final String cmdManagerKey = "FAMOS_GENERAL_MANAGER_CM_MANAGER_NAME";
    private static final int zeroSlot = 0;
    private static final int helpFont = 12;
    private static final int pad = 5;
    private static int cmdTextOffset;
    private static final int barPad = 5;
    private static final int labelGap = 10;
    private static int panelLeft;
    private static int panelTop;
    private static int panelWidth;
    private static int panelHeight;
    private static int cmdX;
    private static int cmdY;
    private static int cmdRowWidth;
    /**
     * Result codes for callers. Some names share a value: cancelCode and invalidCode are both -1,
     * and errorCode and overflowCode are both -12.
     */
    public static final short cancelCode = -1;
    public static final short retryCode = -2;
    public static final short skipCode = -3;
    public static final short closeCode = -4;
    public static final short backCode = -5;
    public static final short errorCode = -12;
    public static final short unknownCode = -99;
    public static final short okCode = 1;
    public static final short noneCode = 0;
    public static final short invalidCode = -1;
    public static final short busyCode = -2;
    public static final short lockedCode = -3;
    public static final short expiredCode = -4;
    public static final short deniedCode = -5;
    public static final short timeoutCode = -6;
    public static final short abortCode = -7;
    public static final short failCode = -8;
    public static final short pendingCode = -9;
    public static final short closedCode = -10;
    public static final short missingCode = -11;
    public static final short overflowCode = -12;
    public static final short defaultCode = -99;
    static final String labelPanelKey = "FAMOS_GENERAL_MANAGER_CL_LABEL_PANEL_NAME";
    private static final String managerKey = "FAMOS_GENERAL_MANAGER";
    /**
     * Fixed when the class loads. When true, open, tick, render, close, handleResponse and
     * getVisibleRows delegate to GeneralManagerPage.
     */
    static final boolean nativeMode = DepotManageUI.isSupportedPlatform;
    /**
     * Font used by the info panel. open() reads DialogScreen.padX again, so a change there takes
     * effect on the next open.
     */
    private static int fontId = DialogScreen.padX;
    /**
     * labelPad and labelTop set the inset of the equipment content below the tab strip in
     * layoutEquipPanel.
     */
    private static int labelPad = 8;
    private static int labelTop = 30;


    /**
     * Width of the left command panel: the cursor sprite, two runs of three wide glyphs and 10 px
     * of padding, widened to the page-control bar if that is larger, plus 10. With a 12 px glyph
     * and a 20 px cursor: 36 + 20 + 5 + 36 + 5 = 102, so the result is 112 unless the bar is
     * wider.
     */
    private static int computeWidth()
    {
        // Loads cmdFontW, which the formula needs. computeWidth is called before layoutCmdPanel,
        // which would otherwise set it.
        measureCursor();
        // Glyph width is measured in the 12 px list font, and the previous font is restored before
        // returning.
        ClipGraphics.setFont(0, 12);
        int charW = ClipGraphics.stringWidth("\u56fd");
        int width = charW * 3 + (cmdFontW + 0 + 5 + charW * 3 + 5);
        ClipGraphics.restoreFont();
        return ArrayUtils.max(width, GeneralManagerScreen.getSlotBarWidth()) + 10;
    }


    /**
     * Per-tick input for the command list. It rebuilds the row buttons if the general count
     * changed and keeps the page control in step with the server page. It then handles at most one
     * of: a page step, a row click, or a hover.
     */
    private static void updateCommands()
    {
        // Hover is cleared each tick and set again only if the pointer is still over this list.
        cmdHoverSub = 0;
        cmdHover = -1;
        layoutCmdList(getGeneralCount());
        short currentPage = getCurrentPage();
        int pageTotal = getPageTotal();
        // A pageTotal of 0 is treated as one page, so the page control always gets a valid range.
        if(pageTotal <= 0)
        {
            pageTotal = 1;
        }
        // The page control is 0-based while GeneralData.groupId is 1-based. A mismatch means a
        // different page is now loaded, so the selection goes back to the first row.
        if(GeneralManagerScreen.getSlotValue("FAMOS_GENERAL_MANAGER_CM_CMD_LIST_PAGE_CONTROL", 0) != currentPage - 1)
        {
            cmdSelected = 0;
        }
        GeneralManagerScreen.setSlotPosition("FAMOS_GENERAL_MANAGER_CM_CMD_LIST_PAGE_CONTROL", currentPage - 1, pageTotal);
        // Page and row input are ignored until data exists, and while a tip list or popup covers
        // the screen.
        if(!hasPages() || GameTipPanel.isListVisible() || TipPopup.isTipPending())
        {
            return;
        }
        int direction = GeneralManagerScreen.handleSlotClick("FAMOS_GENERAL_MANAGER_CM_CMD_LIST_PAGE_CONTROL");
        if(direction != 0)
        {
            // Pages are 1-based: only a step that stays within 1..pageTotal is asked for.
            if(currentPage + direction >= 1 && currentPage + direction <= pageTotal)
            {
                // Only a request is sent, with cmdVisible as the page size. Nothing local changes
                // here, and the control is realigned from GeneralData.groupId on a later tick. On
                // page 2 of 3, a step of +1 asks for page 3, while a step that leaves 1..3 is
                // dropped.
                GeneralData.sendFamousList(currentPage + direction, cmdVisible);
            }
            return;
        }
        int listIndex = ComListUi.getClickedIndex("FAMOS_GENERAL_MANAGER_CM_CMD_LIST");
        if(listIndex >= 0)
        {
            if(cmdSelected != listIndex)
            {
                cmdSelected = listIndex;
            }
            return;
        }
        // Hover is copied only when the hovered list is this one, so hovering another panel does
        // not move the list cursor.
        if(GeneralManagerScreen.sameName("FAMOS_GENERAL_MANAGER_CM_CMD_LIST", ComListUi.getHoverName()))
        {
            cmdHover = ComListUi.getHoverIndex();
            cmdHoverSub = ComListUi.getHoverState();
        }
    }


    /**
     * Draws the frame and page control, then one row per loaded general: a kind icon from its star
     * byte, the name, and the level right-aligned to the row width. Before data exists it draws a
     * centred waiting text instead.
     */
    private static void drawCommandList()
    {
        GeneralManagerScreen.drawFrame(panelLeft, panelTop, panelWidth, panelHeight);
        GeneralManagerScreen.drawSlot("FAMOS_GENERAL_MANAGER_CM_CMD_LIST_PAGE_CONTROL");
        if(!hasPages())
        {
            ClipGraphics.drawString("\u8bf7\u7a0d\u5019...", panelLeft + (panelWidth - ClipGraphics.stringWidth("\u8bf7\u7a0d\u5019...")) / 2, panelTop + (panelHeight - ClipGraphics.getFontHeight()) / 2, 0);
            return;
        }
        ClipGraphics.setFont(0, 12);
        ClipGraphics.setColor(15191666);
        int charW = ClipGraphics.stringWidth("\u56fd");
        int lineH = ClipGraphics.getFontHeight();
        int x = cmdX;
        int y = cmdY;
        int width = cmdRowWidth;
        int rowStep = cmdRowHeight + rowGap;
        int icons[] = {
            8219, 8220, 8217, 8218, 8328
        };
        for(int i = 0; i < cmdCount; i++)
        {
            byte stars = getGeneralStars(i);
            String name = getGeneralName(i);
            String level = getGeneralLevel(i) + " \u7ea7";
            // The cursor marks the selected row and, with a positive hover state, the hovered row,
            // so two cursors can show at once.
            if(i == cmdSelected || cmdHoverSub > 0 && cmdHover == i)
            {
                int cursorH = SpriteApi.getHeight(8799, 0);
                int cursorX = cmdFontW + x + 5;
                int cursorY = cmdTextOffset + y;
                SpriteApi.draw(8799, cursorX - 16, (lineH - cursorH) / 2 + cursorY, 0);
            }
            // Values 0..4 index the icons directly. For example, 6 or 8 use icons[1], 5 uses
            // icons[4], and 7 or any other value above 4 uses icons[0].
            int index = stars;
            // kinds without an own icon share one of the five
            if(index > icons.length - 1)
            {
                if(index == 6 || index == 8)
                {
                    index = 1;
                } else
                if(index == 5)
                {
                    index = 4;
                } else
                {
                    index = 0;
                }
            }
            SpriteApi.draw(icons[index], x, y, 0);
            // Names wider than three glyphs scroll through a RollField keyed by the row index.
            // closeCmdList destroys those fields for rows below cmdVisible.
            if(ClipGraphics.stringWidth(name) > charW * 3)
            {
                boolean highlighted = cmdHover == i || cmdSelected == i;
                RollField.draw("FAMOS_GENERAL_MANAGER_CM_MANAGER_NAME" + i, name, cmdFontW + x + 5, cmdTextOffset + y, 36, highlighted, 15191666);
            } else
            {
                ClipGraphics.drawString(name, cmdFontW + x + 5, cmdTextOffset + y, 0);
            }
            // The level is right-aligned by subtracting its width from the row's right edge.
            ClipGraphics.drawString(level, (x + width) - ClipGraphics.stringWidth(level), cmdTextOffset + y, 0);
            y += rowStep;
        }

        ClipGraphics.restoreFont();
    }


    /**
     * Like the other getGeneral* accessors, this reads the parallel GeneralData array at the row
     * index. Callers check hasPages() first, and an index past the array end throws
     * ArrayIndexOutOfBoundsException.
     */
    static String getGeneralName(int idx)
    {
        return GeneralData.generalNames[idx];
    }


    /**
     * Lays out a 640x480 screen. The command panel goes on the left, the info panel beside it at
     * the size of sprite 8256, the attribute panel below that, and the equipment tabs in the
     * remaining width, 30 px lower. close() runs first so that registrations from an earlier open
     * are removed before new ones are added.
     */
    public static void open()
    {
        fontId = DialogScreen.padX;
        if(nativeMode)
        {
            GeneralManagerPage.open();
            return;
        }
        close();
        GeneralManagerScreen.setScreenBounds(640, 480);
        int screenX = GeneralManagerScreen.getScreenLeft();
        int screenY = GeneralManagerScreen.getScreenTop();
        int screenW = GeneralManagerScreen.getContentWidth();
        int screenH = GeneralManagerScreen.getContentHeight();
        // computeWidth must run first, because the other panels start at leftX + leftW.
        int leftW = computeWidth();
        int leftX = screenX + 5;
        int innerH = screenH - 5;
        layoutCmdPanel(leftX, screenY, leftW, innerH);
        int midX = leftX + leftW;
        int midW = SpriteApi.getWidth(8256, 0);
        int midH = SpriteApi.getHeight(8256, 0);
        layoutPfPanel(midX, screenY, midW, midH);
        layoutAtbPanel(midX, screenY + midH, midW, innerH - midH);
        // The right panel gets whatever width remains after both columns and 10 px of margins.
        layoutEquipPanel(midX + midW, screenY + 30, screenW - 10 - (leftW + midW), innerH - 30);
        helpShown = false;
        exitPending = false;
        // Forces render() to recreate the help button on its next call.
        helpButtonX = -1;
        GameTipPanel.reset();
    }


    /**
     * Places the name label right of an 82 px column beside the 88 px tall sprite cell, three info
     * rows below it, and the stat rows under the 88 px block. With textHeight 12, the label is 18
     * high and pfInfoGap = (88 - 18 - 36) / 3 = 11. The first info row therefore starts 29 px
     * below the top, and each later row 23 px lower.
     */
    private static void layoutPfPanel(int x, int y, int w, int h)
    {
        panelX = x;
        panelY = y;
        panelW = w;
        panelH = h;
        ClipGraphics.setFont(0, fontId);
        textHeight = ClipGraphics.getFontHeight();
        int top = y + 5;
        int labelX = pfLabelX = x + 8 + 82;
        pfLabelY = top;
        pfLabelW = x + w - 8 - pfLabelX;
        pfLabelH = textHeight + 6;
        int labelH = pfLabelH;
        pfInfoH = textHeight + 6;
        pfInfoGap = (88 - labelH - textHeight * 3) / 3;
        int infoTop = top + (labelH + pfInfoGap);
        pfIconX = labelX;
        pfIconY = (textHeight - SpriteApi.getHeight(9197, 0)) / 2 + infoTop;
        pfInfoX = SpriteApi.getWidth(9200, 0) + pfIconX;
        pfInfoY = infoTop - 3;
        pfInfoW = x + w - 8 - pfInfoX;
        pfInfoH = textHeight + 6;
        int statIconW = SpriteApi.getWidth(9206, 0);
        int statIconH = SpriteApi.getHeight(9206, 0);
        // Stat rows are as tall as the taller of the icon and the bar, so both can be centred
        // vertically inside a row.
        statBarH = GameTipPanel.getIconSlotHeight(5) + 6;
        statH = ArrayUtils.max(statIconH, statBarH);
        statGap = 2;
        int statTop = y + 5 + 88 + statGap + 2;
        statIconX = x + 8;
        statIconY = (statH - statIconH) / 2 + statTop;
        statTextX = statIconW + (statIconX + 3);
        statTextY = (statH - statBarH) / 2 + statTop;
        statBarW = SpriteApi.getWidth(8227, 0);
        // Buttons are added only when register returns 0. Button 0 is the name label and buttons
        // 1..3 are the info rows; drawPfPanel relies on that order when it compares pfSelected to
        // a row.
        if(ComListUi.register("FAMOS_GENERAL_MANAGER_PF_INFO_CMD_LIST") == 0)
        {
            ButtonFactory.create("FAMOS_GENERAL_MANAGER_PF_INFO_CMD_LIST_NAME", pfLabelW, pfLabelH);
            ComListUi.addButton("FAMOS_GENERAL_MANAGER_PF_INFO_CMD_LIST", "FAMOS_GENERAL_MANAGER_PF_INFO_CMD_LIST_NAME", pfLabelX, pfLabelY);
            int infoX = pfInfoX;
            int baseY = pfInfoY;
            for(int i = 0; i < 3; i++)
            {
                String key = (new StringBuilder()).append("FAMOS_GENERAL_MANAGER_PF_INFO_CMD_LIST_INFO_").append(i).toString();
                ButtonFactory.create(key, pfInfoW, pfInfoH);
                ComListUi.addButton("FAMOS_GENERAL_MANAGER_PF_INFO_CMD_LIST", key, infoX, baseY);
                baseY += pfInfoGap + textHeight;
            }

        }
        ClipGraphics.restoreFont();
    }


    /**
     * Command 0 stores the current state as previous, enters state 79 and opens the screen; any
     * other command shows id in a confirm tip. While the state is already 79, command 0 does
     * nothing, so the stored previous state is not overwritten.
     */
    public static void handleCommand(int commandIndex, String id)
    {
        if(GameFlow.getState() == 79)
        {
            if(commandIndex != 0)
            {
                TipPopup.showSureTip(id);
            }
            return;
        }
        if(commandIndex != 0)
        {
            TipPopup.showSureTip(id);
            return;
        }
        TipPopup.setTipVisible(false);
        // The previous state must be saved before setState replaces it.
        GameFlow.setPreviousState(GameFlow.getState());
        GameFlow.setState(79);
        if(nativeMode)
        {
            GeneralManagerPage.open();
        } else
        {
            open();
        }
    }


    static byte getGeneralStars(int idx)
    {
        return GeneralData.generalStars[idx];
    }


    /**
     * Runs once per frame and returns -1 while the screen stays, or 0 after the exit check closed
     * it. Modal layers are served first, in this order: popup tip, tip list, help page, pending
     * exit. Only when none of these stops the tick do the panel updates run.
     */
    public static int tick()
    {
        int result = -1;
        if(nativeMode)
        {
            result = GeneralManagerPage.handleBack();
            return result;
        }
        // These early returns cover only fewer than two entries. With two or more, the updates
        // below still run, and each one checks the dialogs itself.
        if(TipPopup.isTipPending() && TipPopup.getTipCount() < 2)
        {
            TipPopup.handleTipResult();
            return result;
        }
        if(GameTipPanel.isListVisible() && GameTipPanel.getCommandCount() < 2)
        {
            GameTipPanel.updateNetTimeout();
            return result;
        }
        if(helpShown)
        {
            if(GameSpeed.getHelpState() == 0)
            {
                helpShown = false;
            }
            return result;
        }
        if(exitPending)
        {
            exitPending = false;
            GameFlow.setState(9);
            return result;
        }
        // close() runs before 0 is returned, so the caller gets a screen whose registrations are
        // already removed.
        if(GeneralManagerScreen.checkExit() == 0)
        {
            close();
            result = 0;
            return result;
        }
        // Order matters: updateCommands may change cmdSelected before the info, attribute and
        // equipment steps read it.
        updateCommands();
        updatePfInfo();
        updateCaptive();
        updateLabel();
        checkHelp();
        return result;
    }


    /**
     * Eight rows spaced h/10 apart, each with an icon at atbInnerX and a value box to its right.
     * The visit button is centred horizontally at row 8, below the last value row. With h = 200,
     * atbStep is 20 and the button sits 160 px under atbInnerY.
     */
    private static void layoutAtbPanel(int x, int y, int w, int h)
    {
        atbX = x;
        atbY = y;
        atbW = w;
        atbH = h;
        atbInnerX = x + 8;
        atbInnerY = y + 8 + 3;
        int iconW = SpriteApi.getWidth(9192, 0);
        atbSlotX = atbInnerX + iconW + 4;
        // Boxes start 3 px above their icon row, undoing the +3 in atbInnerY.
        atbSlotY = atbInnerY - 3;
        atbSlotW = w - 16 - 4 - iconW;
        atbRowH = GameTipPanel.getIconSlotHeight(5) + 6;
        atbStep = h / 10;
        // A new layout drops any visit that was waiting for confirmation.
        atbPending = false;
        if(ComListUi.register(atbListKey) == 0)
        {
            int buttonX = (w - GameTipPanel.getButtonWidth(3)) / 2 + atbInnerX;
            int buttonY = atbInnerY + atbStep * 8;
            String key = (new StringBuilder()).append(atbListKey).append("_INDEX_0").toString();
            ButtonFactory.create(key, 3, 8687, 8687);
            ComListUi.addButton(atbListKey, key, buttonX, buttonY);
        }
    }


    /**
     * Shows the server message and re-syncs the command list with the current general count. Codes
     * 1 and 0 schedule the exit to state 9 on the next tick; other codes leave the screen open.
     */
    public static void handleResponse(int resultCode, String message)
    {
        if(nativeMode)
        {
            GeneralManagerPage.showMessage(resultCode, message);
            return;
        }
        TipPopup.showSureTip(message);
        layoutCmdList(getGeneralCount());
        if(resultCode == 1 || resultCode == 0)
        {
            exitPending = true;
        }
    }


    static byte getGeneralLevel(int idx)
    {
        return GeneralData.generalLevels[idx];
    }


    /**
     * Draws in layers: either the help page or the four panels plus the help button, then the tip
     * list and popup on top, so dialogs always cover the panels.
     */
    public static void render()
    {
        int helpIcon = 19;
        if(nativeMode)
        {
            GeneralManagerPage.draw();
            return;
        }
        if(helpShown)
        {
            GameSpeed.drawHelp(null, (short)8313);
        } else
        {
            GeneralManagerScreen.drawBackground(8877);
            drawCommandList();
            drawPfPanel();
            drawCaptive();
            drawLabel();
            // The help button is created on the first render after open(). It sits 25 px left of
            // the rectangle from GameTipPanel.getButtonRect and is top-aligned with it.
            if(helpButtonX == -1)
            {
                int hbW = SpriteApi.getWidth(19, 0);
                int hbH = SpriteApi.getHeight(19, 0);
                short clBounds[] = GameTipPanel.getButtonRect();
                helpButtonX = clBounds[0] - hbW - 25;
                helpButtonY = clBounds[1];
                String key = (new StringBuilder()).append("FAMOS_GENERAL_MANAGER_HELP").append("_BUTTON").toString();
                ButtonFactory.create(key, hbW, hbH);
                ComListUi.register("FAMOS_GENERAL_MANAGER_HELP");
                ComListUi.addButton("FAMOS_GENERAL_MANAGER_HELP", key, helpButtonX, helpButtonY);
            }
            SpriteApi.draw(helpMode == 0 ? 18 : helpIcon, helpButtonX, helpButtonY, 0);
        }
        if(GameTipPanel.isListVisible())
        {
            GameTipPanel.drawTipDialog();
        }
        if(TipPopup.isTipPending())
        {
            TipPopup.drawTipScreen();
        }
    }


    /**
     * Creates the two-tab panel over the given rectangle or, if addTabWithPreset returns false,
     * only selects tab 0 again. The content lies labelTop + labelPad below the top and is inset 8
     * px at each side. With h = 300: equipY = y + 38 and equipH = 300 - 30 - 16 = 254.
     */
    private static void layoutEquipPanel(int x, int y, int w, int h)
    {
        if(TabPanels.addTabWithPreset("FAMOS_GENERAL_MANAGER_CL_LABEL_PANEL_NAME", new short[] {
    (short)x, (short)y, (short)w, (short)h
}, 1))
        {
            TabPanels.addItem("FAMOS_GENERAL_MANAGER_CL_LABEL_PANEL_NAME", new short[] {
    2128, 2128
}, null);
            TabPanels.addItem("FAMOS_GENERAL_MANAGER_CL_LABEL_PANEL_NAME", new short[] {
    2157, 2157
}, null);
        } else
        {
            TabPanels.selectItem("FAMOS_GENERAL_MANAGER_CL_LABEL_PANEL_NAME", 0);
        }
        equipTab = 0;
        equipX = x + 8;
        equipY = labelTop + y + labelPad;
        equipW = w - 16;
        equipH = h - labelTop - labelPad * 2;
        layoutSlots();
    }


    static long getGeneralId(int idx)
    {
        return GeneralData.generalIds[idx];
    }


    /**
     * Removes every registration this screen made, by its fixed keys, and hides the tip list. The
     * static layout values stay and are overwritten by the next open().
     */
    public static void close()
    {
        if(nativeMode)
        {
            GeneralManagerPage.hide();
            return;
        }
        GameTipPanel.setListVisible(false);
        ComListUi.remove("FAMOS_GENERAL_MANAGER_HELP", true);
        closeCmdList();
        closePfInfo();
        closeCaptive();
        closeLabel();
    }


    /**
     * Places the page control at the bottom of the panel and fits whole rows into the space above
     * it, spreading the remainder into the gaps. With 210 px free, 20 px rows and a base gap of 2:
     * cmdVisible = 208 / 22 = 9, and the remainder 10 / 9 adds 1. rowGap is then 3, and nine rows
     * with ten gaps fill exactly 210 px.
     */
    private static void layoutCmdPanel(int x, int y, int w, int h)
    {
        panelLeft = x;
        panelTop = y;
        panelWidth = w;
        panelHeight = h;
        int listX = 5 + x;
        int listY = y + 10;
        int listW = w - 10;
        int pageW = GeneralManagerScreen.getSlotBarWidth();
        int pageY = y + h - 10 - GeneralManagerScreen.getSlotBarHeight();
        // The page control is centred horizontally under the list.
        GeneralManagerScreen.registerSlot("FAMOS_GENERAL_MANAGER_CM_CMD_LIST_PAGE_CONTROL", 0xff000000, (listW - pageW) / 2 + listX, pageY);
        int listBottom = pageY - 10;
        measureCursor();
        cmdRowWidth = listW;
        cmdRowHeight = ArrayUtils.max(12, cmdFontH);
        ClipGraphics.setFont(0, 12);
        // Offset that centres the 12 px text vertically within the cursor sprite's height.
        cmdTextOffset = (cmdFontH - ClipGraphics.getFontHeight()) / 2;
        ClipGraphics.restoreFont();
        rowGap = 2;
        // cmdVisible is also the page size sent with list and visit requests.
        cmdVisible = (listBottom - listY - rowGap) / (rowGap + cmdRowHeight);
        int baseGap = rowGap;
        // spread the leftover height evenly between the rows
        rowGap = ((listBottom - listY) - rowGap) % (rowGap + cmdRowHeight) / cmdVisible + baseGap;
        cmdX = listX;
        cmdY = rowGap + listY;
        cmdSelected = 0;
        // The page control shows page 1 of 1 until data arrives.
        GeneralManagerScreen.setSlotPosition("FAMOS_GENERAL_MANAGER_CM_CMD_LIST_PAGE_CONTROL", 0, 1);
    }


    public static int getVisibleRows()
    {
        return nativeMode ? GeneralManagerPage.getPageCount() : cmdVisible;
    }


    static short getGeneralLuck(int idx)
    {
        return GeneralData.generalLuck[idx];
    }


    static short getGeneralSpeed(int idx)
    {
        return GeneralData.generalSpeed[idx];
    }


    /**
     * True once GeneralData holds a non-empty luck array. The draw and update paths treat this as
     * the sign that a page of generals is loaded.
     */
    static boolean hasPages()
    {
        return GeneralData.generalLuck != null && GeneralData.generalLuck.length > 0;
    }


    static short getCurrentPage()
    {
        return GeneralData.groupId;
    }


    static short getGeneralDef(int idx)
    {
        return GeneralData.generalDef[idx];
    }


    static short getPageTotal()
    {
        return GeneralData.groupCount;
    }


    static short getGeneralAtk(int idx)
    {
        return GeneralData.generalAtk[idx];
    }


    /**
     * Returns 0 while the levels array is null, so layoutCmdList builds no rows before data
     * arrives.
     */
    static int getGeneralCount()
    {
        return GeneralData.generalLevels == null ? 0 : GeneralData.generalLevels.length;
    }


    static short getGeneralMp(int idx)
    {
        return GeneralData.generalMp[idx];
    }


    static short getGeneralHp(int idx)
    {
        return GeneralData.generalHp[idx];
    }


    /**
     * Resets helpMode each tick. A click opens the help page, after which tick() waits on
     * GameSpeed.getHelpState(); otherwise the hover state is copied for render().
     */
    private static void checkHelp()
    {
        if(GameTipPanel.isListVisible() || TipPopup.isTipPending())
        {
            return;
        }
        helpMode = 0;
        if(ComListUi.getClickedIndex("FAMOS_GENERAL_MANAGER_HELP") >= 0)
        {
            helpShown = true;
            GameSpeed.showHelp("1.\u51e1\u672c\u56fd\u5b98\u5458\uff0c\u53ef\u62dc\u8bbf\u5e76\u6709\u673a\u4f1a\u62db\u52df\u672c\u56fd\u56fd\u738b\u540d\u5c06\u3002\n2.\u5b98\u804c\u9ad8\u4f4e\u53ef\u62dc\u8bbf\u7684\u540d\u5c06\u661f\u7ea7\u4e0d\u540c\u3002\n3.\u5b98\u804c\u4e0e\u58f0\u671b\u7b49\u7ea7\u8d8a\u9ad8\uff0c\u8d8a\u5bb9\u6613\u6210\u529f\u62db\u52df\u3002\n4.\u6bcf\u6b21\u62dc\u8bbf\u9700\u8981\u6d88\u8017\u8d21\u732e\uff1a\u4e09\u661f\u6d88\u80175000\uff0c\u4e8c\u661f\u6d88\u8017500\uff0c\u4e00\u661f\u6d88\u8017100\u3002\n5.\u6bcf\u65e5\u4e00\u6b21\u62dc\u8bbf\u673a\u4f1a\uff0c\u4e8e\u96f6\u65f6\u5237\u65b0\u3002\n6.\u6bcf\u6210\u529f\u62dc\u8bbf\u62db\u52df\u4e00\u540d\u5c06\u540e\uff0c\u540e\u7eed\u62dc\u8bbf\u83b7\u5f97\u540d\u5c06\u673a\u7387\u5c06\u964d\u4f4e\u3002\n7.\u5982\u56fd\u738b\u540d\u5c06\u88ab\u4ed6\u56fd\u4fd8\u864f\uff0c\u672c\u56fd\u6210\u5458\u524d\u5f80\u63a0\u593a\u5c01\u5730\u8425\u6551\u6709\u673a\u4f1a\u62db\u52df\u5230\u8be5\u540d\u5c06\u3002");
        } else
        if(GeneralManagerScreen.sameName("FAMOS_GENERAL_MANAGER_HELP", ComListUi.getHoverName()))
        {
            helpMode = ComListUi.getHoverState();
        }
    }


    static short getGeneralGrade(int idx)
    {
        return GeneralData.generalGrade[idx];
    }


    /**
     * Destroys ROLL0..ROLL3, the four scroll fields that drawPfPanel can create: 0 for the name
     * and 1..3 for the info rows.
     */
    private static void closePfInfo()
    {
        ComListUi.remove("FAMOS_GENERAL_MANAGER_PF_INFO_CMD_LIST", true);
        for(int i = 0; i < 4; i++)
        {
            RollField.destroy((new StringBuilder()).append("FAMOS_GENERAL_MANAGER_PF_INFO_ROLL").append(i).toString());
        }

    }


    static short getGeneralSlot(int idx)
    {
        return GeneralData.generalSlot[idx];
    }


    /**
     * Only hover matters here. The click result is read without being used, and pfSelected keeps
     * the hovered button index or -1.
     */
    private static void updatePfInfo()
    {
        pfSelected = -1;
        if(GameTipPanel.isListVisible() || TipPopup.isTipPending())
        {
            return;
        }
        ComListUi.getClickedIndex("FAMOS_GENERAL_MANAGER_PF_INFO_CMD_LIST");
        if(GeneralManagerScreen.sameName("FAMOS_GENERAL_MANAGER_PF_INFO_CMD_LIST", ComListUi.getHoverName()))
        {
            pfSelected = ComListUi.getHoverIndex();
        }
    }


    static short getGeneralRank(int idx)
    {
        return GeneralData.generalRank[idx];
    }


    /**
     * Draws the info panel for the row at cmdSelected: a sprite from getGeneralPower centred in a
     * 66x88 cell with the level under it, the name label, three icon-led info rows (title,
     * description, quality name), and four stat rows. Text that fits is centred; wider text
     * scrolls in a RollField.
     */
    private static void drawPfPanel()
    {
        SpriteApi.draw(8256, panelX, panelY, 0);
        if(!hasPages())
        {
            return;
        }
        ClipGraphics.setFont(0, fontId);
        int bigIndex = cmdSelected;
        int x = panelX + 12;
        int y = panelY + 12;
        short iconIndex = getGeneralPower(bigIndex);
        int iconW = SpriteApi.getWidth(iconIndex, 0);
        int iconH = SpriteApi.getHeight(iconIndex, 0);
        // The sprite is lifted 13 px above centre to leave room for the level text at y + 54.
        SpriteApi.draw(iconIndex, (66 - iconW) / 2 + x, (88 - iconH) / 2 + y - 13, 0);
        String rankLabel = getGeneralLevel(bigIndex) + "\u7ea7";
        int rankX = x + (66 - ClipGraphics.stringWidth(rankLabel)) / 2;
        int rankY = y + 54 + (20 - ClipGraphics.getFontHeight()) / 2;
        ClipGraphics.setColor(16776029);
        ClipGraphics.drawString(rankLabel, rankX, rankY, 0);
        GameTipPanel.drawBoxBorder(2, pfLabelX, pfLabelY, pfLabelW, pfLabelH);
        String name = getGeneralName(bigIndex);
        int nameW = ClipGraphics.stringWidth(name);
        int nameMaxW = pfLabelW - 10;
        int pfLabelXL = pfLabelX + 5;
        int pfLabelYL = pfLabelY + 3;
        if(nameW < nameMaxW)
        {
            ClipGraphics.drawString(name, (nameMaxW - nameW) / 2 + pfLabelXL, pfLabelYL, 0);
        } else
        {
            RollField.draw("FAMOS_GENERAL_MANAGER_PF_INFO_ROLL0", name, pfLabelXL, pfLabelYL, nameMaxW, pfSelected == 0, 16309833);
        }
        String title = getGeneralTitle(bigIndex);
        String descL = getGeneralDesc(bigIndex);
        String rank = valneRen.data.GeneralData.getQualityName(getGeneralQuality(bigIndex));
        int labelRowIcons[] = {
            9200, 9201, 9197
        };
        String labels[] = {
            title, descL, rank
        };
        int tipY = 0;
        int tipX = 0;
        int rowH = 0;
        for(int j = 0; j < labelRowIcons.length; j++)
        {
            int pfIconXL = pfIconX;
            int iconRowY = pfIconY + rowH;
            SpriteApi.draw(labelRowIcons[j], pfIconXL, iconRowY, 0);
            int pfInfoXL = pfInfoX;
            int boxY = pfInfoY + rowH;
            GameTipPanel.drawBoxBorder(2, pfInfoXL, boxY, pfInfoW, pfInfoH);
            String value = labels[j];
            int valueW = ClipGraphics.stringWidth(value);
            int valueMaxW = pfInfoW - 10;
            int valueX = pfInfoXL + 5;
            int valueY = boxY + 3;
            if(valueW < valueMaxW)
            {
                ClipGraphics.setColor(16751124);
                ClipGraphics.drawString(value, (valueMaxW - valueW) / 2 + valueX, valueY, 0);
            } else
            {
                RollField.draw((new StringBuilder()).append("FAMOS_GENERAL_MANAGER_PF_INFO_ROLL").append(j + 1).toString(), value, valueX, valueY, valueMaxW, pfSelected == j + 1, 16751124);
            }
            // Remembers the centre of the third info row, so the quality tooltip below can point
            // at it.
            if(j == 2)
            {
                tipX = valueX + pfInfoW / 2;
                tipY = valueY + pfInfoH / 2;
            }
            rowH += pfInfoGap + textHeight;
        }

        ClipGraphics.setColor(labelColor);
        byte flag = getGeneralFlag(bigIndex);
        long experience = getGeneralExp(bigIndex);
        long totalExp = getGeneralMaxExp(bigIndex);
        short cost = getGeneralCost(bigIndex);
        short rankValue = getGeneralRank(bigIndex);
        int statRowIcons[] = {
            8661, 8662, 9198, 9202, 9206
        };
        int firstIconW = SpriteApi.getWidth(statRowIcons[0], 0);
        int statX = statIconX;
        int statY = statIconY;
        for(int i = 0; i < 4; i++)
        {
            SpriteApi.draw(statRowIcons[i], statX, statY, 0);
            statY += statGap + statH;
        }

        // The fifth icon sits on the second stat row, in the gap between that row's two half
        // boxes.
        int fifthX = (statBarW + firstIconW) / 2 + 4 + statX;
        int fifthY = statIconY + (statGap + statH);
        SpriteApi.draw(statRowIcons[4], fifthX, fifthY, 0);
        int boxX = statTextX;
        int boxY = statTextY;
        for(int i = 0; i < 4; i++)
        {
            // The second row is split into two boxes, each (statBarW - firstIconW) / 2 wide. The
            // second box starts (statBarW + firstIconW) / 2 in, which leaves a gap exactly
            // firstIconW wide.
            if(i == 1)
            {
                GameTipPanel.drawBoxBorder(2, boxX, boxY, (statBarW - firstIconW) / 2, statBarH);
                GameTipPanel.drawBoxBorder(2, (statBarW + firstIconW) / 2 + boxX, boxY, (statBarW - firstIconW) / 2, statBarH);
            } else
            {
                GameTipPanel.drawBoxBorder(2, boxX, boxY, statBarW, statBarH);
            }
            boxY += statGap + statH;
        }

        int statTextDx = statTextX + 5;
        int statTextDy = statTextY + 3;
        int statTextOffset = (GameTipPanel.getIconSlotHeight(5) - ClipGraphics.getFontHeight()) / 2;
        // Row 0 shows the note; row 1 the level cap with a suffix, plus the flag in the right
        // half. Row 2 shows the experience bar clipped to width * experience / totalExp (100 px
        // with 30 of 120 gives 25 px) with the numbers over it. Row 3 shows cost over rank.
        for(int i = 0; i < 4; i++)
        {
            if(i == 0)
            {
                ClipGraphics.setColor(labelColor);
                ClipGraphics.drawString(getGeneralNote(bigIndex), statTextDx, (statBarH - 6 - ClipGraphics.getFontHeight()) / 2 + statTextDy, 0);
            } else
            if(i == 1)
            {
                ClipGraphics.setColor(labelColor);
                ClipGraphics.drawString(getGeneralLevelCap(bigIndex) + "\u661f", statTextDx, (statBarH - 6 - ClipGraphics.getFontHeight()) / 2 + statTextDy, 0);
                ClipGraphics.setColor(65535);
                GameTipPanel.drawPaddedText("" + flag, -1, (statBarW + firstIconW) / 2 + statTextDx, statTextDy + statTextOffset, true);
            } else
            if(i == 2)
            {
                // experience bar filled in proportion to the current experience
                SpriteApi.drawRegion(8227, statTextDx - 5, (statTextDy - 3) + 1, 0, 0, (int)((SpriteApi.getWidth(8227, 0) * experience) / totalExp), SpriteApi.getHeight(8227, 0), 0, false);
                ClipGraphics.setColor(16776960);
                GameTipPanel.drawPaddedText(experience + "/" + totalExp, -1, statTextDx, statTextDy + statTextOffset, true);
            } else
            if(i == 3)
            {
                ClipGraphics.setColor(16776960);
                GameTipPanel.drawPaddedText(cost + "/" + rankValue, -1, statTextDx, statTextDy + statTextOffset, true);
            }
            statTextDy += statGap + statH;
        }

        ClipGraphics.restoreFont();
        // Hovering button 3, the third info row, shows the quality description in a box bounded by
        // the panel rectangle.
        if(pfSelected == 3)
        {
            GameTipPanel.drawTextBox(valneRen.data.GeneralData.getQualityDesc(getGeneralQuality(bigIndex)), 0, tipX, tipY, (panelW * 4) / 10, -1, panelX, panelY, panelW, panelH, 0, 11776947);
        }
    }


    static short getGeneralCost(int idx)
    {
        return GeneralData.generalCost[idx];
    }


    private static void closeCaptive()
    {
        ComListUi.remove(atbListKey, true);
    }


    static long getGeneralMaxExp(int idx)
    {
        return GeneralData.generalStarts[idx];
    }


    /**
     * Visit flow over two or more ticks. A click sets atbPending and opens a confirm dialog naming
     * the star count and cost. Later ticks poll the dialog: a result of 0 sends a visit request
     * for the selected general with the current page and page size, and any other non-negative
     * result just closes it.
     */
    private static void updateCaptive()
    {
        if(atbPending)
        {
            int netResult = GameTipPanel.updateNetTimeout();
            if(netResult >= 0)
            {
                GameTipPanel.setListVisible(false);
                atbPending = false;
                if(netResult == 0)
                {
                    short currentPage = getCurrentPage();
                    GeneralData.sendFamousVisit(getGeneralId(cmdSelected), currentPage, cmdVisible);
                }
            }
            return;
        }
        if(GameTipPanel.isListVisible() || TipPopup.isTipPending())
        {
            return;
        }
        atbSelected = -1;
        if(ComListUi.getClickedIndex(atbListKey) >= 0)
        {
            atbPending = true;
            short stars = getGeneralLevelCap(cmdSelected);
            // clamp(stars, 1, 3) - 1 indexes these costs, so the results 1, 2 and 3 select 100,
            // 500 and 5000.
            int cost[] = {
                100, 500, 5000
            };
            GameTipPanel.showDialog("\u4f60\u8981\u62dc\u8bbf\u7684\u662f" + stars + "\u661f\u540d\u5c06\uff0c\u5c06\u6d88\u8017" + cost[GameTipPanel.clamp(stars, 1, 3) - 1] + "\u8d21\u732e", 0);
            return;
        }
        if(GeneralManagerScreen.sameName(atbListKey, ComListUi.getHoverName()))
        {
            atbSelected = ComListUi.getHoverState();
        }
    }


    static long getGeneralExp(int idx)
    {
        return GeneralData.generalExpires[idx];
    }


    /**
     * The frame, eight icons and eight boxes are drawn even without data. Values, the visit button
     * and its hover hint appear only once hasPages() is true. Values follow the icon order: slot,
     * hp, mp, atk, def, speed, luck, grade, with the first drawn in a different colour.
     */
    private static void drawCaptive()
    {
        GeneralManagerScreen.drawFrame(atbX, atbY, atbW, atbH);
        int atbIconIds[] = {
            9192, 9205, 9196, 9207, 9195, 9203, 9193, 9204
        };
        int atbRowX = atbInnerX;
        int atbRowY = atbInnerY;
        for(int i = 0; i < atbIconIds.length; i++)
        {
            SpriteApi.draw(atbIconIds[i], atbRowX, atbRowY, 0);
            atbRowY += atbStep;
        }

        int slotX = atbSlotX;
        int slotY = atbSlotY;
        for(int i = 0; i < 8; i++)
        {
            GameTipPanel.drawBoxBorder(2, slotX, slotY, atbSlotW, atbRowH);
            slotY += atbStep;
        }

        if(!hasPages())
        {
            return;
        }
        ClipGraphics.setFont(0, DialogScreen.padX);
        int bigIndex = cmdSelected;
        short armyValue = getGeneralSlot(bigIndex);
        short hp = getGeneralHp(bigIndex);
        short mp = getGeneralMp(bigIndex);
        short atk = getGeneralAtk(bigIndex);
        short def = getGeneralDef(bigIndex);
        short speed = getGeneralSpeed(bigIndex);
        short luck = getGeneralLuck(bigIndex);
        short grade = getGeneralGrade(bigIndex);
        int rowExtra = GameTipPanel.getIconSlotHeight(5);
        int valueRow[] = {
            armyValue, hp, mp, atk, def, speed, luck, grade
        };
        int atbValX = atbSlotX + 2;
        int atbValY = atbSlotY + (atbRowH - rowExtra) / 2;
        int textOffset = (GameTipPanel.getIconSlotHeight(5) - ClipGraphics.getFontHeight()) / 2;
        for(int i = 0; i < valueRow.length; i++)
        {
            ClipGraphics.setColor(i == 0 ? 65535 : 16776960);
            GameTipPanel.drawPaddedText("" + valueRow[i], -1, atbValX, atbValY + textOffset, true);
            atbValY += atbStep;
        }

        ComListUi.draw(atbListKey);
        // The hint box is anchored at the centre of the visit button and kept inside the panel,
        // inset 10 px.
        if(atbSelected > 0)
        {
            String key = ComListUi.getButtonName(atbListKey, 0);
            int w = ButtonFactory.getWidth(key) / 2;
            int h = ButtonFactory.getHeight(key) / 2;
            String hint = "\u62dc\u8bbf\u6709\u4e00\u5b9a\u7684\u51e0\u7387\u5c06\u8be5\u540d\u5c06\u7eb3\u5165\u5e10\u4e0b";
            GameTipPanel.drawTextBoxWithFont(hint, 0, ComListUi.getButtonX(atbListKey, key) + w, ComListUi.getButtonY(atbListKey, key) + h, atbW / 2, -1, w, h, 10 + atbX, 10 + atbY, atbW - 20, atbH - 20, 0, 14208958);
        }
        ClipGraphics.restoreFont();
    }


    static byte getGeneralFlag(int idx)
    {
        return GeneralData.generalFlags[idx];
    }


    private static void closeLabel()
    {
        TabPanels.removeTab("FAMOS_GENERAL_MANAGER_CL_LABEL_PANEL_NAME");
        closeSlots();
    }


    static short getGeneralLevelCap(int idx)
    {
        return GeneralData.generalLevelCap[idx];
    }


    /**
     * A tab pick is applied only when pickItem returns 0 or more. Slot input runs only on tab 0.
     */
    private static void updateLabel()
    {
        if(GameTipPanel.isListVisible() || TipPopup.isTipPending())
        {
            return;
        }
        int tabResult = TabPanels.pickItem("FAMOS_GENERAL_MANAGER_CL_LABEL_PANEL_NAME");
        if(tabResult >= 0)
        {
            equipTab = tabResult;
        }
        if(equipTab == 0)
        {
            updateEquip();
        }
    }


    static String getGeneralNote(int idx)
    {
        return GeneralData.generalNotes[idx];
    }


    /**
     * Only tab 0 has content; any other tab shows a fixed text centred in the content area.
     */
    private static void drawLabel()
    {
        TabPanels.draw("FAMOS_GENERAL_MANAGER_CL_LABEL_PANEL_NAME");
        if(equipTab == 0)
        {
            drawEquip();
            return;
        } else
        {
            ClipGraphics.setColor(16777215);
            int tabBodyW = ClipGraphics.stringWidth("\u6b64\u529f\u80fd\u6682\u672a\u5f00\u653e");
            int x = equipX;
            ClipGraphics.drawString("\u6b64\u529f\u80fd\u6682\u672a\u5f00\u653e", (equipW - tabBodyW) / 2 + x, equipY + (equipH - ClipGraphics.getFontHeight()) / 2, 0);
            return;
        }
    }


    static byte getGeneralQuality(int idx)
    {
        return GeneralData.generalQualities[idx];
    }


    /**
     * Places four slots in a cross: 0 left and 2 right, both centred vertically; 1 top and 3
     * bottom, both centred horizontally. With equipW 200 and slotW 40, dx = 120 / 6 = 20, so slot
     * 0 starts at equipX + 20 and slot 2 at equipX + 140.
     */
    private static void layoutSlots()
    {
        slotW = SpriteApi.getWidth(8248, 0) - 5;
        slotH = SpriteApi.getHeight(8248, 0) - 5;
        slotPos = new int[4][];
        for(int i = 0; i < slotPos.length; i++)
        {
            slotPos[i] = new int[2];
        }

        int dx = (equipW - slotW * 2) / 6;
        int dy = (equipH - slotH * 2) / 5;
        slotPos[0][0] = equipX + dx;
        slotPos[0][1] = equipY + (equipH - slotH) / 2;
        slotPos[1][0] = equipX + (equipW - slotW) / 2;
        slotPos[1][1] = equipY + dy;
        slotPos[2][0] = equipX + equipW - dx - slotW;
        slotPos[2][1] = equipY + (equipH - slotH) / 2;
        slotPos[3][0] = equipX + (equipW - slotW) / 2;
        slotPos[3][1] = equipY + equipH - dy - slotH;
        // Slot buttons use the same order as slotPos, so a list index from ComListUi is also a
        // slot index for drawEquip and drawEquipName.
        if(ComListUi.register(equipListKey) == 0)
        {
            for(int i = 0; i < slotPos.length; i++)
            {
                String key = (new StringBuilder()).append("FAMOS_GENERAL_MANAGER_CL_EQUIP_CMD_LIST_NAME_INDEX_").append(i).toString();
                ButtonFactory.create(key, slotW, slotH);
                ComListUi.addButton(equipListKey, key, slotPos[i][0], slotPos[i][1]);
            }

        }
    }


    static short getGeneralPower(int idx)
    {
        return GeneralData.generalPower[idx];
    }


    private static void closeSlots()
    {
        slotPos = (int[][])null;
        ComListUi.remove(equipListKey, true);
    }


    static String getGeneralDesc(int idx)
    {
        return GeneralData.generalDescs[idx];
    }


    /**
     * Records a click (state 1) or hover on the four slots. It requests the selected general's
     * equipment while GeneralData has none cached for that id.
     */
    private static void updateEquip()
    {
        if(!hasPages())
        {
            return;
        }
        long genId = getGeneralId(cmdSelected);
        equipSelected = -1;
        equipSelSub = 0;
        int listIndex = ComListUi.getClickedIndex(equipListKey);
        if(listIndex >= 0)
        {
            equipSelected = listIndex;
            equipSelSub = 1;
        } else
        if(GeneralManagerScreen.sameName(ComListUi.getHoverName(), equipListKey))
        {
            equipSelected = ComListUi.getHoverIndex();
            equipSelSub = ComListUi.getHoverState();
        }
        // request the equipment at most once every ten seconds
        if(valneRen.data.GeneralData.getEquipment(genId) == null)
        {
            // A request goes out only after more than 10000 has passed on RoleInfo.currentTime's
            // clock. A request for any general restarts that wait.
            long nowTime = RoleInfo.currentTime();
            if(nowTime - lastLoadTime > 10000L)
            {
                lastLoadTime = nowTime;
                EquipOperator.requestEquipment(genId);
            }
        }
    }


    static String getGeneralTitle(int idx)
    {
        return GeneralData.generalTitles[idx];
    }


    /**
     * Each slot shows the item icon of the equipped id, or its empty-slot sprite when equipment is
     * not loaded or the entry is -1. It relies on slotPos from layoutSlots, so it is only valid
     * between open() and close().
     */
    private static void drawEquip()
    {
        int x = equipX;
        int y = equipY;
        int w = equipW;
        int h = equipH;
        int bgW = SpriteApi.getWidth(8179, 0);
        int bgH = SpriteApi.getHeight(8179, 0);
        SpriteApi.draw(8179, x + (w - bgW) / 2, y + (h - bgH) / 2, 0);
        ComListUi.draw(equipListKey);
        int positions[][] = slotPos;
        int emptyIcons[] = {
            8249, 8248, 8250, 8251
        };
        long equipment[] = hasPages() ? valneRen.data.GeneralData.getEquipment(getGeneralId(cmdSelected)) : null;
        for(int i = 0; i < positions.length; i++)
        {
            int baseIcon = emptyIcons[i];
            if(equipment != null && equipment[i] != -1L)
            {
                baseIcon = GameTipPanel.getItemIcon(valneRen.data.EquipStats.getIcon(equipment[i]), 0);
            }
            SpriteApi.draw(baseIcon, positions[i][0], positions[i][1], 0);
        }

        // The tooltip appears on a click, or while the hover state is positive.
        if(equipSelSub > 0 && equipSelected >= 0)
        {
            drawEquipName();
        }
    }


    /**
     * Tooltip centred on the chosen slot button and bounded to the equipment area. A filled slot
     * uses the item text and colour from GeneralManagerScreen; an empty or unloaded slot uses a
     * fixed text and the default colour.
     */
    private static void drawEquipName()
    {
        String key = (new StringBuilder()).append("FAMOS_GENERAL_MANAGER_CL_EQUIP_CMD_LIST_NAME_INDEX_").append(equipSelected).toString();
        int w = ButtonFactory.getWidth(key) / 2;
        int h = ButtonFactory.getHeight(key) / 2;
        int tx = ComListUi.getButtonX(equipListKey, key) + w;
        int ty = ComListUi.getButtonY(equipListKey, key) + h;
        int x = equipX;
        int y = equipY;
        int rw = equipW;
        int rh = equipH;
        String text = null;
        int color = 8321219;
        if(equipSelected < 4)
        {
            int bodyIndex = equipSelected;
            long equipment[] = hasPages() ? valneRen.data.GeneralData.getEquipment(getGeneralId(cmdSelected)) : null;
            if(equipment != null && equipment[bodyIndex] != -1L)
            {
                text = GeneralManagerScreen.buildEquipTooltip(equipment[bodyIndex]);
                color = GeneralManagerScreen.getEquipColor(equipment[bodyIndex]);
            } else
            {
                text = "\u6ca1\u6709\u88c5\u5907";
            }
        }
        GameTipPanel.drawTextBoxWithFont(text, 0, tx, ty, -1, -1, w, h, x, y, rw, rh, 0, color);
    }


    /**
     * Rebuilds row buttons only when needed. If register returns 2 and the item count is
     * unchanged, the existing list is kept; a different count removes and re-registers it. Rows
     * are cmdRowWidth x cmdRowHeight buttons stacked cmdRowHeight + rowGap apart from cmdY.
     */
    private static void layoutCmdList(int count)
    {
        if(ComListUi.register(cmdListKey) == 2)
        {
            if(count == ComListUi.getItemCount(cmdListKey))
            {
                return;
            }
            ComListUi.remove(cmdListKey, true);
            ComListUi.register(cmdListKey);
        }
        int x = cmdX;
        int y = cmdY;
        int w = cmdRowWidth;
        int h = cmdRowHeight;
        int rowStep = h + rowGap;
        for(int i = 0; i < count; i++)
        {
            String key = (new StringBuilder()).append("FAMOS_GENERAL_MANAGER_CM_CMD_LIST_INDEX_").append(i).toString();
            ButtonFactory.create(key, w, h);
            ComListUi.addButton(cmdListKey, key, x, y);
            y += rowStep;
        }

        cmdCount = count;
        // Keeps the selection on a valid row after the list shrinks. With 0 generals this gives
        // -1, and the panels skip drawing through hasPages().
        if(cmdSelected >= cmdCount)
        {
            cmdSelected = cmdCount - 1;
        }
    }


    /**
     * Sprite 8217 sets the row height floor, the text indent and the text centring offset used by
     * layoutCmdPanel and drawCommandList.
     */
    private static void measureCursor()
    {
        cmdFontW = SpriteApi.getWidth(8217, 0);
        cmdFontH = SpriteApi.getHeight(8217, 0);
    }


    /**
     * Removes the page control, the row buttons, and the name scroll fields for rows
     * 0..cmdVisible-1.
     */
    private static void closeCmdList()
    {
        GeneralManagerScreen.unregisterSlot("FAMOS_GENERAL_MANAGER_CM_CMD_LIST_PAGE_CONTROL");
        ComListUi.remove(cmdListKey, true);
        for(int i = 0; i < cmdVisible; i++)
        {
            RollField.destroy((new StringBuilder()).append("FAMOS_GENERAL_MANAGER_CM_MANAGER_NAME").append(i).toString());
        }

    }
}
