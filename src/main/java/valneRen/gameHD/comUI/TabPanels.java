/*
 * Keeps up to 15 named tab strips in static parallel arrays, each holding up to 20 items that pair
 * an image-frame array with a label. Every array is indexed by the slot that indexOf finds by
 * name. A tab must first be created with addTab or addTabWithPreset, which allocate the arrays on
 * first use; until then the other calls do nothing or return -1 or null. draw, drawItems,
 * selectItem and pickItem each lay out item x positions again, then use scrollOffset to shift the
 * row so the chosen item stays inside the visible strip. releaseAll drops all state, so the next
 * addTab starts afresh.
 */
package valneRen.gameHD.comUI;

import scriptAPI.core.ClipGraphics;
import scriptAPI.core.InputApi;
import scriptAPI.core.RoleInfo;
import scriptAPI.core.SpriteApi;
import valneRen.gameHD.GameTipPanel;

public class TabPanels {

	static final int MAX_TABS = 15;
	static final int MAX_ITEMS = 20;
	public static final int MODE_NORMAL = 0;
	public static final int MODE_SELECTED = 1;
	
	private static String[] tabNames;
	/**
	 * Each entry is the rectangle passed to addTab, read as {x, y, width, height}: y is the top of
	 * the icon row, and the panel body starts one icon height lower.
	 */
	private static short[][] tabBounds;
	private static short[][][] itemImages;
	private static String[][] itemLabels;
	/**
	 * Stored as a byte and never range-checked here; draw reads items[sel_idx] with it.
	 */
	private static byte[] selectedIndex;
	/**
	 * Pixels the item row is shifted left. It is kept at 0 or more by selectItem, which clamps it
	 * after scrolling.
	 */
	private static short[] scrollOffset;
	/**
	 * Unscrolled screen x of each item, rewritten by layoutItems before every draw or hit test.
	 */
	private static short[][] itemX;
	/**
	 * Records which preset row addTabWithPreset used; plain addTab stores 0.
	 */
	private static byte[] tabType;
	private static byte[] styleIndex;
	/**
	 * Frame mode passed to GameTipPanel.drawFrame. The value 10 is the default and also asks
	 * prepareCache for the default border.
	 */
	private static byte[] drawMode;
	/**
	 * Starts equal to tabBounds[2] but is changed alone by setWidth. It sets the icon strip width
	 * and scroll checks, while the background frame still uses tabBounds[2].
	 */
	private static short[] tabWidth;
	/**
	 * When true, draw takes the background from a per-tab cached image instead of painting it each
	 * frame; initArrays resets it to false.
	 */
	private static boolean drawSelected;
	/**
	 * Is -1 until the tab's cached background has been built, then holds the drawMode it was built
	 * with; removeTab puts it back to -1.
	 */
	private static byte[] drawnState;
	private static int pendingIndex;

	/**
	 * Used by draw to widen the clip to the whole screen before painting the background.
	 */
	final static int screenWidth, screenHeight;

	// 每种样式的图标帧：{ 正常, 选中 }
	private static final short[][] iconIds = new short[][] {
			{ 7970, 7971 },
			{ 7980, 7981 },
	};
	// { 样式, -1, 背景模式 }
	static short presets[][] = { { 0, -1, 10 }, { 1, -1, 10 } };

	/**
	 * Width of the normal frame for the tab's style. It is 0 for an out-of-range tab or style,
	 * which makes layoutItems pack items only 2 pixels apart.
	 */
	private static int iconWidth(int tabIndex) {
		int val = 0;
		if (tabIndex >= 0 && tabIndex < MAX_TABS) {
			byte sty = styleIndex[tabIndex];
			if (sty >= 0 && sty < iconIds.length) {
				val = SpriteApi.getWidth(iconIds[sty][0], 0);
			}
		}
		return val;
	}

	static {
		screenWidth = RoleInfo.getScreenWidth();
		screenHeight = RoleInfo.getScreenHeight();
	}

	/**
	 * Also nulls tabNames, so indexOf returns -1 for every name until addTab calls initArrays
	 * again.
	 */
	public static void releaseAll() {
		tabNames = null;
		tabBounds = null;
		itemImages = null;
		itemLabels = null;
		selectedIndex = null;
		scrollOffset = null;
		itemX = null;
		drawnState = null;
		tabWidth = null;
		styleIndex = null;
		drawMode = null;
		drawnState = null;
		tabType = null;
	}

	/**
	 * Draws the style's frame (selected or normal), then centres imgId on it using the normal
	 * frame's size. For example, a 40×40 frame at (114, 20) with a 24×24 image puts the image at
	 * (122, 28).
	 */
	private static void drawIcon(int typeIndex, int x, int y, int imgId, boolean isSelected) {
		int w1 = SpriteApi.getWidth(iconIds[typeIndex][0], 0);
		int h1 = SpriteApi.getHeight(iconIds[typeIndex][0], 0);
		SpriteApi.draw(iconIds[typeIndex][isSelected ? 1 : 0], x, y, 0);
		int w2 = SpriteApi.getWidth(imgId, 0);
		int h2 = SpriteApi.getHeight(imgId, 0);
		int tx = (w1 - w2) / 2 + x;
		int ty = (h1 - h2) / 2 + y;
		SpriteApi.draw(imgId, tx, ty, 0);
	}

	/**
	 * Frees the slot for reuse by the next addTab. Style and mode are not cleared here, but addTab
	 * overwrites them when it refills the slot.
	 */
	public static void removeTab(String tabName) {
		int tabIdx = indexOf(tabName);
		if (tabIdx >= 0) {
			tabNames[tabIdx] = null;
			tabBounds[tabIdx] = null;
			itemImages[tabIdx] = null;
			itemLabels[tabIdx] = null;
			selectedIndex[tabIdx] = 0;
			scrollOffset[tabIdx] = 0;
			itemX[tabIdx] = null;
			drawnState[tabIdx] = -1;
			tabWidth[tabIdx] = 0;
			tabType[tabIdx] = 0;
		}
	}

	public static void setTabStyle(String tabName, int pic_style, int bgStyle) {
		int idx = indexOf(tabName);
		if (idx >= 0) {
			styleIndex[idx] = (byte) pic_style;
			drawMode[idx] = (byte) bgStyle;
		}
	}

	/**
	 * Fills the first slot where both image and label are null, so items stay contiguous, which
	 * countItems relies on. An unknown tab or a full tab with 20 items is ignored silently.
	 */
	public static void addItem(String tabName, short[] imgFrame, String label) {
		int ti = indexOf(tabName);
		if (ti >= 0) {
			for (int i = 0; i < itemImages[ti].length; i++) {
				if (itemImages[ti][i] == null && itemLabels[ti][i] == null) {
					itemImages[ti][i] = imgFrame;
					itemLabels[ti][i] = label;
					return;
				}
			}
		}
	}

	/**
	 * Returns false without logging for a duplicate name, and logs before returning false only
	 * when all 15 slots are taken.
	 */
	public static boolean addTab(String tabName, short[] pic_rect) {
		if (tabNames == null) {
			initArrays();
		}
		if (indexOf(tabName) < 0) {
			for (int i = 0; i < tabNames.length; i++) {
				if (tabNames[i] == null) {
					tabNames[i] = tabName;
					tabBounds[i] = pic_rect;
					itemImages[i] = new short[MAX_ITEMS][];
					itemLabels[i] = new String[MAX_ITEMS];
					itemX[i] = new short[MAX_ITEMS];
					styleIndex[i] = 0;
					drawMode[i] = 10;
					tabType[i] = 0;
					// pic_rect must have at least three entries; its width seeds tabWidth.
					tabWidth[i] = pic_rect[2];
					return true;
				}
			}
			RoleInfo.log("添加标签面板缓冲区溢出！");
			return false;
		}
		return false;
	}

	/**
	 * pre_style indexes presets, so only 0 or 1 is valid here.
	 */
	public static boolean addTabWithPreset(String tabName, short[] pic_rect, int pre_style) {
		if (tabNames == null) {
			initArrays();
		}
		if (indexOf(tabName) < 0) {
			for (int i = 0; i < tabNames.length; i++) {
				if (tabNames[i] == null) {
					tabNames[i] = tabName;
					tabBounds[i] = pic_rect;
					itemImages[i] = new short[MAX_ITEMS][];
					itemLabels[i] = new String[MAX_ITEMS];
					itemX[i] = new short[MAX_ITEMS];
					styleIndex[i] = (byte) presets[pre_style][0];
					drawMode[i] = (byte) presets[pre_style][2];
					tabWidth[i] = pic_rect[2];
					tabType[i] = (byte) pre_style;
					return true;
				}
			}
			RoleInfo.log("添加标签面板缓冲区溢出！");
			return false;
		}
		return false;
	}

	/**
	 * Does not lay items out itself, so the x reflects the last draw, selectItem or pickItem call.
	 * The result is {scrolled x, tab y, icon width, icon height}, or null for an unknown tab.
	 */
	public static int[] getItemBounds(String tabName, int index) {
		int[] val = null;
		int tabIdx = indexOf(tabName);
		if (tabIdx >= 0) {
			int x = itemX[tabIdx][index] - scrollOffset[tabIdx];
			int w = SpriteApi.getWidth(iconIds[styleIndex[tabIdx]][0], 0);
			int h = SpriteApi.getHeight(iconIds[styleIndex[tabIdx]][0], 0);
			val = new int[] { x, tabBounds[tabIdx][1], w, h };
		}
		return val;
	}

	private static int iconHeight(int tabIndex) {
		int val = 0;
		if (tabIndex >= 0 && tabIndex < MAX_TABS) {
			byte sty = styleIndex[tabIndex];
			if (sty >= 0 && sty < iconIds.length) {
				val = SpriteApi.getHeight(iconIds[sty][0], 0);
			}
		}
		return val;
	}

	/**
	 * Returns -1 for an unknown tab; otherwise the stored index, 0 on a new tab.
	 */
	public static int getSelectedIndex(String tabName) {
		int ti = indexOf(tabName);
		if (ti >= 0)
			return selectedIndex[ti];
		return -1;
	}

	private static void initArrays() {
		tabNames = new String[MAX_TABS];
		tabBounds = new short[MAX_TABS][];
		itemImages = new short[MAX_TABS][][];
		itemLabels = new String[MAX_TABS][];
		selectedIndex = new byte[MAX_TABS];
		scrollOffset = new short[MAX_TABS];
		itemX = new short[MAX_TABS][];
		styleIndex = new byte[MAX_TABS];
		tabType = new byte[MAX_TABS];
		drawMode = new byte[MAX_TABS];
		drawSelected = false;
		drawnState = new byte[MAX_TABS];
		tabWidth = new short[MAX_TABS];
		// Marks every slot as having no cached background yet.
		for (int i = 0; i < MAX_TABS; i++) {
			drawnState[i] = -1;
		}
	}

	/**
	 * Scrolls just enough to show the item. For example, with tab x 100 and width 200, five
	 * 40-wide items and the arrows shown, the area runs from 114 over 172 pixels. Selecting index
	 * 4 at x 282 gives 282 + 40 − 114 − 172 = 36 as the offset, so its right edge lands at 286.
	 */
	public static void selectItem(String tabName, int index) {
		int ti = indexOf(tabName);
		if (ti >= 0) {
			layoutItems(tabName);
			int w = iconWidth(ti);
			int h = iconHeight(ti);
			short x = tabBounds[ti][0];
			short width = tabBounds[ti][2];
			boolean over = needsScroll(ti);
			// scrollable區域寬度
			int les_width = width - 4 - (over ? 24 : 0);
			// scroll面板x
			int scroll_x = x + 2 + (over ? 12 : 0);
			selectedIndex[ti] = (byte) index;
			// 最右的物件坐標超過scrollable區域時
			if (itemX[ti][index] + w - scrollOffset[ti] > scroll_x + les_width) {
				scrollOffset[ti] = (short) (itemX[ti][index] + w - scroll_x - les_width);
			} else if (itemX[ti][index] - scrollOffset[ti] < scroll_x) {
				// 開始顯示的開始位置object
				scrollOffset[ti] = (short) (itemX[ti][index] - (scroll_x));
			}
			if (scrollOffset[ti] < 0) {
				scrollOffset[ti] = 0;
			}
		}
	}

	/**
	 * Returns the touched item index only when it differs from the previous selection, and -1
	 * otherwise. The touch must pass both the GameTipPanel and InputApi tests over the strip,
	 * extended 5 pixels above and below it.
	 */
	public static int pickItem(String tabName) {
		int ti = indexOf(tabName);
		if (ti >= 0) {
			layoutItems(tabName);
			int sel_idx = selectedIndex[ti];
			int count = countItemsOf(tabName);
			short x = tabBounds[ti][0];
			short width = tabBounds[ti][2];
			int h = iconHeight(ti);
			// Hit testing uses the full strip, 2 pixels in from each side of tabWidth, without the
			// 12-pixel arrow margins that draw leaves when scrolling is needed.
			int m = tabWidth[ti] - 4;
			int scroll_x = x + 2;
			pendingIndex = -1;
			if (GameTipPanel.isTouchInside(scroll_x, tabBounds[ti][1] - 5, m, h + 10)
					&& InputApi.isPointerIn(1, scroll_x, tabBounds[ti][1] - 5, m, h + 10)) {
				for (int i = 0; i < count; i++) {
					int ww = iconWidth(ti);
					if (InputApi.isPointerInRect(1, itemX[ti][i] - scrollOffset[ti], tabBounds[ti][1] - 5, ww, h + 10)) {
						selectedIndex[ti] = (byte) i;
						// 最右的物件坐標超過scrollable區域時
						if (itemX[ti][i] + ww - scrollOffset[ti] > scroll_x + m) {
							scrollOffset[ti] = (short) (itemX[ti][i] + ww - scroll_x - m);
						} else if (itemX[ti][i] - scrollOffset[ti] < scroll_x) {
							// 開始顯示的開始位置object
							scrollOffset[ti] = (short) (itemX[ti][i] - (scroll_x));
						}
						InputApi.clearPointer();
						if (sel_idx != i) {
							return i;
						}
						return -1;
					}
				}
				return -1;
			}
		}
		return -1;
	}

	public static void setWidth(String tabName, int width) {
		int ti = indexOf(tabName);
		if (ti >= 0) {
			tabWidth[ti] = (short) width;
		}
	}

	/**
	 * True when the last item's right edge, measured from the tab's x, passes tabWidth − 4. With
	 * five 40-wide items at tab x 100 this gives 282 − 100 + 40 = 222 against 196 for width 200.
	 */
	private static boolean needsScroll(int ti) {
		int count = countItems(ti);
		int m = tabWidth[ti] - 4;
		return count > 0 && itemX[ti][count - 1] - tabBounds[ti][0] + iconWidth(ti) > m;
	}

	public static void draw(String tabName) {
		int ti = indexOf(tabName);
		if (ti >= 0) {
			layoutItems(tabName);
			int count = countItemsOf(tabName);
			short[][] items = itemImages[ti];
			int sel_idx = selectedIndex[ti];
			int offset = scrollOffset[ti];
			short x = tabBounds[ti][0];
			short y = tabBounds[ti][1];
			short width = tabBounds[ti][2];
			short height = tabBounds[ti][3];
			int w = iconWidth(ti);
			int h = iconHeight(ti);
			boolean over = needsScroll(ti);
			int m = tabWidth[ti] - 4 - (over ? 24 : 0);
			int scroll_x = x + 2 + (over ? 12 : 0);
			// The caller's clip is saved here and restored at the end, since every stage below
			// narrows it.
			int[] clip = ClipGraphics.getClip();
			ClipGraphics.setClip(0, 0, screenWidth, screenHeight);
			if (drawSelected) {
				if (drawnState[ti] == -1) {
					boolean defaultBorder = drawMode[ti] == 10;
					// When prepareCache returns false, the background is rendered into the image
					// named after the tab. Later calls then find drawnState no longer -1 and only
					// blit it.
					if (!ClipGraphics.prepareCache(tabName, tabBounds[ti][2], height - h, defaultBorder)) {
						drawnState[ti] = drawMode[ti];
						ClipGraphics.beginCache(tabName);
						// 清背景
						ClipGraphics.setClip(x + 1, y + h + 1, width - 2, height - h - 2);
						SpriteApi.draw(7966, x + 1, y + h + 1, 0);
						ClipGraphics.setClip(x, y + h, width, height - h);
						GameTipPanel.drawFrame(drawMode[ti], 0, 0, width, height - h);
						ClipGraphics.endCache();
					}
				}
				ClipGraphics.drawImage(tabName, x, y + h, 0, 0);
			} else {
				// 清背景
				ClipGraphics.setClip(x + 1, y + h + 1, width - 2, height - h - 2);
				int xx = x + 1 + (width - 2 - SpriteApi.getWidth(7966, 0)) / 2;
				int yy = y + h + 1 + (height - h - 2 - SpriteApi.getHeight(7966, 0)) / 2;
				SpriteApi.draw(7966, xx, yy, 0);
				ClipGraphics.setClip(x, y + h, width, height - h);
				GameTipPanel.drawFrame(drawMode[ti], x, y + h, width, height - h);
			}
			ClipGraphics.setClip(scroll_x, y - 4, m, h + 4);
			// Unselected items are drawn first and skipped when wholly outside the strip, so the
			// selected one painted afterwards lies on top.
			for (int i = 0; i < count; i++) {
				if (sel_idx != i) {
					int ww = itemX[ti][i] - offset;
					if (ww + w >= scroll_x && ww < scroll_x + m) {
						if (items[i] != null) {
							drawIcon(styleIndex[ti], ww, y - 1, items[i][0], false);
						}
					}
				}
			}
			// The selected item gets a clip reaching 8 pixels further down than the others, so its
			// frame may overlap the panel edge.
			ClipGraphics.setClip(scroll_x, y - 2, m, h + 10);
			if (items[sel_idx] != null) {
				drawIcon(styleIndex[ti], itemX[ti][sel_idx] - offset, y - 1, items[sel_idx][1], true);
			}
			ClipGraphics.setClip(clip[0], clip[1], clip[2], clip[3]);
		}
	}

	private static boolean hasScrolled(int index) {
		return scrollOffset[index] > 0;
	}

	/**
	 * Runs the same item pass as draw without painting any background.
	 */
	public static void drawItems(String tabName) {
		int ti = indexOf(tabName);
		if (ti >= 0) {
			layoutItems(tabName);
			int count = countItemsOf(tabName);
			short[][] items = itemImages[ti];
			int sel_idx = selectedIndex[ti];
			int offset = scrollOffset[ti];
			short x = tabBounds[ti][0];
			short y = tabBounds[ti][1];
			short width = tabBounds[ti][2];
			short height = tabBounds[ti][3];
			int w = iconWidth(ti);
			int h = iconHeight(ti);
			boolean over = needsScroll(ti);
			int m = tabWidth[ti] - 4 - (over ? 24 : 0);
			int scroll_x = x + 2 + (over ? 12 : 0);
			int[] clip = ClipGraphics.getClip();
			ClipGraphics.setClip(scroll_x, y - 4, m, h + 4);
			for (int i = 0; i < count; i++) {
				if (sel_idx != i) {
					int ww = itemX[ti][i] - offset;
					if (ww + w >= scroll_x && ww < scroll_x + m) {
						if (items[i] != null) {
							drawIcon(styleIndex[ti], ww, y - 1, items[i][0], false);
						}
					}
				}
			}
			ClipGraphics.setClip(scroll_x, y - 2, m, h + 10);
			if (items[sel_idx] != null) {
				drawIcon(styleIndex[ti], itemX[ti][sel_idx] - offset, y - 1, items[sel_idx][1], true);
			}
			ClipGraphics.setClip(clip[0], clip[1], clip[2], clip[3]);
		}
	}

	/**
	 * Needs at least one item; with none, index count − 1 is -1 and the array read throws.
	 */
	private static boolean isSelectedOverflow(int ti) {
		int count = countItems(ti);
		int offset = scrollOffset[ti];
		short x = tabBounds[ti][0];
		short width = tabBounds[ti][2];
		boolean over = needsScroll(ti);
		int m = tabWidth[ti] - 4;
		int scroll_x = x + 2 + (over ? 12 : 0);
		int scroll_width = over ? m - 24 : m;
		int max_x = scroll_x + scroll_width;
		int item_x = itemX[ti][count - 1];
		int end_x = item_x + iconWidth(ti) - offset;
		return end_x > max_x;
	}

	/**
	 * Stops at the first slot with neither image nor label, so only the leading run of items
	 * counts.
	 */
	private static int countItems(int ti) {
		short[][] items = itemImages[ti];
		int count = 0;
		for (int i = 0; i < items.length; i++) {
			if (items[i] != null || itemLabels[ti][i] != null) {
				count++;
			} else {
				break;
			}
		}
		return count;
	}

	/**
	 * Positions are recomputed on every call, so items added after a draw are placed as well.
	 * For example, with tab x = 100 and an icon width of 40, the items get x = 114, 156, 198 and
	 * so on (12 offset, plus 2 margin between items).
	 */
	private static void layoutItems(String tabName) {
		int ti = indexOf(tabName);
		if (ti >= 0) {
			int count = countItemsOf(tabName);
			int initialOffset = 12;
			int margin = 2;
			int start_x = tabBounds[ti][0] + initialOffset + margin;
			int width = iconWidth(ti);
			for (int i = 0; i < count; i++) {
				itemX[ti][i] = (short) start_x;
				// 留分隔
				start_x += width + margin;
			}
		}
	}

	/**
	 * Same count as countItems, looked up by name, and 0 for an unknown tab.
	 */
	private static int countItemsOf(String tabName) {
		int count = 0;
		int ti = indexOf(tabName);
		if (ti >= 0) {
			short[][] items = itemImages[ti];
			for (int i = 0; i < items.length; i++) {
				if (items[i] != null || itemLabels[ti][i] != null) {
					count++;
				} else {
					break;
				}
			}
		}
		return count;
	}

	/**
	 * The name must not be null once any tab exists, since equals is called on it.
	 */
	private static int indexOf(String tabName) {
		if (tabNames != null) {
			for (int i = 0; i < tabNames.length; i++) {
				if (tabNames[i] != null && tabName.equals(tabNames[i])) {
					return i;
				}
			}
			return -1;
		}
		return -1;
	}

	// Name other files call (the image pair, not a rect, is the 2nd argument): a one-line delegate.
	public static void addTab(String tabName, short[] imgFrame, String label) { addItem(tabName, imgFrame, label); }
	/**
	 * These three names forward to getSelectedIndex, pickItem and getItemBounds and return the
	 * same results.
	 */
	public static int currentTab(String tabName) { return getSelectedIndex(tabName); }
	public static int handleInput(String tabName) { return pickItem(tabName); }
	public static int[] tabPosition(String tabName, int index) { return getItemBounds(tabName, index); }
}
