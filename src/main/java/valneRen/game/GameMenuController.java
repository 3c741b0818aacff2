/*
 * Runs an in-game guide menu as a small state machine driven by the static field state.
 * openMainMenu loads an item tree and help pages once and lays out the main buttons; after that,
 * updateMenu handles input for the current state each frame and render draws the matching screen.
 * Items live in parallel arrays sharing one index, searched by childrenOf and indexOfItem. The
 * four main buttons open a list of a root's children, selectItem drills further down, a leaf shows
 * its text in the illustration panel, and the return button climbs back up through itemParents.
 * The other main buttons open customer service text, the paged FAQ, or close the menu, and a newer
 * server version triggers an update tip.
 */
package valneRen.game;

import scriptAPI.core.ArrayUtils;
import scriptAPI.core.ClipGraphics;
import scriptAPI.core.InputApi;
import scriptAPI.core.PacketCodec;
import scriptAPI.core.RoleInfo;
import scriptAPI.extAPI.StringUtils;
import valneRen.GameFlow;
import valneRen.VersionInfo;
import valneRen.data.LocalText;
import valneRen.game.comUI.TipInfoPanel;
import valneRen.game.comUI.WidgetFocus;
import valneRen.game.comUI.WidgetSize;
import valneRen.game.comUI.WidgetText;
import valneRen.network.PassportHandler;

public class GameMenuController {

    /**
     * Icon ids drawn as the list title in mode 0, indexed by selectedId - 1, so root ids 1 to 4
     * map to entries 0 to 3; they match the icons of the four large buttons in layoutMainMenu.
     */
    public static short[] menuButtonIds = { 3262, 3266, 3267, 3795 };
    /**
     * Ids of the items currently listed in the second menu, one row per entry; selectItem replaces
     * it with the children of selectedId.
     */
    public static short[] subItems;
    /**
     * The item whose children fill subItems, and the start point for the climb done by the return
     * button.
     */
    public static short selectedId;
    public static short focusState;

    /**
     * Filled by splitHelpPages and handed to HelpPanel when the sixth main button is activated.
     */
    public static String[] helpPages = null;

    /**
     * Root item ids behind the four large main buttons: button index i selects targetCodes[i], and
     * a parent found here means returning uses mode 0.
     */
    static final int[] targetCodes = { 1, 2, 3, 4 };
    static final int[] indexes = { 0, 1, 2, 3 };

    /**
     * Values held by state; updateMenu and render each branch on them.
     */
    static final byte STATE_MAIN = 0;
    static final byte STATE_SECOND_MENU = 2;
    static final byte STATE_ILLU = 3;
    static final byte STATE_HELP = 4;
    static final byte STATE_UPDATE = 5;

    /**
     * Parallel arrays built by loadItems: entry i of each describes the same item, so all six
     * always have the same length.
     */
    static String[] itemNames;
    static short[] itemParents;
    static byte[] itemTypes;
    static short[] itemIds;

    static short[] itemLevels;
    static short[] itemCounts;

    static byte state;
    /**
     * Chooses the list title in renderSecondMenu: 0 draws a root icon from menuButtonIds, 1 draws
     * the name of selectedId.
     */
    static int mode;

    /**
     * The item shown in the illustration panel; renderIllu titles it with its parent's name.
     */
    static short selectedKey;
    /**
     * True when the chosen row has exactly one child, which makes that child's type decide whether
     * the row is a leaf.
     */
    static boolean hasSingleOption;

    static final int screenWidth = RoleInfo.getScreenWidth();
    static final int screenHeight = RoleInfo.getScreenHeight();
    static final int lineHeight = ClipGraphics.getLineHeight();

    static int panelWidth = 0;
    static int panelHeight = 0;
    /**
     * Scales with screen width using integer division, e.g. 480 px gives 480*5/240 = 10 and 320 px
     * gives 6.
     */
    static int margin = screenWidth * 5 / 240;
    static int arrowWidth = DialogScreen.sizeC;
    static int topOffset = DialogScreen.sizeE;

    /**
     * Focus inside the illustration screen: 1 means the return button has focus, 0 means the
     * scrolling text does.
     */
    static byte illuState;
    static String pendingTitle;

    /**
     * The help tree as loadItems reads it, then the FAQ text as splitHelpPages reads it. Its
     * names and texts are not known: each holds its item id (the FAQ its line
     * numbers) until a text is known.
     */
    static final String HELP_RESOURCE = "/script/scriptHelp.sc";
    /**
     * Static and only set to true in this class, so the automatic update offer in updateMenu
     * appears at most once per run.
     */
    static boolean versionOffered;

    public static void openMainMenu() {
        // The help tree and the FAQ text are read once, from HELP_RESOURCE.
        if (itemIds == null) {
            PacketCodec.openResource(HELP_RESOURCE, "gameHelp");
            // loadItems must run before splitHelpPages because both read one after another from
            // the same "gameHelp" reader: the item table comes first, then the packed FAQ string.
            // The reader is released only after both are done.
            loadItems("gameHelp");
            splitHelpPages("gameHelp");
            PacketCodec.releaseReader("gameHelp");
        }
        layoutMainMenu();
        state = STATE_MAIN;
        // The screen is dimmed with a translucent fill before the dialog layer is turned on, so
        // the menu is drawn over a darkened game view.
        DialogScreen.fillTranslucent(0x1A2A02, 80, 0, 0, RoleInfo.getScreenWidth(), RoleInfo.getScreenHeight());
        DialogScreen.setEnabled(true);
        // The server's latest version (passport 92) is asked for; a newer one than this build is
        // offered once, while the four buttons show.
        PassportHandler.queueRequest(PassportHandler.TYPE_92, "?op=version");
    }

    static void setMode(int val) {
        mode = val;
    }

    /**
     * Each record is read in a fixed order: id (short), type (byte), parent (short), name, level
     * (short), count (short), after a leading short item count. A negative count makes the array
     * allocation throw.
     */
    public static void loadItems(String data) {

        short itemCount = PacketCodec.readShort(data);
        itemIds = new short[itemCount];
        itemTypes = new byte[itemCount];
        itemParents = new short[itemCount];
        itemNames = new String[itemCount];
        itemLevels = new short[itemCount];
        itemCounts = new short[itemCount];

        for (int i = 0; i < itemCount; i++) {
            itemIds[i] = PacketCodec.readShort(data);
            itemTypes[i] = PacketCodec.readByte(data);
            itemParents[i] = PacketCodec.readShort(data);
            itemNames[i] = PacketCodec.readName(data);
            itemLevels[i] = PacketCodec.readShort(data);
            itemCounts[i] = PacketCodec.readShort(data);
        }
    }

    /**
     * Records the item being opened, replaces subItems with its children (an empty array when it
     * has none), and rebuilds the second menu's rows for them.
     */
    public static void selectItem(short selectI) {

        short[] child = childrenOf(selectI);
        if (child != null && child.length > 0) {
            subItems = child;
        } else {
            subItems = child;
        }

        selectedId = selectI;
        showSecondMenu();
    }

    /**
     * Both branches open a tip and then switch to STATE_UPDATE, where updateMenu reads the pressed
     * button's text. "update" and TipPopup.returnKey are the strings it matches.
     */
    public static void checkVersion() {
        int newVersion = VersionInfo.latestVersion();
        int version = VersionInfo.localVersionCode();

        String[] buttons = new String[2];
        buttons[0] = "update";
        buttons[1] = TipPopup.returnKey;
        short[] icons = { 3295, 2547 };
        String[] texts = new String[2];
        texts[0] = "版本更新";
        texts[1] = "返回";

        // Only a strictly higher server code offers the two-button update tip; an equal or lower
        // one shows a single informational tip.
        if (newVersion > version) {
            TipPopup.openTip(LocalText.getText(1515, "re_提示更最新版",
                    new String[][] { { "当前版本", VersionInfo.currentVersion() }, { "最新版本", newVersion + "" } }),
                    buttons, icons, texts, 0);
            // the update state polls this tip itself
            TipPopup.setTipShown(false);
        } else {
            TipPopup.showTipType(LocalText.getText(2046, "re_提示当前版本不更新",
                    new String[][] { { "当前版本", VersionInfo.currentVersion() } }), 1);
            // the update state polls this tip itself
            TipPopup.setTipShown(false);
        }

        state = STATE_UPDATE;
    }

    // Splits the help text into pages of 20 lines each.
    public static void splitHelpPages(String contents) {

        // The parameter is first the reader name, then it is reused to hold the unpacked text.
        // Tracing 45 lines: 45/20 = 2 with remainder 5, giving 3 pages, and the last page takes 5
        // rows. 40 lines give exactly 2 full pages. Text that splits into one line or none gives
        // zero pages. Every line, the last included, is followed by "\n".
        contents = RoleInfo.unpack(PacketCodec.readString(contents));
        String[] fullHelpContents = StringUtils.split(contents, "\n");
        int pageCount = 0;
        int maxRowsPerPage = 20;

        if (fullHelpContents != null) {
            if (fullHelpContents.length > 1) {

                pageCount = (fullHelpContents.length / maxRowsPerPage)
                        + ((fullHelpContents.length % maxRowsPerPage == 0) ? 0 : 1);
            }
        }
        helpPages = new String[pageCount];

        for (int i = 0; i < pageCount; i++) {
            int rowCount = maxRowsPerPage;
            if ((i == pageCount - 1) && (fullHelpContents.length % maxRowsPerPage != 0)) {
                rowCount = fullHelpContents.length % maxRowsPerPage;
            }

            for (int j = 0; j < rowCount; j++) {
                if (j == 0) {
                    helpPages[i] = fullHelpContents[i * maxRowsPerPage + j] + "\n";
                } else {
                    helpPages[i] += fullHelpContents[i * maxRowsPerPage + j] + "\n";
                }
            }
        }
    }

    /**
     * Sizes the panel from the popup geometry, measures the item's wrapped text plus one extra
     * line as the scroll extent, and adds the return button. The button is linked only when
     * layoutButton returns 0. illuState starts at 1, so the return button has focus first.
     */
    public static void showIllustration(short id) {
        selectedKey = id;
        int index = indexOfItem(selectedKey);

        panelWidth = TipPopup.popupWidth - 10;
        panelHeight = TipPopup.popupBottom - 15 - topOffset;
        String content = itemNames[index];

        int contentHeight = TipPopup.measureWrappedHeight(content, panelWidth - 20) + lineHeight;
        TipPopup.setTipList(content);

        int iconWidth = TipPopup.iconTextWidth(1);
        TipInfoPanel.clearInfo("illu");
        TipInfoPanel.setRect("illu", new short[] { (short) (TipPopup.popupX + 5),
                (short) (TipPopup.popupCenterY + 5), (short) (panelWidth), (short) (panelHeight - 10) });
        TipInfoPanel.setSize("illu", panelWidth, contentHeight);
        WidgetText.setVisible("illu", true);
        WidgetSize.addButton("illureturn", 1, 2547, 2547, "", iconWidth);
        if (WidgetText.layoutButton("illu", TipPopup.popupX + panelWidth - iconWidth,
                TipPopup.popupY + TipPopup.popupHeight - 5 - topOffset, iconWidth, topOffset) == 0) {
            WidgetText.linkWidget("illu", "illureturn");
        }
        illuState = 1;
    }

    /**
     * Returns 0 when the whole menu should close and -1 otherwise. An open tip takes priority over
     * every state and is dismissed once any of its buttons is pressed.
     */
    public static int updateMenu() {
        if (TipPopup.isTipShowing()) {
            int pressIndex = TipPopup.handleTipResult();
            if (pressIndex >= 0) {

                TipPopup.setTipShown(false);
            }
        }

        else if (state == STATE_MAIN) {

            // The update offer preempts main-menu input for that frame and moves to STATE_UPDATE
            // through checkVersion.
            if (!versionOffered && VersionInfo.latestVersion() > VersionInfo.localVersionCode()) {
                versionOffered = true;
                checkVersion();
                return -1;
            }
            int ret = handleMainMenuInput();
            if (ret == 0) {
                // Closing clears all three widget registries so no menu buttons remain after exit.
                hideMenus();
                return 0;
            }
        } else if (state == STATE_SECOND_MENU) {

            if (handleSecondMenuInput() == 0) {

                // The main buttons are laid out again because showSecondMenu changed panelWidth
                // and panelHeight.
                state = STATE_MAIN;
                layoutMainMenu();
            }
        } else if (state == STATE_ILLU) {

            if (handleIlluInput() == 0)
                state = STATE_SECOND_MENU;
        } else if (state == STATE_HELP) {

            int ret = HelpPanel.pollHelpResult();
            if (ret == 0) {

                state = STATE_MAIN;
                layoutMainMenu();
            }
        } else if (state == STATE_UPDATE) {

            // Any of the three known keys closes the menu by returning 0, and "update" also opens
            // the update screen first. Any other result keeps polling on later frames.
            int keyId = TipPopup.handleTipResult();
            String key = TipPopup.getTipText(keyId);
            if (key.equals("update")) {
                HelpPanel.openUpdate();
                return 0;
            } else if (key.equals(TipPopup.sureKey)) {
                return 0;
            } else if (key.equals(TipPopup.returnKey)) {
                return 0;
            }

        }
        return -1;
    }

    /**
     * Uses two passes over the items: the first counts matches so the array can be sized exactly,
     * the second fills it in resource order. Example: ids {1,5,6} with parents {0,1,1} give
     * childrenOf(1) = {5,6}. The result is null only while no items are loaded; with no matches it
     * is an empty array.
     */
    public static short[] childrenOf(short parent) {

        short[] children = null;
        if (itemIds != null) {
            int count = 0;
            for (int i = 0; i < itemIds.length; i++) {
                if (itemParents[i] == parent) {
                    count++;
                }
            }
            children = new short[count];

            if (count > 0) {
                int ci = 0;
                for (int i = 0; i < itemIds.length; i++) {
                    if (itemParents[i] == parent) {
                        children[ci] = itemIds[i];
                        ci++;
                    }
                }
            }
        }
        return children;
    }

    /**
     * Linear search that returns the first matching index, or -1 when the id is absent or no items
     * are loaded.
     */
    public static int indexOfItem(short code) {
        if (itemIds != null) {
            for (int i = 0; i < itemIds.length; i++) {
                if (itemIds[i] == code) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * The dimming overlay is drawn only for size class 0 while the login state is 1. Any open tip
     * is drawn last so it sits above the current state's screen.
     */
    public static void render() {
        DialogScreen.commitBuffer();
        if (DialogScreen.getSizeClass() == 0) {
            if (ClientState.getLoginState() == 1) {
                ClipGraphics.fillAlphaRect(DialogScreen.colorTable[2][0], DialogScreen.colorTable[2][1], 0, 0,
                        DialogScreen.screenWidth, DialogScreen.screenHeight);
            }
        }

        if (state == STATE_MAIN) {
            renderMainMenu();
        } else if (state == STATE_SECOND_MENU) {
            renderSecondMenu();
        } else if (state == STATE_ILLU) {
            renderIllu();
        } else if (state == STATE_HELP) {
            HelpPanel.showPage((short) 3249);
        } else if (state == STATE_UPDATE) {
            TipPopup.drawTipScreen();
        }

        if (TipPopup.isTipShowing()) {
            TipPopup.drawTipScreen();
        }

    }

    public static void hideMenus() {
        WidgetFocus.clearAll();
        WidgetText.clearAll();
        WidgetSize.clearAll();
    }

    /**
     * Stacks the four large buttons in the panel and puts the three small ones along its bottom
     * edge at left, centre and right. The order of the addButton calls sets each widget's index,
     * and handleMainMenuInput depends on that order.
     */
    public static void layoutMainMenu() {
        panelWidth = TipPopup.popupWidth;
        panelHeight = TipPopup.popupHeight;
        int headerHeight = TipPopup.iconWidth(22);
        int btnHeight = TipPopup.iconWidth(8);
        // Leaves five equal gaps around the four buttons. Example: panelHeight 300 and
        // headerHeight 40 give (300-60-160)/5 = 16, so button i sits at btnY + 56*i + 16.
        int gap = (panelHeight - 60 - headerHeight * 4) / 5;
        int btnWidth1 = TipPopup.iconTextWidth(22);
        int offset = (screenWidth - btnWidth1) / 2;
        int btnWidth2 = DialogScreen.sizeC;
        String[] menuItems = { "maimenu_kaituo", "maimenu_qianjun", "maimenu_qingchou", "mainmenu_growUpGudie",
                "maimenu_kefu", "maimenu_wenti", "maimenu_return" };
        WidgetText.setVisible("maimenu", true);
        WidgetSize.addButton(menuItems[0], 22, 3262, 3262, "开拓疆土 踏上帝王征程", btnWidth1);
        WidgetSize.addButton(menuItems[1], 22, 3266, 3266, "千军万马 征伐四方诸侯", btnWidth1);
        WidgetSize.addButton(menuItems[2], 22, 3267, 3267, "情仇义恨 结识天下英雄", btnWidth1);
        WidgetSize.addButton(menuItems[3], 22, 3795, 3795, "成长指引", btnWidth1);
        WidgetSize.addButton(menuItems[4], 1, 3264, 3264, "联系客服", btnWidth2);
        WidgetSize.addButton(menuItems[5], 1, 3249, 3249, "常见问题", btnWidth2);
        WidgetSize.addButton(menuItems[6], 1, 2547, 2547, "返回", btnWidth2);
        // Buttons are placed only when isReady returns 0.
        if (WidgetText.isReady("maimenu") == 0) {
            int btnY = (screenHeight - panelHeight) / 2 + 30;
            WidgetText.placeAt("maimenu", menuItems[0], offset, btnY + gap);
            WidgetText.placeAt("maimenu", menuItems[1], offset, btnY + gap + headerHeight + gap);
            WidgetText.placeAt("maimenu", menuItems[2], offset, btnY + (gap + headerHeight) * 2 + gap);
            WidgetText.placeAt("maimenu", menuItems[3], offset, btnY + (gap + headerHeight) * 3 + gap);
            WidgetText.placeAt("maimenu", menuItems[4], (screenWidth - panelWidth) / 2 + 10,
                    (screenHeight + panelHeight) / 2 - 10 - btnHeight + 3);
            WidgetText.placeAt("maimenu", menuItems[5], (screenWidth - btnWidth2) / 2,
                    (screenHeight + panelHeight) / 2 - 10 - btnHeight + 3);
            WidgetText.placeAt("maimenu", menuItems[6], (screenWidth + panelWidth) / 2 - 10 - btnWidth2,
                    (screenHeight + panelHeight) / 2 - 10 - btnHeight + 3);
        }
    }

    public static int handleMainMenuInput() {
        // Key code 262144 moves the selection to the last widget, the return button, without
        // activating it.
        if (InputApi.isPressed(262144)) {
            TipPopup.markTime();

            WidgetText.setIndex("maimenu", WidgetText.getCount("maimenu") - 1);
            InputApi.clearKey();
        }

        // A selection string ending in "2" counts as activation, and the selected widget index
        // then picks the action below.
        String btn = WidgetText.getSelection("maimenu", 3);
        if (btn.endsWith("2")) {
            byte selectIndex = WidgetText.getIndex("maimenu");
            // Indices 0 to 3 are the large buttons and open the children of targetCodes[index] in
            // mode 0.
            if (selectIndex >= 0 && selectIndex <= 3) {
                GameMenuController.setMode(0);
                GameMenuController.selectItem((short) targetCodes[selectIndex]);
                state = 2;
                showSecondMenu();
            } else if (selectIndex == 4) {
                GameFlow.setState(24);
                RoleItems.clear();
                RoleItems.setStyle(2);
                RoleItems.setIcon(2);
                RoleItems.addLine(LocalText.getText(1659, "di_客服", (String[][]) null));
            } else if (selectIndex == 5) {

                HelpPanel.setPages(helpPages);
                state = STATE_HELP;
            } else if (selectIndex == 6) {
                WidgetText.setVisible("maimenu", true);
                return 0;
            }
        }

        return -1;
    }

    public static void renderMainMenu() {

        DialogScreen.drawTitleOnly((short) -1);
        TipPopup.drawBox(4, TipPopup.popupX, TipPopup.popupCenterY + 5, TipPopup.popupWidth,
                TipPopup.popupBottom - 40);
        DialogScreen.drawTipBar();
        WidgetText.setVisibleAndFocus("maimenu", true, true);

    }

    /**
     * Places the return button at the popup's bottom-right when isReady returns 0. It then resets
     * the list and pushes one 30 px row per entry of subItems when layoutBounds returns 0. Focus
     * always returns to the list.
     */
    public static void showSecondMenu() {

        String[] menuItems = { "secondmenu_return" };
        panelWidth = TipPopup.popupWidth - 15;
        panelHeight = TipPopup.popupBottom - 15 - topOffset;

        WidgetText.setVisible("secondmenu", true);
        WidgetSize.addButton(menuItems[0], 1, 2547, 2547, "", arrowWidth);

        if (WidgetText.isReady("secondmenu") == 0) {
            WidgetText.placeAt("secondmenu", menuItems[0], TipPopup.popupX + TipPopup.popupWidth - 5 - arrowWidth,
                    TipPopup.popupY + TipPopup.popupHeight - 5 - topOffset);
        }

        WidgetFocus.resetFocus("secondmenu");
        if (WidgetFocus.layoutBounds("secondmenu", new short[] { (short) (TipPopup.popupX + 5),
                (short) (TipPopup.popupCenterY + 5), (short) (panelWidth), (short) (panelHeight) }) == 0) {
            if (subItems != null) {
                for (int i = 0; i < subItems.length; i++) {

                    WidgetFocus.pushRow("secondmenu", 30);
                }
            }
        }
        focusState = 0;
    }

    // focusState 0: the list has focus, 1: the return button has focus.
    public static int handleSecondMenuInput() {

        // Set when a row or the return button is activated from the keyboard, so it is handled the
        // same way as a direct press (btnType 2).
        boolean isShiftKeyPressed = false;

        // Keyboard navigation below runs only when btnType is 0; a value of 2 goes straight to
        // activation.
        int btnType = TipPopup.computePressState();
        if (btnType == 0) {

            if (focusState == 1) {
                if (WidgetText.getIndex("secondmenu") == 0) {
                    if (InputApi.isPressed(1)) {
                        focusState = 0;
                        InputApi.clearKey();
                    }
                }
            }

            if (InputApi.isPressed(262144)) {
                focusState = 1;
                TipPopup.markTime();
                InputApi.clearKey();
                return -1;
            } else {
                String currOp = WidgetText.getSelection("secondmenu", (focusState == 1) ? 3 : 2);
                if (currOp.endsWith("2")) {
                    InputApi.clearKey();
                    isShiftKeyPressed = true;
                } else if (currOp.endsWith("1")) {
                    focusState = 1;
                    return -1;
                }
            }

            if ((WidgetFocus.getCount("secondmenu") > 0) || (focusState != 0)) {
                int currIdx = WidgetFocus.getStepIndex("secondmenu", (focusState == 0) ? 3 : 2);
                // Stepping past the last row moves focus to the return button. getStepIndex
                // results of -100 or below put focus back on the list, and 10000 or above put
                // focus on the list and activate the row.
                if (currIdx == WidgetFocus.getCount("secondmenu") && focusState == 0) {
                    focusState = 1;
                    InputApi.clearKey();
                } else if (currIdx <= -100) {
                    focusState = 0;
                } else if (currIdx >= 10000) {
                    focusState = 0;
                    isShiftKeyPressed = true;
                }
            } else {
                focusState = 1;
            }
        }

        // Activation opens either a row or the return button, depending on which one has focus.
        if ((btnType == 2) || isShiftKeyPressed) {

            if (focusState == 0) {

                int currIndex = WidgetFocus.getSelectedIndex("secondmenu");
                int id = indexOfItem(subItems[currIndex]);
                short[] children = childrenOf(subItems[currIndex]);
                // Example: a row whose only child has type 100 is a leaf and that child's text is
                // shown. A row with several children is a leaf only if its own type is 3. A leaf
                // with no children does nothing.
                if (children.length == 1) {
                    hasSingleOption = true;
                } else {
                    hasSingleOption = false;
                }

                boolean isNode = hasSingleOption ? itemTypes[indexOfItem(childrenOf(subItems[currIndex])[0])] == 100
                        : (itemTypes[id] == 3);
                if (isNode) {
                    short[] data = childrenOf(subItems[currIndex]);
                    if (data != null) {
                        if (data.length > 0) {
                            showIllustration(data[0]);
                            state = STATE_ILLU;
                        }
                    }
                } else {

                    GameMenuController.setMode(1);
                    GameMenuController.selectItem(subItems[currIndex]);
                }
            } else if (focusState == 1) {
                int currIndex = indexOfItem(selectedId);

                // The return button climbs to the parent list, in mode 0 when the parent is one of the
                // four roots and in mode 1 below them. If the current id
                // is not found, or its item has type 1, the method returns 0 instead, and
                // updateMenu goes back to the main menu.
                if (currIndex != -1 && itemTypes[currIndex] != 1) {

                    GameMenuController.setMode(ArrayUtils.indexOf(itemParents[currIndex], targetCodes) >= 0 ? 0 : 1);
                    GameMenuController.selectItem(itemParents[currIndex]);
                } else {
                    return 0;
                }
            }
        }
        return -1;
    }

    /**
     * In mode 0, selectedId 3 draws menuButtonIds[2], the icon 3267.
     */
    public static void renderSecondMenu() {

        ArrayUtils.fillIndexes(selectedId, targetCodes);
        if (mode == 0) {
            DialogScreen.drawTitleBar(menuButtonIds[selectedId - 1]);
        } else if (mode == 1) {
            DialogScreen.drawTitledPanel(itemNames[indexOfItem(selectedId)]);
        }

        WidgetText.setVisibleAndFocus("secondmenu", (focusState == 1), true);
        short x = WidgetFocus.getBounds("secondmenu")[0];
        short y = WidgetFocus.getBounds("secondmenu")[1];
        short w = WidgetFocus.getBounds("secondmenu")[2];
        short h = WidgetFocus.getBounds("secondmenu")[3];

        boolean isEmpty = WidgetFocus.getCount("secondmenu") <= 0;
        if (isEmpty) {
            TipPopup.drawBox(5, x, y, w, h);

            TipPopup.drawOutlineText(
                    LocalText.getText(5, "di_列表为空",
                            (String[][]) null),
                    x + 5, y + 10, 0x7EF8C3, 0, 0);
        } else {

            int hintAreaHeight = h;
            WidgetFocus.placeBounds("secondmenu", x + w, y, hintAreaHeight);

            // Splits the height at bounds index 5 evenly across the rows, less 3 px of spacing,
            // e.g. 4 rows over 120 px give 27 px per row.
            int itemHeight = WidgetFocus.getBounds("secondmenu")[5] / WidgetFocus.getCount("secondmenu") - 3;
            short scrollY = WidgetFocus.getBounds("secondmenu")[4];
            // The clip is saved and restored so rows scrolled partly out of view are cut to the
            // list area and later drawing is not affected.
            int[] oldClip = ClipGraphics.saveClip();
            ClipGraphics.setClip(x, y - 3, w, h);

            for (int i = 0; i < WidgetFocus.getCount("secondmenu"); i++) {

                int mY = WidgetFocus.getItemY("secondmenu", i);

                // Only draw rows that are inside the visible area.
                if ((mY + itemHeight - scrollY > 0 && mY - scrollY <= h)) {

                    boolean isFocused = (WidgetFocus.getSelectedIndex("secondmenu") == i && focusState == 0);
                    TipPopup.drawBox(5, x, y + mY - scrollY, w, itemHeight);

                    int id = indexOfItem(subItems[i]);
                    int nameLeft = 5;

                    // The name is centred vertically in the 30 px row height pushed by
                    // showSecondMenu.
                    TipPopup.drawClippedText(itemNames[id], nameLeft + x, y - scrollY + mY + (30 - lineHeight) / 2,
                            w - 10, 0x7EF8C3);
                    if (isFocused) {
                        TipPopup.drawBox(3, x - 2, mY + y - 3 - scrollY, w + 4, itemHeight + 6);
                    }

                }
            }
            ClipGraphics.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);

            DialogScreen.drawTipBar();
        }
    }

    /**
     * Returns 0 when the return button is activated, which sends updateMenu back to the list, and
     * -1 otherwise.
     */
    public static int handleIlluInput() {

        boolean isAtBottom = false;
        int btnType = TipInfoPanel.pollEvent("illu", (illuState == 0) ? 3 : 2);

        // Reaching the end of the scroll range (bounds index 3 at or past index 7) or a direct
        // press moves focus to the return button.
        if (btnType == 2 || TipInfoPanel.getBounds("illu")[3] >= TipInfoPanel.getBounds("illu")[7])
            isAtBottom = true;

        if (isAtBottom) {

            illuState = 1;
            if (btnType == 2) {
                InputApi.clearKey();
            }
        }
        // Key code 1 while the button has focus gives focus back to the text for scrolling.
        if (InputApi.isPressed(1) && illuState == 1) {
            illuState = 0;
            InputApi.clearKey();
        }

        if (InputApi.isPressed(262144)) {

            TipPopup.markTime();
            WidgetText.setIndex("illu", WidgetText.getCount("illu") - 1);
            InputApi.clearKey();
        }

        // The lookup mode passed to getSelection depends on which part of the screen has focus.
        String action = WidgetText.getSelection("illu", (illuState != 1) ? 2 : 3);
        if (action.endsWith("2")) {

            return 0;
        }

        return -1;
    }

    /**
     * The title is the name of the shown item's parent, which is the row picked in the list.
     */
    public static void renderIllu() {
        short parentKey = itemParents[indexOfItem(selectedKey)];
        DialogScreen.drawTitledPanel(itemNames[indexOfItem(parentKey)]);
        int x = TipPopup.popupX + 5;
        int y = TipPopup.popupCenterY + 5;

        WidgetText.setVisibleAndFocus("illu", (illuState == 1), false);
        // The scroll offset shifts the text up so only the visible part falls inside the clip
        // rectangle.
        short scroll = TipInfoPanel.getBounds("illu")[5];
        TipPopup.drawBox(5, x, y, panelWidth, panelHeight);

        TipInfoPanel.setPosition("illu", panelWidth + x - 5, y + 3, panelHeight - 6);

        int baseX = x + 25;
        int baseY = y + 5 - scroll;
        int clipX = x + 5;
        int clipY = y + 5;
        int clipW = panelWidth - 15;
        int clipH = panelHeight - 10;
        int newH = TipPopup.drawTipList(baseX, baseY, clipX, clipY, clipW, clipH);
        // drawTipList returns the height it actually drew; storing it when it changes makes the
        // scroll range match the content on the next frame.
        if (newH != TipInfoPanel.getBounds("illu")[7]) {
            TipInfoPanel.setSize("illu", panelWidth, newH);
        }
    }
}
