/*
 * Static drawing helpers for the game's UI plus one shared modal tip box. The helpers draw tiled
 * boxes, stretched button strips, digit sprite sheets, bars, scroll bars, gauges and outlined or
 * wrapped text. A tip is opened through openTip, usually via showTip, showSureTip or showWaitTip;
 * openTip measures the text, builds the buttons as a widget group and passes the geometry to
 * setupTipBox, which stores it in static fields. Each frame drawTipScreen paints that state and
 * handleTipResult reads input, closing the tip and returning a button index, or showing a timeout
 * message. Press handling is shared too: resetToStart or startPress begin a timed press,
 * computePressState resolves it to 0, 1 or 2, and navigateGrid builds on that.
 */
package valneRen.game;

import valneRen.GameFlow;

public class TipPopup {
    /**
     * Text of the current tip; set by setMessage from openTip and measured and drawn by
     * drawTipScreen, so it has to be non-null before the box is drawn.
     */
    static String message;
    /**
     * Number of buttons given to setupTipBox, 0 when the array is null; with 0 or 1 button
     * setTipVisible also sets the shown flag, and isTipPending clears visibility once the tip is
     * no longer shown.
     */
    static int buttonCount;
    /**
     * Index into rewardTexts of the ticker text; resetRewardTimer picks it at random, and
     * drawRewardLine picks a new one each time the ticker wraps.
     */
    public static byte tipIndex;
    /**
     * Holds the mode argument of the last openTip call.
     */
    public static int selectedButton;
    /**
     * Tip box rectangle in pixels, kept as short so larger values wrap; drawTipScreen can grow it
     * upward when the message overflows, and the new size persists into later frames.
     */
    static short boxX;
    static short boxY;
    static short boxWidth;
    static short boxHeight;
    /**
     * Milliseconds after timeoutStart at which handleTipInput reports 200; 0 or less turns the
     * check off. openTip gives mode 1 tips 30000 and other tips 0.
     */
    static int timeout;
    static long timeoutStart;
    /**
     * 0 shows a plain message on an inner panel, 1 adds the moving timer sprite, 2 adds a progress
     * bar and the reward ticker.
     */
    static int displayMode;
    /**
     * Key of the widget group holding the tip buttons, or null when the tip has none; the group
     * calls in this class pass this key.
     */
    static String tipListKey;
    /**
     * Height reserved for button rows at the bottom of the box: rows times (iconWidth(8) + 5).
     */
    static int tipListHeight;
    /**
     * Set through setIconCount; drawTipScreen uses it as the fill percent of the progress bar in
     * display mode 2.
     */
    public static int selectedIndex;
    static int scrollStyle;
    /**
     * Top-left of the scroll thumb as last drawn by drawScrollBar, read back through
     * getIconCenterX and getIconCenterY.
     */
    static int iconCenterX;
    static int iconCenterY;
    public static final int BUTTON_TYPE_0 = 0;
    public static final int BUTTON_TYPE_1 = 1;
    public static final int BUTTON_TYPE_2 = 2;
    public static final int BUTTON_TYPE_3 = 3;
    public static final int BUTTON_TYPE_4 = 4;
    public static final int BUTTON_TYPE_5 = 5;
    public static final int BUTTON_TYPE_6 = 6;
    public static final int BUTTON_TYPE_7 = 7;
    public static final int BUTTON_TYPE_8 = 8;
    public static final int BUTTON_TYPE_9 = 9;
    public static final int BUTTON_TYPE_11 = 11;
    /**
     * drawGlass draws only while this is true; enableGlass and disableGlass switch it.
     */
    static boolean glassEnabled;
    /**
     * Sprites returned by selectIcon when the requested one is not loaded; its second argument 0
     * picks the first, anything else the second.
     */
    public static final short FALLBACK_ICON_0 = 2126;
    public static final short FALLBACK_ICON_1 = 2127;
    /**
     * Lines for drawTipList, produced by setTipList splitting one string on '%'; clearTipLines
     * sets it to null, and drawTipList must not run until it is set again.
     */
    public static String[] tipList;
    /**
     * Background and mark sprites for drawCaption (CAPTION_*) and drawCaptionNumber (NUMBER_*).
     */
    public static final int CAPTION_BG = 1656;
    private static final int CAPTION_MARK = 1657;
    public static final int NUMBER_BG = 1749;
    public static final int NUMBER_MARK = 1750;
    /**
     * Start time of a pending press, 0 when none is pending; resetToStart and startPress set it,
     * pressState and releasePress set it back to 0 once the press resolves, and resetTime clears
     * it directly.
     */
    private static long pressStartTime;
    // time in ms a press has to last before its release counts
    private static final int MAX_TOUCH_HOLD = 100;
    // edge length of the cached box tiles
    private static final int MAX_VALUE = 200;
    /**
     * Call counter that drives the cursor blink in drawInputCursor.
     */
    private static int inputPoint;
    // time in ms between two steps of the waiting animation
    private static final int SCROLL_INTERVAL = 60;
    /**
     * Same sprite ids as the first row of progressImages, in the order end cap, track middle, fill
     * end, fill middle.
     */
    public static final int PROGRESS_FRAME_END = 1854;
    public static final int PROGRESS_FRAME_MID = 1853;
    public static final int PROGRESS_FILL_END = 1855;
    public static final int PROGRESS_FILL_MID = 1856;
    /**
     * SCROLL_END, SCROLL_TRACK and SCROLL_THUMB are the ids of the first row of scrollImages.
     */
    public static final int SCROLL_THUMB = 1890;
    public static final int SCROLL_END = 1886;
    public static final int SCROLL_TRACK = 1888;
    public static final int SCROLL_END_2 = 1887;
    public static final int SCROLL_THUMB_2 = 1889;
    /**
     * Rectangle recorded by startPress; all four zero means a press with no target area, which
     * computePressState resolves by time alone through pressState, otherwise releasePress tests
     * the release point against it.
     */
    static int pressX;
    static int pressY;
    static int pressWidth;
    static int pressHeight;
    /**
     * Last pointer position seen while the pointer was down; releasePress keeps it after the
     * pointer lifts so the release can be tested against the press rectangle.
     */
    static int touchX;
    static int touchY;
    /**
     * True while the pointer reports a position; drawIconBox and drawIconTextCentered show the
     * pressed image only then.
     */
    static boolean touchActive;
    /**
     * Rows for drawBarStrip: entries 0 and 1 are the end cap and middle tile of the normal look,
     * entries 2 and 3 those of the selected look; drawTileRow preloads every entry of a row.
     */
    private static final short[][] stripImages = {{1646, 1648, 1646, 1648}, {1646, 1648, 1646, 1648},
            {1652, 1654, 1652, 1654}, {1650, 1651, 1650, 1651}, {1866, 1865, 1868, 1867}, {1857, 1858, 1857, 1858},
            {1861, 1862, 1863, 1864}, {1859, 1860, 1857, 1858}, {1863, 1864, 1861, 1862}, {1996, 1995, 1996, 1995},
            {8247, 8247, 8247, 8247}, {2044, 2045, 2044, 2045}, {1885, 1884, 4191, 4267}, {1873, 1875, 1873, 1875},
            {1869, 1870, 1871, 1872}, {2067, 2068, 2067, 2068}, {1897, 1898, 1897, 1898}, {1789, 1790, 1789, 1790},
            {1791, 1792, 1791, 1792}, {1964, 1964, 1964, 1964}, {2087, 2087, 2087, 2087}, {2086, 2086, 2086, 2086},
            {1863, 1864, 1861, 1862}, {1961, 1962, 1961, 1962}, {3078, 3079, 3078, 3079}, {3631, 3630, 3654, 3632},
            {3629, 3624, 3627, 3625}, {3623, 3622, 3623, 3622}, {1863, 1864, 1861, 1862}, {1869, 1870, 1871, 1872},
            {4430, 4431, 4432, 4433}, {4434, 4435, 4434, 4435}, {4436, 4437, 4436, 4437}, {4438, 4439, 4438, 4439},
            {5822, 5823, 5824, 5825}, {5720, 5721, 5720, 5721}, {5826, 5827, 5828, 5829}, {5736, 5737, 5736, 5737},
            {7804, 7805, 7804, 7805}, {7807, 7808, 7807, 7808}, {7809, 7810, 7809, 7810}, {7811, 7812, 7811, 7812}};
    /**
     * Per-row button sprites: entry 0 is the icon or end cap and sets the row size through
     * iconWidth (its height) and iconTextWidth (its width); entry 1 is the pressed image for
     * drawIconAt and the middle tile for drawButtonStrip.
     */
    public static final short[][] buttonImages = {{7980, 7981}, {7990, 8041}, {7991, 8042}, {7992, 8043},
            {7993, 8044}, {7987, 7986}, {9190, 9191}, {7992, 8043}, {7992, 8043}, {8085, 8086, 8085, 8086},
            {8247, 8247, 8247, 8247}, {8088, 8089, 8088, 8089}, {7989, 7988}, {7992, 8043}, {7992, 8043},
            {7992, 8043}, {7992, 8043}, {7992, 8043}, {7992, 8043}, {8492, 8879}, {8882, 8883, 8882, 8883},
            {8880, 8881, 8880, 8881}, {8223, 8224}, {8191, 8192}, {8193, 8194}, {1885, 1884, 1885, 1884},
            {8330, 8331}, {8332, 8333}, {8548, 8549}, {8546, 8547}, {7992, 8043}, {7992, 8043}, {7992, 8043},
            {8513, 8514, 8513, 8514}, {8510, 8509}, {7993, 8044}, {7987, 7986}, {8544, 8545}};
    /**
     * Per box type: corner, horizontal edge, vertical edge and middle fill for drawBox; the corner
     * is reused for all four corners with transforms 0 to 3.
     */
    private static final short[][] boxImages = {{2826, 7954, 7955, 7956}, {1624, 1625, 1626, 1623},
            {1679, 1680, 1681, 1682}, {1639, 1638, 1637, 1637}, {2826, 7954, 7955, 7956}, {7972, 7973, 7974, 7975},
            {2018, 2019, 2020, 2017}, {2082, 2083, 2084, 2081}, {2095, 2096, 2097, 2098}, {1789, 1790, 1791, 1792},
            {2086, 2086, 2086, 2086}, {581, 580, 580, 580}, {3643, 3644, 3646, 3647}, {4440, 4441, 4442, 4443},
            {4444, 4445, 4446, 4447}, {4448, 4449, 4450, 4451}, {4452, 4453, 4454, 4455}, {4456, 4457, 4458, 4459},
            {1639, 1638, 1637, 1637}, {5729, 5730, 5731, 5732}, {6294, 6295, 6296, 6297}, {6805, 6807, 6806, 6806},
            {7813, 7814, 7815, 7816}, {7967, 7968, 7969, -1}, {7961, 7962, 7963, 7964}, {2826, 7954, 7955, 7956},
            {8122, 8123, 8124, 8125}};

    public static int screenWidth = scriptAPI.ScriptApi.RoleInfo.getScreenHeight();

    /**
     * Defaults; layoutPopup replaces the size by screen size class and recomputes the position
     * fields below.
     */
    public static int popupWidth = 400;

    public static int popupHeight = 400;

    /**
     * Popup centred on the screen; with a 400 px popup on an 800 px wide screen popupX is 200.
     */
    public static int popupX = (scriptAPI.ScriptApi.RoleInfo.getScreenWidth() - TipPopup.popupWidth) / 2;

    public static int popupY = (scriptAPI.ScriptApi.RoleInfo.getScreenHeight() - TipPopup.popupHeight) / 2;

    /**
     * popupCenterY lies one row-9 button height below the popup top.
     */
    public static int popupCenterY = (scriptAPI.ScriptApi.RoleInfo.getScreenHeight() - TipPopup.popupHeight) / 2 + iconWidth(9);

    /**
     * Holds a height, not a y: popupHeight minus the row-9 button height, e.g. 400 - 30 = 370.
     */
    public static int popupBottom = TipPopup.popupY + TipPopup.popupHeight - TipPopup.popupCenterY;

    /**
     * tipVisible is set by setupTipBox and cleared when the tip closes; tipShown is set by the
     * sure and wait tips; dimBackground asks drawTipScreen for one dimmed frame.
     */
    static boolean tipVisible = false;
    static boolean tipShown = false;
    static boolean dimBackground = false;
    /**
     * Button icons for the standard tips; only the first entry of each pair is read here.
     */
    static short[] sureIcons = {2570, 2570};
    static short[] returnIcons = {2547, 2547};
    static short[] cancelIcons = {2569, 2569};
    /**
     * Widget keys under which openTip creates the standard buttons, so a new tip replaces the
     * earlier button with the same key.
     */
    public static String sureKey = "tip_sure";
    public static String returnKey = "tipreturn";
    public static String cancelKey = "tipcancle";
    public static String rechargeKey = "tiprecharge";
    /**
     * Localized ticker texts, each looked up by id with a fallback key, shown after a fixed
     * localized prefix by drawRewardLine.
     */
    public static final String[] rewardTexts = {valneRen.data.LocalText.getText(1860, "di_UtilAPI_\u63d0\u793a\u5956\u52b1", (String[][]) null), valneRen.data.LocalText.getText(1861, "di_UtilAPI_\u63d0\u793a\u4ea7\u91cf", (String[][]) null), valneRen.data.LocalText.getText(1862, "di_UtilAPI_\u63d0\u793a\u9ec4\u5dfe\u8d3c", (String[][]) null), valneRen.data.LocalText.getText(1863, "di_UtilAPI_\u63d0\u793a\u529d\u964d", (String[][]) null), valneRen.data.LocalText.getText(1864, "di_UtilAPI_\u63d0\u793a\u5175\u79cd\u76f8\u514b", (String[][]) null), valneRen.data.LocalText.getText(1865, "di_UtilAPI_\u63d0\u793a\u9700\u6c42\u7b54\u6848", (String[][]) null), valneRen.data.LocalText.getText(1866, "di_UtilAPI_\u63d0\u793a\u4f24\u5175\u8425", (String[][]) null), valneRen.data.LocalText.getText(1867, "di_UtilAPI_\u63d0\u793a\u7a81\u56f4", (String[][]) null), valneRen.data.LocalText.getText(1868, "di_UtilAPI_\u63d0\u793a\u4f53\u529b", (String[][]) null), valneRen.data.LocalText.getText(1869, "di_UtilAPI_\u63d0\u793a\u5f00\u8f9f\u5c01\u5730", (String[][]) null), valneRen.data.LocalText.getText(1870, "di_UtilAPI_\u63d0\u793a\u5fe0\u8bda\u5ea6", (String[][]) null), valneRen.data.LocalText.getText(1871, "di_UtilAPI_\u63d0\u793a\u62db\u52df", (String[][]) null), valneRen.data.LocalText.getText(1872, "di_UtilAPI_\u63d0\u793a\u5207\u6362\u9022\u4f4e", (String[][]) null), valneRen.data.LocalText.getText(1873, "di_UtilAPI_\u63d0\u793a\u767d\u94f6", (String[][]) null), valneRen.data.LocalText.getText(1874, "di_UtilAPI_\u63d0\u793a\u5171\u4eab\u635f\u5931", (String[][]) null), valneRen.data.LocalText.getText(1875, "di_UtilAPI_\u63d0\u793a\u6cc4\u9732\u635f\u5931", (String[][]) null), valneRen.data.LocalText.getText(1876, "di_UtilAPI_\u63d0\u793a\u6b3a\u8bc8", (String[][]) null), valneRen.data.LocalText.getText(1877, "di_UtilAPI_\u63d0\u793a\u4fdd\u7ba1", (String[][]) null)};

    /**
     * tickerOffset is the ticker scroll in pixels; tickerTime is when it last stepped, or a time
     * in the future that pauses it.
     */
    public static int tickerOffset = 0;
    public static long tickerTime = 0L;
    public static String tipText = "";
    /**
     * When false, handleTipResult hides the timeout message as soon as it opens it and then sets
     * this back to true, so it affects only one timeout.
     */
    static boolean keepOnTimeout = true;
    /**
     * Animation state of drawTipTimer: time of the last step and the sprite's current x offset.
     */
    private static long lastScrollTime = 0L;

    private static int scrollPos = 0;

    /**
     * Rows for drawTileRowSmall and drawGauge: track end cap, track middle, fill end, fill middle.
     */
    private static final short[][] progressImages = {{1854, 1853, 1855, 1856}, {1998, 1999, 2000, 2001},
            {1895, 1894, 1891, 1892}, {482, 483, 484, 485}};
    /**
     * Rows for drawScrollBar: end piece, track tile, thumb, and in rows with four entries an outer
     * cap drawn at both ends.
     */
    public static short[][] scrollImages = {{1886, 1888, 1890}, {4462, 4462, 4460}, {5716, 5716, 5717, 5718},
            {7802, 7803, 7801, 7789}};
    /**
     * Each entry is a sheet of equal cells side by side; drawDigit cuts out one cell and
     * iconWidthByRow gives the cell width.
     */
    static final short[] digitImages = {1670, 1671, 1672, 1673, 1674, 1675, 1676, 579, 1677, 1678, 6802, 284};
    /**
     * Lid, middle tile and knob for drawBarStripEx; entry 3 is not read here.
     */
    public static short[][] sliderImages = {{5734, 5735, 5733, 5733}};

    public static void clearTipLines() {
        tipList = null;
    }

    public static int getScrollStyle() {
        return scrollStyle;
    }

    public static int getIconCenterX() {
        return iconCenterX;
    }

    public static int getIconCenterY() {
        return iconCenterY;
    }

    /**
     * Width of j drawn as digit cells of row i: one cell per character of its decimal form, a
     * minus sign counted; with 8 px cells 345 gives 24.
     */
    public static int textWidth(int i, int j) {
        return iconWidthByRow(i) * ("" + j).length();
    }

    /**
     * Draws the row's button image and centres sprite digit on it when digit is 0 or more; row 0
     * in status 2 moves that sprite 2 px down. Returns the row height for stacking.
     */
    public static int drawIconText(int iconRow, int x, int y, int digit, int status) {
        int N = iconWidth(iconRow);
        int TT = iconTextWidth(iconRow);
        drawIconAt(iconRow, x, y, status);
        if (digit >= 0) {
            int dw = scriptAPI.ScriptApi.SpriteApi.getWidth(digit, 0);
            int dh = scriptAPI.ScriptApi.SpriteApi.getHeight(digit, 0);
            scriptAPI.ScriptApi.SpriteApi.draw(digit, x + (TT - dw) / 2, y + (iconRow == 0 && status == 2 ? 2 : 0) + (N - dh) / 2, 0);
        }
        return N;
    }

    /**
     * Lays out tipList lines in the clip area and returns the height used, last line's font height
     * included. A line starting with p is an image line, c carries a six-character colour code
     * before its text, n starts an indented paragraph, and any other line is plain text continuing
     * where the previous piece ended. The colour is set back to the default before each line.
     */
    public static int drawTipList(int startX, int startY, int clipX, int clipY, int clipWidth, int clipHeight) {
        int rx = startX, ry = startY;

        for (int i = 0; i < tipList.length; i++) {
            scriptAPI.ScriptApi.ClipGraphics.setColor(8321219);
            // Image lines begin on a fresh row at the clip's left edge and are clipped to the
            // area; the earlier clip is put back afterwards so later drawing is not cut.
            if (tipList[i].startsWith("p")) {
                int as[] = scriptAPI.ScriptApi.ClipGraphics.getClip();
                scriptAPI.ScriptApi.ClipGraphics.setClip(clipX, clipY, clipWidth, clipHeight);
                if (rx != clipX) {
                    ry = scriptAPI.ScriptApi.ClipGraphics.getFontHeight() + 3 + ry;
                    rx = clipX;
                }
                String s = tipList[i].substring(1);
                // A numeric rest names a sprite; if it is loaded it is drawn and the row advances
                // by its height plus 3, otherwise a localized placeholder text takes one text row.
                if (scriptAPI.ScriptApi.RoleInfo.isNumber(s)) {
                    int id = scriptAPI.ScriptApi.RoleInfo.parseInt(s);
                    if (scriptAPI.ScriptApi.SpriteApi.isLoaded(id)) {
                        scriptAPI.ScriptApi.SpriteApi.draw(id, rx, ry, 0);
                        ry = scriptAPI.ScriptApi.SpriteApi.getHeight(id, 0) + 3 + ry;
                    }
                    else {
                        scriptAPI.ScriptApi.ClipGraphics.drawString(valneRen.data.LocalText.getText(1879, "di_UtilAPi_\u9644\u52a0", (String[][]) null), rx, ry, 0);
                        ry = scriptAPI.ScriptApi.ClipGraphics.getFontHeight() + 3 + ry;
                    }
                }
                else {
                    scriptAPI.ScriptApi.ClipGraphics.drawString(valneRen.data.LocalText.getText(1880, "di_UtilAPi_\u9644\u52a01", (String[][]) null), rx, ry, 0);
                    ry = scriptAPI.ScriptApi.ClipGraphics.getFontHeight() + 3 + ry;
                }
                scriptAPI.ScriptApi.ClipGraphics.setClip(as[0], as[1], as[2], as[3]);
                rx = clipX;
            } else {
                String s = tipList[i];
                // Characters 1 to 6 are parsed as the colour, so a c line needs at least seven
                // characters or substring throws.
                if (tipList[i].startsWith("c")) {
                    String s1 = tipList[i].substring(1, 7);
                    s = tipList[i].substring(7);
                    scriptAPI.ScriptApi.ClipGraphics.setColor(scriptAPI.ScriptApi.RoleInfo.parseColor(s1));
                } else if (tipList[i].startsWith("n")) {
                    // At the left edge an n line only indents by 20; elsewhere it first drops one
                    // font height, then indents, and both cases add a 3 px gap.
                    if (rx == clipX) {
                        rx += 20;
                    } else {
                        ry += scriptAPI.ScriptApi.ClipGraphics.getFontHeight();
                        rx = clipX + 20;
                    }
                    ry += 3;
                    s = tipList[i].substring(1);
                }
                // drawTextFlow returns the x and y where the flow stopped; the next piece uses
                // them as its start.
                int aas[] = scriptAPI.ScriptApi.ClipGraphics.drawTextFlow(s, rx, ry, clipX, clipY, clipWidth, clipHeight, 0);
                int j1 = aas[0];
                // If a reference string would not fit after the end x, the next piece starts on a
                // new row at the returned y; otherwise it continues on the same row, one font
                // height above the returned y.
                if (scriptAPI.ScriptApi.ClipGraphics.stringWidth(valneRen.data.LocalText.getText(2043, "di_\u6807\u9898\u65e0", (String[][]) null)) + j1 > startX + clipWidth) {
                    ry = aas[1];
                    rx = clipX;
                } else {
                    rx = aas[0];
                    ry = aas[1] - scriptAPI.ScriptApi.ClipGraphics.getFontHeight();
                }
            }
        }

        return ((ry + scriptAPI.ScriptApi.ClipGraphics.getFontHeight()) - startY);
    }

    /**
     * Draws one grid item and returns its row height. Rows 9, 10, 11, 20 and 21 are stretched
     * strips of itemWidth with the content sprite centred; other rows draw the single button image
     * with the content centred in its width and height.
     */
    public static int drawIconTextCentered(int x, int y, int enable, int iconRow, int itemWidth, int content, boolean isSelected) {
        int N=iconWidth(iconRow);
        if ((iconRow != 9 && iconRow != 21 && iconRow != 20) && iconRow != 11 && iconRow != 10) {
            int TT=iconTextWidth(iconRow);
            int status;
            // Rows 5 and 12 show the pressed image for any selected item; other rows only while a
            // touch is active and the recorded press rectangle has x 0 or x equal to enable.
            if (iconRow != 5 && iconRow != 12) status = isSelected && isTouchActive() && (pressX == 0 || pressX == enable) ? 2 : 0;
            else status = isSelected ? 2 : 0;
            drawIconAt(iconRow, x, y, status);

            int tw=scriptAPI.ScriptApi.SpriteApi.getWidth(content, 0);
            int th=scriptAPI.ScriptApi.SpriteApi.getHeight(content, 0);
            scriptAPI.ScriptApi.SpriteApi.draw(content,x + (TT - tw) / 2,y + (N - th) / 2, 0);

        }
        else drawIconWithLabel(iconRow, x, y, itemWidth, content);

        return N;
    }

    /**
     * Same drawing as drawIconTextCentered, except the pressed image for ordinary rows needs the
     * press rectangle x to be 0 or equal to this item's own x, so only the touched item looks
     * pressed.
     */
    public static int drawIconBox(int x, int y, int type, int itemWidth, int content, boolean isSelected) {
        int N=iconWidth(type);
        if ((type != 9 && type != 21 && type != 20) && type != 11 && type != 10) {
            int TT=iconTextWidth(type);
            int Alpha;
            if (type != 5 && type != 12) Alpha = isSelected && isTouchActive() && (pressX == 0 || pressX == x) ? 2 : 0;
            else Alpha = isSelected ? 2 : 0;
            drawIconAt(type, x, y, Alpha);

            int tw=scriptAPI.ScriptApi.SpriteApi.getWidth(content, 0);
            int th=scriptAPI.ScriptApi.SpriteApi.getHeight(content, 0);
            scriptAPI.ScriptApi.SpriteApi.draw(content,x + (TT - tw) / 2,y + (N - th) / 2, 0);
        }
        else drawIconWithLabel(type, x, y, itemWidth, content);

        return N;
    }

    /**
     * Draws a button of row iconRow with label centred in width and placed 2 px below vertical
     * centre; rows 9, 10, 11, 21 and 25 are stretched to width, others draw the single image with
     * its pressed look when selected. Row 1 uses its own unselected text colour. Returns the row
     * height; a null label draws only the button.
     */
    public static int drawLabel(int x, int y, int iconRow, int width, String label, boolean isSelected) {
        int selectedLabelColor = 16711680;
        int TT=iconWidth(iconRow);

        int defaultLabelColor;

        if (iconRow == 1) defaultLabelColor = 5057803;
        else defaultLabelColor = 16773120;

        if (iconRow != 9 && iconRow != 11 && iconRow != 10 && iconRow != 21 && iconRow != 25) {
            drawIconAt(iconRow, x, y, isSelected ? 2 : 0);
            if (label != null) {
                scriptAPI.ScriptApi.ClipGraphics.setColor(isSelected ? selectedLabelColor : defaultLabelColor);
                scriptAPI.ScriptApi.ClipGraphics.drawString(label,x + (width-scriptAPI.ScriptApi.ClipGraphics.stringWidth(label))/2, y+(TT-scriptAPI.ScriptApi.ClipGraphics.getFontHeight())/2+2, 0);
            }
        } else {
            drawIconWithLabel(iconRow, x, y, width, -1);
            if (label != null) {
                if (isSelected) scriptAPI.ScriptApi.ClipGraphics.setColor(selectedLabelColor);
                else scriptAPI.ScriptApi.ClipGraphics.setColor(defaultLabelColor);
                scriptAPI.ScriptApi.ClipGraphics.drawString(label,x + (width-scriptAPI.ScriptApi.ClipGraphics.stringWidth(label) )/2, y + (TT-scriptAPI.ScriptApi.ClipGraphics.getFontHeight())/2+2, 0);
            }
        }
        return TT;
    }

    /**
     * Draws a horizontal bar u px long from stripImages row s, t choosing the selected pair, and
     * returns the cap height. The left cap is drawn at x and a mirrored copy (transform 2) ends at
     * x + u.
     */
    public static int drawBarStrip(int x, int y, int s, int u, boolean t) {
        short bg, bd;
        bg = stripImages[s][t ? 2 : 0];
        bd = stripImages[s][(t ? 2 : 0) + 1];

        int buw = scriptAPI.ScriptApi.SpriteApi.getWidth(bg, 0);
        int buh = scriptAPI.ScriptApi.SpriteApi.getHeight(bg, 0);
        int buwMid = scriptAPI.ScriptApi.SpriteApi.getWidth(bd, 0);
        // Only rows with a fifth entry take this branch, drawing it centred on both ends of the
        // bar.
        if (stripImages[s].length > 4) {
            int tmpW = scriptAPI.ScriptApi.SpriteApi.getWidth(stripImages[s][4], 0);
            int tmpH = scriptAPI.ScriptApi.SpriteApi.getHeight(stripImages[s][4], 0);
            scriptAPI.ScriptApi.SpriteApi.draw(stripImages[s][4], x - tmpW / 2, y + (buh - tmpH) / 2, 0);
            scriptAPI.ScriptApi.SpriteApi.draw(stripImages[s][4], x + u - tmpW / 2, y + (buh - tmpH) / 2, 2);
        }
        scriptAPI.ScriptApi.SpriteApi.draw(bg, x, y, 0);
        // A bar no wider than one cap shows only the left cap.
        if (u > buw) {
            scriptAPI.ScriptApi.SpriteApi.draw(bg, x + u - buw, y, 2);
        }

        // Middle tiles needed, rounded up: u = 100, cap 10, tile 30 gives 80 / 30 = 2 remainder
        // 20, so 3 tiles.
        int mi = 0;
        if (u - buw * 2 > 0)
            mi = (u - buw * 2) / buwMid + (((u - buw * 2)) % buwMid == 0 ? 0 : 1);

        int[] clip = null;
        for (int i = 0; i < mi; i++) {
            if (i == mi - 1) {
                // The last tile is clipped to end where the right cap begins, so the rounded-up
                // tile does not cover it; in the example it starts at x + 70 with 20 px visible.
                clip = scriptAPI.ScriptApi.ClipGraphics.getClip();
                setClipInside(clip[0], clip[1], clip[2], clip[3], x + buw + i * buwMid, y, x + u - buw - (x + buw + i * buwMid), buh);
            }
            scriptAPI.ScriptApi.SpriteApi.draw(bd, x + buw + i * buwMid, y, 0);
        }
        if (clip != null) {
            scriptAPI.ScriptApi.ClipGraphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
        return buh;
    }

    /**
     * Draws the row-j button and centres "n1 separator n2" on it in row-11 digits with a 9 px gap
     * for the separator cell. Both numbers are first measured with drawing off; with 7 px cells,
     * n1 = 12 and n2 = 5 give 14 + 7 + 9 = 30 px. Returns the button height.
     */
    public static int drawTwoCountIcons(int p, int y, int j, int rightOffset, boolean isSelected, int n1, int n2) {
        int buh = iconWidth(j);
        drawIconAt(j, p, y, isSelected ? 2 : 0);
        int n1Width = drawIntNumber(11, n1, -1, -100, -100, isSelected);
        int n2Width = drawIntNumber(11, n2, -1, -100, -100, isSelected);
        int numW = n1Width + n2Width + 9;
        int tipW = iconTextWidth(j);
        // Vertical placement uses the height of the digit sheet for row j, not row 11.
        drawIntNumber(11, n1, -1, p + (tipW - numW) / 2, y + (iconWidth(j) - scriptAPI.ScriptApi.SpriteApi.getHeight(digitImages[j], 0)) / 2, true);
        int xas = (tipW - numW) / 2 + p + n1Width;
        int as = (iconWidth(j) - scriptAPI.ScriptApi.SpriteApi.getHeight(digitImages[j], 0)) / 2 + y;
        drawDigit(11, 11, xas, as);
        drawIntNumber(11, n2, -1, p + ((tipW - numW) / 2 + n1Width + 9), y + (iconWidth(j) - scriptAPI.ScriptApi.SpriteApi.getHeight(digitImages[j], 0)) / 2, true);
        return buh;
    }

    /**
     * Draws the caption background and, when flag is set, the mark aligned to its bottom-left;
     * returns the mark's width.
     */
    public static int drawCaption(int x, int y, boolean flag) {
        scriptAPI.ScriptApi.SpriteApi.draw(CAPTION_BG, x, y, 0);

        if (flag) {
            int ty = y + scriptAPI.ScriptApi.SpriteApi.getHeight(CAPTION_BG, 0) - scriptAPI.ScriptApi.SpriteApi.getHeight(CAPTION_MARK, 0);
            scriptAPI.ScriptApi.SpriteApi.draw(CAPTION_MARK, x, ty, 0);
        }

        return scriptAPI.ScriptApi.SpriteApi.getWidth(CAPTION_MARK, 0);
    }

    /**
     * Draws num left-padded with zero cells to len cells, len -1 meaning its own length, and
     * returns len times the cell width. With isRealDraw false nothing is drawn, so the same call
     * measures. num must not be negative, since each character is parsed as a digit.
     */
    public static int drawNumber(int rowId, long num, int len, int x, int y, boolean isRealDraw) {
        String numStr = num + "";
        int currLen = numStr.length();

        if (len == -1)
            len = currLen;

        int n = 0;
        int itemWidth = iconWidthByRow(rowId);
        // With len 3 and num 7 this draws 0, 0, 7; when len is shorter than the number no padding
        // is drawn yet the return still counts only len cells.
        int pad = len - currLen;
        while (pad > 0) {
            pad--;
            if (isRealDraw)
                drawDigit(0, rowId, x, y);
            x += itemWidth;
        }
        while (n < currLen) {
            int TT = scriptAPI.ScriptApi.RoleInfo.parseInt(numStr.substring(n, n + 1));
            if (isRealDraw)
                drawDigit(TT, rowId, x, y);
            x += itemWidth;
            n++;
        }

        return len * itemWidth;
    }

    /**
     * Position of the first element equal to num, or -1.
     */
    public static int indexOfShort(int num, short[] as) {
        for (int i = 0; i < as.length; i++) {
            if (num == as[i]) {
                return i;
            }
        }
        return -1;
    }

    /*
     * Moves the selection in a grid of items by keys or touch.
     * Returns -(index + 100) for a touched item, index + 100 for a confirmed press, else the new index.
     */
    public static int navigateGrid(int selected, short[][][] positions, short[][][] sizes, int orientation, int mode,
            int flags) {
        // Returns early while a press is still resolving: a pending press (1) keeps the selection
        // unchanged, a completed one (2) returns selected + 100. positions[r][c] holds x and y,
        // sizes[r][c] width and height, and items are numbered row by row.
        int pressResult = computePressState();
        int pressed;
        if (pressResult == 0) {
            // Finds the row and column of selected; selected has to name an item, or row stays -1
            // and the key handling below indexes positions[-1].
            int row = -1;
            int col = -1;
            int index = 0;
            for (int r = 0; r < positions.length; r++) {
                int c = 0;
                while (c < positions[r].length) {
                    if (index == selected) {
                        col = c;
                        row = r;
                        break;
                    }
                    c++;
                    index++;
                }
                if (row >= 0) {
                    break;
                }
            }
            int fired;
            // With bit 1 of flags the keys are live; the confirm key only restarts the press
            // timer, so its +100 result arrives on a later call once pressState reports the press
            // as done.
            if ((flags & 1) == 1 && scriptAPI.ScriptApi.InputApi.isKeyPressed(65536)) {
                fired = 1;
            } else if (mode == 0) {
                // Mode 0 moves in a 2D grid; orientation 1 swaps the vertical and horizontal key
                // codes. Moving to another row keeps the column, clamped to that row's length.
                if ((flags & 1) == 1 && scriptAPI.ScriptApi.InputApi.isKeyPressed(orientation == 0 ? 1 : 4)) {
                    if (row > 0) {
                        row--;
                        if (col >= positions[row].length) {
                            col = positions[row].length - 1;
                        }
                    }
                    fired = 0;
                } else if ((flags & 1) != 1 || !scriptAPI.ScriptApi.InputApi.isKeyPressed(orientation == 0 ? 2 : 8)) {
                    if ((flags & 1) == 1 && scriptAPI.ScriptApi.InputApi.isKeyPressed(orientation == 0 ? 4 : 1)) {
                        col--;
                        if (col < 0) {
                            col = positions[row].length - 1;
                        }
                        fired = 0;
                    } else if ((flags & 1) != 1 || !scriptAPI.ScriptApi.InputApi.isKeyPressed(orientation == 0 ? 8 : 2)) {
                        // With bit 2 of flags and no key handled, the first item whose rectangle
                        // holds the pointer ends the call with -(index + 100), e.g. -104 for item
                        // 4, after restarting the press timer and clearing input.
                        if ((flags & 2) == 2) {
                            int touchIndex = 0;
                            for (int r = 0; r < positions.length; r++) {
                                int c = 0;
                                while (c < positions[r].length) {
                                    if (scriptAPI.ScriptApi.InputApi.isPointerInRect(1, positions[r][c][0], positions[r][c][1], sizes[r][c][0],
                                            sizes[r][c][1])) {
                                        resetToStart();
                                        scriptAPI.ScriptApi.InputApi.clearInput();
                                        return -(touchIndex + 100);
                                    }
                                    c++;
                                    touchIndex++;
                                }
                            }
                        }
                        fired = 0;
                    } else {
                        col++;
                        if (col >= positions[row].length) {
                            col = 0;
                        }
                        fired = 0;
                    }
                } else {
                    if (row < positions.length - 1) {
                        row++;
                        if (col >= positions[row].length) {
                            col = positions[row].length - 1;
                        }
                    }
                    fired = 0;
                }
            } else if (mode == 1) {
                // Mode 1 treats the grid as one list: moving back from the start of a row goes to
                // the end of the previous one and forward flows into the next, stopping at both
                // ends.
                if ((flags & 1) == 1 && scriptAPI.ScriptApi.InputApi.isKeyPressed(orientation == 0 ? 1 : 4)) {
                    if (col != 0) {
                        col--;
                    } else if (row > 0) {
                        col = positions[row - 1].length - 1;
                        row--;
                    }
                    fired = 0;
                } else if ((flags & 1) == 1 && scriptAPI.ScriptApi.InputApi.isKeyPressed(orientation == 0 ? 2 : 8)) {
                    if (col < positions[row].length - 1) {
                        col++;
                    } else if (row < positions.length - 1) {
                        col = 0;
                        row++;
                    }
                    fired = 0;
                } else {
                    if ((flags & 2) == 2) {
                        int touchIndex = 0;
                        for (int r = 0; r < positions.length; r++) {
                            int c = 0;
                            while (c < positions[r].length) {
                                if (scriptAPI.ScriptApi.InputApi.isPointerInRect(1, positions[r][c][0], positions[r][c][1], sizes[r][c][0],
                                        sizes[r][c][1])) {
                                    resetToStart();
                                    scriptAPI.ScriptApi.InputApi.clearInput();
                                    return -(touchIndex + 100);
                                }
                                c++;
                                touchIndex++;
                            }
                        }
                    }
                    fired = 0;
                }
            } else {
                fired = 0;
            }
            // Turns the possibly moved row and column back into a flat index; an unchanged
            // position gives back the same selected.
            if (fired == 0) {
                int position = 0;
                boolean found = false;
                for (int r = 0; r < positions.length && !found; r++) {
                    for (int c = 0; c < positions[r].length; c++) {
                        if (row == r && col == c) {
                            found = true;
                            selected = position;
                            break;
                        }
                        position++;
                    }
                }
            } else {
                resetToStart();
            }
            pressed = 0;
        } else {
            // Only a completed press (2) adds 100 to the returned index.
            pressed = pressResult == 2 ? 1 : 0;
        }
        return (pressed == 0 ? 0 : 100) + selected;
    }

    /**
     * Returns 0 once duration ms have passed since since, else -1; since 0 counts from now, so
     * such a call returns 0 only for a duration of 0 or less.
     */
    public static int checkElapsed(long duration, long since) {
        long start = since == 0L ? GameFlow.currentServerTime() : since;
        return GameFlow.currentServerTime() - start >= duration ? 0 : -1;
    }

    public static int indexOfLong(long num, long[] as) {
        for (int i = 0; i < as.length; i++) {
            if (num == as[i]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Draws text in outlineColor at four one-pixel offsets and then in color on top, returning
     * what the pass shifted one pixel down reports.
     */
    public static int drawOutlinedTextArea(String text, int x, int y, int clipX, int clipY, int clipWidth, int clipHeight, int color, int outlineColor) {
        scriptAPI.ScriptApi.ClipGraphics.setColor(outlineColor);
        scriptAPI.ScriptApi.ClipGraphics.drawTextArea(text, x - 1, y, clipX - 1, clipY, clipWidth, clipHeight);
        scriptAPI.ScriptApi.ClipGraphics.drawTextArea(text, x + 1, y, clipX + 1, clipY, clipWidth, clipHeight);
        scriptAPI.ScriptApi.ClipGraphics.drawTextArea(text, x, y - 1, clipX, clipY - 1, clipWidth, clipHeight);
        int bottom = scriptAPI.ScriptApi.ClipGraphics.drawTextArea(text, x, y + 1, clipX, clipY + 1, clipWidth, clipHeight);
        scriptAPI.ScriptApi.ClipGraphics.setColor(color);
        scriptAPI.ScriptApi.ClipGraphics.drawTextArea(text, x, y, clipX, clipY, clipWidth, clipHeight);
        return bottom;
    }

    /**
     * Index of the first largest value, ties keeping the earlier one; values must not be empty
     * since values[0] is read first.
     */
    public static int indexOfMax(int[] values) {
        int max = values[0];
        int idx = 0;
        for (int i = 0; i < values.length; i++) {
            if (max < values[i]) {
                max = values[i];
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Formats seconds as HH:MM:SS with two-digit fields, e.g. 3725 gives 01:02:05; hours above 99
     * take more digits, and negative input gives all zeros.
     */
    public static String formatDuration(long seconds) {
        if (seconds < 0L) {
            return "00:00:00";
        }
        int hours = (int) (seconds / 3600L);
        int minutes = (int) (seconds % 3600L) / 60;
        int secs = (int) (seconds % 3600L) % 60;
        String h = hours <= 9 ? "0" + hours : "" + hours;
        String m = minutes <= 9 ? "0" + minutes : "" + minutes;
        String s = secs <= 9 ? "0" + secs : "" + secs;
        return h + ":" + m + ":" + s;
    }

    /**
     * Sets the press start to now, so pressState or releasePress reports 1 until MAX_TOUCH_HOLD
     * has passed and the pointer is up.
     */
    public static void resetToStart() {
        pressStartTime = GameFlow.currentServerTime();
    }

    public static void noopInt(int value) {
    }

    /**
     * Scrolls the prefix and the current reward text leftwards inside a one-line clip: x and Alpha
     * are the top-left, y is used as the clip width. The earlier clip is restored afterwards.
     */
    public static void drawRewardLine(int x, int Alpha, int y) {
        String s = valneRen.data.LocalText.getText(1878, "di_UtilAPi_\u9644\u52a02", (String[][]) null);
        int tp1 = scriptAPI.ScriptApi.ClipGraphics.stringWidth(s + rewardTexts[tipIndex]);
        // Steps 2 px every 30 ms, so a 300 px line takes 150 steps, about 4.5 s, to scroll out.
        if (GameFlow.currentServerTime() - tickerTime >= 30L) {
            tickerTime = GameFlow.currentServerTime();
            tickerOffset += 2;
            // After a full pass a new random text is picked, and tickerTime is set 1500 ms ahead;
            // the elapsed time stays below 30 until then, which holds the ticker still.
            if (tickerOffset >= tp1) {
                tickerOffset = 0;
                tipIndex = (byte) scriptAPI.ScriptApi.ArrayUtils.randomInt(rewardTexts.length);
                tickerTime += 1500L;
            }
        }

        int r[] = scriptAPI.ScriptApi.ClipGraphics.getClip();
        scriptAPI.ScriptApi.ClipGraphics.setClip(x, Alpha, y, scriptAPI.ScriptApi.ClipGraphics.getFontHeight() + 4);

        drawText(s, x - tickerOffset, Alpha, 0, 16383799);
        drawText(rewardTexts[tipIndex], x + -tickerOffset + scriptAPI.ScriptApi.ClipGraphics.stringWidth(s), Alpha, 0, 3328089);
        scriptAPI.ScriptApi.ClipGraphics.setClip(r[0], r[1], r[2], r[3]);
    }

    /**
     * Status 0 or 1 draws entry 0 of the row, any higher status entry 1.
     */
    public static void drawIconAt(int type, int x, int y, int status) {
        scriptAPI.ScriptApi.SpriteApi.draw(buttonImages[type][status <= 1 ? 0 : 1], x, y, 0);
    }

    /**
     * Draws a vertical scroll bar of height px at x, y in the given style and records the thumb
     * position for the getters. position runs from 0 to total; the unused parameter is not read.
     */
    public static void drawScrollBar(int x, int y, int height, int total, int position, int unused, int style) {
        scrollStyle = style;
        // Styles with a fourth sprite get an outer cap at the top and a flipped one at the bottom,
        // and the track area shrinks by both caps.
        if (scrollImages[style].length >= 4) {
            int capH = scriptAPI.ScriptApi.SpriteApi.getHeight(scrollImages[style][3], 0);
            scriptAPI.ScriptApi.SpriteApi.draw(scrollImages[style][3], x, y, 0);
            scriptAPI.ScriptApi.SpriteApi.draw(scrollImages[style][3], x, y + height - capH, 1);
            y += capH;
            height -= capH * 2;
        }
        int endH = scriptAPI.ScriptApi.SpriteApi.getHeight(scrollImages[style][0], 0);
        int endW = scriptAPI.ScriptApi.SpriteApi.getWidth(scrollImages[style][0], 0);
        int trackH = scriptAPI.ScriptApi.SpriteApi.getHeight(scrollImages[style][1], 0);
        int trackCount = 0;
        // Track tiles between the end pieces, rounded up and clipped so the last one stops at the
        // lower end piece.
        if (height > endH * 2) {
            trackCount = (height - endH * 2) / trackH + ((height - endH * 2) % trackH == 0 ? 0 : 1);
        }
        int[] clip = scriptAPI.ScriptApi.ClipGraphics.getClip();
        scriptAPI.ScriptApi.ClipGraphics.setClip(x, y + endH, endW, height - endH * 2);
        for (int i = 0; i < trackCount; i++) {
            scriptAPI.ScriptApi.SpriteApi.draw(scrollImages[style][1], x, y + endH + i * trackH, 0);
        }
        scriptAPI.ScriptApi.ClipGraphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        scriptAPI.ScriptApi.SpriteApi.draw(scrollImages[style][0], x, y, 0);
        scriptAPI.ScriptApi.SpriteApi.draw(scrollImages[style][0], x, y + height - endH, 1);
        int thumbY = 0;
        if (total > 0) {
            // Thumb offset scales with position: height 200, thumb 20, position 5 of 10 gives 180
            // * 5 / 10 = 90; total 0 leaves it at the top.
            thumbY = (height - scriptAPI.ScriptApi.SpriteApi.getHeight(scrollImages[style][2], 0)) * position / total;
        }
        int thumbX = (scriptAPI.ScriptApi.SpriteApi.getWidth(scrollImages[style][0], 0) - scriptAPI.ScriptApi.SpriteApi.getWidth(scrollImages[style][2], 0)) / 2 + x;
        scriptAPI.ScriptApi.SpriteApi.draw(scrollImages[style][2], thumbX, y + thumbY, 0);
        iconCenterX = thumbX;
        iconCenterY = thumbY + y;
    }

    // sets the clip to the part of (x, y, width, height) that lies inside the given clip
    public static void setClipInside(int clipX, int clipY, int clipWidth, int clipHeight, int x, int y, int width, int height) {
        // The left and top come from the larger of each pair; width and height are cut only where
        // the rectangle runs past the clip's right or bottom edge.
        scriptAPI.ScriptApi.ClipGraphics.setClip(scriptAPI.ScriptApi.ArrayUtils.max(clipX, x), scriptAPI.ScriptApi.ArrayUtils.max(clipY, y),
                x + width > clipX + clipWidth ? clipX + clipWidth - x : width,
                y + height > clipY + clipHeight ? clipY + clipHeight - y : height);
    }

    /**
     * Stores the tip box geometry and timing and lays out the buttons as a widget group along the
     * box bottom. Must run after setMessage when the box is drawn by drawTipScreen. Values are cut
     * to short, and a width below the timer sprite width plus 40 is raised to that and the box
     * re-centred on DialogScreen.screenWidth.
     */
    public static void setupTipBox(int x, int y, int width, int height, String[] buttons, int timeoutMs, int mode, int unused) {
        tipVisible = true;
        buttonCount = buttons == null ? 0 : buttons.length;
        boxX = (short) x;
        boxY = (short) y;
        boxWidth = (short) width;
        boxHeight = (short) height;
        timeout = timeoutMs;
        timeoutStart = GameFlow.currentServerTime();
        displayMode = mode;
        if (boxWidth < scriptAPI.ScriptApi.SpriteApi.getWidth(8126, 0) + 40) {
            boxWidth = (short) (scriptAPI.ScriptApi.SpriteApi.getWidth(8126, 0) + 40);
            boxX = (short) ((DialogScreen.screenWidth - boxWidth) / 2);
        }
        if (buttons != null && buttons.length > 0) {
            tipListKey = "tipCmdlist";
            // The earlier group is removed before it is created again, so buttons from an earlier
            // tip do not stay.
            valneRen.game.comUI.WidgetText.removeGroup(tipListKey, false);
            valneRen.game.comUI.WidgetText.createGroup(tipListKey);
            // Rows are count / 3 + 1 with the first row holding count % 3 and the rest 3 each: 4
            // buttons give rows of 1 and 3; 3 buttons give an empty first row that still takes
            // height.
            int rows = buttons.length / 3 + 1;
            int firstRow = buttons.length % 3;
            tipListHeight = iconWidth(8) * rows + rows * 5;
            int rowY = boxY + boxHeight - tipListHeight - 2;
            int index = 0;
            for (int row = 0; row < rows; row++) {
                int inRow;
                if (row == 0) {
                    inRow = firstRow;
                } else {
                    inRow = 3;
                }
                // A single button is centred; several are spread so the first starts 5 px in and
                // the last ends 5 px before the right edge.
                if (inRow == 1) {
                    int w = valneRen.game.comUI.WidgetSize.getWidth(buttons[index]);
                    valneRen.game.comUI.WidgetText.addItem(tipListKey, buttons[index], (boxWidth - w) / 2 + boxX, rowY);
                    index++;
                } else {
                    int total = 0;
                    for (int j = 0; j < inRow; j++) {
                        total += valneRen.game.comUI.WidgetSize.getWidth(buttons[index + j]);
                    }
                    // Gap per step is (boxWidth - total button width - 10) / (inRow - 1); adding
                    // the widths already placed puts the last button at boxX + boxWidth - 5 minus
                    // its width.
                    int gap = (boxWidth - total - 10) / (inRow - 1);
                    int offset = 0;
                    for (int j = 0; j < inRow; j++) {
                        valneRen.game.comUI.WidgetText.addItem(tipListKey, buttons[index + j], boxX + 5 + j * gap + offset, rowY);
                        offset += valneRen.game.comUI.WidgetSize.getWidth(buttons[index + j]);
                    }
                    index += inRow;
                }
                rowY += iconWidth(8) + 5;
            }
        } else {
            tipListKey = null;
        }
    }

    /**
     * Draws H:MM:SS in digit row row; hours are not padded, minutes and seconds are padded to two
     * cells, and cell 16 of the sheet serves as separator, drawn 1 px higher.
     */
    public static void drawTime(long seconds, int row, int x, int y) {
        int hours = (int) (seconds / 3600L);
        int minutes = (int) (seconds % 3600L) / 60;
        int secs = (int) (seconds % 3600L) % 60;
        int hourEnd = drawIntNumber(row, hours, -1, x, y, true) + x;
        int minuteX = hourEnd + drawDigit(16, row, hourEnd, y - 1);
        int minuteEnd = drawIntNumber(row, minutes, 2, minuteX, y, true) + minuteX;
        int secondX = minuteEnd + drawDigit(16, row, minuteEnd, y - 1);
        drawIntNumber(row, secs, 2, secondX, y, true);
    }

    /**
     * Opens a one-button tip and marks it shown, with one dimmed frame requested.
     */
    public static void showSureTip(String text) {
        tipShown = true;
        dimBackground = true;
        openTip(text, new String[]{sureKey}, new short[]{sureIcons[0]}, new String[]{"\u786e\u5b9a"}, 0);
    }

    public static void showTip(String text, int type) {
        String[] labels = null;
        // Any non-zero type becomes the one-button tip; type 0 builds the two-button set and turns
        // dimming off.
        if (type != 0) {
            showSureTip(text);
        } else {
            dimBackground = false;
            String[] keys;
            short[] icons;
            if (type == 2) {
                valneRen.game.comUI.WidgetSize.createButton(cancelKey, 8, cancelIcons[0], cancelIcons[0], "\u53d6\u6d88", scriptAPI.ScriptApi.RoleInfo.getScreenWidth() * 5 / 240 + 50);
                keys = new String[]{cancelKey};
                icons = new short[]{cancelIcons[0]};
                labels = new String[]{"\u53d6\u6d88"};
            } else if (type == 0) {
                keys = new String[]{sureKey, returnKey};
                icons = new short[]{sureIcons[0], returnIcons[0]};
                labels = new String[]{"\u786e\u5b9a", "\u8fd4\u56de"};
            } else if (type == 1) {
                keys = new String[]{sureKey};
                icons = new short[]{sureIcons[0]};
                labels = new String[]{"\u786e\u5b9a"};
            } else {
                icons = null;
                keys = null;
            }
            openTip(text, keys, icons, labels, 0);
        }
    }

    /**
     * Draws a titled box with the tip's button group at the stored box position, then for display
     * modes 1 and 2 the timer or a progress bar filled to progress percent, two thirds of the box
     * wide and 20 px in.
     */
    public static void drawTipMessage(String text, int color, int boxType, int progress) {
        drawTitledBoxWithButtons(text, color, boxType, boxX, boxY, boxWidth, boxHeight, tipListKey);
        // A bar narrower than the timer sprite is widened, and boxX is re-centred on the screen,
        // changing the shared box position for later frames.
        if (displayMode != 0) {
            int barWidth = boxWidth * 2 / 3;
            int barX = boxX + 20;
            if (barWidth < scriptAPI.ScriptApi.SpriteApi.getWidth(8126, 0) + 40) {
                barWidth = (short) (scriptAPI.ScriptApi.SpriteApi.getWidth(8126, 0) + 40) - 40;
                boxX = (short) ((DialogScreen.screenWidth - boxWidth) / 2);
                barX = boxX + 20;
            }
            short[] bounds;
            int barY;
            // The bar sits 10 px above the top of the button group when it has bounds; otherwise,
            // or when that works out to 0, it goes above the box bottom by 30 px plus a font
            // height.
            if (tipListKey != null && (bounds = valneRen.game.comUI.WidgetText.getBounds(tipListKey)) != null) {
                barY = bounds[1] - 10;
            } else {
                barY = 0;
            }
            if (barY == 0) {
                barY = boxY + boxHeight - 30 - scriptAPI.ScriptApi.ClipGraphics.getFontHeight();
            }
            if (displayMode == 1) {
                drawTipTimer(barX, barY, barWidth);
            } else if (displayMode == 2) {
                drawProgressBar(barX, barY, barWidth, progress, 0);
            }
        }
    }

    public static void drawText(String text, int x, int y, int anchor, int color) {
        scriptAPI.ScriptApi.ClipGraphics.setColor(color);
        scriptAPI.ScriptApi.ClipGraphics.drawString(text, x, y, anchor);
    }

    /**
     * The outline passes come first so the main text is drawn over them.
     */
    public static void drawOutlinedText(String text, int x, int y, int color, int outlineColor, int anchor) {
        scriptAPI.ScriptApi.ClipGraphics.setColor(outlineColor);
        scriptAPI.ScriptApi.ClipGraphics.drawString(text, x - 1, y, anchor);
        scriptAPI.ScriptApi.ClipGraphics.drawString(text, x + 1, y, anchor);
        scriptAPI.ScriptApi.ClipGraphics.drawString(text, x, y - 1, anchor);
        scriptAPI.ScriptApi.ClipGraphics.drawString(text, x, y + 1, anchor);
        scriptAPI.ScriptApi.ClipGraphics.setColor(color);
        scriptAPI.ScriptApi.ClipGraphics.drawString(text, x, y, anchor);
    }

    /**
     * Draws a box of type boxType and, for a non-empty title, writes it in color below the header
     * sprite's height, within 10 px side margins.
     */
    public static void drawTitledBox(String title, int color, int boxType, int x, int y, int width, int height) {
        drawBox(boxType, x, y, width, height);
        if (title != null && !title.equals("")) {
            int textWidth = scriptAPI.ScriptApi.ClipGraphics.stringWidth(title);
            int headerHeight = scriptAPI.ScriptApi.SpriteApi.getHeight(1785, 0);
            int textX = x + 10;
            int textY = y + headerHeight - 10;
            int areaWidth = width - 20;
            int areaHeight = height - headerHeight;
            scriptAPI.ScriptApi.ClipGraphics.setColor(color);
            // A title that fits is centred; a longer one starts at the left margin and wraps
            // inside the area.
            if (textWidth <= areaWidth) {
                scriptAPI.ScriptApi.ClipGraphics.drawTextArea(title, textX + (areaWidth - textWidth) / 2, textY, textX, textY, areaWidth, areaHeight);
            } else {
                scriptAPI.ScriptApi.ClipGraphics.drawTextArea(title, textX, textY, textX, textY, areaWidth, areaHeight);
            }
        }
    }

    /**
     * groupKey null draws the box and title only.
     */
    public static void drawTitledBoxWithButtons(String title, int color, int boxType, int x, int y, int width, int height, String groupKey) {
        drawTitledBox(title, color, boxType, x, y, width, height);
        if (groupKey != null) {
            valneRen.game.comUI.WidgetText.draw(groupKey, true, false);
        }
    }

    /**
     * Labels use button row 2, with selected as the row-by-row item index.
     */
    public static void drawTitledBoxWithLabels(String title, int color, int boxType, int x, int y, int width, int height, String[][] labels, short[][][] positions,
            short[][][] sizes, int selected) {
        drawTitledBox(title, color, boxType, x, y, width, height);
        drawLabelGrid(labels, positions, sizes, selected, 2);
    }

    /**
     * Sizes and opens the tip box centred on the screen. keys, icons and labels run in parallel;
     * an icon of 0 or more makes a fixed-width icon button, a negative one a text button as wide
     * as its label plus 10. Mode 0 is a plain message, mode 1 adds a 30 s timeout and timer, mode
     * 2 a progress bar; modes 1 and up restart the reward ticker.
     */
    public static void openTip(String text, String[] keys, short[] icons, String[] labels, int mode) {
        selectedButton = mode;
        // The old group is removed under the current tipListKey before setupTipBox creates the new
        // one.
        valneRen.game.comUI.WidgetText.removeGroup(tipListKey, true);
        if (keys != null && keys.length > 0) {
            for (int i = 0; i < keys.length; i++) {
                int w = icons[i] >= 0 ? iconTextWidth(1) : scriptAPI.ScriptApi.ClipGraphics.stringWidth(labels[i]) + 10;
                valneRen.game.comUI.WidgetSize.createButton(keys[i], 1, icons[i], icons[i], labels[i], w);
            }
        }
        if (mode >= 1) {
            resetRewardTimer();
        }
        // Default width is four fifths of the popup, e.g. 296 for 370; with more than two buttons
        // it grows to the widest button row plus 10, rows split as in setupTipBox.
        int width = popupWidth * 4 / 5;
        if (keys != null && keys.length > 2) {
            int rows = keys.length / 3 + 1;
            int firstRow = keys.length % 3;
            int widest = 0;
            int row = 0;
            int index = 0;
            while (row < rows) {
                int inRow;
                if (row == 0) {
                    inRow = firstRow;
                } else {
                    inRow = 3;
                }
                int rowWidth = 0;
                for (int j = 0; j < inRow; j++) {
                    rowWidth = valneRen.game.comUI.WidgetSize.getWidth(keys[index + j]) + rowWidth;
                }
                row++;
                index += inRow;
                widest = widest > rowWidth ? widest : rowWidth;
            }
            if (width < widest + 10) {
                width = widest + 10;
            }
        }
        int buttonsHeight;
        if (keys == null) {
            buttonsHeight = 0;
        } else {
            buttonsHeight = (keys.length / 3 + 1) * iconWidth(8) + 5;
        }
        int height;
        // Mode 0 height is at least 100: text height 40 and buttons 35 give 40 + 20 + 35 = 95,
        // raised to 100.
        if (mode == 0) {
            int textHeight = measureWrappedHeight(text, width - 20);
            int minHeight = textHeight + 5 + 15 + buttonsHeight;
            if (minHeight < 100) {
                minHeight = 100;
            }
            height = textHeight + 5 + 5 + buttonsHeight > minHeight ? textHeight + 5 + 5 + buttonsHeight : minHeight;
        } else {
            // Other modes add room for the timer or progress bar and one text line below the
            // message.
            height = measureWrappedHeight(text, width - 20) + 10 + 5 + 30 + scriptAPI.ScriptApi.ClipGraphics.getFontHeight() + 5 + buttonsHeight;
        }
        setMessage(text);
        // Only mode 1 gets a timeout; the other modes pass 0, which turns the timeout off.
        setupTipBox((scriptAPI.ScriptApi.RoleInfo.getScreenWidth() - width) / 2, (scriptAPI.ScriptApi.RoleInfo.getScreenHeight() - height) / 2, width, height, keys, mode == 1 ? 30000 : 0, mode, 0);
    }

    /**
     * Two-button tip with caller-chosen icons and labels; both arrays need at least two entries.
     */
    public static void showConfirmTip(String text, short[] icons, String[] labels) {
        dimBackground = false;
        openTip(text, new String[]{sureKey, returnKey}, new short[]{icons[0], icons[1]}, new String[]{labels[0], labels[1]}, 0);
    }

    public static void setKeepOnTimeout(boolean value) {
        keepOnTimeout = value;
    }

    /**
     * Clears all widget buttons and groups, then creates one button per key by prefix: popup keys
     * use style 7 and width * 2 + 50, big and small keys style 8 and width * 2 + 60 or + 40, so
     * width 40 gives 130, 140 and 120. Keys with another prefix get no button.
     */
    static void createButtons(String[] keys, short[][] icons, int width) {
        valneRen.game.comUI.WidgetSize.clearAll();
        valneRen.game.comUI.WidgetText.clearAll();
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].startsWith("popup")) {
                valneRen.game.comUI.WidgetSize.createButton(keys[i], 7, icons[i][0], icons[i][1], "", width * 2 + 50);
            } else if (keys[i].startsWith("big")) {
                valneRen.game.comUI.WidgetSize.createButton(keys[i], 8, icons[i][0], icons[i][1], "", width * 2 + 60);
            } else if (keys[i].startsWith("small")) {
                valneRen.game.comUI.WidgetSize.createButton(keys[i], 8, icons[i][0], icons[i][1], "", width * 2 + 30 + 10);
            }
        }
    }

    /**
     * Draws labels at positions[r][c] with width sizes[r][c][0], counting items row by row and
     * marking the one equal to selected.
     */
    public static void drawLabelGrid(String[][] labels, short[][][] positions, short[][][] sizes, int selected, int type) {
        int index = 0;
        for (int r = 0; r < labels.length; r++) {
            for (int c = 0; c < labels[r].length; c++) {
                drawLabel(positions[r][c][0], positions[r][c][1], type, sizes[r][c][0], labels[r][c], selected == index);
                index++;
            }
        }
    }

    /**
     * As drawLabelGrid, with the button row taken per item from types.
     */
    public static void drawLabelGridStyled(String[][] labels, short[][][] positions, short[][][] sizes, int selected, byte[][] types) {
        int index = 0;
        for (int r = 0; r < labels.length; r++) {
            for (int c = 0; c < labels[r].length; c++) {
                drawLabel(positions[r][c][0], positions[r][c][1], types[r][c], sizes[r][c][0], labels[r][c], selected == index);
                index++;
            }
        }
    }

    /**
     * Walks the labels layout; an item with a negative icon is drawn as a text label, any other as
     * an icon box, so icons must be at least as large as labels.
     */
    public static void drawMixedGrid(short[][] icons, String[][] labels, short[][][] positions, short[][][] sizes, int selected, int type) {
        int index = 0;
        for (int r = 0; r < labels.length; r++) {
            for (int c = 0; c < labels[r].length; c++) {
                if (icons[r][c] < 0) {
                    drawLabel(positions[r][c][0], positions[r][c][1], type, sizes[r][c][0], labels[r][c], selected == index);
                } else {
                    drawIconBox(positions[r][c][0], positions[r][c][1], type, sizes[r][c][0], icons[r][c], selected == index);
                }
                index++;
            }
        }
    }

    /**
     * Icon boxes for every item of icons, the item numbered selected shown selected.
     */
    public static void drawIconGrid(short[][] icons, short[][][] positions, short[][][] sizes, int selected, int type) {
        int index = 0;
        for (int r = 0; r < icons.length; r++) {
            for (int c = 0; c < icons[r].length; c++) {
                drawIconBox(positions[r][c][0], positions[r][c][1], type, sizes[r][c][0], icons[r][c], selected == index);
                index++;
            }
        }
    }

    public static void drawIconGridStyled(short[][] icons, short[][][] positions, short[][][] sizes, int selected, byte[][] types) {
        int index = 0;
        for (int r = 0; r < icons.length; r++) {
            for (int c = 0; c < icons[r].length; c++) {
                drawIconBox(positions[r][c][0], positions[r][c][1], types[r][c], sizes[r][c][0], icons[r][c], selected == index);
                index++;
            }
        }
    }

    /**
     * If the rectangle overlaps the clip asn, edges touching included, sets the clip to their
     * intersection and returns true; otherwise leaves the clip as it is and returns false.
     * Rectangle 10,10,50,50 against clip 0,0,40,100 gives 10,10,30,50.
     */
    private static boolean clipIntersect(int x, int y, int a1, int a2, int[] asn) {
        boolean flag;

        if (x <= asn[0] + asn[2] && x + a1 >= asn[0] && y <= asn[1] + asn[3] && y + a2 >= asn[1]) {
            int ax, ay;
            if (asn[0] > x) ax = asn[0];
            else ax = x;
            if (asn[1] > y) ay = asn[1];
            else ay = y;
            scriptAPI.ScriptApi.ClipGraphics.setClip(ax, ay, (asn[0] + asn[2] < x + a1 ? asn[0] + asn[2] : x + a1) - ax, (asn[1] + asn[3] < y + a2 ? asn[1] + asn[3] : y + a2) - ay);
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * True when some element equals num; an empty array gives false.
     */
    public static boolean containsInt(int num, int[] as) {
        boolean found = false;
        for (int i = 0; i < as.length; i++) {
            if (num == as[i]) {
                found = true;
                break;
            }
        }
        return found;
    }

    public static boolean containsString(String str, String[] as) {
        boolean found = false;
        for (int i = 0; i < as.length; i++) {
            if (str.equals(as[i])) {
                found = true;
                break;
            }
        }
        return found;
    }

    public static boolean containsBoolean(boolean b, boolean[] as) {
        boolean found = false;
        for (int i = 0; i < as.length; i++) {
            if (b == as[i]) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Height of the first image of button row i, used across the class as the row height; i at or
     * past the table end gives 0.
     */
    public static int iconWidth(int i) {
        int ax = 0;
        if (i < buttonImages.length)
            ax = scriptAPI.ScriptApi.SpriteApi.getHeight(buttonImages[i][0], 0);
        return ax;
    }

    /**
     * Draws a strip of button row iconRow stretched to width and centres sprite digit on it, 12 px
     * lower for row 0; digit -1 draws the strip only. Returns the row height.
     */
    public static int drawIconWithLabel(int iconRow, int x, int y, int width, int digit) {

        int n = iconWidth(iconRow);
        drawButtonStrip(iconRow, x, y, width);

        if (digit != -1) {
            int dw = scriptAPI.ScriptApi.SpriteApi.getWidth(digit, 0);
            int dh = scriptAPI.ScriptApi.SpriteApi.getHeight(digit, 0);
            if (iconRow == 0) {
                scriptAPI.ScriptApi.SpriteApi.draw(digit, x + (width - dw) / 2, (y + 12) + (n - dh) / 2, 0);
            } else {
                scriptAPI.ScriptApi.SpriteApi.draw(digit, x + (width - dw) / 2, y + (n - dh) / 2, 0);
            }
        }
        return n;
    }

    /**
     * Same cells and padding as drawNumber for the absolute value of i, so a negative number is
     * drawn without sign; n1 -1 means natural length, and the return is n1 cells wide whether or
     * not it draws.
     */
    public static int drawIntNumber(int iconRow, int i, int n1, int startX, int startY, boolean isRealDraw) {
        int digits = 0;
        String curStr = scriptAPI.ScriptApi.ArrayUtils.abs(i) + "";
        int curLen = curStr.length();

        if (n1 == -1) n1 = curLen;

        int w = iconWidthByRow(iconRow);
        int pad = n1 - curLen;
        while (pad > 0) {
            pad--;
            if (isRealDraw) {
                drawDigit(0, iconRow, startX, startY);
            }
            startX += w;
        }

        while (digits < curLen) {
            int deltaDx = scriptAPI.ScriptApi.RoleInfo.parseInt(curStr.substring(digits, digits+1));
            if (isRealDraw) {
                drawDigit(deltaDx, iconRow, startX, startY);
            }
            startX += w;
            digits++;
        }

        return n1 * w;
    }

    /**
     * Vertical counterpart of drawBarStrip from sliderImages: a lid at the top, a flipped lid
     * ending at y + level, middle tiles between them, and the knob centred on the whole length.
     * Returns the lid height.
     */
    public static int drawBarStripEx(int x, int y, int type, int level, boolean isSelected) {
        short lid, md;
        lid = sliderImages[type][0];
        md = sliderImages[type][1];

        int lidWidth = scriptAPI.ScriptApi.SpriteApi.getWidth(lid, 0);
        int lidHeight = scriptAPI.ScriptApi.SpriteApi.getHeight(lid, 0);
        int midHeight = scriptAPI.ScriptApi.SpriteApi.getHeight(md, 0);

        scriptAPI.ScriptApi.SpriteApi.draw(lid, x, y, 0);
        if (level > lidHeight)
            scriptAPI.ScriptApi.SpriteApi.draw(lid, x, y + level - lidHeight, 1);

        int mi = 0;
        // level 100, lid 10, tile 30: 80 / 30 rounds up to 3 tiles, the last clipped to stop where
        // the lower lid begins.
        if (level - lidHeight * 2 > 0)
            mi = (level - lidHeight * 2) / midHeight + (((level - lidHeight * 2)) % midHeight == 0 ? 0 : 1);

        int[] clip = null;
        for (int i = 0; i < mi; i++) {

            int hx=y + lidHeight + i * midHeight;
            if (i == mi - 1) {
                clip = scriptAPI.ScriptApi.ClipGraphics.getClip();
                setClipInside(clip[0], clip[1], clip[2], clip[3], x, hx, lidWidth, y + level-lidHeight- hx);
            }
            scriptAPI.ScriptApi.SpriteApi.draw(md, x, hx, 0);

        }
        if (clip != null) scriptAPI.ScriptApi.ClipGraphics.setClip(clip[0], clip[1], clip[2], clip[3]);

        int bw = scriptAPI.ScriptApi.SpriteApi.getWidth(sliderImages[type][2], 0);
        int bh = scriptAPI.ScriptApi.SpriteApi.getHeight(sliderImages[type][2], 0);
        // The knob is drawn with transform 2 when selected and 0 otherwise.
        scriptAPI.ScriptApi.SpriteApi.draw(sliderImages[type][2], x + (lidWidth - bw) / 2, y + (level - bh) / 2, isSelected ? 2 : 0);

        return lidHeight;
    }

    /**
     * Draws the number background and, when flag is set, centres the mark on it using the mark's
     * height for both axes; returns the background width.
     */
    public static int drawCaptionNumber(int x, int y, boolean flag) {
        scriptAPI.ScriptApi.SpriteApi.draw(NUMBER_BG, x, y, 0);
        int width = scriptAPI.ScriptApi.SpriteApi.getWidth(NUMBER_BG, 0);
        int w = scriptAPI.ScriptApi.SpriteApi.getHeight(NUMBER_MARK, 0);
        if (flag) {
            scriptAPI.ScriptApi.SpriteApi.draw(NUMBER_MARK, x + (scriptAPI.ScriptApi.SpriteApi.getWidth(NUMBER_BG, 0) - w) / 2, y + (scriptAPI.ScriptApi.SpriteApi.getHeight(NUMBER_BG, 0) - w) / 2, 0);
        }
        return width;
    }

    /**
     * Position of the first element equal to num, or -1.
     */
    public static int indexOfInt(int num, int[] as) {
        int idx=-1;
        for (int i = 0; i < as.length; i++) {
            if (num == as[i]) {
                idx=i;
                break;
            }
        }
        return idx;
    }

    /**
     * Height text s takes when wrapped to centerWidth, the way drawTextArea output is laid out:
     * each line break adds font height plus 2 and the last line adds a font height. One character
     * is measured at a time, so with 10 px characters and width 100 the eleventh character starts
     * line two; an empty string gives one font height.
     */
    public static int measureWrappedHeight(String s, int centerWidth) {
        String tp;
        int tpos = 0;
        int max = s.length();
        int lastCentreWidth = 0;
        for (int i = 0; i < max; i++) {
            tp = s.substring(i, i + 1);
            if (tp.equals("\n")) {
                tpos = tpos + scriptAPI.ScriptApi.ClipGraphics.getFontHeight() + 2;
                lastCentreWidth = 0;
            } else if (i + 4 < max && (tp.equals("<")) && s.substring(i + 1, i + 2).equals("b") && s.substring(i + 2, i + 3).equals("r") && s.substring(i + 3, i + 4).equals("/") && s.substring(i + 4, i + 5).equals(">")) {
                tpos = tpos + scriptAPI.ScriptApi.ClipGraphics.getFontHeight() + 2;
                i = i + 4;
                lastCentreWidth = 0;
            } else {
                if (lastCentreWidth + scriptAPI.ScriptApi.ClipGraphics.stringWidth(tp) > centerWidth) {
                    tpos = tpos + scriptAPI.ScriptApi.ClipGraphics.getFontHeight() + 2;
                    lastCentreWidth = 0;
                }
                lastCentreWidth = lastCentreWidth + scriptAPI.ScriptApi.ClipGraphics.stringWidth(tp);
            }
        }

        tpos = tpos + scriptAPI.ScriptApi.ClipGraphics.getFontHeight();
        return tpos;
    }

    public static int indexOfString(String str, String[] as) {
        int idx=-1;
        for (int i = 0; i < as.length; i++) {
            if (str.equals(as[i])) {
                idx=i;
                break;
            }
        }
        return idx;
    }

    public static int indexOfBoolean(boolean b, boolean[] as) {
        int idx=-1;
        for (int i = 0; i < as.length; i++) {
            if (b == as[i])  {
                idx=i;
                break;
            }
        }
        return idx;
    }

    /**
     * Builds "a-b-c hh:mm:ss" from six date fields of time, padding the last three to two digits;
     * the first three are not padded.
     */
    public static String formatDateTime(long time) {
        String tp = scriptAPI.ScriptApi.RoleInfo.getDateField(time, 1) + "-";
        tp += scriptAPI.ScriptApi.RoleInfo.getDateField(time, 2) + "-";
        tp += scriptAPI.ScriptApi.RoleInfo.getDateField(time, 5) + " ";
        int tp1;
        tp1 = scriptAPI.ScriptApi.RoleInfo.getDateField(time, 11);
        if (tp1 < 10) tp = tp + "0" + tp1 + ":";
        else tp = tp + tp1 + ":";
        tp1 = scriptAPI.ScriptApi.RoleInfo.getDateField(time, 12);
        if (tp1 < 10) tp = tp + "0" + tp1 + ":";
        else tp = tp + tp1 + ":";
        tp1 = scriptAPI.ScriptApi.RoleInfo.getDateField(time, 13);
        if (tp1 < 10) tp = tp + "0";
        tp += tp1;
        return tp;
    }

    /**
     * Drops any pending press, so pressState reports 0 until a new press starts.
     */
    public static void resetTime() {
        pressStartTime = 0L;
    }

    /**
     * Draws one frame of the glass animation at x, y only while enabled, creating and removing the
     * animation within the call.
     */
    public static void drawGlass(int x, int y) {
        if (glassEnabled) {
            scriptAPI.ScriptApi.SpriteApi.createAnimation("glass", 3030, x, y);
            scriptAPI.ScriptApi.SpriteApi.setAnimationAction("glass", 0, -1);
            scriptAPI.ScriptApi.SpriteApi.drawAnimation("glass", x, y);
            scriptAPI.ScriptApi.SpriteApi.updateAnimation("glass");
            scriptAPI.ScriptApi.SpriteApi.removeAnimation("glass", true);
        }
    }

    /**
     * Draws the timer track sprite at x, y and a sprite that moves right 8 px each SCROLL_INTERVAL
     * and jumps back to the start.
     */
    public static void drawTipTimer(int x, int y, int right) {
        int width = scriptAPI.ScriptApi.SpriteApi.getWidth(8127, 0);
        int height = scriptAPI.ScriptApi.SpriteApi.getHeight(8127, 0);
        scriptAPI.ScriptApi.SpriteApi.draw(8126, x, y, 0);

        // right becomes the limit for the sprite centre: with right 200 and a 20 px sprite the
        // limit is 190, so offsets run 0, 8, … 176 and the step to 184 wraps to 0.
        right = right - width / 2;
        if (scriptAPI.ScriptApi.RoleInfo.currentTime() - lastScrollTime >= SCROLL_INTERVAL) {

            lastScrollTime = scriptAPI.ScriptApi.RoleInfo.currentTime();
            scrollPos += 8;
            if (scrollPos + width / 2 >= right) scrollPos = 0;

        }

        scriptAPI.ScriptApi.SpriteApi.draw(8127, x + scrollPos, y - height / 4 + 6, 0);
    }

    /**
     * Starts a press only when none is pending, recording its target rectangle and the pointer
     * position; an x of -1 from the pointer means no touch, leaving touchActive false.
     */
    public static void startPress(int n1, int o1, int p1, int q1) {
        if (pressStartTime == 0L) {

            pressStartTime = scriptAPI.ScriptApi.RoleInfo.currentTime();
            pressX = n1;
            pressY = o1;
            pressWidth = p1;
            pressHeight = q1;
            touchX = 0;
            touchY = 0;
            if (scriptAPI.ScriptApi.InputApi.getPointerX() != -1) {
                touchX = scriptAPI.ScriptApi.InputApi.getPointerX();
                touchY = scriptAPI.ScriptApi.InputApi.getPointerY();

                touchActive = true;
            } else touchActive = false;
        }
    }

    /**
     * Draws a row-11 input frame len wide, text s 5 px in and centred vertically, and when
     * showPoint is set a bar after the text.
     */
    public static void drawInputCursor(int x, int y, int len, int limit, String s, boolean showPoint) {
        drawLabel(x, y, 11, len, "", false);
        x = x + 5;
        y = y + (iconWidth(11) - scriptAPI.ScriptApi.ClipGraphics.getFontHeight()) / 2;
        scriptAPI.ScriptApi.ClipGraphics.setColor(DialogScreen.textColors[0]);
        scriptAPI.ScriptApi.ClipGraphics.drawString(s, x, y, 0);
        inputPoint++;
        // The bar shows for 20 of every 40 calls; the counter is set back to 0 during a visible
        // phase once past 500.
        if (showPoint && inputPoint % 40 < 20) {
            if (inputPoint > 500)
                inputPoint = 0;
            scriptAPI.ScriptApi.ClipGraphics.drawString("|", x + scriptAPI.ScriptApi.ClipGraphics.stringWidth(s), y, 0);
        }

    }

    /**
     * Mode 1 tip without buttons: 30 s timeout and timer animation, marked shown with one dimmed
     * frame.
     */
    public static void showWaitTip(String text) {
        openTip(text, null, null, null, 1);
        tipShown = true;
        dimBackground = true;
    }

    /*
     * Draws text cut off with "..." when it is wider than the given width
     */
    public static void drawClippedText(String tp, int x, int y, int width, int id) {
        // Text wider than width is rebuilt one character at a time.
        scriptAPI.ScriptApi.ClipGraphics.setColor(id);
        String as = "";
        if (scriptAPI.ScriptApi.ClipGraphics.stringWidth(tp) > width) {

            int Length = tp.length();

            int tp1 = 0;
            for (int ii = 0; ii < Length; ii++) {
                String p = tp.substring(ii, ii + 1);
                int TT = scriptAPI.ScriptApi.ClipGraphics.stringWidth(p);
                tp1 += TT;
                as += p;
                // Stops and appends "..." once the width so far plus two more of the current
                // character reaches width, unless at the last character; with 8 px characters and
                // width 50 the fifth gives 40 + 16 = 56, drawing "abcde...".
                if (ii <= Length - 2 && tp1 + TT * 2 >= width) {
                    as += "...";
                    break;
                }
            }
        }
        else 
        	as = tp;
        scriptAPI.ScriptApi.ClipGraphics.drawString(as, x, y, 0);
    }

    public static void setTipShown(boolean var) {
        tipShown = var;
    }

    /**
     * A press with an all-zero rectangle resolves by time alone through pressState; one with a
     * rectangle goes through releasePress, which also checks where the pointer was lifted. Both
     * return 0 for none, 1 while pending and 2 once done.
     */
    public static int computePressState() {
        if (pressX == 0 && pressY == 0 && pressWidth == 0 && pressHeight == 0) {
            return pressState();
        } else return releasePress();
    }

    /**
     * Width of the first image of button row m.
     */
    public static int iconTextWidth(int m) {
        return scriptAPI.ScriptApi.SpriteApi.getWidth(buttonImages[m][0], 0);
    }

    /**
     * Copies cell digit of row's sheet to x, y and returns the cell width, e.g. digit 5 with 10 px
     * cells reads source x 50. Cell 11 serves as the separator in the number pairs, cell 16 as the
     * time separator.
     */
    public static int drawDigit(int digit, int row, int x, int y) {
        int iw = iconWidthByRow(row);

        // Row 7 has fewer cells, so its separator 16 is read from cell 10 instead.
        int tp = row == 7 && digit == 16 ? 10 : digit;
        scriptAPI.ScriptApi.SpriteApi.drawRegion(digitImages[row], x, y, iw * tp, 0, iw, iconTextHeight(row), 0, false);
        return iw;
    }

    /**
     * Like drawTwoCountIcons without the button image: li and ri are centred in row-11 digits
     * around a separator, and the parameter width gives the top y. Returns -1 whatever it draws.
     */
    public static int drawIconRowWide(int x, int width, int i, int li, int ri) {
        int iRight = drawIntNumber(11, li, -1, -100, -100, false);
        int iLeft = drawIntNumber(11, ri, -1, -100, -100, false);
        drawIntNumber(11, li, -1, x + (iconTextWidth(i) - (iLeft + iRight + 9)) / 2, width + (iconWidth(i) - scriptAPI.ScriptApi.SpriteApi.getHeight(digitImages[i], 0)) / 2, true);
        drawDigit(11, 11, (iconTextWidth(i) - (iLeft + iRight + 9)) / 2 + x + iRight, width + (iconWidth(i) - scriptAPI.ScriptApi.SpriteApi.getHeight(digitImages[i], 0)) / 2);
        drawIntNumber(11, ri, -1, x + ((iconTextWidth(i) - (iLeft + iRight + 9)) / 2 + iRight + 9), width + (iconWidth(i) - scriptAPI.ScriptApi.SpriteApi.getHeight(digitImages[i], 0)) / 2, true);
        return -1;
    }

    /**
     * Returns id when that sprite is loaded, else a fallback icon chosen by num.
     */
    public static short selectIcon(int id, int num) {
        if (scriptAPI.ScriptApi.SpriteApi.isLoaded(id)) return (short) id;
        return num == 0 ? FALLBACK_ICON_0 : FALLBACK_ICON_1;
    }


    public static void setMessage(String str) {
        message = str;

    }

    /**
     * With at most one button the shown flag follows the visible flag.
     */
    public static void setTipVisible(boolean flag) {
        tipVisible = flag;
        if (buttonCount <= 1)
            tipShown = flag;
    }


    /**
     * True when the three date fields queried with 11, 12 and 13 are all 0.
     */
    public static boolean isZeroTime(long tm) {
        int h, mi, s;
        h = scriptAPI.ScriptApi.RoleInfo.getDateField(tm, 11);
        mi = scriptAPI.ScriptApi.RoleInfo.getDateField(tm, 12);
        s = scriptAPI.ScriptApi.RoleInfo.getDateField(tm, 13);
        scriptAPI.ScriptApi.RoleInfo.getDateField(tm, 1);
        scriptAPI.ScriptApi.RoleInfo.getDateField(tm, 2);
        scriptAPI.ScriptApi.RoleInfo.getDateField(tm, 5);

        return h == 0 && mi == 0 && s == 0;
    }

    /**
     * 0 with no press pending; 2 once MAX_TOUCH_HOLD ms have passed and the pointer is up,
     * clearing input and the press; 1 otherwise. A press started at 1000 gives 1 at 1050 and 2 at
     * 1120 with the pointer lifted.
     */
    public static int pressState() {
        int i = scriptAPI.ScriptApi.InputApi.getPointerX();
        if (pressStartTime == 0L) {
            return 0;
        } else if (GameFlow.currentServerTime() - pressStartTime >= MAX_TOUCH_HOLD && i == -1) {
            scriptAPI.ScriptApi.InputApi.clearInput();
            pressStartTime = 0L;
            return 2;
        }

        return 1;

    }


    /**
     * Number of decimal digits for 0 to 999,999,999; values below 10, negatives included, give 1,
     * and 10^9 or more gives 0.
     */
    public static int digitCount(long l) {
        if (l < 10)
            return 1;
        if (l / 10 < 10)
            return 2;
        if (l / 100 < 10)
            return 3;
        if (l / 1000 < 10)
            return 4;
        if (l / 10000 < 10)
            return 5;
        if (l / 100000 < 10)
            return 6;
        if (l / 1000000 < 10)
            return 7;
        if (l / 10000000 < 10)
            return 8;
        if (l / 100000000L < 10)
            return 9;
        return 0;
    }

    /**
     * Preloads each sprite of strip row i; an index past the table does nothing.
     */
    public static void drawTileRow(int i) {
        if (i < stripImages.length) {
            for (int j = 0; j < stripImages[i].length; j++)
                scriptAPI.ScriptApi.SpriteApi.preload(stripImages[i][j]);
        }
    }

    /**
     * Same layout as drawBarStrip with buttonImages row type: entry 0 as end caps, the right one
     * mirrored, entry 1 as middle tiles rounded up and the last clipped before the right cap.
     */
    private static void drawButtonStrip(int type, int x, int y, int width) {
        int buh;
        int buwMid;
        short bg, bd;
        bg = buttonImages[type][0];
        bd = buttonImages[type][1];

        int buw = scriptAPI.ScriptApi.SpriteApi.getWidth(bg, 0);
        buh = scriptAPI.ScriptApi.SpriteApi.getHeight(bg, 0);
        buwMid = scriptAPI.ScriptApi.SpriteApi.getWidth(bd, 0);

        scriptAPI.ScriptApi.SpriteApi.draw(bg, x, y, 0);

        if (width > buw)
            scriptAPI.ScriptApi.SpriteApi.draw(bg, x + width - buw, y, 2);

        int mi = 0;
        if (width - buw * 2 > 0)
            mi = (width - buw * 2) / buwMid + (((width - buw * 2)) % buwMid == 0 ? 0 : 1);
        int[] asn = null;
        for (int m = 0; m < mi; m++) {
            if (m == mi - 1) {
                asn = scriptAPI.ScriptApi.ClipGraphics.getClip();
                setClipInside(asn[0], asn[1], asn[2], asn[3], x + buw + m * buwMid, y, x + width - buw - (x + buw + m * buwMid), buh);
            }

            scriptAPI.ScriptApi.SpriteApi.draw(bd, x + buw + m * buwMid, y, 0);
        }
        if (asn != null) {
            scriptAPI.ScriptApi.ClipGraphics.setClip(asn[0], asn[1], asn[2], asn[3]);

        }

    }

    /**
     * Draws box type bx at x, i with width right and height downy from its corner, edge and fill
     * sprites; types past the table draw nothing. Both branches save the clip first and restore it
     * at the end.
     */
    public static void drawBox(int bx, int x, int i, int right, int downy) {
        if (bx < boxImages.length) {
            boolean flag = true;
            // The cached branch is used only with render mode 1 on a platform other than "j2me";
            // otherwise tiles are drawn one by one.
            if (RenderConfig.getRenderMode() != 1 || DeviceInfo.getPlatform().equals("j2me"))
                flag = false;
            if (!flag) {
                short bg, bd, bb, bmd;
                bg = boxImages[bx][0];
                bd = boxImages[bx][1];
                bb = boxImages[bx][2];
                bmd = boxImages[bx][3];

                int buw = scriptAPI.ScriptApi.SpriteApi.getWidth(bg, 0);
                int buh = scriptAPI.ScriptApi.SpriteApi.getHeight(bg, 0);
                int buwMid = scriptAPI.ScriptApi.SpriteApi.getWidth(bd, 0);
                int buhMid = scriptAPI.ScriptApi.SpriteApi.getHeight(bb, 0);
                // Middle tiles across and down, rounded up, 0 when the box is no larger than two
                // corners: height 100, corner 16 and tile 20 give 68 / 20 rounded up to 4.
                int hm = (downy - buh * 2) / buhMid + ((downy - buh * 2) % buhMid == 0 ? 0 : 1);
                int wm = (right - buw * 2) / buwMid + ((right - buw * 2) % buwMid == 0 ? 0 : 1);
                if (downy <= buh * 2)
                    hm = 0;
                if (right <= buw * 2)
                    wm = 0;
                if (hm < 0)
                    hm = 0;
                if (wm < 0)
                    wm = 0;
                // these box types leave the middle empty
                boolean b = bx == 3 || bx == 21;
                int r[] = scriptAPI.ScriptApi.ClipGraphics.getClip();
                int tx, ty;
                ty = i;

                // Draws the top-left corner, top edge, left edge and middle, skipping the last
                // middle row and column; those and the right and bottom borders are drawn after
                // this, each clipped so tiles rounded up do not spill over the border.
                for (int mi = 0; mi < hm + 1; mi++) {
                    ty += mi == 0 ? 0 : (mi == 1 ? buh : buhMid);

                    tx = x;
                    for (int m = 0; m < wm + 1; m++) {
                        tx += m == 0 ? 0 : (m == 1 ? buw : buwMid);
                        if (mi == hm && hm != 0) continue;
                        if (m == wm && wm != 0) continue;

                        if ((b && mi > 0 && mi < hm + 1 && m > 0 && m < wm + 1))
                            continue;
                        if (mi == 0) {
                            if (m == 0) {
                                scriptAPI.ScriptApi.SpriteApi.draw(bg, tx, ty, 0);
                            } else if (m == wm + 1) {
                                scriptAPI.ScriptApi.SpriteApi.draw(bg, tx, ty, 2);
                            } else {
                                scriptAPI.ScriptApi.SpriteApi.draw(bd, tx, ty, 0);
                            }
                        } else if (mi == hm + 1) {
                            if (m == 0) {
                                scriptAPI.ScriptApi.SpriteApi.draw(bg, tx, ty, 1);
                            } else if (m == wm + 1) {
                                scriptAPI.ScriptApi.SpriteApi.draw(bg, tx, ty, 3);
                            } else {
                                scriptAPI.ScriptApi.SpriteApi.draw(bd, tx, ty, 1);
                            }
                        } else {
                            if (m == 0) {
                                scriptAPI.ScriptApi.SpriteApi.draw(bb, tx, ty, 0);
                            } else if (m == wm + 1) {
                                scriptAPI.ScriptApi.SpriteApi.draw(bb, tx, ty, 2);
                            } else {
                                scriptAPI.ScriptApi.SpriteApi.draw(bmd, tx, ty, 0);
                            }
                        }

                    }

                }

                // The bottom border is drawn along bottomY with transform 1, clipped to its own
                // strip, or when there is no middle row to the part below the top corner.
                int bottomY = i + downy - buh;
                int stripY;
                int stripH;
                if (hm > 0) {
                    stripY = bottomY;
                    stripH = buh;
                } else {
                    stripH = downy - buh;
                    stripY = i + buh;
                }
                if (clipIntersect(x, stripY, right, stripH, r)) {
                    tx = x;

                    for (int m = 0; m < wm + 1; m++) {
                        if (m == wm && wm != 0) continue;

                        tx +=  (m == 0 ? 0 : (m == 1 ? buw : buwMid));
                        scriptAPI.ScriptApi.SpriteApi.draw(m == 0 ? bg : bd, tx, bottomY, 1);
                    }
                }
                // The right border is drawn at rightX with transform 2 in the same way, clipped to
                // its column.
                int rightX = x + right - buw;
                int stripX;
                int stripW;
                if (wm > 0) {
                    stripX = rightX;
                    stripW = buw;
                } else {
                    stripW = right - buw;
                    stripX = x + buw;
                }
                if (clipIntersect(stripX, i, stripW, downy, r)) {

                    ty = i;
                    for (int mi = 0; mi < hm + 1; mi++) {
                        ty += mi == 0 ? 0 : (mi == 1 ? buh : buhMid);
                        if (mi == hm && hm != 0) continue;

                        scriptAPI.ScriptApi.SpriteApi.draw(mi == 0 ? bg : bb, rightX, ty, 2);
                    }
                }
                clipIntersect(stripX, stripY, stripW, stripH, r);

                // The bottom-right corner, transform 3, is clipped to where the bottom and right
                // strips overlap.
                scriptAPI.ScriptApi.SpriteApi.draw(bg, x + right - buw, i + downy - buh, 3);

                // The last middle row starts at its natural position and is clipped to end at the
                // bottom border; its own last column cell is left for the final cell below.
                if (hm > 0) {
                    int bbi = i + buh + (hm - 1) * buhMid;
                    if (clipIntersect(x, bbi, right, downy - (buh * 2 + (hm - 1) * buhMid), r)) {
                        tx = x;
                        for (int m = 0; m < wm + 2; m++) {
                            if (m == wm) continue;

                            if (m == wm + 1) tx = x + right - buw;
                            else tx += m == 0 ? 0 : (m == 1 ? buw : buwMid);
                            if (b && m > 0 && m < wm + 1) continue;
                            if (m == 0) {
                                scriptAPI.ScriptApi.SpriteApi.draw(bb, tx, bbi, 0);
                            } else if (m == wm + 1) {
                                scriptAPI.ScriptApi.SpriteApi.draw(bb, tx, bbi, 2);
                            } else {
                                scriptAPI.ScriptApi.SpriteApi.draw(bmd, tx, bbi, 0);
                            }
                        }
                    }
                }
                // Likewise the last middle column is clipped to end at the right border.
                if (wm > 0) {
                    int bbi = x + buw + (wm - 1) * buwMid;
                    if (clipIntersect(bbi, i, right - (buw * 2 + (wm - 1) * buwMid), downy, r)) {
                        ty = i;
                        for (int mi = 0; mi < hm + 2; mi++) {
                            if (mi == hm) continue;
                            if (mi == hm + 1) ty = i + downy - buh;
                            else ty += (mi == 0 ? 0 : mi == 1 ? buh : buhMid);
                            if (b && mi > 0 && mi < hm + 1) continue;
                            if (mi == 0) {
                                scriptAPI.ScriptApi.SpriteApi.draw(bd, bbi, ty, 0);
                            } else if (mi == hm + 1) {
                                scriptAPI.ScriptApi.SpriteApi.draw(bd, bbi, ty, 1);
                            } else {
                                scriptAPI.ScriptApi.SpriteApi.draw(bmd, bbi, ty, 0);
                            }
                        }
                    }
                }
                // The cell where the last row and column meet takes index 3 minus 2 if there is no
                // middle row and minus 1 if there is no middle column: fill with both, a vertical
                // edge with only rows, a horizontal edge with only columns.
                if (b && (hm == 0 || wm == 0) || bx != 3 && (hm > 0 || wm > 0)) {
                    int bbx = x + (wm > 0 ? (wm - 1) * buwMid + buw : 0);
                    int bby = i + (hm > 0 ? (hm - 1) * buhMid + buh : 0);

                    if (clipIntersect(bbx, bby, wm == 0 ? right - buwMid : right - (buw * 2 + (wm - 1) * buwMid), hm == 0 ? downy - buhMid : downy - (buh * 2 + (hm - 1) * buhMid), r)) {
                        scriptAPI.ScriptApi.SpriteApi.draw(boxImages[bx][3 - (hm == 0 ? 2 : 0) - (wm == 0 ? 1 : 0)], bbx, bby, 0);
                    }
                }
                scriptAPI.ScriptApi.ClipGraphics.setClip(r[0], r[1], r[2], r[3]);
                if (flag) {
                    scriptAPI.ScriptApi.ClipGraphics.endCacheDraw();
                }

            } else {
                // Builds three cached images per box type once: a MAX_VALUE wide row of top edge
                // tiles, a MAX_VALUE tall column of side tiles, and unless the type is 3, 10 or 11
                // a MAX_VALUE square of fill. Borders and fill are then drawn by repeating these
                // cached images rather than single tiles.
                short bg, bd, bb, bmd;

                bg = boxImages[bx][0];
                bd = boxImages[bx][1];
                bb = boxImages[bx][2];
                bmd = boxImages[bx][3];

                int buw = scriptAPI.ScriptApi.SpriteApi.getWidth(bg, 0);
                int buh = scriptAPI.ScriptApi.SpriteApi.getHeight(bg, 0);
                int buwMid = scriptAPI.ScriptApi.SpriteApi.getWidth(bd, 0);
                int buhMid = scriptAPI.ScriptApi.SpriteApi.getHeight(bb, 0);
                String keyPrefix = "boxCache_CL_" + bx;
                String keyWidth = keyPrefix + "_up_down";
                String keyHeight = keyPrefix + "_left_right";
                String keyMid = keyPrefix + "_mid";
                boolean b = bx != 3 && bx != 10 && bx != 11;

                // Cached images are built only when hasCache reports none for the key at that
                // size; each is drawn between beginCache and endCacheDraw and then saved under its
                // key.
                if (!scriptAPI.ScriptApi.ClipGraphics.hasCache(keyWidth, MAX_VALUE, buh, true)) {
                    int mi = MAX_VALUE / buwMid + 1;
                    int mx = 0;
                    scriptAPI.ScriptApi.ClipGraphics.beginCache(keyWidth);
                    for (int m = 0; m < mi; m++) {

                        scriptAPI.ScriptApi.SpriteApi.draw(bd, mx, 0, 0);

                        mx += buwMid;
                    }
                    scriptAPI.ScriptApi.ClipGraphics.endCacheDraw();
                    scriptAPI.ScriptApi.ClipGraphics.saveCache(keyWidth);

                }

                if (!scriptAPI.ScriptApi.ClipGraphics.hasCache(keyHeight, buw, MAX_VALUE, true)) {
                    int mi = MAX_VALUE / buhMid + 1;
                    int my = 0;
                    scriptAPI.ScriptApi.ClipGraphics.beginCache(keyHeight);
                    for (int m = 0; m < mi; m++) {

                        scriptAPI.ScriptApi.SpriteApi.draw(bb, 0, my, 0);

                        my += buhMid;
                    }
                    scriptAPI.ScriptApi.ClipGraphics.endCacheDraw();
                    scriptAPI.ScriptApi.ClipGraphics.saveCache(keyHeight);

                }
                if (b && !scriptAPI.ScriptApi.ClipGraphics.hasCache(keyMid, MAX_VALUE, MAX_VALUE, true)) {
                    int miWidth = MAX_VALUE / buhMid + 1;
                    int mi = MAX_VALUE / buwMid + 1;
                    scriptAPI.ScriptApi.ClipGraphics.beginCache(keyMid);
                    for (int m = 0; m < miWidth; m++) {
                        int my = buhMid * m;
                        for (int mm = 0; mm < mi; mm++) {

                            scriptAPI.ScriptApi.SpriteApi.draw(bmd, buwMid * mm, my, 0);
                        }
                    }
                    scriptAPI.ScriptApi.ClipGraphics.endCacheDraw();
                    scriptAPI.ScriptApi.ClipGraphics.saveCache(keyMid);

                }
                int r[] = scriptAPI.ScriptApi.ClipGraphics.getClip();
                // For a box narrower or shorter than two corners these hold the overlap, and the
                // right and bottom corners are clipped to begin where the left and top corners
                // end: corner 12 and width 20 give 4, so the right corner is drawn at x + 8 with
                // only x + 12 onward visible.
                int deltaWidth = buw * 2 - right;
                if (deltaWidth < 0)
                    deltaWidth = 0;
                int deltaHeight = buh * 2 - downy;
                if (deltaHeight < 0)
                    deltaHeight = 0;
                scriptAPI.ScriptApi.SpriteApi.draw(bg, x, i, 0);

                if (deltaHeight > 0)
                    clipIntersect(x, downy - buh + i + deltaHeight, right, buh, r);
                if (deltaHeight > 0)
                    clipIntersect(x, i + downy - buh + deltaHeight, buw, buh - deltaHeight, r);
                scriptAPI.ScriptApi.SpriteApi.draw(bg, x, i + downy - buh, 1);

                if (deltaWidth > 0 || deltaHeight > 0)
                    clipIntersect(x + right - buw + deltaWidth, i, buw - deltaWidth, buh, r);
                scriptAPI.ScriptApi.SpriteApi.draw(bg, x + right - buw, i, 2);
                if (deltaWidth > 0 || deltaHeight > 0)
                    clipIntersect(x + right - buw + deltaWidth, i + downy - buh + deltaHeight, buw - deltaWidth, buh - deltaHeight, r);
                scriptAPI.ScriptApi.SpriteApi.draw(bg, x + right - buw, i + downy - buh, 3);

                // Cached strips repeat every MAX_VALUE px: a 430 px edge needs 430 / 200 + 1 = 3
                // copies at +0, +200 and +400, clipped to 430.
                int hmi = (right - buw * 2) / MAX_VALUE + 1;

                if (right - buw * 2 > 0) {
                    int bbx = x + buw;
                    clipIntersect(bbx, i, right - buw * 2, buh, r);
                    for (int c = 0; c < hmi; c++) {
                        scriptAPI.ScriptApi.ClipGraphics.drawCache(keyWidth, c * MAX_VALUE + bbx, i, 0, 0);
                    }
                    int bby = i + downy - buh;
                    clipIntersect(bbx, bby + deltaHeight, right - buw * 2, buh - deltaHeight, r);
                    for (int c = 0; c < hmi; c++) {
                        scriptAPI.ScriptApi.ClipGraphics.drawCache(keyWidth, c * MAX_VALUE + bbx, bby, 1, 0);
                    }

                }

                int wmi = (downy - buh * 2) / MAX_VALUE + 1;
                if (downy - buh * 2 > 0) {
                    int bby = i + buh;
                    clipIntersect(x, bby, buw, downy - buh * 2, r);
                    for (int c = 0; c < wmi; c++) {
                        scriptAPI.ScriptApi.ClipGraphics.drawCache(keyHeight, x, c * MAX_VALUE + bby, 0, 0);
                    }
                    int tx = x + right - buw;
                    clipIntersect(tx + deltaWidth, bby, buw - deltaWidth, downy - buh * 2, r);
                    for (int c = 0; c < wmi; c++) {
                        scriptAPI.ScriptApi.ClipGraphics.drawCache(keyHeight, tx, c * MAX_VALUE + bby, 2, 0);
                    }
                }

                if (b && right - buw * 2 > 0 && downy - buh * 2 > 0) {
                    int bbx = x + buw;
                    int bby = i + buh;
                    clipIntersect(bbx, bby, right - buw * 2, downy - buh * 2, r);
                    for (int m = 0; m < wmi; m++) {
                        int ty = bby + m * MAX_VALUE;
                        for (int c = 0; c < hmi; c++) {
                            scriptAPI.ScriptApi.ClipGraphics.drawCache(keyMid, c * MAX_VALUE + bbx, ty, 0, 0);
                        }
                    }
                }
                scriptAPI.ScriptApi.ClipGraphics.setClip(r[0], r[1], r[2], r[3]);

            }

        }
    }

    /**
     * Splits s on '%' into the lines drawTipList reads.
     */
    public static void setTipList(String s) {
        tipList = scriptAPI.extAPI.TextUtil.split(s, "%");
    }

    /**
     * Sets dimBackground, the same flag setTipPendingFlag sets.
     */
    public static void setTipPending(boolean flag) {
        dimBackground = flag;
    }

    public static void setTimeout(int i) {
        timeout = i;
    }

    /**
     * Draws a track of width px from progressImages row style: middle tiles first, rounded up,
     * then both end caps on top so they cover any overrun.
     */
    private static void drawTileRowSmall(int x, int y, int width, int style) {
        int buw = scriptAPI.ScriptApi.SpriteApi.getWidth(progressImages[style][0], 0);
        int buwMid = scriptAPI.ScriptApi.SpriteApi.getWidth(progressImages[style][1], 0);

        int mi = (width - buw * 2) / buwMid + (((width - buw * 2)) % buwMid == 0 ? 0 : 1);
        for (int m = 0; m < mi; m++) {

            scriptAPI.ScriptApi.SpriteApi.draw(progressImages[style][1], x + buw + m * buwMid, y, 0);
        }
        scriptAPI.ScriptApi.SpriteApi.draw(progressImages[style][0], x, y, 0);
        scriptAPI.ScriptApi.SpriteApi.draw(progressImages[style][0], x + width - buw, y, 2);

    }

    /**
     * Draws the bar background and its fill clipped to width * level / 100 px, e.g. 200 and 35
     * give 70; the last argument is not read.
     */
    public static void drawProgressBar(int x, int y, int width, int level, int height) {
        scriptAPI.ScriptApi.SpriteApi.draw(8175, x, y + 4, 0);
        width = (width * level) / 100;
        int h = scriptAPI.ScriptApi.SpriteApi.getHeight(8175, 0);
        int r[] = scriptAPI.ScriptApi.ClipGraphics.getClip();
        clipIntersect(x + 1, y, width, h + 10, r);
        scriptAPI.ScriptApi.SpriteApi.draw(8174, x + 2, y + 4, 0);
        scriptAPI.ScriptApi.ClipGraphics.setClip(r[0], r[1], r[2], r[3]);
    }

    public static void setTipPendingFlag(boolean value) {
        dimBackground = value;
    }

    public static boolean isTouchActive() {
        return touchActive;
    }

    /**
     * Tracks the pointer each call and resolves a press that has a target rectangle: 0 with no
     * press, 1 while pending, and after MAX_TOUCH_HOLD ms with the pointer up 2 if the last touch
     * lay inside the rectangle grown by 10 px, else 0. The rectangle is cleared either way.
     */
    public static int releasePress() {
        int k = 0;
        int i = scriptAPI.ScriptApi.InputApi.getPointerX();
        if (i != -1) {
            touchX = scriptAPI.ScriptApi.InputApi.getPointerX();
            touchY = scriptAPI.ScriptApi.InputApi.getPointerY();
            touchActive = true;
        } else touchActive = false;

        if (pressStartTime != 0L) {
            if (scriptAPI.ScriptApi.RoleInfo.currentTime() - pressStartTime >= MAX_TOUCH_HOLD && i == -1) {
                scriptAPI.ScriptApi.InputApi.clearInput();
                pressStartTime = 0L;
                touchActive = false;
                // For rectangle 50, 50, 40, 20 a release counts when 40 < touchX < 100 and 40 <
                // touchY < 80.
                if (pressX + pressWidth + 10 > touchX && pressX - 10 < touchX && pressY - 10 < touchY && pressY + pressHeight + 10 > touchY) {
                    pressX = pressY = pressWidth = pressHeight = 0;
                    k = 2;
                } else {
                    pressX = pressY = pressWidth = pressHeight = 0;
                }

            } else {

                k = 1;
            }
        }
        return k;
    }


    /**
     * Key of the button at position i in the tip's group.
     */
    public static String getTipText(int i) {
        return valneRen.game.comUI.WidgetText.getItemKey(tipListKey, i);
    }

    /**
     * Draws a track of width px and a fill of width * percent / 100 px built from fill tiles,
     * clipped to the filled part. 200 px at 50 percent with 10 px tiles gives 100 px and 10 tiles:
     * the fill end at x, middles for tiles 1 to 8, and a mirrored end at x + 90.
     */
    public static void drawGauge(int x, int y, int width, int percent, int style) {
        drawTileRowSmall(x, y, width, style);
        int tp = (width * percent) / 100;
        int tp1 = scriptAPI.ScriptApi.SpriteApi.getHeight(progressImages[style][0], 0);
        int tp2 = scriptAPI.ScriptApi.SpriteApi.getHeight(progressImages[style][3], 0);
        int tp3 = scriptAPI.ScriptApi.SpriteApi.getWidth(progressImages[style][3], 0);
        int fillY = y + (tp1 - tp2) / 2;
        int r[] = scriptAPI.ScriptApi.ClipGraphics.getClip();
        int max = tp / tp3 + (tp % tp3 > 0 ? 1 : 0);

        clipIntersect(x + 1, y, tp, tp1, r);
        scriptAPI.ScriptApi.SpriteApi.draw(progressImages[style][2], x, fillY, 0);
        for (int i = 1; i < max - 1; i++)
            scriptAPI.ScriptApi.SpriteApi.draw(progressImages[style][i == 0 ? 2 : 3], i * tp3 + x, fillY, 0);

        if (max - 1 > 0)
            scriptAPI.ScriptApi.SpriteApi.draw(progressImages[style][2], x + tp - tp3, fillY, 2);
        scriptAPI.ScriptApi.ClipGraphics.setClip(r[0], r[1], r[2], r[3]);


    }


    /*
     * Recomputes the popup layout from the screen size
     */
    public static void layoutPopup() {
        // The screen size and button sizes go into DialogScreen first, since its size class
        // decides the popup size below.
        int screenWidth = scriptAPI.ScriptApi.RoleInfo.getScreenWidth();
        int screenHeight = scriptAPI.ScriptApi.RoleInfo.getScreenHeight();

        DialogScreen.screenWidth = screenWidth;
        DialogScreen.screenHeight = screenHeight;

        DialogScreen.sizeC = iconTextWidth(1);
        DialogScreen.sizeD = iconTextWidth(6);
        DialogScreen.sizeE = iconWidth(1);
        if (DialogScreen.getSizeClass() != 0) {
            if (DialogScreen.getSizeClass() == 2) {
                DialogScreen.getDesignHeight();
            } else if (DialogScreen.getSizeClass() == 1) {
                DialogScreen.getDesignWidth();
            } else if (DialogScreen.getSizeClass() == 3) {
                DialogScreen.getDesignWidth();
                DialogScreen.getDesignHeight();
            }
        }

        // Size class 0 gives a 320 × 300 popup, any other 370 × 370; position, header line and
        // bottom are then recomputed from the new size.
        if (DialogScreen.getSizeClass() == 0) {
            popupWidth = 320;
            popupHeight = 300;
        } else {
            popupWidth = 370;
            popupHeight = 370;
        }
        popupX = (scriptAPI.ScriptApi.RoleInfo.getScreenWidth() - TipPopup.popupWidth) / 2;
        popupY = (scriptAPI.ScriptApi.RoleInfo.getScreenHeight() - TipPopup.popupHeight) / 2;
        popupCenterY = (scriptAPI.ScriptApi.RoleInfo.getScreenHeight() - TipPopup.popupHeight) / 2 + iconWidth(9);
        popupBottom = popupY + popupHeight - popupCenterY;

        // Content area: 10 px narrower than the popup and as tall as popupBottom less 15 px and
        // DialogScreen.margin.
        DialogScreen.contentWidth = (short) (popupWidth - 10);
        DialogScreen.contentHeight = (short) (popupBottom - 15 - DialogScreen.margin);
    }

    /**
     * Returns x, y, width and height of the button at position i in the tip group, each cut to
     * short.
     */
    public static short[] getTipIcons(int i) {
        String tp1 = tipListKey;
        String tp = valneRen.game.comUI.WidgetText.getItemKey(tp1, i);
        return new short[]{
                (short) valneRen.game.comUI.WidgetText.getItemX(tp1, tp),
                (short) valneRen.game.comUI.WidgetText.getItemY(tp1, tp),
                (short) valneRen.game.comUI.WidgetSize.getWidth(tp),
                (short) valneRen.game.comUI.WidgetSize.getHeight(tp)};
    }

    public static int getPopupWidth() {
        return popupWidth;
    }

    /**
     * Sets selectedIndex, which drawTipScreen shows as progress percent in display mode 2.
     */
    public static void setIconCount(int i) {
        selectedIndex = i;
    }

    public static int getPopupHeight() {
        return popupHeight;
    }

    /**
     * Cell width of a digit sheet: rows 7 and 9 hold 11 and 12 cells, the others 19, so a 190 px
     * sheet gives 10 px cells.
     */
    public static int iconWidthByRow(int i) {
        if (i == 7)                return (scriptAPI.ScriptApi.SpriteApi.getWidth(digitImages[i], 0)) / 11;
        else if (i == 9) return (scriptAPI.ScriptApi.SpriteApi.getWidth(digitImages[i], 0)) / 12;
        else return (scriptAPI.ScriptApi.SpriteApi.getWidth(digitImages[i], 0)) / 19;
    }

    public static int getPopupX() {
        return popupX;
    }

    public static int iconTextHeight(int i) {
        return scriptAPI.ScriptApi.SpriteApi.getHeight(digitImages[i], 0);
    }

    public static int getPopupY() {
        return popupY;
    }

    /**
     * Selects item i of the tip button group.
     */
    public static void clearTipKey(int i) {
        valneRen.game.comUI.WidgetText.setSelected(tipListKey, i);
    }

    public static int getPopupCenterY() {
        return popupCenterY;
    }

    public static int getPopupBottom() {
        return popupBottom;
    }

    public static int getTipCount() {
        return buttonCount;
    }

    public static int getSelectedButton() {
        return selectedButton;
    }

    /**
     * Starts the ticker from its left edge with a random text and holds it still for 1500 ms.
     */
    public static void resetRewardTimer() {
        tickerTime = GameFlow.currentServerTime() + 1500L;
        tipIndex = (byte) scriptAPI.ScriptApi.ArrayUtils.randomInt(rewardTexts.length);
        tickerOffset = 0;
    }

    /**
     * Restarts the timeout count from now.
     */
    public static void markRewardTime() {
        timeoutStart = GameFlow.currentServerTime();
    }

    /**
     * Returns 200 once the timeout has run out, 100 when nothing happened, else the selected
     * button index, less 100 when the event key ends in "2". The timeout is checked first, so
     * buttons are ignored after it expires.
     */
    public static int handleTipInput() {
        int j = 100;

        if (timeout > 0 && GameFlow.currentServerTime() - timeoutStart >= timeout) {
            j = 200;
        } else if (tipListKey != null) {
            // One key code jumps the selection to the last button, another to the first, each
            // starting the press timer and clearing input.
            if (scriptAPI.ScriptApi.InputApi.isKeyPressed(262144)) {
                resetToStart();
                valneRen.game.comUI.WidgetText.setSelected(tipListKey, valneRen.game.comUI.WidgetText.getItemCount(tipListKey) - 1);
                scriptAPI.ScriptApi.InputApi.clearInput();
            } else if (scriptAPI.ScriptApi.InputApi.isKeyPressed(131072)) {
                resetToStart();
                valneRen.game.comUI.WidgetText.setSelected(tipListKey, 0);
                scriptAPI.ScriptApi.InputApi.clearInput();
            }

            // With selection 2 and an event key ending in "2" the result is 2 - 100 = -98.
            String key = valneRen.game.comUI.WidgetText.pollEvent(tipListKey, 3);

            if (key != null) {
                j = valneRen.game.comUI.WidgetText.getSelectedIndex(tipListKey);
                if(key.endsWith("2")) {
                    j -= 100;
                }
            }
        }

        return j;
    }

    /**
     * Turns handleTipInput into an action: on timeout shows the timeout message, on a result below
     * 0 closes the tip and returns the button index (-98 gives 2). Returns -1 when no button
     * closed the tip.
     */
    public static int handleTipResult() {
        int i = handleTipInput();

        if (i == 200) {
            showSureTip(valneRen.data.LocalText.getText(1129, "di_\u8054\u7f51\u8d85\u65f6", (String[][]) null));
            // With keepOnTimeout false the message is hidden right away and the flag is set back
            // to true.
            if (!keepOnTimeout) {
                tipShown = false;
                tipVisible = false;
                keepOnTimeout = true;
                dimBackground = false;
            }
        }

        int j = -1;
        if (i < 0) {
            tipShown = false;
            tipVisible = false;
            scriptAPI.ScriptApi.InputApi.clearInput();
            j = i + 100;
        }
        return j;
    }

    /**
     * Draws the tip: outer box, in mode 0 an inner panel above the button area, the message, the
     * timer or progress bar with ticker, then the buttons. When no button group exists, one row-1
     * button height is left at the bottom instead.
     */
    public static void drawTipScreen() {
        // The screen is dimmed only in DialogScreen mode 1, and the flag is cleared so the dim is
        // drawn for one frame.
        if (dimBackground && DialogScreen.getMode() == 1) {
            dimBackground = false;
            scriptAPI.ScriptApi.ClipGraphics.fillAlphaRect(1714690, 40, 0, 0, scriptAPI.ScriptApi.RoleInfo.getScreenWidth(), scriptAPI.ScriptApi.RoleInfo.getScreenHeight());
        }
        drawBox(0, boxX, boxY, boxWidth, boxHeight);
        int d = iconWidth(1);
        if (tipListKey != null) d = tipListHeight;
        if (displayMode != 1 && displayMode != 2) {
            drawBox(26, boxX + 5, boxY + 5, boxWidth - 10, boxHeight - 10 - d);
        }
        scriptAPI.ScriptApi.ClipGraphics.setColor(8321219);
        // A message that fits on one line is centred in the panel; a longer one is laid out from
        // the top-left.
        if (scriptAPI.ScriptApi.ClipGraphics.stringWidth(message) < boxWidth - 20 && measureWrappedHeight(message, boxWidth - 20) <= scriptAPI.ScriptApi.ClipGraphics.getFontHeight()) {

            scriptAPI.ScriptApi.ClipGraphics.drawTextArea(message, boxX + 10 + (boxWidth - 20 - scriptAPI.ScriptApi.ClipGraphics.stringWidth(message)) / 2, boxY + (boxHeight - 10 - d - DialogScreen.lineHeight) / 2, boxX + 10, boxY + 7, boxWidth - 20, boxHeight - 10 - d);
        } else {
            int mh = measureWrappedHeight(message, boxWidth - 20);
            int tp = scriptAPI.ScriptApi.ClipGraphics.drawTextArea(message, boxX + 10, boxY + 5 + 5, boxX + 10, boxY + 5 + 5, boxWidth - 20, boxHeight - 10 - d);
            // If the laid-out text ends below the space above the buttons, the box grows upward by
            // the difference between the returned bottom and the measured text bottom, plus 8, and
            // keeps that size.
            if (tp > boxHeight - 10 - d + boxY + 5 + 5) {
                int Alpha = tp - (boxY + 5 + 5 + mh);
                boxHeight += Alpha + 8;
                boxY -= Alpha + 8;
            }
        }
        if (displayMode >= 1) {
            if (displayMode == 1) drawTipTimer(boxX + 20, boxY + boxHeight - 15 - scriptAPI.ScriptApi.ClipGraphics.getFontHeight(), boxWidth - 40);
            else if (displayMode == 2) {
                drawProgressBar(boxX + 20, boxY + boxHeight - 15 - scriptAPI.ScriptApi.ClipGraphics.getFontHeight(), boxWidth - 40, selectedIndex, 0);
                drawRewardLine(boxX + 10, boxY + boxHeight - 17 - scriptAPI.ScriptApi.ClipGraphics.getFontHeight(), boxWidth - 20);
            }

        }
        valneRen.game.comUI.WidgetText.draw(tipListKey, true, false);
    }


    /**
     * True while a tip is shown and DialogScreen.showTip is not set.
     */
    public static boolean isTipShowing() {
        return tipShown && !DialogScreen.showTip;
    }

    /**
     * Also clears visibility when a tip with at most one button is no longer shown.
     */
    public static boolean isTipPending() {
        if (tipVisible && !tipShown && buttonCount <= 1) tipVisible = false;
        return tipVisible;
    }


    public static String getMessage() {
        return message;
    }

    public static void noopX() {
    }

    public static void enableGlass() {
        glassEnabled = true;
    }

    public static void disableGlass() {
        glassEnabled = false;
    }

    // Names other files call (CommonUi = Painter = TipPopup): one-line delegates to the members above.
    public static final short[][] ICON_TABLE_BOX = buttonImages;
    public static int drawBoxBar(int x, int y, int row, int w, String label, boolean sel) { return drawLabel(x, y, row, w, label, sel); }
    public static int drawBoxBar(int x, int y, int row, int w, int img, boolean sel) { return drawIconBox(x, y, row, w, img, sel); }
    public static int drawTab(int x, int y, int row, int w, int img, boolean sel) { return drawIconBox(x, y, row, w, img, sel); }
    public static void drawOutlineText(String text, int x, int y, int color, int outlineColor, int anchor) { drawOutlinedText(text, x, y, color, outlineColor, anchor); }
    public static boolean isVisible() { return isTipPending(); }
    public static void markTime() { resetToStart(); }
    public static void showMessage(String text) { showSureTip(text); }
    public static void showProgress(String text) { showWaitTip(text); }
    public static void showTipNoButtons(String text) { showWaitTip(text); }
    public static void showWaiting(String text) { showWaitTip(text); }
    public static void showTipType(String text, int type) { showTip(text, type); }
    public static void drawTextAt(String text, int x, int y, int anchor, int color) { drawText(text, x, y, anchor, color); }
    public static int drawSymbol(int digit, int row, int x, int y) { return drawDigit(digit, row, x, y); }
    public static int drawShadowText(String text, int x, int y, int clipX, int clipY, int clipWidth, int clipHeight, int color, int outlineColor) { return drawOutlinedTextArea(text, x, y, clipX, clipY, clipWidth, clipHeight, color, outlineColor); }

    // Size n of a 240-wide screen scaled to this one, as DialogScreen.unitSize (LoginScene's status timeout).
    public static int scaleSize(int n) {
        // With n 10 on a 480 px wide screen this gives 20.
        return n * scriptAPI.ScriptApi.RoleInfo.getScreenWidth() / 240;
    }
}
