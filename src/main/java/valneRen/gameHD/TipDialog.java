/*
 * Provides static drawing and input helpers for a single modal tip dialog and related widgets. The
 * widgets are tiled box borders, sprite-strip numbers, wrapped text with colour markup, scroll
 * bars, popup menus, draggable panels and a short timed lock. To show a dialog,
 * showTipMessageLoop, setTipPending or showProgressTip create buttons and call showTipDialog,
 * which sizes the box and hands it to layoutTipBox; layoutTipBox stores the geometry in static
 * fields and places the buttons in a shared command list. Each frame the caller draws with
 * drawTipDialog and polls with updateTipDialog, which reads the chosen button and the network
 * timeout. Hit tests read touch fields that updateTouchState fills, so it must run first in each
 * frame. Menus and panels live in parallel static arrays whose slots are found by string key.
 */
package valneRen.gameHD;

import scriptAPI.platform.ArrayUtils;
import scriptAPI.platform.ClipGraphics;
import scriptAPI.platform.InputApi;
import scriptAPI.platform.ModeApi;
import scriptAPI.platform.RoleInfo;
import scriptAPI.platform.SpriteApi;

import valneRen.GameFlow;
import valneRen.game.DeviceInfo;
import valneRen.game.DialogScreen;
import valneRen.game.RenderConfig;
import valneRen.game.TipPopup;
import valneRen.gameHD.comUI.ButtonFactory;
import valneRen.gameHD.comUI.ComListUi;

/**
 * All state is static, so there is one tip dialog at a time: showing a new one clears the shared
 * command list and overwrites the box fields.
 */
public class TipDialog {
	/**
	 * Message drawn by drawTipDialog; set through setTipText from showTipDialog.
	 */
	static String tipText;
	/**
	 * Dialog rectangle in screen pixels, stored as short by layoutTipBox; drawTipDialog may raise
	 * boxY and enlarge boxHeight when the text overflows.
	 */
	static short  boxX, boxY, boxWidth, boxHeight;
	/**
	 * Timeout length compared against RoleInfo.now() minus timeoutStart in updateTipDialog; 0
	 * switches the check off, and showTipDialog passes 30000 only for type 1.
	 */
	static int netTimeout;
	static long timeoutStart;
	/**
	 * Dialog kind: 0 draws an inner text frame, 1 adds the animated loading bar, 2 adds a progress
	 * bar and the scrolling tip line.
	 */
	static int                   tipType;
	/**
	 * "tipCmdlist" while the dialog has buttons, null otherwise; drawTipDialog uses null to pick a
	 * button-less bottom area.
	 */
	static String                commandListName;
	/**
	 * Height of all button rows: rows × (icon-3 height + 5), computed in layoutTipBox.
	 */
	static int                   commandListHeight;
	/**
	 * Button count of the last layout; with one button or none, list visibility follows dialog
	 * visibility in setListVisibleFlag and isListVisible.
	 */
	static int                   commandCount;
	/**
	 * Percentage handed to drawProgress for type-2 dialogs; drawProgress scales it by width/100.
	 */
	public static int            progressValue;
	/**
	 * Index into tipMessages of the line drawScrollingTip shows; picked at random on each wrap.
	 */
	public static byte           tipIndex;
	public static final int      ALIGN_LEFT   = 0x00;
	public static final int      ALIGN_CENTER = 0x01;
	public static final int      ALIGN_DEFAULT = ALIGN_LEFT;
	public static final int      NUMBER_STYLE_2  = 2;
	public static final int      NUMBER_STYLE_3  = 3;
	public static final int      NUMBER_STYLE_4  = 4;
	public static final int      NUMBER_STYLE_5  = 5;
	public static final int      NUMBER_STYLE_6  = 6;
	public static final int      NUMBER_STYLE_7  = 7;
	public static final int      NUMBER_STYLE_8  = 8;
	public static final int      NUMBER_STYLE_9  = 9;
	public static final int      NUMBER_STYLE_11 = 11;
	public static final int      NUMBER_STYLE_12 = 12;
	public static final int      BOX_STYLE_1 = 1;
	public static final int      BOX_STYLE_2 = 2;
	public static final int      BOX_STYLE_3 = 3;
	public static final int      BOX_STYLE_4 = 4;
	public static final int      BOX_STYLE_5 = 5;
	public static final int      BOX_STYLE_6 = 6;
	public static final int      BOX_STYLE_7 = 7;
	public static final int      BOX_STYLE_8 = 8;
	/**
	 * Fallback sprites returned by getIconOrDefault when the asked sprite is not loaded; side 0
	 * picks the left one, any other side the right one.
	 */
	public static final short    MISSING_ICON_LEFT  = 2126;
	public static final short    MISSING_ICON_RIGHT = 2127;

	public static int     			      cornerHeight          = getIconHeight(2);
	public static int                     cornerWidth           = getIconWidth(2);
	/**
	 * Hit rectangle of the button drawn by drawButton as x, y, width, height; -1 in x means not
	 * yet measured, and drawButton fills it on its next call.
	 */
	public static short[]                 buttonRect            = { -1, -1, -1, -1 };
	/**
	 * Lock owner and start in GameFlow.currentServerTime units; LOCK_DURATION is measured in the
	 * same units by checkLock.
	 */
	private static long                   lockStartTime;
	private static final int              LOCK_DURATION         = 100;
	private static String                 lockKey;
	private static final int              tipFontImageId         = 1785;
	/**
	 * drawLoadingBar moves the sliding piece 8 px each time at least this many RoleInfo.now()
	 * units have passed.
	 */
	private static final int     		  animIntervalMs          = 60;
	private static long                   lastAnimTime          = 0;
	private static int                    animOffset            = 0;
	/**
	 * Call counter for the drawInputBox cursor, which shows for 20 of every 40 calls.
	 */
	private static int                    cursorTick;
	/**
	 * Appended to a menu key to name its ComListUi list, so each popup menu has its own list.
	 */
	private static final String           commandListSuffix     = "_POP_MENU_COMMAND_LIST";
	private static final int              commandListFontId      = 20;
	private static final int              arrowImageId          = 8121;
	/**
	 * Side length in pixels of the cached edge, side and middle strips in the cached path of
	 * drawBoxBorder; larger boxes stamp the strip several times.
	 */
	private static final int              ATLAS_SIZE            = 200;
	/**
	 * Parallel popup-menu arrays with ten slots, created by findFreeMenuSlot; menuBounds holds x,
	 * y, width, height, box style, focused item (-1 none) and focus state per slot.
	 */
	private static String[]               menuKeys              = null;
	private static int[][]                menuBounds            = null;
	private static int[][][]              menuItemBounds        = null;
	private static String[][]             menuItems             = null;
	private static long                   lastBlinkTime         = 0;

	/**
	 * Parallel panel arrays grown ten slots at a time; panelBounds holds x, y, width, height, and
	 * panelDragState holds start x/y, last x/y and last delta x/y, all -1 when idle.
	 */
	private static String[]               panelKeys             = null;
	private static int[][]                panelBounds           = null;
	private static int[][]                panelDragState        = null;


	/**
	 * Sprites drawn by drawButton for its button in the normal and pressed states.
	 */
	static int            iconNormal  = 242;
	static int            iconPressed = 244;

	/**
	 * Pairs of sprites per icon slot: column 0 is the normal sprite whose size is cached, and
	 * column 1 is drawn by drawAnimatedMarker when its state is above 1.
	 */
	private static final short[][]        iconTable = { { 7990, 8041 }, { 7991, 8042 }, { 7992, 8043 }, { 7993, 8044 }, { 7987, 7986 }, { 8070, 8071 }, { 8072, 8073 }, { 8048, 8049 }, { 8050, 8050 }, { 8054, 8055 }, { 8052, 8053 }, {8239,8240},{8160,8161},{8241,9189},{9190,9191},{8337,8353} };
	
	/**
	 * Static initialisers run top to bottom, so these two must be set before any later initialiser
	 * that measures icons, such as bodyY below.
	 */
	private static int iconTableLength = iconTable.length;
	private static short[][] iconSizeCache = new short[iconTableLength][2];

	/**
	 * Frame strips read by drawFrameTiles: column 0 is the end cap, mirrored for the right end,
	 * and column 1 is the repeated middle tile; frameTileSizeCache holds column-0 sizes.
	 */
	private static short[][] frameTiles = { { 7984, 7985, 7984, 7985 }, { 8085, 8086, 8085, 8086 }, { 8088, 8089, 8088, 8089 }, { 8061, 8062 } };

	private static int frameTileCount = frameTiles.length;
	private static short[][] frameTileSizeCache = new short[frameTileCount][2];

	/**
	 * One row per box style: corner, horizontal edge, vertical edge and fill sprite; the corner is
	 * mirrored for all four corners, and drawBoxBorder ignores styles at or past the row count.
	 */
	private static final short[][] boxBorderImages = {
		{ 2826, 7954, 7955, 7956 },
		{ 7961, 7962, 7963, 7964 },
		{ 7957, 7958, 7959, 7960 },
		{ 8188, 8189, 8190, 8190 },
		{ 7972, 7973, 7974, 7975 },
		{ 7976, 7977, 7978, 7979 },
		{ 8090, 8091, 8092, 8093 },
		{ 8122, 8123, 8124, 8125 },
		{ 8133, 8134, 8133, 8134 },
		{ 7982, 7983, 7983, 7983 },
		{ 7967, 7968, 7969, -1 },
		{ 8936, 8935, 8934, -1 }
	};
	/**
	 * Touch press point and current point copied from InputApi.getTouchState by updateTouchState;
	 * -1 means no touch, and each hit test checks x against 0.
	 */
	private static int            touchStartX       = -1;
	private static int            touchStartY       = -1;
	private static int            touchX            = -1;
	private static int            touchY            = -1;
	/**
	 * Screen-derived panel layout, computed once at class load; for a screen 480 wide, panelWidth
	 * is 656×170/320 = 348 and panelX is (480−348)/2 = 66.
	 */
	public static int                    screenWidth       = RoleInfo.getScreenHeight();
	public static int                    panelWidth        = ((RoleInfo.getScreenWidth() + 176) * 170 / 320);
	/**
	 * When the value held in screenWidth is 320 or more, the height is (screen height +
	 * 208)×195/340; a height of 320 gives 528×195/340 = 302, so panelY becomes 9.
	 */
	public static int                    panelHeight       = ((screenWidth < 320) ? screenWidth - 5 : ((RoleInfo.getScreenHeight() + 208) * 195 / 340));
	public static int                    panelX            = (RoleInfo.getScreenWidth() - panelWidth) / 2;
	public static int                    panelY            = (RoleInfo.getScreenHeight() - panelHeight) / 2;
	/**
	 * Body starts below a header as tall as icon slot 9, and bodyHeight is the rest of the panel
	 * down to its bottom edge.
	 */
	public static int                    bodyY             = (RoleInfo.getScreenHeight() - panelHeight) / 2 + TipDialog.getIconHeight(9);
	public static int                    bodyHeight        = panelY + panelHeight - bodyY;
	
	/**
	 * Dialog shown, its button list shown, and dialog active; all three are set by the show
	 * methods and cleared by updateTipDialog.
	 */
	static boolean                s_visible            = false;
	static boolean                listVisible            = false;
	static boolean                s_active            = false;
	/**
	 * Sprite pairs for the confirm, return and cancel buttons; only element 0 is passed on by
	 * showTipMessageLoop.
	 */
	static short[]                confirmIcons      = new short[] { 2570, 2570 };
	static short[]                returnIcons      = new short[] { 2547, 2547 };
	static short[]                cancelIcons      = new short[] { 2569, 2569 };
	/**
	 * Button keys shared by ButtonFactory and ComListUi to name the dialog's buttons.
	 */
	public static String          confirmKey        = "tip_sure";
	public static String          returnKey        = "tipreturn";
	public static String          cancelKey         = "tipcancle";
	public static String          rechargeKey         = "tiprecharge";
	/**
	 * When false at a timeout, updateTipDialog hides the dialog and list and sets this back to
	 * true.
	 */
	static boolean                s_ready            = true;


	/**
	 * Pool of hint lines from which drawScrollingTip and resetTipTimer pick at random.
	 */
	public static final String[] tipMessages = { "完成成长任务,回报丰厚奖励", 
		"升级大厅可以增加铜钱产量", 
		"等级提升后,可以挑战更高级黄巾贼", 
		"将领的忠诚度越低,越容易被劝降", 
		"利用好兵种相克可以以弱胜强", 
		"遇到问题,可以选择MM帮助寻求答案", 
		"在伤兵营中可快速恢复伤兵", 
		"将领的突围能力越高,越不容易被俘虏", 
		"空闲的将领,体力会逐渐恢复", 
		"在更高天赋的城池开辟封地,好处更多", 
		"忠诚度全满的将领不会被敌人俘虏", 
		"等级越高的玩家越有机会招募到好将领", 
		"找不到将领和军队时,可以尝试切换封地", 
		"白银可用来购买资源和部分商城道具", 
		"为避免不必要的损失,与朋友共享游戏账号时请慎重", 
		"请勿将您的账号密码泄露给他人,以免遭受损失", 
		"任何索要账号密码的行为都有可能是欺诈", 
		"请注意保管好自己的账号和密码" };
	
	/**
	 * Scroll offset of the hint line in pixels, and the RoleInfo.now() time after which it may
	 * next move.
	 */
	public static int            tipScrollX = 0;
	public static long           nextTipTime = 0;

	public static String         pendingText = "";
	
	/**
	 * Scroll-bar skins of five sprites; drawIconFrameFull reads them as top cap, bottom cap, thumb
	 * top, repeated thumb middle and thumb bottom.
	 */
	public static final short[][] barImages = { 
		{ 7994, 7995, 8118, 8119, 8120 } 
	};
	/**
	 * Digit strips indexed by font number; each strip holds equal-width glyphs laid out side by
	 * side, split by getIconSlotWidth.
	 */
	static final short[] iconIds = {1670,1671,1672,1673,1674,1675,1676,579,1677,1678,6802,284,252};
	/**
	 * Second argument to ClipGraphics.setFont for menu text; openMenu refreshes it from
	 * DialogScreen.padX before measuring.
	 */
	private static int helpImageId   = DialogScreen.padX;
	// Set when a new touch starts; consumed by the first panel that claims the drag
	static boolean dragArmed = true;

	/**
	 * Width of the normal sprite of an icon slot, measured once and cached as short; a cached
	 * value of 0 or less counts as unmeasured, and an index past the table gives 0.
	 */
	public static int getIconWidth(int index) {
		if (index >= iconTableLength) return 0;
		int w = iconSizeCache[index][0];
		if (w <= 0) {
			w = SpriteApi.getWidth(iconTable[index][0], 0);
			iconSizeCache[index][0] = (short) w;
		}
		return w;
	}

	/**
	 * Width of the decimal text of num in glyph slots, minus sign included; for -45 that is three
	 * slot widths.
	 */
	public static int measureNumber(int iconIdx, int num) {
		return getIconSlotWidth(iconIdx) * ( "" + num).length();
	}

	/**
	 * Draws the slot background through drawAnimatedMarker, whose anchor picks the normal or
	 * alternate sprite, then centres imageId inside the slot size. A negative imageId draws only
	 * the background. Returns the slot height so callers can stack rows.
	 */
	public static int drawLabeledIcon(int iconIdx, int x, int y, int imageId, int anchor) {
		int h = getIconHeight(iconIdx);
		int w = getIconWidth(iconIdx);
		drawAnimatedMarker(iconIdx, x, y, anchor);
		if (imageId >= 0) {
			int sprW = SpriteApi.getWidth(imageId, 0);
			int sprH = SpriteApi.getHeight(imageId, 0);
			SpriteApi.draw(imageId, (w - sprW) / 2 + x, (h - sprH) / 2 + y, 0);
		}
		return h;
	}

	// Returns the new scroll offset, or -1 / -2 when the up / down arrow was pressed
	public static int updateSliderDrag(int barIndex, int x, int y, int height, int visible, int total, int offset, int pressY) {
		int newOffset = 0; 
		// When more items are visible than exist there is nothing to scroll, and the offset comes
		// back unchanged.
		if (visible <= total) {
			// Keeps offset + visible within total before any hit test.
			if (offset + visible > total) {
				offset = total - visible;
			}
			short[] bar       = barImages[barIndex];
			short topCap     = bar[0];
			short fillTile   = bar[2];
			int lineHeight   = SpriteApi.getHeight(topCap, 0);
			int lineWidth    = SpriteApi.getWidth(topCap, 0);
			int trackHeight  = height - lineHeight * 2;
			if (trackHeight * visible / total <= 12) {
			}
			int tileWidth    = SpriteApi.getWidth(fillTile, 0);
			// Arrow taps need both the press and the current touch inside the cap; resetting the
			// pointer makes one tap move the list once.
			if (isTouchInsideWithDrag(x, y, lineWidth, lineHeight)) {
				InputApi.resetPointer();
				offset = -1; 
			}
			else if (isTouchInsideWithDrag(x, y + height - lineHeight, lineWidth, lineHeight)) {
				InputApi.resetPointer();
				offset = -2; 
			}
			else {
				// A drag inside the track with pointer event 8 moves the offset in proportion to
				// the pixels moved: a 40 px move on a 200 px track over 50 items adds 40×50/200 =
				// 10.
				if (isTouchInside((lineWidth - tileWidth) / 2 + x, lineHeight + y, lineWidth, trackHeight)
						&& InputApi.hasPointerEvent(8, 0, 0, RoleInfo.getScreenWidth(), RoleInfo.getScreenHeight())) {
					offset += (InputApi.getPointerY() - pressY) * total / trackHeight;
				}
				// A negative result falls back to 0, and the next line caps the offset at total −
				// visible.
				if (offset >= 0) {
					newOffset = offset;
				}
				offset = newOffset + visible > total ? total - visible : newOffset;
			}
		}
		return offset;
	}

	/**
	 * Draws the absolute value of number from the font's glyph strip, first padding with zero
	 * glyphs up to minDigits (-1 means no padding). With draw false it only measures. For 7 with
	 * minDigits 2 and 10 px slots, it draws 0 at x and 7 at x+10 and returns 20. The return counts
	 * minDigits slots.
	 */
	public static int drawNumber(int imageId, int number, int minDigits, int x, int y, boolean draw) {
		int i = 0;
		String numStr = "" + ArrayUtils.abs(number);
		int digits  = numStr.length();
		if (minDigits == -1) {
			minDigits = digits;
		}
		int slotWidth = getIconSlotWidth(imageId);
		int pad = minDigits - digits;
		while (pad > 0) {
			pad--;
			if(draw){
				drawDigit(0, imageId, x, y);
			}
			x += slotWidth;
		}
		
		for (; i < digits; ++i) {
			int digit = RoleInfo.parseInt(numStr.substring(i, i + 1));
			if(draw){
				drawDigit(digit, imageId, x, y);
			}
			x += slotWidth;
		}
		
		return minDigits * slotWidth;
	}

	/**
	 * Returns 1 and leaves the stored bounds untouched when the key is already registered, 0 after
	 * a new registration. A reused slot keeps its arrays, and every drag value is reset to -1 so
	 * updatePanelDrag starts idle.
	 */
	public static int registerPanel(String key, int x, int y, int width, int height) {
		int result = 0;

		if (indexOfPanelKey(key) != -1) {
			result = 1;
		}
		else {
			int idx = findFreePanelSlot();
			panelKeys[idx] = key;
			if (panelBounds[idx] == null) {
				panelBounds[idx] = new int[4];
			}
			panelBounds[idx][0] = x;
			panelBounds[idx][1] = y;
			panelBounds[idx][2] = width;
			panelBounds[idx][3] = height;
			
			if (panelDragState[idx] == null) {
				panelDragState[idx] = new int[6];
			}
			for (int i = 0; i < panelDragState[idx].length; i++) {
				panelDragState[idx][i] = -1;
			}
		}

		return result;
	}

	/**
	 * Draws the text four times in outlineColor, offset one pixel left, right, up and down with
	 * the clip area shifted along, then once in color on top. Returns what drawTextArea gave for
	 * the downward pass.
	 */
	public static int drawTextOutlined(String text, int x, int y, int clipX, int clipY, int clipW, int clipH, int color, int outlineColor) {
		ClipGraphics.setColor(outlineColor);
		ClipGraphics.drawTextArea(text, x - 1, y, clipX - 1, clipY, clipW, clipH);
		ClipGraphics.drawTextArea(text, x + 1, y, clipX + 1, clipY, clipW, clipH);
		ClipGraphics.drawTextArea(text, x, y - 1, clipX, clipY - 1, clipW, clipH);
		int result = ClipGraphics.drawTextArea(text, x, y + 1, clipX, clipY + 1, clipW, clipH);
		ClipGraphics.setColor(color);
		ClipGraphics.drawTextArea(text, x, y, clipX, clipY, clipW, clipH);
		return result;
	}

	/**
	 * Passing -1 as colour leaves the current ClipGraphics colour in place.
	 */
	public static int drawWrappedTextSimple(final String text, final int x, final int y, final int maxWidth, final int lineGap, final boolean draw) {
		return drawWrappedText(text, x, y, maxWidth, lineGap, -1, draw);
	}

	// Wraps text to maxWidth, honouring <br/> and <color=rgb:...</color> markup; returns the height used
	public static int drawWrappedText(final String text, int x, int y, final int maxWidth, final int lineGap, final int color, final boolean draw) {
		// When only measuring, layout starts at 0,0, so the returned y is the total height.
		if (!draw) {
			x = 0;
			y = 0;
		}
		String s = text.replace("<br/>","\n");
		int[][] ranges = null;
		int rangeCount;
		// Each <color=N:text</color> is cut out of s, and its [start, end, colour] in the stripped
		// string is stored, up to 30 ranges and only when drawing. For "a<color=255:bc</color>d"
		// the result is "abcd" with the range [1, 3, 255].
		if (s.indexOf("<color=") >= 0) {
			ranges = new int[30][];
			final int openLength = "<color=".length();
			final int sepLength = ":".length();
			final int closeLength = "</color>".length();
			int open = s.indexOf("<color=", 0);
			int sep = s.indexOf(":", open);
			int close = s.indexOf("</color>", sep);
			rangeCount = 0;
			while (open != -1 && sep != -1 && close != -1) {
				String before = s.substring(0, open);
				String inner = s.substring(sep + sepLength, close);
				String after = s.substring(close + closeLength, s.length());
				if (draw) {
					final int rangeColor = RoleInfo.parseInt(s.substring(open + openLength, sep));
					ranges[rangeCount] = new int[3];
					ranges[rangeCount][0] = open;
					ranges[rangeCount][1] = open + inner.length();
					ranges[rangeCount][2] = rangeColor;
					rangeCount++;
				}
				s = before + inner + after;
				// The search resumes after the text just unwrapped, so nested or repeated markup
				// is handled left to right.
				open = s.indexOf("<color=", before.length() + inner.length());
				sep = s.indexOf(":", open);
				close = s.indexOf("</color>", sep);
			}
		}
		else {
			rangeCount = 0;
		}
		if (draw && color != -1) {
			ClipGraphics.setColor(color);
		}
		// Each line advances y by font height plus lineGap; the return drops the last gap, so 3
		// lines of 16 px with gap 4 give 3×20−4 = 56.
		final int lineStep = lineGap + ClipGraphics.getFontHeight();
		final int length = s.length();
		final int newlineLength = "\n".length();
		int start = 0;
		int rangeIndex = 0;
		while (start < length) {
			int end = s.indexOf("\n", start);
			// A newline at the start of the remaining text is skipped without adding a line.
			if (end == start) {
				start += newlineLength;
			}
			else {
				if (end == -1) {
					end = length;
				}
				// Binary search for the longest prefix of the line, up to the next newline, whose
				// width fits maxWidth; afterwards low−1 is the break index.
				int low = start;
				while (low <= end) {
					int mid = low + end >> 1;
					if (ClipGraphics.stringWidth(s.substring(start, mid)) > maxWidth) {
						end = mid - 1;
						continue;
					}
					low = mid + 1;
				}
				if (draw) {
					// Coloured drawing runs only when a base colour is given and the next range
					// starts inside this line; plain text before it is drawn first.
					if (color != -1 && rangeIndex < rangeCount && low - 1 > ranges[rangeIndex][0]) {
						int penX;
						if (ranges[rangeIndex][0] > start) {
							String head = s.substring(start, ranges[rangeIndex][0]);
							ClipGraphics.drawString(head, x, y, 0);
							penX = ClipGraphics.stringWidth(head) + x;
						}
						else {
							penX = x;
						}
						int segStart = ArrayUtils.max(ranges[rangeIndex][0], start);
						int segEnd = low - 1;
						// Draws each range piece in its own colour. A range that runs past the
						// line end is cut at low−1 and rangeIndex is kept, so its rest is coloured
						// on the next line.
						for (; rangeIndex < rangeCount && segStart < low - 1; segStart = segEnd) {
							ClipGraphics.setColor(ranges[rangeIndex][2]);
							segEnd = ranges[rangeIndex][1];
							if (segEnd > low - 1) {
								segEnd = low - 1;
							}
							else {
								rangeIndex++;
							}
							if (segStart < segEnd) {
								String part = s.substring(segStart, segEnd);
								ClipGraphics.drawString(part, penX, y, 0);
								penX += ClipGraphics.stringWidth(part);
							}
						}
						// The base colour is restored for the tail after the last range on this
						// line.
						ClipGraphics.setColor(color);
						if (segEnd < low - 1) {
							ClipGraphics.drawString(s.substring(segEnd, low - 1), penX, y, 0);
						}
					}
					else {
						ClipGraphics.drawString(s.substring(start, low - 1), x, y, 0);
					}
				}
				// The next line starts at the break index found by the search.
				low--;
				start = low;
				y += lineStep;
			}
		}
		return y - lineGap;
	}

	/**
	 * Places the menu relative to x, y anywhere on the whole screen.
	 */
	public static int openMenu(String key, int boxStyle, int x, int y, int itemGap, String[] items) {
		return openMenu(key, boxStyle, x, y, itemGap, items, 0, 0, RoleInfo.getScreenWidth(), RoleInfo.getScreenHeight());
	}

	/**
	 * Returns 2 when the key is already open, any non-zero ComListUi.createList result, 1 when all
	 * ten slots are taken, or else the slot index used. Items are measured in the command-list
	 * font. The content is the widest item or arrow sprite wide, and itemGap plus each item's
	 * height and gap tall, but never less than 618/1000 of the arrow width. For example, a 100 px
	 * arrow gives at least 61. The box, with margins added, is placed by computeBounds.
	 */
	public static int openMenu(String key, int boxStyle, int x, int y, int itemGap, String[] items, int areaX, int areaY, int areaW, int areaH) {
		int result;
		if (indexOfMenuKey(key) >= 0) {
			result = 2;
		}
		else {
			String listKey = getCommandListKey(key);
			result = ComListUi.createList(listKey);
			if (result == 0) {
				result = findFreeMenuSlot();
				if (result == -1) {
					result = 1;
				}
				else {
					menuKeys[result] = key;
					menuItems[result] = items;
					menuItemBounds[result] = new int[items.length][];
					for (int i = 0; i < items.length; i++) {
						menuItemBounds[result][i] = new int[4];
					}
					helpImageId = DialogScreen.padX;
					ClipGraphics.setFont(commandListFontId, helpImageId);
					int maxWidth = 0;
					int totalHeight = itemGap;
					for (int i = 0; i < items.length; i++) {
						menuItemBounds[result][i][2] = ClipGraphics.stringWidth(items[i]);
						menuItemBounds[result][i][3] = ClipGraphics.getFontHeight();
						totalHeight += menuItemBounds[result][i][3] + itemGap;
						if (maxWidth < menuItemBounds[result][i][2]) {
							maxWidth = menuItemBounds[result][i][2];
						}
					}
					ClipGraphics.restoreFont();
					int arrowWidth = SpriteApi.getWidth(arrowImageId, 0);
					if (maxWidth < arrowWidth) {
						maxWidth = arrowWidth;
					}
					int contentHeight = arrowWidth * 618 / 1000;
					if (totalHeight >= contentHeight) {
						contentHeight = totalHeight;
					}
					int marginX = getMarginX(boxStyle);
					int marginY = getMarginY(boxStyle);
					int[] pos = computeBounds(x, y, maxWidth + marginX * 2, contentHeight + marginY * 2, areaX, areaY, areaW, areaH, 0, 0);
					int menuX = pos[0];
					int menuY = pos[1];
					menuBounds[result] = new int[7];
					menuBounds[result][0] = menuX;
					menuBounds[result][1] = menuY;
					menuBounds[result][2] = marginX * 2 + maxWidth;
					menuBounds[result][3] = marginY * 2 + contentHeight;
					menuBounds[result][4] = boxStyle;
					menuBounds[result][5] = -1;
					menuBounds[result][6] = 0;
					int itemX = menuX + marginX;
					int itemY = menuY + marginY + itemGap;
					// Each item gets a button area named listKey + slot + index in the menu's
					// list, row by row from the top margin, and its text x is centred within
					// maxWidth.
					for (int i = 0; i < items.length; i++) {
						String itemKey = listKey + result + i;
						ButtonFactory.createArea(itemKey, maxWidth, menuItemBounds[result][i][3]);
						ComListUi.addItem(listKey, itemKey, itemX, itemY);
						menuItemBounds[result][i][0] = (maxWidth - menuItemBounds[result][i][2]) / 2 + itemX;
						menuItemBounds[result][i][1] = itemY;
						itemY += menuItemBounds[result][i][3] + itemGap;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Left-pads text with '0' characters up to count (-1 means none; longer text is left as is),
	 * optionally draws it, and returns its width either way.
	 */
	public static int drawPaddedText(String text, final int count, final int x, final int y, final boolean draw) {
		final int length = text.length();
		int pad = ((count == -1) ? length : count) - length;
		while (pad > 0) {
			pad--;
			text = "0" + text;
		}
		if(draw){
			ClipGraphics.drawString(text, x, y, 0);
		}
		return ClipGraphics.stringWidth(text);
	}

	/**
	 * Turns a count of seconds into HH:MM:SS with each field at least two digits; 3725 gives
	 * 01:02:05, hours past 99 print in full, and negative input gives all zeros.
	 */
	public static String formatDuration(final long delta) {
		String s;
		if (delta < 0L) {
			s = "00:00:00";
		}
		else {
			final int n = (int)(delta / 3600L);
			final int n2 = (int)(delta % 3600L) / 60;
			final int n3 = (int)(delta % 3600L) % 60;
			String s2 = "" + n;
			if (n <= 9) {
				s2 = "0" + n;
			}
			String s3 = "" + n2;
			if (n2 <= 9) {
				s3 = "0" + n2;
			}
			String s4 = "" + n3;
			if (n3 <= 9) {
				s4 = "0" + n3;
			}
			s = s2 + ":" + s3 + ":" + s4;
		}
		return s;
	}

	/**
	 * A fresh sentinel array makes drawButton measure the button rectangle again on its next call.
	 */
	public static void resetButtonRect() {
		buttonRect = new short[] { -1, -1, -1, -1 };
	}

	/**
	 * Draws the bar background, then a piece sliding right by 8 px per interval. The piece wraps
	 * to 0 once half its width plus the offset reaches width: for a 40 px piece and a width of
	 * 200, that happens when the offset reaches 184.
	 */
	public static void drawLoadingBar(int x, int y, int width) {
		int length = SpriteApi.getWidth(8127, 0);
		int height = SpriteApi.getHeight(8127, 0);
		SpriteApi.draw(8126, x, y, 0);

		if (RoleInfo.now() - lastAnimTime >= animIntervalMs) {
			lastAnimTime = RoleInfo.now();
			animOffset += 8;
			if (length / 2 + animOffset >= width) {
				animOffset = 0;
			}
		}

		SpriteApi.draw(8127, animOffset + x, y - height / 4 + 6, 0);
	}

	/**
	 * States 0 and 1 draw the slot's normal sprite; anything higher draws the second sprite of the
	 * pair.
	 */
	public static void drawAnimatedMarker(int index, int x, int y, int state) {
		SpriteApi.draw(iconTable[index][state <= 1 ? 0 : 1], x, y, 0);
	}

	/**
	 * Height counterpart of getIconWidth with the same cache and out-of-range rule.
	 */
	public static int getIconHeight(int index) {
		if (index >= iconTableLength) return 0;
		int h = iconSizeCache[index][1];
		if (h <= 0) {
			h = SpriteApi.getHeight(iconTable[index][0], 0);
			iconSizeCache[index][1] = (short) h;
		}
		return h;
	}

	/**
	 * Draws both caps, then a thumb whose length is the track times visible/total. A thumb shorter
	 * than 12 px is stretched to 12 and moved up by the added amount, but never above the track
	 * top. The thumb's top, bottom and tiled middle are all clipped to the thumb, and the old clip
	 * is restored. With no items, or more visible than total, only the caps are drawn.
	 */
	public static void drawIconFrameFull(int barIndex, int x, int y, int height, int visible, int total, int offset) {
		short[] bar        = barImages[barIndex];
		short topCap      = bar[0];
		short bottomCap   = bar[1];
		short outline     = bar[2];
		short track       = bar[3];
		short glow        = bar[4];

		int lineHeight    = SpriteApi.getHeight(topCap, 0);
		int lineWidth     = SpriteApi.getWidth(topCap, 0);

		SpriteApi.draw(topCap,    x, y,      0);
		SpriteApi.draw(bottomCap, x, y + height - lineHeight, 0);

		if (visible <= total) {
			if (offset + visible > total) offset = total - visible;
			if (total > 0) {
				int trackHeight  = height - lineHeight * 2;
				int fillAmount   = trackHeight * visible / total;
				int clipShift    = 0;

				// Example: track 200 px, 5 of 100 visible gives 10 px, raised to 12 with a 2 px
				// upward shift; at offset 50 the thumb starts 100−2 px below the track top.
				if (fillAmount <= 12) {
					clipShift  = 12 - fillAmount;
					fillAmount = 12;
				}
				if (lineHeight * 2 + fillAmount > height) {
					fillAmount = height - lineHeight * 2;
				}
				if (fillAmount < 0) fillAmount = 0;

				int fillWidth    = SpriteApi.getWidth(outline, 0);
				int fillHeight   = SpriteApi.getHeight(outline, 0);
				int tileHeight   = SpriteApi.getHeight(track, 0);
				int savedClip[]  = ClipGraphics.getClip();
				int clipX        = x + (lineWidth - fillWidth) / 2;
				int clipY        = y + lineHeight + trackHeight * offset / total - clipShift;
				if (clipY < y + lineHeight) clipY = y + lineHeight;

				ClipGraphics.setClip(clipX, clipY, lineWidth, fillAmount);

				SpriteApi.draw(outline, clipX, clipY, 0);
				SpriteApi.draw(glow, clipX, clipY + fillAmount - fillHeight, 0);

				int innerHeight  = fillAmount - fillHeight * 2;
				if (innerHeight > 0) {
					// One extra tile covers the remainder, and the clip set next trims it to the
					// inner height.
					int tileCount = innerHeight / tileHeight + 1;
					int tileY     = clipY + fillHeight;

					ClipGraphics.setClip(clipX, tileY, lineWidth, innerHeight);
					for (int i = 0; i < tileCount; ++i) {
						SpriteApi.draw(track, clipX, tileY + i * tileHeight, 0);
					}
				}

				ClipGraphics.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
			}
		}
	}

	/**
	 * Draws a style-2 frame with the text 5 px in and centred vertically. A '|' cursor follows the
	 * text end when showCursor is set and the counter is in the first half of its 40-call cycle.
	 * The counter restarts only while the cursor phase is shown.
	 */
	public static void drawInputBox(int x, int y, int width, int height, String text, boolean showCursor) {
		drawBoxBorder(2, x, y, width, height);
		int textX = x + 5;
		int textY = (height - ClipGraphics.getFontHeight()) / 2 + y;
		ClipGraphics.setColor(16777215);
		ClipGraphics.drawString(text, textX, textY, 0);
		cursorTick++;
		if (showCursor && cursorTick % 40 < 20) {
			if (cursorTick > 500) {
				cursorTick = 0;
			}
			ClipGraphics.drawString("|", textX + ClipGraphics.stringWidth(text), textY, 0);
		}
	}

	// Stores the dialog geometry and lays out its command buttons in rows of three
	public static void layoutTipBox(int x, int y, int width, int height, String[] buttons, int timeout, int type, int reserved) {
		// Stores the box and timing, then fills the command list. There are length/3+1 rows, and
		// the first row takes length%3 buttons, so 4 buttons give 1 then 3, and 3 buttons give an
		// empty first row and then 3.
		commandCount = buttons == null ? 0 : buttons.length;
		boxX = (short) x;
		boxY = (short) y;
		boxWidth = (short) width;
		boxHeight = (short) height;
		netTimeout = timeout;
		timeoutStart = RoleInfo.now();
		tipType = type;
		if (buttons != null && buttons.length > 0) {
			commandListName = "tipCmdlist";
			ComListUi.clearList(commandListName, false);
			ComListUi.createList(commandListName);
			// Rows are laid out from the box bottom upward by commandListHeight, with 2 px
			// clearance.
			int rows = buttons.length / 3 + 1;
			int firstRow = buttons.length % 3;
			commandListHeight = getIconHeight(3) * rows + rows * 5;
			int rowY = boxY + boxHeight - commandListHeight - 2;
			int index = 0;
			for (int row = 0; row < rows; row++) {
				int count;
				if (row == 0) {
					count = firstRow;
				} else {
					count = 3;
				}
				// A lone button is centred on its own width.
				if (count == 1) {
					int buttonWidth = ButtonFactory.getWidth(buttons[index]);
					ComListUi.addItem(commandListName, buttons[index], (boxWidth - buttonWidth) / 2 + x, rowY);
					index++;
				} else {
					int rowWidth = 0;
					for (int i = 0; i < count; i++) {
						rowWidth += getIconWidth(3);
					}
					// Two or three buttons span the box with 5 px side insets: width 300 with 80
					// px icons gives gap (300−240−10)/2 = 25, placing buttons at x+5, x+110 and
					// x+215.
					int gap = (width - rowWidth - 10) / (count - 1);
					int shift = 0;
					for (int i = 0; i < count; i++) {
						ComListUi.addItem(commandListName, buttons[index + i], x + 5 + i * gap + shift, rowY);
						shift += getIconWidth(3);
					}
					index += count;
				}
				rowY += getIconHeight(3) + 5;
			}
		} else {
			commandListName = null;
		}
	}

	/**
	 * Draws hours with as many digits as needed, then glyph 16 as a separator one pixel higher,
	 * then minutes and seconds padded to two digits; each part starts where the previous advance
	 * ended.
	 */
	public static void drawDuration(long seconds, int font, int x, int y) {
		int hours = (int) (seconds / 3600L);
		int minutes = (int) (seconds % 3600L) / 60;
		int secs = (int) (seconds % 3600L) % 60;
		int hoursEnd = drawNumber(font, hours, -1, x, y, true) + x;
		int minutesX = hoursEnd + drawDigit(16, font, hoursEnd, y - 1);
		int minutesEnd = drawNumber(font, minutes, 2, minutesX, y, true) + minutesX;
		int secondsX = minutesEnd + drawDigit(16, font, minutesEnd, y - 1);
		int secondsEnd = drawNumber(font, secs, 2, secondsX, y, true) + secondsX;
	}

	/**
	 * Replaces any current lock; checkLock measures LOCK_DURATION from this moment.
	 */
	public static void startLock(String key) {
		lockStartTime = GameFlow.currentServerTime();
		lockKey = key;
	}

	/**
	 * Opens a type-2 dialog with no buttons; showTipDialog also restarts the scrolling hint.
	 */
	public static void showProgressTip(String text, int progress) {
		progressValue = progress;
		showTipDialog(text, null, null, 2);
		s_visible = true;
		s_active = true;
	}

	/**
	 * Same four-direction outline as drawTextOutlined, but with drawString and an anchor instead
	 * of a clipped text area.
	 */
	public static void drawTextShadow(String text, int x, int y, int color, int outlineColor, int anchor) {
		ClipGraphics.setColor(outlineColor);
		ClipGraphics.drawString(text, x - 1, y, anchor);
		ClipGraphics.drawString(text, x + 1, y, anchor);
		ClipGraphics.drawString(text, x, y - 1, anchor);
		ClipGraphics.drawString(text, x, y + 1, anchor);
		ClipGraphics.setColor(color);
		ClipGraphics.drawString(text, x, y, anchor);
	}

	/**
	 * Draws the frame, then the text inset 10 px on each side. The text starts the height of
	 * sprite tipFontImageId minus 10 below the top and gets the rest of the height. Text that fits
	 * in one line is centred horizontally; otherwise drawTextArea wraps it from the left.
	 */
	public static void drawTextInFrame(String s, int color, int boxStyle, int x, int y, int width, int height) {
		drawBoxBorder(boxStyle, x, y, width, height);
		if (s != null && !s.equals("")) {
			int textWidth  = ClipGraphics.stringWidth(s);
			int imageWidth      = SpriteApi.getHeight(tipFontImageId, 0);
			int cw      = x + 10;
			int cy      = y + imageWidth - 10;
			int cwidth      = width - 20;
			int cheight     = height - imageWidth;
			ClipGraphics.setColor(color);
			if (textWidth <= cwidth) {
				ClipGraphics.drawTextArea(s, cw + (cwidth - textWidth) / 2, cy, cw, cy, cwidth, cheight);
			} else {
				ClipGraphics.drawTextArea(s, cw, cy, cw, cy, cwidth, cheight);
			}
		}
	}

	/**
	 * Also draws the given command list over the frame, so buttons sit on top of the text.
	 */
	public static void drawTextInFrame(String s, int color, int boxStyle, int x, int y, int width, int height, String listKey) {
		drawTextInFrame(s, color, boxStyle, x, y, width, height);
		if (listKey != null) {
			ComListUi.drawList(listKey);
		}
	}

	/**
	 * Forwards with zero gaps, so the box sits right against the anchor point.
	 */
	public static void drawTextBox(String text, int boxStyle, int alignX, int alignY, int textWidth, int minHeight, int areaX, int areaY, int areaW,
			int areaH, int lineGap, int color) {
		drawTextBoxWithFont(text, boxStyle, alignX, alignY, textWidth, minHeight, 0, 0, areaX, areaY, areaW, areaH, lineGap, color);
	}

	/**
	 * Fits text into a framed box inside the area minus margins. Width -1 picks half the inner
	 * width, clamped between two wide glyphs and the full text width. When the wrapped height
	 * reaches minHeight (capped at the inner height), the width grows one glyph at a time. The
	 * final size is placed by computeBounds around alignX/alignY, framed with margins, and the
	 * text is drawn. The font is set to 0 and restored at the end.
	 */
	public static void drawTextBoxWithFont(String text, int boxStyle, int alignX, int alignY, int partWidth, int minHeight, int gapX, int gapY, int areaX, int areaY, int areaW, int areaH, int lineGap, int color) {
		int marginX      = getMarginX(boxStyle);
		int marginY      = getMarginX(boxStyle);
		int inX      = areaX + marginX; 
		int inY      = areaY + marginY; 
		int inWidth      = areaW - marginX * 2; 
		int inHeight     = areaH - marginY * 2;
		if (text != null && inWidth > 0 && inHeight > 0) {
			ClipGraphics.setFont(0, DialogScreen.padX);

			int fontWidth    = ClipGraphics.stringWidth("国");
			int mWidth       = ClipGraphics.stringWidth(text);
			if (partWidth == -1) {
				partWidth = clamp(inWidth / 2, fontWidth * 2, mWidth);
			}

			if (partWidth > inWidth) {
				partWidth = inWidth;
			}
			int innerHeight = minHeight > inHeight ? inHeight : minHeight;
			int lines = drawWrappedText(text, 0, 0, partWidth, lineGap, color, false);
			if (lines >= innerHeight) {
				// Height with no width limit, so only explicit line breaks count; widening stops
				// once the text would be this flat.
				int magicY = drawWrappedText(text, 0, 0, 3000000, lineGap, color, false);
				if (mWidth < partWidth) {
					partWidth = mWidth + fontWidth;
				}
				int nextWidth;
				int nextLines;
				// Widen the box one character at a time until the text fits the area's proportions
				for (; lines > inHeight || lines > inHeight * partWidth / inWidth; lines = nextLines, partWidth = nextWidth) {
					nextWidth = partWidth + fontWidth;
					nextLines = drawWrappedText(text, 0, 0, nextWidth, lineGap, color, false);
					// On break the previous width is kept, so the box never exceeds the inner
					// width or goes flatter than the unwrapped text.
					if (nextLines <= magicY || nextWidth >= inWidth) {
						break;
					}
				}

				if (lines < partWidth * 6 / 10) {
					int paddedLines = lines + 12;
				}
			}
			lines = drawWrappedText(text, 0, 0, partWidth, lineGap, color, false);
			int[] c2 = computeBounds(alignX, alignY, partWidth, lines, inX, inY, inWidth, inHeight, gapX, gapY);
			drawBoxBorder(boxStyle, c2[0] - marginX, c2[1] - marginY, marginX * 2 + partWidth, lines + marginY * 2);
			drawWrappedText(text, c2[0], c2[1], partWidth, lineGap, color, true);

			ClipGraphics.restoreFont();
		}
	}

	/**
	 * Creates one button per key, in style 14 when its icon is wider than icon slot 3 and style 3
	 * otherwise, so icon must have an entry for every key. It then sizes the dialog, centres it on
	 * screen and lays it out. Type 1 gets a timeout of 30000, others none.
	 */
	static void showTipDialog(String tip, final String[] tipArray, final short[] icon, final int type) {
		listVisible = true;
		// Clears the previous dialog's buttons under the old list name before new ones are made.
		ComListUi.clearList(commandListName, true);

		if (tipArray != null && tipArray.length > 0) {
			for (int i = 0; i < tipArray.length; ++i) {
				int style = 3;
				if (SpriteApi.getWidth(icon[i], 0) > getIconWidth(3)) {
					style = 14;
				}
				ButtonFactory.create(tipArray[i], style, icon[i], icon[i]);
			}
		}
		if (type == 2) {
			resetTipTimer();
		}
		// Type 0 uses four fifths of the popup width; bar dialogs use the loading bar sprite width
		// plus 40.
		int dialogWidth = TipPopup.popupWidth * 4 / 5;

		if (type >= 1) {
			dialogWidth = SpriteApi.getWidth(8126, 0) + 40;
		}

		// More than two buttons can widen the box to the widest row of icon-3 widths plus 10.
		if (tipArray != null && tipArray.length > 2) {
			final int rows = tipArray.length / 3 + 1;
			final int firstRow = tipArray.length % 3;
			int widest = 0;
			int placed = 0;
			for (int row = 0; row < rows; ++row) {
				int count = row == 0 ? firstRow : 3;
				int rowWidth = 0;
				for (int k = 0; k < count; ++k) {
					rowWidth = getIconWidth(3) + rowWidth;
				}
				placed += count;
				widest = widest > rowWidth ? widest : rowWidth;
			}
			if (dialogWidth < widest + 10) {
				dialogWidth = widest + 10;
			}
		}
		// Uses the same row count as layoutTipBox, plus 5.
		int buttonsHeight = (tipArray == null) ? 0 : ((tipArray.length / 3 + 1) * getIconHeight(3) + 5);
		int dialogHeight;
		// Type 0 ends up as max(100, text + 20 + buttons): text 40 px with no buttons gives 100.
		if (type == 0) {
			int textHeight = measureWrappedHeight(tip, dialogWidth - 20);
			int minHeight = textHeight + 5 + 15 + buttonsHeight;
			if (minHeight < 100) {
				minHeight = 100;
			}
			dialogHeight = textHeight + 5 + 5 + buttonsHeight > minHeight ? textHeight + 5 + 5 + buttonsHeight : minHeight;
		}
		else {
			// Bar dialogs add room for the bar and one more text line.
			dialogHeight = measureWrappedHeight(tip, dialogWidth - 20) + 10 + 5 + 30 + ClipGraphics.getFontHeight() + 5 + buttonsHeight;
		}
		setTipText(tip);
		layoutTipBox((RoleInfo.getScreenWidth() - dialogWidth) / 2, (RoleInfo.getScreenHeight() - dialogHeight) / 2, dialogWidth, dialogHeight,
				tipArray, type == 1 ? 30000 : 0, type, 0);
	}
	
	public static void setReady(boolean b){s_ready = b;}

	// Intersects the rectangle with the saved clip and applies it; false when they do not overlap
	private static boolean drawClipped(int x, int y, int maxWidth, int maxHeight, int[] v8) {
		if (x <= v8[0] + v8[2] && x + maxWidth >= v8[0] && y <= v8[1] + v8[3] && y + maxHeight >= v8[1]) {
			int v6 = v8[0] > x ? v8[0] : x;
			int v4 = v8[1] > y ? v8[1] : y;
			int v0 = v8[0] + v8[2] < x + maxWidth ? v8[0] + v8[2] : x + maxWidth;
			int v1 = v8[1] + v8[3] < y + maxHeight ? v8[1] + v8[3] : y + maxHeight;
			ClipGraphics.setClip(v6, v4, v0 - v6, v1 - v4);
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Aligns each axis on its own with alignInRange and returns the top-left corner.
	 */
	public static int[] computeBounds(int x, int y, int width, int height, int areaX, int areaY, int areaW, int areaH, int gapX, int gapY) {
		return new int[] { alignInRange(x, width, gapX, areaX, areaW), alignInRange(y, height, gapY, areaY, areaH) };
	}

	/**
	 * Hit-tests buttonRect grown by 8 px sideways and 5 px vertically outside mode 3. It returns 0
	 * when press and current touch are both inside, 1 when only the pointer is inside, then tries
	 * isTouchInRect for 2, and returns -1 otherwise. drawButton shows the pressed sprite only for
	 * 1.
	 */
	public static int getButtonState() {
		int result = 0;
		int padX;
		int padY;
		if (ModeApi.getMode() != 3 && ModeApi.getMode() != 3) {
			padX = 8;
			padY = 5;
		} else {
			padY = 0;
			padX = 0;
		}
		return !isTouchInsideWithDrag(buttonRect[0] - padX, buttonRect[1] - padY, buttonRect[2] + padX * 2, buttonRect[3] + padY * 2)
				? isTouchInSecondary(buttonRect[0] - padX, buttonRect[1] - padY, buttonRect[2] + padX * 2, buttonRect[3] + padY * 2) ? 1
				: isTouchInRect(buttonRect[0] - padX, buttonRect[1] - padY, padX * 2 + buttonRect[2], padY * 2 + buttonRect[3]) ? 2 : -1 : result;
	}

	// 0: no lock, 1: locked by this key, 2: lock just expired, 3: locked by another key
	public static int checkLock(final String s) {
		int result;
		// A zero start time or null key means no lock. Expiry is checked only when the owning key
		// asks; other keys get 3 until then, and an expired lock is cleared so the next call
		// returns 0.
		if (lockStartTime != 0L && lockKey != null) {
			if (!lockKey.equals(s)) {
				result = 3;
			}
			else if (GameFlow.currentServerTime() - lockStartTime >= LOCK_DURATION) {
				lockStartTime = 0L;
				lockKey = null;
				result = 2;
			}
			else {
				result = 1;
			}
		}
		else {
			result = 0;
		}
		return result;
	}

	/**
	 * Joins three date fields with '-' and three time fields with ':'; only the time fields are
	 * padded to two digits.
	 */
	public static String formatDateTime(final long n) {
		String s = RoleInfo.getDateField(n, 1) + "-";
		final String s2 = s + RoleInfo.getDateField(n, 2) + "-";
		s = s2 + RoleInfo.getDateField(n, 5) + " ";
		final int a = RoleInfo.getDateField(n, 11);
		String s3;
		if (a < 10) {
			s3 = s + "0";
		}
		else {
			s3 = s;
		}
		final String s4 = s3 + a + ":";
		final int a2 = RoleInfo.getDateField(n, 12);
		String s5;
		if (a2 < 10) {
			s5 = s4 + "0";
		}
		else {
			s5 = s4;
		}
		final String s6 = s5 + a2 + ":";
		final int a3 = RoleInfo.getDateField(n, 13);
		String s7;
		if (a3 < 10) {
			s7 = s6 + "0";
		}
		else {
			s7 = s6;
		}
		return s7 + a3;
	}

	/**
	 * Lets callers draw a placeholder instead of a sprite that is not loaded.
	 */
	public static short getIconOrDefault(int id, int side) {
		if (SpriteApi.isLoaded(id)) {
			return (short)id;
		}
		return (side == 0) ? MISSING_ICON_LEFT : MISSING_ICON_RIGHT;
	}

	/**
	 * Every 30 time units the line moves 2 px left. When it has scrolled past the width of the
	 * prefix plus message, it restarts at 0 with a new random message and waits 1500 more units.
	 * Drawing is clipped to maxWidth and one line plus 4 px, and the old clip is restored.
	 */
	public static void drawScrollingTip(int x, int y, int maxWidth) {
		int i = ClipGraphics.stringWidth("[提示]" + tipMessages[tipIndex]);

		if (RoleInfo.now() - nextTipTime >= 30L) {
			nextTipTime = RoleInfo.now();
			tipScrollX += 2;

			if (tipScrollX >= i) {
				tipScrollX = 0;
				tipIndex = (byte)ArrayUtils.randomInt(tipMessages.length);
				nextTipTime += 1500L;
			}
		}

		int[] clip = ClipGraphics.getClip();

		ClipGraphics.setClip(x, y, maxWidth, ClipGraphics.getFontHeight() + 4);
		ClipGraphics.setColor(16383799);
		ClipGraphics.drawString("[提示]", x - tipScrollX, y, 0);

		ClipGraphics.setColor(3328089);
		String tip = tipMessages[tipIndex];
		int tipX = x - tipScrollX;
		ClipGraphics.drawString(tip, ClipGraphics.stringWidth("[提示]") + tipX, y, 0);

		ClipGraphics.setClip(clip[0], clip[1], clip[2], clip[3]);
	}

	/**
	 * Draws the left cap, a mirrored cap flush right, and enough middle tiles to fill between
	 * them. For width 100, caps of 20 and tiles of 25, the 60 px gap needs 3 tiles at x+20, x+45
	 * and x+70. The last tile is clipped to 10 px so it stops at the right cap.
	 */
	public static void drawFrameTiles(int tileIndex, int x, int y, int mWidth) {
		short tile1 = frameTiles[tileIndex][0];
		short tile2 = frameTiles[tileIndex][1];

		int tile1Width = SpriteApi.getWidth(tile1, 0);
		int tile1Height = SpriteApi.getHeight(tile1, 0);
		int tile2Width = SpriteApi.getWidth(tile2, 0);

		SpriteApi.draw(tile1, x, y, 0);

		if (mWidth > tile1Width) {
			SpriteApi.draw(tile1, x + (mWidth - tile1Width), y, 2);
		}

		int remaining = mWidth - tile1Width * 2;
		int tileCount = remaining > 0 ? (remaining / tile2Width + (remaining % tile2Width == 0 ? 0 : 1)) : 0;
		int[] clip = null;

		for (int i = 0; i < tileCount; ++i) {
			int tx = x + tile1Width + i * tile2Width;
			if (i == tileCount - 1) {
				clip = ClipGraphics.getClip();
				drawTiledRect(clip[0], clip[1], clip[2], clip[3],
					tx, y, (x + mWidth - tile1Width) - tx, tile1Height);
			}
			SpriteApi.draw(tile2, tx, y, 0);
		}

		if (clip != null) {
			ClipGraphics.setClip(clip[0], clip[1], clip[2], clip[3]);
		}
	}

	/**
	 * Draws a framed box of any size from one style's corner, edge, side and fill sprites. There
	 * are two paths: a direct path that tiles each sprite, and a cached path that stamps pre-built
	 * strips. Both draw the corner with transform 0 top-left, 2 top-right, 1 bottom-left and 3
	 * bottom-right, and both restore the clip at the end.
	 */
	public static void drawBoxBorder(int style, int x, int y, int width, int height) {
		if (style >= boxBorderImages.length) {
			return;
		}
		// The cached path is taken only in render mode 1 on a platform other than "j2me".
		boolean cached = RenderConfig.getRenderMode() == 1 && !DeviceInfo.getPlatform().equals("j2me");
		if(!cached){
			short[] tiles    = boxBorderImages[style];
			int cornerW = SpriteApi.getWidth(tiles[0], 0);
			int cornerH = SpriteApi.getHeight(tiles[0], 0);
			int topW    = SpriteApi.getWidth(tiles[1], 0);
			int topH    = SpriteApi.getHeight(tiles[2], 0);
			// Edge tiles needed per side, rounded up: width 100 with 10 px corners and 16 px edge
			// tiles leaves 80 px, which needs 5 columns.
			int rows    = (height - cornerH * 2) / topH + ((height - cornerH * 2) % topH == 0 ? 0 : 1);
			int cols    = (width - cornerW * 2) / topW + ((width - cornerW * 2) % topW == 0 ? 0 : 1);
			if (height <= cornerH * 2) rows = 0;
			if (width <= cornerW * 2) cols = 0;
			if (rows < 0) rows = 0;
			if (cols < 0) cols = 0;
			int clip[]  = ClipGraphics.getClip();
			// Fills the grid except its last row and column, which are drawn later flush with the
			// bottom and right edges so the box size need not be a multiple of the tile size.
			// Style 3 skips the fill cells.
			int rowCount = rows + 1;
			int colCount = cols + 1;
			int ty = y;
			for (int r = 0; r < rowCount; ++r) {
				ty += r == 0 ? 0 : r == 1 ? cornerH : topH;
				int tx = x;
				for (int c = 0; c < colCount; ++c) {
					tx += c == 0 ? 0 : c == 1 ? cornerW : topW;
					if ((r != rows || rows == 0) && (c != cols || cols == 0)
							&& (style != 3 || r <= 0 || r >= rows + 1 || c <= 0 || c >= cols + 1)) {
						short borderTile;
						int transform;
						if (r == 0) {
							if (c == 0) {
								borderTile = tiles[0]; transform = 0;
							}
							else if (c == cols + 1) {
								borderTile = tiles[0]; transform = 2;
							}
							else {
								borderTile = tiles[1]; transform = 0;
							}
						}
						else if (r == rows + 1) {
							if (c == 0) {
								borderTile = tiles[0]; transform = 1;
							}
							else if (c == cols + 1) {
								borderTile = tiles[0]; transform = 3;
							}
							else {
								borderTile = tiles[1]; transform = 1;
							}
						}
						else if (c == 0) {
							borderTile = tiles[2]; transform = 0;
						}
						else if (c == cols + 1) {
							borderTile = tiles[2]; transform = 2;
						}
						else {
							borderTile = tiles[3]; transform = 0;
						}
						SpriteApi.draw(borderTile, tx, ty, transform);
					}
				}
			}

			// The bottom edge row is drawn at y+height−cornerH and clipped to a strip, so it never
			// spills above the bottom border.
			int bottomY = y + height - cornerH;
			int stripY;
			int stripH;
			if (rows > 0) {
				stripY = bottomY;
				stripH = cornerH;
			}
			else {
				stripH = height - cornerH;
				stripY = y + cornerH;
			}
			if (drawClipped(x, stripY, width, stripH, clip)) {
				int tx = x;
				for (int c = 0; c < cols + 1; ++c) {
					if (c != cols || cols == 0) {
						tx += c == 0 ? 0 : c == 1 ? cornerW : topW;
						SpriteApi.draw(c == 0 ? tiles[0] : tiles[1], tx, bottomY, 1);
					}
				}
			}
			// The right edge column is clipped the same way against the right strip.
			int rightX = x + width - cornerW;
			int stripX;
			int stripW;
			if (cols > 0) {
				stripX = rightX;
				stripW = cornerW;
			}
			else {
				stripW = width - cornerW;
				stripX = x + cornerW;
			}
			if (drawClipped(stripX, y, stripW, height, clip)) {
				int sideY = y;
				for (int r = 0; r < rows + 1; ++r) {
					sideY += r == 0 ? 0 : r == 1 ? cornerH : topH;
					if (r != rows || rows == 0) {
						SpriteApi.draw(r == 0 ? tiles[0] : tiles[2], rightX, sideY, 2);
					}
				}
			}
			drawClipped(stripX, stripY, stripW, stripH, clip);
			SpriteApi.draw(tiles[0], x + width - cornerW, y + height - cornerH, 3);
			// The last full row of side and fill tiles is clipped to the height left above the
			// bottom edge, covering the rounding gap.
			if (rows > 0) {
				int rowY = y + cornerH + (rows - 1) * topH;
				if (drawClipped(x, rowY, width, height - (cornerH * 2 + (rows - 1) * topH), clip)) {
					int tx = x;
					for (int c = 0; c < cols + 2; ++c) {
						if (c != cols) {
							if (c == cols + 1) {
								tx = x + width - cornerW;
							}
							else {
								tx += c == 0 ? 0 : c == 1 ? cornerW : topW;
							}
							if (style != 3 && style != 21 || c <= 0 || c >= cols + 1) {
								short borderTile;
								int transform;
								if (c == 0) {
									borderTile = tiles[2]; transform = 0;
								}
								else if (c == cols + 1) {
									borderTile = tiles[2]; transform = 2;
								}
								else {
									borderTile = tiles[3]; transform = 0;
								}
								SpriteApi.draw(borderTile, tx, rowY, transform);
							}
						}
					}
				}
			}
			// The last full column of edge and fill tiles is clipped to the width left before the
			// right edge.
			if (cols > 0) {
				int colX = x + cornerW + (cols - 1) * topW;
				if (drawClipped(colX, y, width - (cornerW * 2 + (cols - 1) * topW), height, clip)) {
					int sideY = y;
					for (int r = 0; r < rows + 2; ++r) {
						if (r != rows) {
							if (r == rows + 1) {
								sideY = y + height - cornerH;
							}
							else {
								sideY += r == 0 ? 0 : r == 1 ? cornerH : topH;
							}
							if (style != 3 && style != 21 || r <= 0 || r >= rows + 1) {
								short borderTile;
								int transform;
								if (r == 0) {
									borderTile = tiles[1]; transform = 0;
								}
								else if (r == rows + 1) {
									borderTile = tiles[1]; transform = 1;
								}
								else {
									borderTile = tiles[3]; transform = 0;
								}
								SpriteApi.draw(borderTile, colX, sideY, transform);
							}
						}
					}
				}
			}

			// The fill cell where the last row and last column meet is drawn on its own, clipped
			// to that corner gap.
			if ((style == 3 || style == 21) && (rows == 0 || cols == 0) || style != 3 && (rows > 0 || cols > 0)) {
				int cx = x + (cols > 0 ? (cols - 1) * topW + cornerW : 0);
				int cy = y + (rows > 0 ? (rows - 1) * topH + cornerH : 0);
				if (drawClipped(cx, cy, cols == 0 ? width - topW : width - (cornerW * 2 + (cols - 1) * topW),
						rows == 0 ? height - topH : height - (cornerH * 2 + (rows - 1) * topH), clip)) {
					SpriteApi.draw(tiles[3 - (rows == 0 ? 2 : 0) - (cols == 0 ? 1 : 0)], cx, cy, 0);
				}
			}

			ClipGraphics.setClip(clip[0], clip[1], clip[2], clip[3]);
			if (cached) {
				ClipGraphics.endCache();
			}
		}else{ 
			// Edges and the middle are pre-rendered into cached strips and stamped in ATLAS_SIZE steps
			short[] tiles    = boxBorderImages[style];
			int cornerW = SpriteApi.getWidth(tiles[0], 0);
			int cornerH = SpriteApi.getHeight(tiles[0], 0);
			int topW    = SpriteApi.getWidth(tiles[1], 0);
			int topH    = SpriteApi.getHeight(tiles[2], 0);
			String           cacheKey     = "boxCache_HD_" + style;
			String           edgeKey     = cacheKey + "_up_down";
			String           sideKey     = cacheKey + "_left_right";
			String           midKey     = cacheKey + "_mid";
			boolean          fillMiddle     = !(style == 3 || style == 10 || style == 11);

			if (!ClipGraphics.prepareCache(edgeKey, ATLAS_SIZE, cornerH, true)) {
				int             mw = ATLAS_SIZE / topW + 1; 
				int             px = 0;

				ClipGraphics.beginCache(edgeKey);

				for (int i = 0; i < mw; ++i) {
					SpriteApi.draw(tiles[1], px, 0, 0);
					px += topW;
				}

				ClipGraphics.endCache();
				ClipGraphics.commitCache(edgeKey);
			}

			if (!ClipGraphics.prepareCache(sideKey, cornerW, ATLAS_SIZE, true)) {
				int             mh = ATLAS_SIZE / topH + 1;
				int             py = 0;

				ClipGraphics.beginCache(sideKey);

				for (int i = 0; i < mh; ++i) {
					SpriteApi.draw(tiles[2], 0, py, 0);
					py += topH;
				}

				ClipGraphics.endCache();
				ClipGraphics.commitCache(sideKey);
			}

			if (fillMiddle && !ClipGraphics.prepareCache(midKey, ATLAS_SIZE, ATLAS_SIZE, true)) {
				int     mh = ATLAS_SIZE / topH + 1;
				int     mw = ATLAS_SIZE / topW + 1;

				ClipGraphics.beginCache(midKey);

				for (int i = 0; i < mh; ++i) {
					int v11 = topH * i;

					for (int j = 0; j < mw; ++j) {
						SpriteApi.draw(tiles[3], topW * j, v11, 0);
					}
				}

				ClipGraphics.endCache();
				ClipGraphics.commitCache(midKey);
			}

			int[]  clip = ClipGraphics.getClip();
			// How far two corners would overlap when the box is smaller than two corners: width 15
			// with 10 px corners gives 5, and the right corners are then drawn clipped to their
			// outer 5 px.
			int cutX = cornerW * 2 - width;
			if (cutX < 0) {
				cutX = 0;
			}
			int cutY = cornerH * 2 - height;
			if (cutY < 0) {
				cutY = 0;
			}

			SpriteApi.draw(tiles[0], x, y, 0);

			if (cutY > 0) {
				drawClipped(x, y + height - cornerH + cutY, cornerW, cornerH - cutY, clip);
			}

			SpriteApi.draw(tiles[0], x, y + height - cornerH, 1);

			if (cutX > 0 || cutY > 0) {
				drawClipped(x + width - cornerW + cutX, y, cornerW - cutX, cornerH, clip);
			}

			SpriteApi.draw(tiles[0], x + width - cornerW, y, 2);

			if (cutX > 0 || cutY > 0) {
				drawClipped(x + width - cornerW + cutX, y + height - cornerH + cutY, cornerW - cutX, cornerH - cutY, clip);
			}

			SpriteApi.draw(tiles[0], x + width - cornerW, y + height - cornerH, 3);

			final int innerW = width - cornerW * 2;
			// Enough strip stamps to cover the inner width, clipped to it: 450 px needs 3 stamps
			// of 200.
			int       colSteps = innerW / ATLAS_SIZE + 1;

			if (innerW > 0) {
				int sx = x + cornerW;

				drawClipped(sx, y, innerW, cornerH, clip);

				for (int i = 0; i < colSteps; ++i) {
					ClipGraphics.drawCache(edgeKey, i * ATLAS_SIZE + sx, y, 0, 0);
				}

				int by = y + height - cornerH;

				drawClipped(sx, by + cutY, innerW, cornerH - cutY, clip);

				for (int i = 0; i < colSteps; ++i) {
					ClipGraphics.drawCache(edgeKey, i * ATLAS_SIZE + sx, by, 1, 0);
				}
			}

			final int innerH = height - cornerH * 2;
			int       rowSteps = innerH / ATLAS_SIZE + 1;

			if (innerH > 0) {
				int sy = y + cornerH;

				drawClipped(x, sy, cornerW, innerH, clip);

				for (int i = 0; i < rowSteps; ++i) {
					ClipGraphics.drawCache(sideKey, x, i * ATLAS_SIZE + sy, 0, 0);
				}

				int rx = x + width - cornerW;

				drawClipped(rx + cutX, sy, cornerW - cutX, innerH, clip);

				for (int i = 0; i < rowSteps; ++i) {
					ClipGraphics.drawCache(sideKey, rx, i * ATLAS_SIZE + sy, 2, 0);
				}
			}

			if (fillMiddle && innerW > 0 && innerH > 0) {
				int cw = x + cornerW;
				int ch = y + cornerH;

				drawClipped(cw, ch, innerW, innerH, clip);

				for (int i = 0; i < rowSteps; ++i) {
					int rowY = ch + i * ATLAS_SIZE;

					for (int j = 0; j < colSteps; ++j) {
						ClipGraphics.drawCache(midKey, j * ATLAS_SIZE + cw, rowY, 0, 0);
					}
				}
			}

			ClipGraphics.setClip(clip[0], clip[1], clip[2], clip[3]);
		}
	}

	/**
	 * Sets the clip to the rectangle, starting no earlier than the given clip's left and top, and
	 * cut at the clip's right and bottom edges.
	 */
	public static void drawTiledRect(int clipX, final int clipY, final int clipW, final int clipH, final int x, final int y, final int width, final int height) {
		ClipGraphics.setClip(ArrayUtils.max(clipX, x), ArrayUtils.max(clipY, y), ((x + width > clipX + clipW) ? (clipX + clipW - x) : width), ((y + height > clipY + clipH) ? (clipY + clipH - y) : height));
	}

	/**
	 * Type 2 shows a cancel button, type 0 confirm and return, type 1 confirm only, and any other
	 * type no buttons. The result is always a type-0 dialog with a text frame and no bar.
	 */
	public static void showTipMessageLoop(String text, int type) {
		String[] buttons = null;
		short[] icons = null;
		s_visible = true;
	    s_active = true;
				if(type == 2){
					ButtonFactory.create(cancelKey, 8, cancelIcons[0], cancelIcons[0]);
					buttons = new String[]{cancelKey};
					icons = new short[] { cancelIcons[0] };
				}else if(type == 0){
					buttons = new String[]{confirmKey, returnKey};
					icons = new short[] { confirmIcons[0],returnIcons[0] };
				}else if(type == 1){
					buttons = new String[]{confirmKey};
					icons = new short[] { confirmIcons[0] };
				}
				showTipDialog(text, buttons, icons, 0);
	}

	/**
	 * Appends a blinking cursor or a space. When the text is too wide, it clips to width and
	 * shifts the text left so its end stays in view: 130 px in a 100 px field is drawn from x−30.
	 */
	public static void drawTextWithCursor(String s, int x, int y, int width, int color, boolean drawFull) {
		s = s + (drawFull ? getCursorChar() : " ");
		int width1 = ClipGraphics.stringWidth(s);

		// A space in the cursor's place is measured as '|' so the text does not jump while
		// blinking.
		if (drawFull && !s.endsWith("|"))
			width1 += ClipGraphics.stringWidth("|") - ClipGraphics.stringWidth(" ");

		ClipGraphics.setColor(color);

		if (width1 < width) {
			ClipGraphics.drawString(s, x, y, 0);
		}
		else {
			int[] v0 = ClipGraphics.getClip();

			ClipGraphics.setClip(x, y, width, ClipGraphics.getFontHeight());
			ClipGraphics.drawString(s, x - (width1 - width), y, 0);
			ClipGraphics.setClip(v0[0], v0[1], v0[2], v0[3]);
		}
	}

	public static void setVisible(boolean b){s_visible = b;}

	/**
	 * Computes a scroll-thumb rectangle as {x, y, width, length}, where sprX is the visible count,
	 * sprY the total and sprH the offset. The offset is capped so offset + visible ≤ total.
	 * Returns null when more are visible than exist. A 200 px track with 20 of 100 visible at
	 * offset 40 gives length 40 starting 80 px down.
	 */
	private static int[] computeTileBounds(int tileIndex, int x, int y, int maxHeight, int sprX, int sprY, int sprH) {
		if (sprX > sprY) {
			return null;
		}

		int clipH = sprH + sprX > sprY ? sprY - sprX : sprH;
		short[] frames = barImages[tileIndex];
		short topCap = frames[0];
		short bottomCap = frames[2];

		int screenH = SpriteApi.getHeight(topCap, 0);
		int screenW = SpriteApi.getWidth(topCap, 0);
		int bounds = maxHeight - screenH * 2;
		int y2 = bounds * sprX / sprY;
		int hx = x + (screenW - SpriteApi.getWidth(bottomCap, 0)) / 2;
		int hy = y + screenH + bounds * clipH / sprY;

		return new int[] { hx, hy, screenW, y2 };
	}

	/**
	 * Walks the text one character at a time, starting a new line on "\n", on "<br/>" or when the
	 * next character would pass width. Each finished line adds font height + 2 and the last adds
	 * font height, so two lines at 16 px give 34. Colour markup is measured as plain characters.
	 */
	public static int measureWrappedHeight(String text, int width) {
		int len = text.length();
		int totalHeight = 0;
		int currentLineWidth = 0;
		for(int i = 0; i < len; i ++){
			String s = text.substring(i, i + 1);
			if(s.equals("\n")){
				totalHeight = totalHeight + ClipGraphics.getFontHeight() + 2;
				currentLineWidth = 0;
			}else if(i+4 < len && s.equals("<") && text.substring(i+1, i+2).equals("b") && text.substring(i+2, i+3).equals("r") && text.substring(i+3, i+4).equals("/") && text.substring(i+4, i+5).equals(">")){
				totalHeight = ClipGraphics.getFontHeight() + 2 + totalHeight;
				i = i + 4;
				currentLineWidth = 0;
			}else {
				
				if(currentLineWidth + ClipGraphics.stringWidth(s) > width){
					totalHeight = totalHeight + ClipGraphics.getFontHeight() + 2;
					currentLineWidth = 0;
				}
				currentLineWidth = currentLineWidth + ClipGraphics.stringWidth(s);
			}
		}
		totalHeight = totalHeight + ClipGraphics.getFontHeight() ;
		return totalHeight;
	}

	/**
	 * Frees both sprites of an icon slot; an index past the table does nothing.
	 */
	public static void releaseIconSet(int index) {
		if ((index < iconTable.length)) {
			for (int i = 0; i < iconTable[index].length; ++i) {
				SpriteApi.release(iconTable[index][i]);
			}
		}
	}

	public static void drawTextLine(int x, int y, int width) {
		ClipGraphics.drawHorizontalLine(x, y + ClipGraphics.getFontHeight() - 2, width, 0);
	}

	/**
	 * Draws a header strip of frame tiles with an image centred on it, a style-1 body starting 5
	 * px above the header bottom, and a button sprite. The button rectangle is measured once, 5 px
	 * from the right edge and 3 px above the header bottom, and drawn pressed while getButtonState
	 * returns 1.
	 */
	public static void drawButton(int x, int y, int width, int height, int imageId) {
		int i = SpriteApi.getHeight(frameTiles[0][1], 0);

		if (buttonRect[0] == -1) {
			buttonRect = new short[] { (short)(x + width - SpriteApi.getWidth(iconNormal,0) - 5), 
				(short)(y + i - SpriteApi.getHeight(iconNormal,0) - 3),
				(short) SpriteApi.getWidth(iconNormal,0),
				(short) SpriteApi.getHeight(iconNormal,0)};
		}

		drawBoxBorder(1, x + 2, y + i - 5, width - 4, height - i + 5);
		drawCenteredIcon(0, x, y, width, imageId);

		SpriteApi.draw(getButtonState() == 1 ? iconPressed : iconNormal, buttonRect[0], buttonRect[1], 0);
	}

	/**
	 * Opens a type-1 dialog with no buttons, which shows the loading bar and times out after
	 * 30000.
	 */
	public static void setTipPending(final String text) {
		showTipDialog(text, null, null, 1);
		s_visible = true;
		s_active = true;
	}

	/**
	 * With at most one button there is no separate list, so dialog visibility follows the list
	 * flag.
	 */
	public static void setListVisibleFlag(boolean b){ 
		listVisible = b;
		if(commandCount <=1) s_visible = b;
	}

	/**
	 * Checks only the current touch point, with edges inclusive; no touch (negative x) always
	 * fails.
	 */
	public static boolean isTouchInside(int x, int y, int width, int height) {
		boolean result = false;

		if ((touchX >= 0) && (touchX >= x) && (touchX <= x + width) && (touchY >= y) && (touchY <= y + height)) {
			result = true;
		}
		return result;
	}

	public static short[] getButtonRect(){
		return buttonRect;
	}

	/**
	 * Width of a frame strip's end cap, measured once and cached like the icon sizes.
	 */
	public static int getFrameWidth(int index) {
		if (index >= frameTileCount) return 0;
		int w = frameTileSizeCache[index][0];
		if (w <= 0) {
			w = SpriteApi.getWidth(frameTiles[index][0], 0);
			frameTileSizeCache[index][0] = (short) w;
		}
		return w;
	}

	public static int getFrameHeight(int index) {
		if (index >= frameTileCount) return 0;
		int h = frameTileSizeCache[index][1];
		if (h <= 0) {
			h = SpriteApi.getHeight(frameTiles[index][0], 0);
			frameTileSizeCache[index][1] = (short) h;
		}
		return h;
	}

	/**
	 * The lower bound is checked first, so when min exceeds max every value below max comes back
	 * as min: clamp(5, 10, 8) gives 10.
	 */
	public static int clamp(int value, int min, int max) {
		if (value < min) {
			return min;
		}
		if (value > max) {
			return max;
		}
		return value;
	}

	public static int getTouchStartX(){
		return touchStartX;
	}

	public static int getTouchStartY(){
		return touchStartY;
	}

	public static int getTouchX(){
		return touchX;
	}

	public static int getTouchY(){
		return touchY;
	}

	/**
	 * Draws the frame strip for iconIdx, then centres imageId in a slot slotW wide and as tall as
	 * icon slot iconIdx; for index 0 the image is drawn 12 px lower. Returns the slot height.
	 */
	public static int drawCenteredIcon(int iconIdx, int x, int y, int slotW, int imageId) {
		int slotH = getIconHeight(iconIdx);
		drawFrameTiles(iconIdx, x, y, slotW);

		int imgW = SpriteApi.getWidth(imageId, 0);
		int imgH = SpriteApi.getHeight(imageId, 0);

		if (iconIdx == 0) {
			SpriteApi.draw(imageId, (slotW - imgW) / 2 + x, (slotH - imgH) / 2 + (y + 12), 0);
		} else {
			SpriteApi.draw(imageId, (slotW - imgW) / 2 + x, (slotH - imgH) / 2 + y, 0);
		}
		return slotH;
	}

	/**
	 * Builds the markup drawWrappedText parses; the colour is written in decimal, and the first
	 * ':' after it ends the colour, so the text may contain colons.
	 */
	public static String wrapColor(String s, int color) {
		return "<color=" + color + ":" + s + "</color>";
	}

	/**
	 * Must run once per frame before any hit test; a new press re-arms dragArmed so one panel can
	 * claim the drag.
	 */
	public static void updateTouchState() {
		int[] state = InputApi.getTouchState();
		touchStartX = state[0];
		touchStartY = state[1];
		touchX = state[2];
		touchY = state[3];
		if (touchStartX >= 0) {
			dragArmed = true;
		}
	}

	public static void setTipText(String text) {
		tipText = text;
	}

	public static void setActive(boolean b) {
		s_active = b;
	}

	/**
	 * Needs both the stored touch point and the live pointer inside the rectangle.
	 */
	public static boolean isTouchInRect(int x, int y, int width, int height) {
		return touchX >= 0 && RoleInfo.pointInRect(touchX, touchY, x, y, width, height)
				&& RoleInfo.pointInRect(InputApi.getPointerX(), InputApi.getPointerY(), x, y, width, height);
	}

	/**
	 * Sets every touch field to -1, so all touch-based hit tests fail until the next update.
	 */
	public static void resetTouchState() {
		touchStartX = -1;
		touchStartY = -1;
		touchX = -1;
		touchY = -1;
	}

	// Returns the chosen item index, -1 while the menu stays open, -2 when it should close
	public static int getMenuState(String menuName) {
		int result;
		int idx = indexOfMenuKey(menuName);
		if (idx == -1) {
			result = -2;
		} else {
			// Focus is cleared on each poll and filled again only when this menu's list reports a
			// selection or holds focus.
			menuBounds[idx][5] = -1;
			menuBounds[idx][6] = 0;
			String key = getCommandListKey(menuName);
			result = ComListUi.getSelected(key);
			if (result >= 0) {
				menuBounds[idx][5] = result;
			} else {
				// drawMenuFrame reads the focus index and state copied here; state 2 makes it draw
				// the arrow.
				String showKey = ComListUi.getFocusList();
				if (showKey != null && showKey.equals(key)) {
					menuBounds[idx][5] = ComListUi.getFocusIndex();
					menuBounds[idx][6] = ComListUi.getFocusState();
				} else {
					int x = menuBounds[idx][0];
					int y = menuBounds[idx][1];
					int w = menuBounds[idx][2];
					int h = menuBounds[idx][3];
					int mbx = getTouchX();
					int mby = getTouchY();
					// A current touch or press point outside the box asks the caller to close the
					// menu; the slot stays open until closeMenu runs.
					if (mbx != -1 && !RoleInfo.pointInRect(mbx, mby, x, y, w, h)) {
						return -2;
					}
					int msx = getTouchStartX();
					int msy = getTouchStartY();
					if (msx != -1 && !RoleInfo.pointInRect(msx, msy, x, y, w, h)) {
						return -2;
					}
				}
				result = -1;
			}
		}
		return result;
	}

	/**
	 * True only when the press started and the current touch lies inside, so a touch dragged in
	 * from outside does not count.
	 */
	public static boolean isTouchInsideWithDrag(int x, int y, int w, int h) {
		boolean result = false;
		result = touchX >= 0 && RoleInfo.pointInRect(touchX, touchY, x, y, w, h) && RoleInfo.pointInRect(touchStartX, touchStartY, x, y, w, h);
		return result;
	}

	/**
	 * Uses the live pointer position alone, ignoring the stored touch fields.
	 */
	public static boolean isTouchInSecondary(int x, int y, int w, int h) {
		return RoleInfo.pointInRect(InputApi.getPointerX(), InputApi.getPointerY(), x, y, w, h);
	}

	/**
	 * Draws the background, then the fill clipped to width×progress/100 starting 1 px in, then a
	 * knob 4 px before the fill end. Width 200 at 35 fills 70 px.
	 */
	public static void drawProgress(int x, int y, int width, int progress, int reserved) {
		SpriteApi.draw(8129, x, y, 0);
		int roundedProgress = width * progress / 100;
		int battleBarRightW = SpriteApi.getHeight(8130, 0);
		int saveClip[] = ClipGraphics.getClip();
		drawClipped(x + 1, y, roundedProgress, battleBarRightW, saveClip);
		SpriteApi.draw(8128, x, y, 0);
		ClipGraphics.setClip(saveClip[0], saveClip[1], saveClip[2], saveClip[3]);
		SpriteApi.draw(8130, roundedProgress + x - 4, y - battleBarRightW / 4 - 1, 0);
	}

	/**
	 * Redraws a menu from its slot: frame in the stored style, then items in the command-list font
	 * and the given colour, with an arrow centred on the focused item when its focus state is 2.
	 */
	public static void drawMenuFrame(String menuName, int color) {
		int idx = indexOfMenuKey(menuName);
		if (idx == -1) {
			return;
		}
		int imgId = menuBounds[idx][4];
		int x = menuBounds[idx][0];
		int y = menuBounds[idx][1];
		int w = menuBounds[idx][2];
		int h = menuBounds[idx][3];
		drawBoxBorder(imgId, x, y, w, h);
		ClipGraphics.setFont(commandListFontId, helpImageId);
		ClipGraphics.setColor(color);
		for (int i = 0; i < menuItems[idx].length; i++) {
			if (menuBounds[idx][5] == i) {
				if (menuBounds[idx][6] == 2) {
					int ax = menuItemBounds[idx][i][0] + (menuItemBounds[idx][i][2] - SpriteApi.getWidth(arrowImageId, 0)) / 2;
					int ay = menuItemBounds[idx][i][1] + (menuItemBounds[idx][i][3] - SpriteApi.getHeight(arrowImageId, 0)) / 2;
					SpriteApi.draw(arrowImageId, ax, ay, 0);
				}
			}
			ClipGraphics.drawString(menuItems[idx][i], menuItemBounds[idx][i][0], menuItemBounds[idx][i][1], 0);
		}
		ClipGraphics.restoreFont();
	}

	public static String getCommandListKey(String menuName) {
		return menuName + commandListSuffix;
	}

	public static void releaseFrameTiles(int index) {
		if (index < frameTiles.length) {
			for (int i = 0; i < frameTiles[index].length; ++i) {
				SpriteApi.release(frameTiles[index][i]);
			}
		}
	}

	// Keeps the box on screen, draws its border and returns the content origin and margins
	public static int[] computePanelBounds(int style, int x, int y, int width, int height) {
		// Only styles 0 to 7 are accepted; others draw nothing and return null.
		if (style < 0 || style > 7) {
			return null;
		}
		int sW = RoleInfo.getScreenWidth();
		int sH = RoleInfo.getScreenHeight();
		int tW = getMarginX(style);
		int tH = getMarginY(style);
		int width0 = (tW << 1) + width;
		int height0 = (tH << 1) + height;
		// A box that would pass the right edge moves to the left of x, and likewise vertically; if
		// that also leaves the screen it is pinned 5 px from one side. Screen 480 with x 400 and a
		// 150 px box moves x to 250.
		if (x + width0 > sW) {
			if (x - width0 < 0) {
				if (x < sW >> 1) {
					sW -= 5;
					x = sW - width0;
				} else {
					x = 5;
				}
			} else {
				x -= width0;
			}
		}
		if (y + height0 > sH) {
			if (y - height0 < 0) {
				if (y < sH >> 1) {
					y = sH - 5 - height0;
				} else {
					y = 5;
				}
			} else {
				y -= height0;
			}
		}
		drawBoxBorder(style, x, y, width0, height0);
		// Returns the content origin inside the margins, then the margins themselves.
		return new int[] { x + tW, y + tH, tW, tH };
	}

	/**
	 * idx 0 gives the press point, 1 the last pointer point and 2 the last movement delta; returns
	 * null for an unregistered key.
	 */
	public static int[] getPanelDragOffset(String menuName, int idx) {
		int[] result = null;
		int idx2 = indexOfPanelKey(menuName);
		if (idx2 != -1) {
			result = new int[] { panelDragState[idx2][idx * 2], panelDragState[idx2][idx * 2 + 1] };
		}
		return result;
	}

	/**
	 * Uncached height of a frame strip's end cap; the index must be within the table.
	 */
	public static int getFrameImageHeight(int index) {
		return SpriteApi.getHeight(frameTiles[index][0], 0);
	}

	/**
	 * Draws one glyph by cutting frame digit out of the font's strip; for font 7, glyph 16 maps to
	 * frame 10. Returns the slot width as the advance.
	 */
	public static int drawDigit(int digit, int font, int x, int y) {
		int slotWidth = getIconSlotWidth(font);
		int frame = font == 7 && digit == 16 ? 10 : digit;
		SpriteApi.drawRegion(iconIds[font], x, y, slotWidth * frame, 0, slotWidth, getIconSlotHeight(font), 0, false);
		return slotWidth;
	}

	/**
	 * Places a span of size on one axis. If it is larger than the area it is centred over the
	 * area; otherwise it goes after pos+gap when it fits, else before pos−gap, else flush with the
	 * area end when pos is in the first half. In the remaining case it stays at the area start.
	 * Area 0–480, pos 400, size 100, gap 0 gives 300.
	 */
	private static int alignInRange(int pos, int size, int gap, int areaStart, int areaSize) {
		if (size > areaSize) {
			areaStart -= (size - areaSize) / 2;
		} else if (gap + size + pos < areaStart + areaSize) {
			areaStart = pos + gap;
		} else if (pos - (gap + size) > areaStart) {
			areaStart = pos - (gap + size);
		} else if (pos <= areaSize / 2 + areaStart) {
			areaStart = areaStart + areaSize - size;
		}
		return areaStart;
	}

	/**
	 * Frees the slot for openMenu to reuse and clears the menu's command list.
	 */
	public static void closeMenu(String menuName) {
		int idx = indexOfMenuKey(menuName);
		if (idx != -1) {
			menuKeys[idx] = null;
			menuBounds[idx] = null;
			menuItems[idx] = null;
			menuItemBounds[idx] = null;
			ComListUi.clearList(getCommandListKey(menuName), true);
		}
	}

	/**
	 * 0 switches the timeout off; the start time is kept, so a positive value counts from the last
	 * layout.
	 */
	public static void setNetTimeout(int timeout) {
		netTimeout = timeout;
	}

	/**
	 * Only the key is cleared; the slot's arrays stay for registerPanel to reuse.
	 */
	public static void removePanel(String key) {
		int idx = indexOfPanelKey(key);
		if (idx != -1) {
			panelKeys[idx] = null;
		}
	}

	// Returns 1 when a drag starts in the panel, 0 while dragging, 2 on release, -1 otherwise
	public static int updatePanelDrag(String key) {
		int result = 0;
		int idx = indexOfPanelKey(key);
		if (idx != -1) {
			int[] bounds = panelBounds[idx];
			if (bounds != null) {
				int x = bounds[0];
				int y = bounds[1];
				int w = bounds[2];
				int h = bounds[3];
				int[] drag = panelDragState[idx];
				// A press (event 1) inside the panel while armed starts a drag. The press becomes
				// both start and last point with zero delta, dragArmed is used up so overlapping
				// panels cannot also start, and every other panel's drag is cancelled.
				if (InputApi.hasPointerEvent(1, x, y, w, h)) {
					if (dragArmed) {
						dragArmed = false;
						drag[0] = InputApi.getPointerX();
						drag[1] = InputApi.getPointerY();
						drag[2] = drag[0];
						drag[3] = drag[1];
						drag[4] = 0;
						drag[5] = 0;
						for (int i = 0; i < panelDragState.length; i++) {
							if (i != idx && panelKeys[i] != null && panelDragState[i] != null) {
								panelDragState[i][0] = -1;
								panelDragState[i][1] = -1;
							}
						}
						return 1;
					}
				} else if (InputApi.hasPointerEvent(1, 0, 0, DialogScreen.screenWidth, DialogScreen.screenHeight) && dragArmed) {
					drag[0] = -1;
					drag[1] = -1;
				}
				if (drag[0] != -1 && drag[1] != -1) {
					// While the pointer is held (event 8), the movement since the last point is
					// stored as the delta and the last point follows the pointer.
					if (InputApi.isPointerInRect(8, 0, 0, DialogScreen.screenWidth, DialogScreen.screenHeight)) {
						int px = InputApi.getPointerX();
						int py = InputApi.getPointerY();
						drag[4] = px - drag[2];
						drag[5] = py - drag[3];
						drag[2] = px;
						drag[3] = py;
						return result;
					}
					int sx = getTouchStartX();
					int sy = getTouchStartY();
					// When the pointer is no longer held, the touch start point becomes the last
					// point and 2 reports the release.
					if (RoleInfo.pointInRect(sx, sy, 0, 0, DialogScreen.screenWidth, DialogScreen.screenHeight)) {
						drag[2] = sx;
						drag[3] = sy;
						return 2;
					}
				}
			}
		}
		return -1;
	}

	/**
	 * Rectangle of the dialog button at index: position from the command list, size from
	 * ButtonFactory.
	 */
	public static short[] getCommandRect(int index) {
		String list = commandListName;
		String item = ComListUi.getItemKey(list, index);
		return new short[] { (short) ComListUi.getItemX(list, item), (short) ComListUi.getItemY(list, item),
				(short) ButtonFactory.getWidth(item), (short) ButtonFactory.getHeight(item) };
	}

	/**
	 * Linear search by equals; -1 for a null key or before any menu slot exists.
	 */
	private static int indexOfMenuKey(String key) {
		int i;
		if (key == null) {
			i = -1;
		} else {
			if (menuKeys != null) {
				for (i = 0; i < menuKeys.length; i++) {
					if (key != null && menuKeys[i] != null && key.equals(menuKeys[i])) {
						return i;
					}
				}
				return -1;
			}
			i = -1;
		}
		return i;
	}

	public static void clearLock() {
		lockStartTime = 0L;
		lockKey = null;
	}

	public static void setProgress(int progress) {
		progressValue = progress;
	}

	public static int getCommandCount() {
		return commandCount;
	}

	/**
	 * Glyph width is the strip width divided by its glyph count: 11 for font 7, 12 for font 9, 10
	 * for font 12 and 19 for the rest; a 190 px strip gives 10 px glyphs.
	 */
	public static int getIconSlotWidth(int slotIndex) {
		return slotIndex == 7 ? SpriteApi.getWidth(iconIds[slotIndex], 0) / 11
				: slotIndex == 9 ? SpriteApi.getWidth(iconIds[slotIndex], 0) / 12
				: slotIndex == 12 ? SpriteApi.getWidth(iconIds[slotIndex], 0) / 10 : SpriteApi.getWidth(iconIds[slotIndex], 0) / 19;
	}

	/**
	 * Linear search by equals; -1 for a null key or before any panel exists.
	 */
	private static int indexOfPanelKey(String key) {
		if (panelKeys != null && key != null) {
			for (int i = 0; i < panelKeys.length; i++) {
				if (panelKeys[i] != null && key.equals(panelKeys[i])) {
					return i;
				}
			}
		}
		return -1;
	}

	// Polls the command list and the network timeout; returns the chosen command or -1
	public static int updateTipDialog() {
		int selected = ComListUi.getSelected(commandListName);
		// A timeout replaces the dialog with a one-button type-0 message. Its layout sets the
		// timeout to 0, so this fires once.
		if (netTimeout > 0 && RoleInfo.now() - timeoutStart >= netTimeout) {
			showTipMessageLoop("联网超时", 1);
			if (!s_ready) {
				s_visible = false;
				listVisible = false;
				s_ready = true;
				s_active = false;
			}
		}
		// A chosen button hides the dialog and list and resets the pointer so the same tap does
		// not reach what lies beneath.
		if (selected >= 0) {
			s_visible = false;
			listVisible = false;
			InputApi.resetPointer();
		} else {
			selected = -1;
		}
		return selected;
	}

	public static int getIconSlotHeight(int slotIndex) {
		return SpriteApi.getHeight(iconIds[slotIndex], 0);
	}

	/**
	 * Style 1 has a 12 px margin and every other style, including unknown ones, 7 px.
	 */
	public static int getMarginX(int style) {
		int[] margins = { 7, 12, 7, 7, 7, 7, 7, 7 };
		return style < margins.length ? margins[style] : 7;
	}

	/**
	 * Draws the outer style-0 box and, for type 0, an inner style-7 frame above the buttons. A
	 * short single-line text is centred in the text area; longer text wraps from the top. Type 1
	 * adds the loading bar, type 2 the progress bar and hint line, and the buttons are drawn last.
	 */
	public static void drawTipDialog() {
		drawBoxBorder(0, boxX, boxY, boxWidth, boxHeight);
		int buttonsHeight;
		if (commandListName != null) {
			buttonsHeight = commandListHeight;
		} else {
			// Without buttons, the height of icon slot 1 is kept free at the bottom.
			buttonsHeight = getIconHeight(1);
		}
		ClipGraphics.setColor(8321219);
		if (tipType < 1) {
			drawBoxBorder(7, boxX + 5, boxY + 5, boxWidth - 10, boxHeight - 10 - buttonsHeight);
		}
		if (ClipGraphics.stringWidth(tipText) < boxWidth - 20 && measureWrappedHeight(tipText, boxWidth - 20) <= ClipGraphics.getFontHeight()) {
			ClipGraphics.drawTextArea(tipText, boxX + 10 + (boxWidth - 20 - ClipGraphics.stringWidth(tipText)) / 2,
					boxY + 5 + (boxHeight - 10 - buttonsHeight - measureWrappedHeight(tipText, boxWidth - 20)) / 2, boxX + 10,
					boxY + 5 + (boxHeight - 10 - buttonsHeight - measureWrappedHeight(tipText, boxWidth - 20)) / 2, boxWidth - 20,
					boxHeight - 10 - buttonsHeight);
		} else {
			int textHeight = measureWrappedHeight(tipText, boxWidth - 20);
			int textBottom = ClipGraphics.drawTextArea(tipText, boxX + 10, boxY + 5 + 5, boxX + 10, boxY + 5 + 5, boxWidth - 20, boxHeight - 10 - buttonsHeight);
			// Grow the box upwards when the text overflows it
			if (textBottom > boxY + 5 + 5 + (boxHeight - 10 - buttonsHeight)) {
				// The change is stored in boxY and boxHeight, so it carries over to later frames
				// and to the text area check.
				int overflow = textBottom - (boxY + 5 + 5 + textHeight);
				boxHeight += overflow + 8;
				boxY -= overflow + 8;
			}
		}
		if (tipType >= 1) {
			if (tipType == 1) {
				drawLoadingBar(boxX + 20, boxY + boxHeight - 15 - ClipGraphics.getFontHeight(), boxWidth - 40);
			} else if (tipType == 2) {
				drawProgress(boxX + 20, boxY + boxHeight - 15 - ClipGraphics.getFontHeight(), boxWidth - 40, progressValue, 0);
				drawScrollingTip(boxX + 10, boxY + boxHeight - 17 - ClipGraphics.getFontHeight(), boxWidth - 20);
			}
		}
		ComListUi.drawList(commandListName);
	}

	/**
	 * Uses the same margin table as getMarginX.
	 */
	public static int getMarginY(int style) {
		int[] margins = { 7, 12, 7, 7, 7, 7, 7, 7 };
		return style < margins.length ? margins[style] : 7;
	}

	/**
	 * Shows a new random hint from the start after a pause of 1500.
	 */
	public static void resetTipTimer() {
		nextTipTime = RoleInfo.now() + 1500L;
		tipIndex = (byte) ArrayUtils.randomInt(tipMessages.length);
		tipScrollX = 0;
	}

	public static boolean isVisible() {
		return s_visible;
	}

	/**
	 * Has a side effect: with at most one button, a hidden dialog also clears the list flag.
	 */
	public static boolean isListVisible() {
		if (listVisible && !s_visible && commandCount <= 1) {
			listVisible = false;
		}
		return listVisible;
	}

	public static String getTip() { return tipText; }

	/**
	 * Returns "|" while at most 500 has passed since the last reset and " " after; the reset
	 * happens once 1000 has passed, giving an on-off blink.
	 */
	public static String getCursorChar() {
		long now = RoleInfo.now();
		long elapsed = now - lastBlinkTime;
		if (elapsed >= 1000L) {
			lastBlinkTime = now;
		}
		return elapsed <= 500L ? "|" : " ";
	}

	/**
	 * Drops the key and bounds arrays; findFreePanelSlot recreates all three arrays when panelKeys
	 * is null.
	 */
	public static void clearPanels() {
		if (panelKeys != null) {
			for (int i = 0; i < panelKeys.length; i++) {
				panelKeys[i] = null;
				panelBounds[i] = null;
			}
			panelKeys = null;
			panelBounds = null;
		}
	}

	/**
	 * Creates ten menu slots on first use and never grows them; -1 when all are taken.
	 */
	private static int findFreeMenuSlot() {
		if (menuKeys == null) {
			menuKeys = new String[10];
			menuBounds = new int[10][];
			menuItems = new String[10][];
			menuItemBounds = new int[10][][];
		}
		int i;
		for (i = 0; i < menuKeys.length; i++) {
			if (menuKeys[i] == null) {
				return i;
			}
		}
		i = -1;
		return i;
	}

	/**
	 * Returns the first empty slot. When all are full, the arrays grow by ten with the old entries
	 * copied, and the first new index is returned: a full set of 10 gives slot 10 in arrays of 20.
	 */
	private static int findFreePanelSlot() {
		int slot;
		if (panelKeys != null) {
			slot = -1;
			for (int i = 0; i < panelKeys.length; i++) {
				if (panelKeys[i] == null) {
					slot = i;
					break;
				}
			}
		} else {
			panelKeys = new String[10];
			panelBounds = new int[10][];
			panelDragState = new int[10][];
			for (int i = 0; i < panelKeys.length; i++) {
				panelKeys[i] = null;
				panelBounds[i] = null;
				panelDragState[i] = null;
			}
			slot = 0;
		}
		if (slot == -1) {
			slot = panelKeys.length;
			int newSize = slot + 10;
			String[] keys = new String[newSize];
			int[][] bounds = new int[newSize][];
			int[][] drags = new int[newSize][];
			for (int i = 0; i < panelKeys.length; i++) {
				keys[i] = panelKeys[i];
				bounds[i] = panelBounds[i];
				drags[i] = panelDragState[i];
			}
			for (int i = panelKeys.length; i < newSize; i++) {
				keys[i] = null;
				bounds[i] = null;
				drags[i] = null;
			}
			panelKeys = keys;
			panelBounds = bounds;
			panelDragState = drags;
		}
		return slot;
	}

	// Names other files call (GameTipPanel = TipDialog): one-line delegates to the members above.
	public static int buttonHeight(int index) { return getIconHeight(index); }
	public static int buttonWidth(int index) { return getIconWidth(index); }
	public static int getButtonHeight(int index) { return getIconHeight(index); }
	public static int getButtonWidth(int index) { return getIconWidth(index); }
	public static void drawBox(int style, int x, int y, int width, int height) { drawBoxBorder(style, x, y, width, height); }
	public static void drawFrame(int style, int x, int y, int width, int height) { drawBoxBorder(style, x, y, width, height); }
	public static void drawDialog() { drawTipDialog(); }
	public static int drawGlyph(int digit, int font, int x, int y) { return drawDigit(digit, font, x, y); }
	public static int drawSymbol(int digit, int font, int x, int y) { return drawDigit(digit, font, x, y); }
	public static int drawOutlinedString(String text, int count, int x, int y, boolean draw) { return drawPaddedText(text, count, x, y, draw); }
	public static int getDigitHeight(int slotIndex) { return getIconSlotHeight(slotIndex); }
	public static int getNumberHeight(int slotIndex) { return getIconSlotHeight(slotIndex); }
	public static int glyphWidth(int slotIndex) { return getIconSlotWidth(slotIndex); }
	public static int getNumberWidth(int iconIdx, int num) { return measureNumber(iconIdx, num); }
	public static int numberWidth(int iconIdx, int num) { return measureNumber(iconIdx, num); }
	public static int[] getGesturePoint(String key, int idx) { return getPanelDragOffset(key, idx); }
	public static short getItemIcon(int id, int side) { return getIconOrDefault(id, side); }
	public static int getLineHeight(int index) { return getFrameHeight(index); }
	public static boolean isDialogShowing() { return isListVisible(); }
	public static boolean isInside(int x, int y, int w, int h) { return isTouchInside(x, y, w, h); }
	public static boolean isPressed(int x, int y, int w, int h) { return isTouchInSecondary(x, y, w, h); }
	public static boolean isReleased(int x, int y, int w, int h) { return isTouchInsideWithDrag(x, y, w, h); }
	public static void reset() { resetButtonRect(); }
	public static int runDialog() { return updateTipDialog(); }
	public static int updateNetTimeout() { return updateTipDialog(); }
	public static void setListVisible(boolean b) { setListVisibleFlag(b); }
	public static void showDialog(String text, int type) { showTipMessageLoop(text, type); }
	public static void showMessage(String text, int type) { showTipMessageLoop(text, type); }
	public static void showToast(String text, int type) { showTipMessageLoop(text, type); }
	public static String colorText(String s, int color) { return wrapColor(s, color); }
	public static boolean isTouchInsideSecondary(int x, int y, int w, int h) { return isTouchInSecondary(x, y, w, h); }
	public static boolean isTappedIn(int x, int y, int w, int h) { return isTouchInsideWithDrag(x, y, w, h); }
	public static void resetPopup(String menuName) { closeMenu(menuName); }
	public static void showTipMessage(String text) { setTipPending(text); }
	public static void showWaiting(String text) { setTipPending(text); }
	public static int showPopup(String key, int boxStyle, int x, int y, int itemGap, String[] items) { return openMenu(key, boxStyle, x, y, itemGap, items); }

	// Index of the first open popup menu, or -1 when none is open (ItemListCache stops its drag then).
	public static int getActivePopup() {
		for (int i = 0; menuKeys != null && i < menuKeys.length; i++) {
			if (menuKeys[i] != null) {
				return i;
			}
		}
		return -1;
	}

	// Clears the highlighted item of every open popup menu (ItemListCache, when its list is pressed).
	public static void clearHover() {
		for (int i = 0; menuBounds != null && i < menuBounds.length; i++) {
			if (menuBounds[i] != null) {
				menuBounds[i][5] = -1;
				menuBounds[i][6] = 0;
			}
		}
	}

	// A number as the text of a value box (role screen).
	public static String formatNumber(long n) {
		return String.valueOf(n);
	}
}
