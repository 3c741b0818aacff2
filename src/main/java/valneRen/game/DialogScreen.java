/*
 * Static UI helper for dialog popups, button menus, a back buffer and screen-size choices, with
 * all state held in class fields. showTip or showPopup builds a scrolling text panel and its
 * buttons under the "illu" key. drawTipContent or drawPopup then renders it each frame, while
 * updateTip or updatePopup polls input and returns 0 for the return button, 1 for the confirm
 * button and -1 otherwise, tearing the group down when a button fires. requestUseItem records
 * itemIndex before sending, and handleItemResult later uses that index to route the reply. The
 * back-buffer methods share bufferActive and bufferFilled, and each of them does nothing while
 * mode is 1.
 */
package valneRen.game;

import scriptAPI.core.ClipGraphics;
import scriptAPI.core.InputApi;
import scriptAPI.core.ArrayUtils;
import scriptAPI.core.PacketCodec;
import scriptAPI.core.RoleInfo;
import scriptAPI.core.SpriteApi;
import valneRen.GameFlow;
import valneRen.InGameScript;
import valneRen.data.LocalText;
import valneRen.game.comUI.RollField;
import valneRen.game.comUI.TabBarLayout;
import valneRen.game.comUI.TipInfoPanel;
import valneRen.game.comUI.WidgetFocus;
import valneRen.game.comUI.WidgetSize;
import valneRen.game.comUI.WidgetText;
import valneRen.gameHD.GameTipPanel;
import valneRen.network.PacketBuffer;

public class DialogScreen {
    public static final byte DESIGN_BYTE_VALUE = 0x3;
    /**
     * Horizontal scroll list arguments: x, y, width, height, offset, content width, item width, item count.
     */
    static int[] scrollArgs = new int[8];
    static final String illuKey = "illu";
    /**
     * Mode 1 turns every back-buffer method into a no-op, makes drawBackground draw and
     * drawCurrentScreen skip, makes fillTranslucent clear clipActive, and makes getLayoutType
     * return 2.
     */
    static byte mode;
    static final String BAK_BUF_IMAGE_KEY = "UI_bakBufImage";
    /**
     * -1 means no drag is in progress; handleScroll sets it when the pointer check with code 1
     * succeeds. Otherwise it holds the pointer x seen on the previous drag step.
     */
    static int lastDragPos;
    public static final byte MODE_NONE = 0;
    public static final byte MODE_SMALL = 1;
    public static final byte MODE_MEDIUM = 2;
    public static final byte MODE_LARGE = 3;
    static short[] shortBuffer;
    static int savedX;
    static int savedY;
    static int savedIndex;
    static final int FLAG_FIRST = 1;
    static final int FLAG_SECOND = 2;
    /**
     * These three screen values are read once, at class initialization, and the fields below that
     * are derived from them keep those first readings.
     */
    public static int screenWidth = RoleInfo.getScreenWidth();
    public static int screenHeight = RoleInfo.getScreenHeight();
    /**
     * Scales with width, e.g. a 240-wide screen gives 5 and a 480-wide screen gives 10.
     */
    public static int unitSize = screenWidth * 5 / 240;
    public static int baseOffset = 0;
    public static int lineHeight = ClipGraphics.getFontHeight();
    public static boolean clipActive = false;
    /**
     * Reads TipPopup's sizes, so it depends on TipPopup's static values when this class
     * initializes; showPopup recomputes the two content sizes below.
     */
    public static int margin = TipPopup.iconWidth(8);
    public static short contentWidth = (short) (TipPopup.popupWidth - 10);
    public static short contentHeight = (short) (TipPopup.popupBottom - 15 - margin);
    static String tipText;
    /**
     * 1 once the text has been scrolled to its end and the buttons are active.
     */
    static byte readState;
    static short popupTitleId;
    static String popupTitle;
    static String[] buttonKeys;
    static String[] buttonLabels;
    static short[] buttonIcons;
    public static final int ITEM_0 = 0;
    public static final int ITEM_1 = 1;
    public static final int ITEM_2 = 2;
    public static final int ITEM_3 = 3;
    public static final int ITEM_4 = 4;
    public static final int ITEM_5 = 5;
    public static final int ITEM_6 = 6;
    public static final int ITEM_7 = 7;
    public static final int ITEM_8 = 8;
    public static final int ITEM_9 = 9;
    public static final int ITEM_10 = 10;
    public static final int ITEM_11 = 11;
    public static String[] itemTexts = null;
    public static byte itemIndex = 0;
    public static final byte STATE_A = 0;
    public static final byte STATE_B = 1;
    public static final byte STATE_C = 2;
    public static final byte KIND_A = 0;
    public static final byte KIND_B = 1;
    public static final byte KIND_C = 2;
    /**
     * Button widths built from unitSize: with unitSize 5, sizeA, sizeC = 50 and sizeB, sizeD,
     * sizeE = 70.
     */
    public static int sizeA = unitSize * 2 + 40;
    public static int sizeB = unitSize * 2 + 60;
    public static int sizeC = unitSize * 2 + 40;
    public static int sizeD = unitSize * 2 + 60;
    public static int sizeE = unitSize * 2 + 60;
    public static int[][] frameColors = {{0, 50}, {12829635, 15}, {988700, 50}};
    public static int[] textColors = {12829635, 16777215, 11382189};
    /**
     * Refers to the same array as textColors, so a change made through either name is seen through
     * the other.
     */
    public static int[] palette = textColors;
    public static boolean showTip = false;
    public static boolean tipEnabled = true;
    public static int paddingX = 12;
    public static int paddingY = 14;
    /**
     * Changed by setLayoutFlags and setLayoutFlag; read by getLayoutType, where false gives layout
     * type 0.
     */
    private static boolean layoutFlag = true;
    /**
     * -1 means no value is saved; 0 or 1 is the flag from before a forced change, which
     * applyPendingFlag restores.
     */
    private static byte pendingLayoutFlag = -1;
    /**
     * Bit 1 is handled by setFirstFlag, clearFirstFlag and hasFirstFlag; endBuffer ORs its
     * argument into these bits.
     */
    static int dirtyFlags = 0;
    /**
     * Only createBackBuffer(true) sets this; endBuffer, finishBuffer, drawBuffer and releaseBuffer
     * clear it.
     */
    static boolean bufferActive = false;
    /**
     * True straight after createBackBuffer fills the image. beginBuffer clears it when it
     * redirects drawing, which tells drawBuffer that a capture is still open.
     */
    static boolean bufferFilled = false;
    static boolean overlayActive = false;
    static boolean overlayFilled = false;
    static boolean enabled = true;
    /**
     * Set by loadBackground; drawBackground uses the same name for drawing and sizing.
     */
    public static String backgroundFile = "";
    /**
     * 0 to 3 as computed by computeSizeClass; it chooses which branch of getLayoutSize applies.
     */
    public static byte sizeClass = 1;
    public static int designWidth = 640;
    public static int designHeight = 480;

    public static int getDesignWidth() {
        return designWidth;
    }

    public static int getDesignHeight() {
        return designHeight;
    }

    /**
     * The width starts at 240, or screenWidth - 20 when that is at least 240. Each size class from
     * 0 to 3 then overrides it, so that start value only survives for another sizeClass value.
     * Example: an 854x400 screen with sizeClass 1 gives 640 x min(400, 480) = 640x400; sizeClass 3
     * always gives designWidth x designHeight.
     */
    public static short[] getLayoutSize() {
        int width = 240;
        int height = screenHeight;
        int narrowed = screenWidth - 20;
        if (narrowed >= 240) {
            width = narrowed;
        }
        if (getSizeClass() == 0) {
            width = screenWidth;
        } else if (getSizeClass() == 2) {
            width = screenWidth > designWidth ? designWidth : screenWidth;
            height = designHeight;
        } else if (getSizeClass() == 1) {
            width = designWidth;
            height = screenHeight > designHeight ? designHeight : screenHeight;
        } else if (getSizeClass() == 3) {
            width = designWidth;
            height = designHeight;
        }
        return new short[]{(short) width, (short) height};
    }

    /**
     * Draw tip bar.
     */
    public static void drawTipBar() {
        // The label strip sits one and a half margins above the popup bottom, e.g. with margin 20
        // its y is popupY + popupHeight - 32.
        TipPopup.drawLabel(TipPopup.popupX + 2, TipPopup.popupY + TipPopup.popupHeight - 2 - margin - margin / 2, 10, TipPopup.popupWidth - 4, "", false);
    }

    /**
     * Reset hd value.
     */
    public static void resetHd() {
        GameTipPanel.reset();
    }

    /**
     * Gets invalid row.
     *
     * @return the invalid row
     */
    public static int invalidRow() {
        // -1 is used as the "no row" value.
        return -1;
    }

    public static void idle() {
    }

    /**
     * Returns 1 only when the pointer check with code 1 lands inside the rectangle, which also
     * ends the drag; every drag step returns -1. Each step compares the current pointer x with
     * lastDragPos. mov = old x - new x, so moving left gives a positive mov and lowers the offset
     * in scrollArgs[4].
     */
    public static int handleScroll(String group, String[] items, int[] args) {
        int selectedIndex = -1;
        // Keeping the caller's array instead of a copy means the offset changes made below are
        // written straight into args, and drawScrollItems reads them from here.
        scrollArgs = args;

        if (InputApi.isPointerInRect(8, scrollArgs[0], scrollArgs[1], scrollArgs[2], scrollArgs[3])) {
            int press = InputApi.getPointerX();
            InputApi.clearPointer();
            if (lastDragPos == -1) {
                lastDragPos = press;
            } else {
                int mov = lastDragPos - press;
                // Dragging right while the first item is already at or right of the left edge pins
                // the offset at 0.
                if (scrollArgs[0] <= WidgetText.getItemX(group, items[0]) && mov < 0) {
                    scrollArgs[4] = 0;
                    drawScrollItems(0, 0, group, items);
                } else if (scrollArgs[5] > ArrayUtils.abs(scrollArgs[4]) + scrollArgs[2] - scrollArgs[6] / 2 || mov <= 0) {
                    scrollArgs[4] -= mov;
                    drawScrollItems(0, 0, group, items);
                    if (scrollArgs[0] <= WidgetText.getItemX(group, items[0]) && mov < 0) {
                        scrollArgs[4] = 0;
                        drawScrollItems(0, 0, group, items);
                    } else if (scrollArgs[5] <= ArrayUtils.abs(scrollArgs[4]) + scrollArgs[2] && mov > 0) {
                        return selectedIndex;
                    }
                    lastDragPos = press;
                }
            }
        } else if (InputApi.isPointerInRect(1, scrollArgs[0], scrollArgs[1], scrollArgs[2], scrollArgs[3])) {
            lastDragPos = -1;
            selectedIndex = 1;
        }

        return selectedIndex;
    }

    /**
     * Set layout flags.
     *
     * @param flags bit 1 is the new layout flag, bit 2 forces the change and keeps the old value pending
     */
    public static void setLayoutFlags(byte flags) {
        // Bit 0x01 carries the new value and bit 0x02 forces it. Without the force the change only
        // applies on screens narrower than 800 and shorter than 480. A forced call first saves the
        // current flag, e.g. flags 2 with layoutFlag true saves 1 and sets false; a second forced
        // call overwrites that saved value.
        boolean forced = (flags & 0x02) == 0x02;
        boolean value = (flags & 0x01) == 0x01;
        if (screenWidth < 800 && screenHeight < 480 || forced) {
            if (forced) {
                pendingLayoutFlag = (byte) (layoutFlag ? 1 : 0);
            }
            layoutFlag = value;
        }
    }

    /**
     * Unlike finishBuffer this only switches the render target back without drawing the image; the
     * flags are recorded only if a capture was active.
     */
    public static void endBuffer(int flags) {
        if (getMode() != 1) {
            if (bufferActive) {
                ClipGraphics.resetRenderTarget();
                dirtyFlags |= flags;
            }
            bufferActive = false;
        }
    }

    public static void setPadding(int padX, int padY) {
        paddingX = padX;
        // Keeps the padX alias in step with paddingX, since other screens read padX as a font
        // size.
        DialogScreen.padX = padX;
        paddingY = padY;
    }

    /**
     * The previous clip is saved and restored around the sprite, so the sprite drawn one pixel
     * inside is cut to the frame. The box is then drawn 2 px taller over it.
     */
    public static void drawFrame(int x, int y, int w, int h) {
        int[] b = ClipGraphics.getClip();
        ClipGraphics.setClip(x, y, w, h);
        SpriteApi.drawSprite(7966, x + 1, y + 1, 0);
        ClipGraphics.setClip(b[0], b[1], b[2], b[3]);
        TipPopup.drawBox(23, x, y, w, h + 2);
    }

    public static void fillTranslucent(int color, int alpha, int x, int y, int width, int height) {
        // In mode 1 the clipActive flag is cleared before every translucent fill.
        if (getMode() == 1) {
            clipActive = false;
        }

        ClipGraphics.fillAlphaRect(color, alpha, x, y, width, height);
    }

    /**
     * Places each of the scrollArgs[7] items at left + (itemWidth + 6) * index + offset. Example:
     * left 10, item width 40, offset -30 puts index 2 at 10 + 92 - 30 = 72.
     */
    static void drawScrollItems(int originX, int originY, String group, String[] items) {
        int x;
        int index;
        int y;
        for (index = 0; index < scrollArgs[7]; index++) {
            x = scrollArgs[0] + (scrollArgs[6] + 6) * index + scrollArgs[4];
            y = scrollArgs[1];
            // items scrolled out of the visible area are parked off-screen
            if (x > scrollArgs[0] + scrollArgs[2] - scrollArgs[6] || x < scrollArgs[0]) {
                x = -1;
            }

            // Visible items with x above 6 are shifted 10 px right; parked items keep -1.
            WidgetText.setItemPosition(group, items[index], x + (x > 6 ? 10 : 0), y);
        }

    }

    /**
     * The outer box grows 15 px on every side and starts below a title row of height iconWidth(9).
     * The inner frame starts under that row and is 35 px shorter than the remaining popup height.
     * The other drawTitledPanel, drawTitleOnly, drawTallPanel and drawTitleBox methods reuse this
     * geometry.
     */
    public static void drawTitledPanel(String title) {
        TipPopup.drawBox(24, TipPopup.popupX - 15, TipPopup.popupY + TipPopup.iconWidth(9) - 15, TipPopup.popupWidth + 30, TipPopup.popupHeight - TipPopup.iconWidth(9) + 25);
        TipPopup.drawLabel(TipPopup.popupX - 15, TipPopup.popupY + 5 - 15, 9, TipPopup.popupWidth + 30, title, false);
        drawFrame(TipPopup.popupX, TipPopup.popupY + TipPopup.iconWidth(9), TipPopup.popupWidth, TipPopup.popupHeight - TipPopup.iconWidth(9) - 35);
    }

    /**
     * Show tip.
     *
     * @param value      the value
     * @param buttonType the button type
     */
    public static void showTip(String value, int buttonType) {
        // Sizes come from ServerConfig, not TipPopup. If the wrapped text plus one line is taller
        // than the area above the button bar, the width is cut by 5 and measured once more.
        // Example: panel at 20,30 with padding 10 puts the text panel at 30,40, with width
        // contentWidth - 20 and height contentHeight - buttonBarHeight - 30.
        tipText = value;
        int padding = 10;
        short x = (short) ServerConfig.panelX;
        short y = (short) ServerConfig.panelY;
        contentWidth = (short) ServerConfig.panelWidth;
        contentHeight = (short) ServerConfig.panelHeight;

        int contentTextHeight = TipPopup.measureWrappedHeight(tipText, contentWidth - padding * 2) + lineHeight;
        if (contentTextHeight > contentHeight - ServerConfig.buttonBarHeight) {
            contentWidth -= 5;
            contentTextHeight = TipPopup.measureWrappedHeight(tipText, contentWidth - padding * 2) + lineHeight;
        }

        // The old panel and group are removed first, so repeated calls rebuild rather than stack
        // widgets under the same key.
        TipInfoPanel.removePanel(illuKey);
        TipInfoPanel.setBounds(illuKey, new short[]{(short) (x + padding), (short) (y + padding), (short) (contentWidth - padding * 2), (short) (contentHeight - ServerConfig.buttonBarHeight - padding * 3)});
        TipInfoPanel.setContentSize(illuKey, contentWidth, contentTextHeight);
        WidgetText.clearGroup(illuKey, true);
        // The confirm button exists only for buttonType 1; the return button is always created.
        if (buttonType == 1) {
            WidgetSize.createButton("illusure", 28, 4407, 4407, "", sizeA);
        }

        WidgetSize.createButton("illureturn", 28, 4415, 4415, "", sizeA);
        // Buttons are placed only when createGroup returns 0; the confirm button goes bottom-left
        // and the return button bottom-right, one button width in from the edge.
        if (WidgetText.createGroup(illuKey) == 0) {
            if (buttonType == 1) {
                WidgetText.addItemAt(illuKey, "illusure", x + padding - 5, contentHeight + y - 5 - ServerConfig.buttonBarHeight);
            }

            WidgetText.addItemAt(illuKey, "illureturn", contentWidth + x - ServerConfig.buttonWidth - 10, contentHeight + y - 5 - ServerConfig.buttonBarHeight);
        }
        // Set to 1 at once, so the buttons respond even before the text has been scrolled.
        readState = 1;
    }

    /**
     * Show popup.
     *
     * @param contentText the content text
     * @param titleId     the title id
     * @param title       the title text, or null to use the title id
     * @param buttonType  the button type
     */
    public static void showPopup(String contentText, short titleId, String title, int buttonType) {
        // Unlike showTip, the geometry comes from TipPopup's popup fields. The text panel sits at
        // popupX + 5, popupCenterY + 5, and its scroll height is the text wrapped to contentWidth
        // - 20 plus one line. A null title makes drawPopup fall back to titleId.
        tipText = contentText;
        popupTitleId = titleId;
        popupTitle = title;

        int buttonWidth = TipPopup.iconTextWidth(1);
        int buttonHeight = TipPopup.iconWidth(1);
        contentWidth = (short) (TipPopup.popupWidth - 10);
        contentHeight = (short) (TipPopup.popupBottom - 15 - buttonHeight);
        int textHeight = TipPopup.measureWrappedHeight(tipText, contentWidth - 10 * 2);
        textHeight += lineHeight;
        TipInfoPanel.removePanel(illuKey);
        TipInfoPanel.setBounds(illuKey, new short[]{(short) (TipPopup.popupX + 5), (short) (TipPopup.popupCenterY + 5), contentWidth, contentHeight});
        TipInfoPanel.setContentSize(illuKey, contentWidth, textHeight);
        WidgetText.clearGroup(illuKey, true);
        if (buttonType == 1) {
            WidgetSize.createButton("illusure", 1, 2570, 2570, "", buttonWidth);
        }

        WidgetSize.createButton("illureturn", 1, 2547, 2547, "", buttonWidth);
        if (WidgetText.createGroup(illuKey) == 0) {
            if (buttonType == 1) {
                // Both buttons sit 3 px above the popup bottom; the return button is right-aligned
                // to popupX + contentWidth.
                WidgetText.addItemAt(illuKey, "illusure", TipPopup.popupX + 5, TipPopup.popupY + TipPopup.popupHeight - 3 - buttonHeight);
            }

            WidgetText.addItemAt(illuKey, "illureturn", TipPopup.popupX + contentWidth - buttonWidth, TipPopup.popupY + TipPopup.popupHeight - 3 - buttonHeight);
        }
        readState = 1;
    }

    public static void drawTitledPanel(short type) {
        TipPopup.drawBox(24, TipPopup.popupX - 15, TipPopup.popupY + TipPopup.iconWidth(9) - 15, TipPopup.popupWidth + 30, TipPopup.popupHeight - TipPopup.iconWidth(9) + 25);
        TipPopup.drawIconBox(TipPopup.popupX - 15, TipPopup.popupY + 5 - 15, 9, TipPopup.popupWidth + 30, type, false);
        drawFrame(TipPopup.popupX, TipPopup.popupY + TipPopup.iconWidth(9), TipPopup.popupWidth, TipPopup.popupHeight - TipPopup.iconWidth(9) - 35);
    }

    public static void drawTitledPanel(short titleId, int x, int y, int width, int height) {
        TipPopup.drawBox(24, x - 15, TipPopup.iconWidth(9) + y - 15, width + 30, height - TipPopup.iconWidth(9) + 25);
        TipPopup.drawIconBox(x - 15, y + 5 - 15, 9, width + 30, titleId, false);
        drawFrame(x, TipPopup.iconWidth(9) + y, width, height - TipPopup.iconWidth(9) - 35);
    }

    public static void setShowTip(boolean ok) {
        // Sets both flags together; only showTip is read back, through isShowTip.
        showTip = ok;
        tipEnabled = ok;
    }

    /**
     * icons and labels are indexed by the same position as keys, so both need at least keys.length
     * entries. Existing widgets under the new keys are removed before recreating them. The group
     * is centred on screen and each entry takes iconWidth(7) + 10, e.g. 3 keys with iconWidth(7) =
     * 30 give height 120, top at 100 on a 320-high screen.
     */
    public static void showButtonMenu(short[] icons, String[] keys, String[] labels, int width) {
        int index = 0;
        buttonKeys = keys;
        buttonLabels = labels;
        buttonIcons = icons;
        int totalHeight = buttonKeys.length * (TipPopup.iconWidth(7) + 10);
        WidgetText.clearGroup("statecompop", true);

        for (int i = 0; i < buttonKeys.length; i++) {
            WidgetSize.remove(buttonKeys[i]);
        }

        for (int i = 0; i < buttonKeys.length; i++) {
            WidgetSize.createButton(buttonKeys[i], 7, buttonIcons[i], buttonIcons[i], buttonLabels[i], width);
        }

        if (WidgetText.createGroup("statecompop", (screenWidth - width) / 2, (screenHeight - totalHeight) / 2, width, totalHeight) == 0) {
            for (; index < buttonKeys.length; index++) {
                WidgetText.addItem("statecompop", buttonKeys[index]);
            }
        }
    }

    /**
     * Is show tip boolean.
     *
     * @return the boolean
     */
    public static boolean isShowTip() {
        return showTip;
    }

    /**
     * Mode 1 wins over the layout flag: type 2 in mode 1, else 0 when layoutFlag is false, else 1.
     */
    public static int getLayoutType() {
        int layoutType = 1;
        if (getMode() == 1) {
            layoutType = 2;
        } else if (!layoutFlag) {
            layoutType = 0;
        }

        return layoutType;
    }

    public static void setMode(byte value) {
        mode = value;
    }

    public static void refreshHd(int width, int height) {
        // Ignores its sizes and does the same reset as resetHd.
        GameTipPanel.reset();
    }

    /**
     * Handles the reply to requestUseItem. The first byte is a status, where 0 means success. The
     * 12 text slots match ITEM_0 to ITEM_11 and are allocated on first use. The reply text is
     * stored at itemIndex, so that index must be within 0 to 11 or the store throws
     * ArrayIndexOutOfBoundsException.
     */
    public static void handleItemResult(String str) {
        TipPopup.setTipShown(false);
        byte code = PacketCodec.readByte(str);
        if (itemTexts == null) {
            itemTexts = new String[12];
        }

        if (code == 0) {
            String szTxt = PacketCodec.readString(str);
            // Indices 0 and 9 only store the text; no branch below acts on them.
            itemTexts[itemIndex] = szTxt;
            if (itemIndex == 1) {
                // Every popup here uses buttonType 0, so only the return button is shown.
                showPopup(itemTexts[1], (short) 3674, (String) null, 0);
                RoleManager.state = 104;
            } else if (itemIndex == 2) {
                showPopup(itemTexts[2], (short) 3675, (String) null, 0);
                RoleManager.state = 104;
            } else if (itemIndex == 3) {
                ItemOperator.state = 10;
                showPopup(itemTexts[3], (short) 8856, (String) null, 0);
            } else if (itemIndex == 4) {
                Expedition.state = 16;
                showPopup(itemTexts[4], (short) 8322, (String) null, 0);
            } else if (itemIndex == 5) {
                // For index 5 the screen to return to depends on GameSpeed.getSourceType(); values
                // 1 to 4 each set a different screen's state, and any other value falls back to
                // GameSpeed's mode and state.
                if (GameSpeed.getSourceType() == 1) {
                    GameTipPanel.setVisible(false);
                    valneRen.gameHD.RoleManager.statusInfo = 3;
                    showPopup(itemTexts[5], (short) 8299, (String) null, 0);
                } else if (GameSpeed.getSourceType() == 2) {
                    MapView.state = 17;
                    MapView.subState = 1;
                    showPopup(itemTexts[5], (short) 8299, (String) null, 0);
                } else if (GameSpeed.getSourceType() == 3) {
                    HudLayout.state = 4;
                    HudLayout.openPanel(26);
                    showPopup(itemTexts[5], (short) 8299, (String) null, 0);
                } else if (GameSpeed.getSourceType() == 4) {
                    GameSpeed.subState = 14;
                    showPopup(itemTexts[5], (short) 8299, (String) null, 0);
                } else {
                    GameSpeed.mode = 2;
                    GameSpeed.state = 19;
                    showPopup(itemTexts[5], (short) 8299, (String) null, 0);
                }
            } else if (itemIndex == 6) {
                // Indices 6 to 8 switch QuestScreen directly and show no popup.
                QuestScreen.state = 4;
                QuestScreen.enterStage(20);
            } else if (itemIndex == 7) {
                QuestScreen.state = 6;
                QuestScreen.enterList(13);
            } else if (itemIndex == 8) {
                QuestScreen.state = 2;
                QuestScreen.enterDetail(8);
            } else if (itemIndex == 10) {
                // The text goes to Expedition instead of a popup only while it is waiting for a
                // result and the flow state is not 69.
                if (Expedition.awaitingResult && GameFlow.getState() != 69) {
                    Expedition.awaitingResult = false;
                    Expedition.resultText = itemTexts[10];
                    Expedition.applyResult();
                } else {
                    RoleBuffs.state = 8;
                    showPopup(itemTexts[10], (short) 8287, (String) null, 0);
                }
            } else if (itemIndex == 11) {
                RoleBuffs.state = 16;
                showPopup(itemTexts[11], (short) 8287, (String) null, 0);
            }
        } else {
            // Any non-zero status shows localized text 703 in a confirm tip instead.
            TipPopup.showSureTip(LocalText.get(703, "di_\u63d0\u793a\u8bf7\u6c42\u5931\u8d25", (String[][]) null));
        }

    }

    public static void drawTitleOnly(short titleId) {
        TipPopup.drawBox(24, TipPopup.popupX - 15, TipPopup.popupY + TipPopup.iconWidth(9) - 15, TipPopup.popupWidth + 30, TipPopup.popupHeight - TipPopup.iconWidth(9) + 25);
        TipPopup.drawIconBox(TipPopup.popupX - 15, TipPopup.popupY + 5 - 15, 9, TipPopup.popupWidth + 30, titleId, false);
    }

    public static void drawTitleOnly(short titleId, int x, int y, int width, int height) {
        TipPopup.drawBox(24, x - 15, TipPopup.iconWidth(9) + y - 15, width + 30, height - TipPopup.iconWidth(9) + 25);
        TipPopup.drawIconBox(x - 15, y + 5 - 15, 9, width + 30, titleId, false);
    }

    public static void setLayoutFlag(boolean value) {
        // The same small-screen rule as setLayoutFlags, but nothing is saved for applyPendingFlag.
        if (screenWidth < 800 && screenHeight < 480) {
            layoutFlag = value;
        }
    }

    /**
     * Clears every widget registry, so menus and popups built earlier must be built again before
     * they are drawn or updated.
     */
    public static void destroyWidgets() {
        WidgetSize.clearAll();
        WidgetText.clearAll();
        WidgetFocus.clearAll();
        TipInfoPanel.clearAll();
        TabBarLayout.release();
        RollField.destroy();
    }

    public static void requestUseItem(byte index) {
        // Recorded before sending because handleItemResult reads it to tell which item the reply
        // is for.
        itemIndex = index;
        PacketCodec.createWriter("reqUseItem");
        PacketCodec.write("reqUseItem", (byte) index);
        // The bytes are taken before releaseWriter; after release the named writer is gone. They
        // are queued under packet id 4120.
        byte[] chatBuff = PacketCodec.toBytes("reqUseItem");
        PacketCodec.releaseWriter("reqUseItem");
        PacketBuffer.addPacketData((short) 4120, chatBuff);
    }

    public static void drawTallPanel(short titleId) {
        TipPopup.drawBox(24, TipPopup.popupX - 15, TipPopup.popupY + TipPopup.iconWidth(9) - 15, TipPopup.popupWidth + 30, TipPopup.popupHeight - TipPopup.iconWidth(9) + 25);
        TipPopup.drawIconBox(TipPopup.popupX - 15, TipPopup.popupY + 5 - 15, 9, TipPopup.popupWidth + 30, titleId, false);
        drawFrame(TipPopup.popupX, TipPopup.popupY + TipPopup.iconWidth(9), TipPopup.popupWidth, TipPopup.popupHeight - TipPopup.iconWidth(9) - 60);
    }

    /**
     * The background sprite depends on the interaction flag. The panel is framed 5 px outside its
     * bounds. Bounds entry 5 is used as the vertical scroll offset: the text starts offset pixels
     * higher but is clipped to the panel rectangle. The buttons draw as active only when readState
     * is 1.
     */
    public static void drawTipContent(boolean interaction) {
        if (interaction) {
            SpriteApi.drawSprite(8504, ServerConfig.panelX, ServerConfig.panelY, 0);
        } else {
            SpriteApi.drawSprite(8505, ServerConfig.panelX, ServerConfig.panelY, 0);
        }

        short[] rect = TipInfoPanel.getBounds(illuKey);
        short x = rect[0];
        short y = rect[1];
        short width = rect[2];
        short height = rect[3];
        TipPopup.drawBox(5, x - 5, y - 5, rect[2] + 10, rect[3] + 10);
        WidgetText.drawGroup(illuKey, readState == 1, false);
        short offset = rect[5];
        TipInfoPanel.drawScrollBar(illuKey, rect[2] + x, y + 3, height);
        ClipGraphics.setColor(6280918);
        ClipGraphics.drawTextArea(tipText, x, y - offset, x, y, width, height);
    }

    public static void applyPendingFlag() {
        // The saved value is used once, then reset to -1 so later calls do nothing.
        if (pendingLayoutFlag >= 0) {
            layoutFlag = pendingLayoutFlag == 1;
            pendingLayoutFlag = -1;
        }

    }

    public static void drawTitleBox(short titleId) {
        TipPopup.drawBox(24, TipPopup.popupX - 15, TipPopup.popupY + TipPopup.iconWidth(9) - 15, TipPopup.popupWidth + 30, TipPopup.popupHeight - TipPopup.iconWidth(9) + 25);
        TipPopup.drawIconBox(TipPopup.popupX - 15, TipPopup.popupY + 5 - 15, 9, TipPopup.popupWidth + 30, titleId, false);
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static void drawDimOverlay() {
        ClipGraphics.fillAlphaRect(1714690, 80, TipPopup.popupX, TipPopup.popupY, TipPopup.popupWidth, TipPopup.popupHeight);
    }

    /**
     * Makes a screen-sized image. Only with fill is it painted in one solid color and marked
     * active and filled; without fill the flags stay as they were, so beginBuffer does nothing
     * until a filled buffer exists.
     */
    public static void createBackBuffer(boolean fill) {
        if (getMode() != 1) {
            ClipGraphics.createImage(BAK_BUF_IMAGE_KEY, screenWidth, screenHeight, false);
            if (fill) {
                ClipGraphics.beginCache(BAK_BUF_IMAGE_KEY);
                ClipGraphics.setColor(16777215);
                ClipGraphics.fillRect(0, 0, screenWidth, screenHeight);
                ClipGraphics.resetRenderTarget();
                bufferActive = true;
                bufferFilled = true;
            }
        }

    }

    static boolean getLayoutFlag() {
        return layoutFlag;
    }

    public static int updateTip() {
        int n = -1;
        // Scroll mode 3 while readState is 0, else 2. readState becomes 1 when updateScroll
        // returns 2 or when bounds entry 3 is at least entry 7; keys are reset only in the first
        // case.
        int idx = TipInfoPanel.updateScroll("illu", readState == 0 ? 3 : 2);
        if (idx == 2 || TipInfoPanel.getBounds("illu")[3] >= TipInfoPanel.getBounds("illu")[7]) {
            readState = 1;
            if (idx == 2) {
                InputApi.resetKeys();
            }
        }

        String r;
        // With the text read and focus on the first item, key 1 sends readState back to 0 and
        // skips the button update for this frame.
        if (readState == 1 && WidgetText.getFocusIndex("illu") == 0 && InputApi.isKeyPressed(1)) {
            readState = 0;
            InputApi.resetKeys();
        } else {
            // These two keys jump focus straight to the last or the first item.
            if (InputApi.isKeyPressed(262144)) {
                TipPopup.markTime();
                WidgetText.setFocusIndex("illu", WidgetText.getItemCount("illu") - 1);
                InputApi.resetKeys();
            } else if (InputApi.isKeyPressed(131072)) {
                TipPopup.markTime();
                WidgetText.setFocusIndex("illu", 0);
                InputApi.resetKeys();
            }

            // A result ending in "2" means a button fired. Everything is torn down before the
            // result is matched, so tipText is null afterwards and -1 is returned for any other
            // item name.
            r = WidgetText.updateGroup("illu", readState != 1 ? 2 : 3);
            if (r.endsWith("2")) {
                tipText = null;
                WidgetText.clearGroup("illu", true);
                TipInfoPanel.removePanel("illu");
                if (r.startsWith("illureturn")) {
                    return 0;
                }

                if (r.startsWith("illusure")) {
                    return 1;
                }
            }
        }

        return n;
    }

    public static void drawPopup() {
        // A title string, when set, is drawn in place of the title id.
        if (popupTitle != null) {
            drawTitledPanel(popupTitle);
        } else {
            drawTitledPanel(popupTitleId);
        }

        WidgetText.drawGroup(illuKey, readState == 1, false);
        int x = TipPopup.popupX + 5;
        int y = TipPopup.popupCenterY + 5;
        short offset = TipInfoPanel.getBounds(illuKey)[5];
        TipInfoPanel.drawScrollBar(illuKey, x + contentWidth - 5, y + 3, contentHeight - 6);
        ClipGraphics.setColor(6280918);
        // updatePopup sets tipText to null on close, so null is drawn as empty text rather than
        // passed on.
        if (tipText == null) {
            tipText = "";
        }

        String text = tipText;
        int textX = x + 5;
        int textY = y + 5 - offset;
        x += 5;
        y += 5;
        // The text origin moves up by the scroll offset while the clip stays 15 px narrower and 10
        // px shorter than the content area.
        ClipGraphics.drawTextArea(text, textX, textY, x, y, contentWidth - 15, contentHeight - 10);
    }

    /**
     * Same logic as updateTip, kept in a separate copy, so a change to one needs the same change
     * in the other.
     */
    public static int updatePopup() {
        int n = -1;
        int idx = TipInfoPanel.updateScroll("illu", readState == 0 ? 3 : 2);
        if (idx == 2 || TipInfoPanel.getBounds("illu")[3] >= TipInfoPanel.getBounds("illu")[7]) {
            readState = 1;
            if (idx == 2) {
                InputApi.resetKeys();
            }
        }

        String r;
        if (readState == 1 && WidgetText.getFocusIndex("illu") == 0 && InputApi.isKeyPressed(1)) {
            readState = 0;
            InputApi.resetKeys();
        } else {
            if (InputApi.isKeyPressed(262144)) {
                TipPopup.markTime();
                WidgetText.setFocusIndex("illu", WidgetText.getItemCount("illu") - 1);
                InputApi.resetKeys();
            } else if (InputApi.isKeyPressed(131072)) {
                TipPopup.markTime();
                WidgetText.setFocusIndex("illu", 0);
                InputApi.resetKeys();
            }

            r = WidgetText.updateGroup("illu", readState != 1 ? 2 : 3);
            if (r.endsWith("2")) {
                tipText = null;
                WidgetText.clearGroup("illu", true);
                TipInfoPanel.removePanel("illu");
                if (r.startsWith("illureturn")) {
                    return 0;
                }

                if (r.startsWith("illusure")) {
                    return 1;
                }
            }
        }

        return n;
    }

    public static int updateButtonMenu() {
        String r = WidgetText.updateGroup("statecompop", 3);
        // Focus is read before the jump key moves it, so the result reflects the item focused when
        // the group was updated.
        int focus = WidgetText.getFocusIndex("statecompop");
        if (InputApi.isKeyPressed(262144)) {
            TipPopup.markTime();
            WidgetText.setFocusIndex("statecompop", WidgetText.getItemCount("statecompop") - 1);
            InputApi.resetKeys();
        }

        if (r.endsWith("2")) {
            // Returns focus + 1, except the last entry, which gives 0: with 4 items, focus 1 gives
            // 2 and focus 3 gives 0. -1 means nothing was chosen.
            return focus == WidgetText.getItemCount("statecompop") - 1 ? 0 : focus + 1;
        } else {
            return -1;
        }
    }

    public static void drawButtonMenu() {
        // The box extends 10 px beyond the group rectangle on every side.
        TipPopup.drawBox(4, WidgetText.getGroupRect("statecompop")[0] - 10, WidgetText.getGroupRect("statecompop")[1] - 10, WidgetText.getGroupRect("statecompop")[2] + 20, WidgetText.getGroupRect("statecompop")[3] + 20);
        WidgetText.drawGroup("statecompop", true, false);
    }

    public static void clearFlags() {
        dirtyFlags = 0;
    }

    public static void setFirstFlag() {
        dirtyFlags |= 1;
    }

    public static void clearFirstFlag() {
        // ANDing with -2 clears only bit 1 and keeps the other bits.
        dirtyFlags &= -2;
    }

    public static boolean hasFirstFlag() {
        return (dirtyFlags & 1) == 1;
    }

    static byte getMode() {
        return mode;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Starts a capture into the back image only if a buffer was created with fill. bufferFilled is
     * cleared so drawBuffer knows a capture is open.
     */
    public static void beginBuffer() {
        if (getMode() != 1) {
            if (bufferActive) {
                ClipGraphics.beginCache(BAK_BUF_IMAGE_KEY);
                bufferFilled = false;
            }

        }
    }

    /**
     * Ends the capture, shows the image, then deactivates; the next capture needs
     * createBackBuffer(true) again.
     */
    public static void finishBuffer() {
        if (getMode() != 1) {
            if (bufferActive) {
                ClipGraphics.resetRenderTarget();
                drawBuffer();
            }

            bufferActive = false;
        }
    }

    public static void drawBuffer() {
        if (getMode() != 1) {
            // If a capture is still open, it is ended and the buffer deactivated first, so the
            // image is drawn to the restored target.
            if (bufferActive && !bufferFilled) {
                bufferActive = false;
                ClipGraphics.resetRenderTarget();
            }

            ClipGraphics.drawImage(BAK_BUF_IMAGE_KEY, 0, 0, 0, 0);
        }
    }

    public static void releaseBuffer() {
        // Deactivates before releasing, so a later drawBuffer no longer sees an active buffer;
        // drawBuffer still draws by name and needs the image to exist.
        if (getMode() != 1) {
            bufferActive = false;
            ClipGraphics.releaseImage(BAK_BUF_IMAGE_KEY);
        }

    }

    public static void loadBackground() {
        // Channel ids are checked first and override the screen size. Exact resolutions come next,
        // then size ranges, and everything else falls back to the 800 image. Example: 480 wide by
        // 360 high matches no exact size, fails the two ranges before it, and gets combak_640.png
        // from the 320-360 range.
        if (InGameScript.getChannelId().equals("1109")) {
            backgroundFile = "combak_320.png";
        } else if (InGameScript.getChannelId().equals("1001")) {
            backgroundFile = "combak_240.png";
        } else if (InGameScript.getChannelId().equals("1002")) {
            backgroundFile = "combak_640.png";
        } else if (RoleInfo.getScreenHeight() == 320 && RoleInfo.getScreenWidth() == 480) {
            backgroundFile = "combak_480.png";
        } else if (RoleInfo.getScreenHeight() == 360 && RoleInfo.getScreenWidth() == 640) {
            backgroundFile = "combak_640.png";
        } else if (RoleInfo.getScreenHeight() == 320 && RoleInfo.getScreenWidth() == 240) {
            backgroundFile = "combak_240.png";
        } else if (RoleInfo.getScreenHeight() == 240 && RoleInfo.getScreenWidth() == 320) {
            backgroundFile = "combak_320.png";
        } else if (RoleInfo.getScreenHeight() == 480 && (RoleInfo.getScreenWidth() == 800 || RoleInfo.getScreenWidth() == 854)) {
            backgroundFile = "combak_800.png";
        } else if (RoleInfo.getScreenHeight() == 600 && RoleInfo.getScreenWidth() == 800) {
            backgroundFile = "combak_800.png";
        } else if (RoleInfo.getScreenHeight() == 768 && RoleInfo.getScreenWidth() == 1024) {
            backgroundFile = "combak_800.png";
        } else if (RoleInfo.getScreenHeight() <= 320 && RoleInfo.getScreenWidth() <= 240) {
            backgroundFile = "combak_240.png";
        } else if (RoleInfo.getScreenHeight() >= 240 && RoleInfo.getScreenHeight() <= 320 && RoleInfo.getScreenWidth() <= 480) {
            backgroundFile = "combak_480.png";
        } else if (RoleInfo.getScreenHeight() >= 320 && RoleInfo.getScreenHeight() <= 360 && RoleInfo.getScreenWidth() <= 640) {
            backgroundFile = "combak_640.png";
        } else if (RoleInfo.getScreenHeight() >= 360 && RoleInfo.getScreenHeight() <= 480 && (RoleInfo.getScreenWidth() <= 800 || RoleInfo.getScreenWidth() <= 854)) {
            backgroundFile = "combak_800.png";
        } else if (RoleInfo.getScreenHeight() >= 480 && RoleInfo.getScreenHeight() <= 600 && (RoleInfo.getScreenWidth() <= 800 || RoleInfo.getScreenWidth() <= 854)) {
            backgroundFile = "combak_800.png";
        } else if (RoleInfo.getScreenHeight() >= 600) {
            backgroundFile = "combak_800.png";
        } else {
            backgroundFile = "combak_800.png";
        }

        ClipGraphics.loadImage(backgroundFile);
    }

    public static void drawBackground() {
        // Drawn only in mode 1, centred from the loaded image's size. The height is read live from
        // RoleInfo, while the width uses the cached screenWidth.
        if (getMode() == 1) {
            ClipGraphics.drawImage(backgroundFile, (screenWidth - ClipGraphics.getImageWidth(backgroundFile)) / 2, (RoleInfo.getScreenHeight() - ClipGraphics.getImageHeight(backgroundFile)) / 2, 0, 0);
        }

    }

    public static void drawCurrentScreen() {
        // Draws the screen that matches the flow state; any state not listed draws nothing, and
        // mode 1 draws nothing.
        if (getMode() != 1) {
            if (GameFlow.getState() == 32) {
                ResourcePanel.draw();
            } else if (GameFlow.getState() == 24) {
                RoleItems.draw();
            } else if (GameFlow.getState() == 42) {
                RoleManager.drawMainMenu();
            } else if (GameFlow.getState() == 10) {
                StartScreen.draw();
            } else if (GameFlow.getState() == 8) {
                GameSpeed.draw();
            } else if (GameFlow.getState() == 20) {
                QuestScreen.draw();
            } else if (GameFlow.getState() == 28) {
                TaskPanel.draw();
            } else if (GameFlow.getState() == 26) {
                RoleBuffs.draw();
            } else if (GameFlow.getState() == 22) {
                GuideDialog.draw();
            } else if (GameFlow.getState() == 12) {
                ItemOperator.draw();
            }

        }
    }

    /**
     * Multiplying by 100 and dividing by 100 leaves the values unchanged. Examples: 640x360 gives
     * 0, 800x480 gives 3, 854x400 gives 1 and 480x800 gives 2.
     */
    public static void computeSizeClass() {
        int sw = screenWidth * 100 / 100;
        int sh = screenHeight * 100 / 100;
        if (sw <= 640 && sh < 480) {
            sizeClass = 0;
        } else if (sw >= 640 && sh >= 480) {
            sizeClass = 3;
        } else if (sw > 640 && sh < 480) {
            sizeClass = 1;
        } else if (sw < 640 && sh >= 480) {
            sizeClass = 2;
        } else {
            sizeClass = 0;
        }

    }

    public static byte getSizeClass() {
        return sizeClass;
    }

    // Names other files use for the members above, and values they need that nothing held yet.
    public static int[][] colorTable = frameColors;
    /**
     * Draws the back buffer under the name other files use.
     */
    public static void commitBuffer() { drawBuffer(); }
    public static void drawTitleBar(short titleId) { drawTitledPanel(titleId); }
    public static void drawIlluText() { drawPopup(); }
    public static boolean checkSubsidy = true; // the role view asks for the salary state on entry while this is set
    public static void setSalaryFlag(boolean b) { checkSubsidy = b; }
    public static boolean pending = false; // a dim overlay is still to be drawn once
    public static boolean showBackground = false;
    // setPadding's padX: the font size the HD screens pass to ClipGraphics.setFont.
    public static int padX = paddingX;
    // Font sizes of the chat lines, the role state list and the city name: the same small font.
    public static int borderW1 = paddingX;
    public static int fontSize = paddingX;
    public static int nameFont = paddingX;
    // Read into a local that ChatWindow does not use.
    public static int buttonPadding = 0;
    // Offset of the chat's cancel button from the right edge: one standard button width.
    public static int sideMargin = sizeA;
    // Height of a title line of text above a list.
    public static int titleHeight = lineHeight;
}
