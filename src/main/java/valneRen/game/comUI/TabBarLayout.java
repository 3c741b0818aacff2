/*
 * Keeps up to 15 named horizontal tab strips in static parallel arrays indexed by slot, each strip
 * holding up to 20 items that are an icon, a text, or both. One of the three add methods creates
 * the arrays on first use and claims a free slot, and addItem then fills the slot's items. Each
 * frame a caller passes the tab name to handleInput and to draw or drawItems, and the first of
 * these calls lays out the item x positions. selectedIndex and scrollOffset are shared by the
 * input and drawing paths, so a selection change is reflected on the next draw. release drops
 * every array, and the next add starts again from empty.
 */
package valneRen.game.comUI;

import scriptAPI.base.ClipGraphics;
import scriptAPI.base.InputApi;
import scriptAPI.base.ModeApi;
import scriptAPI.base.RoleInfo;
import scriptAPI.base.SpriteApi;

import valneRen.game.TipPopup;

public class TabBarLayout {
    /**
     * Equal to the literal sizes used in initArrays and in the add methods (15 slots, 20 items per
     * tab).
     */
    static final int MAX_TABS = 15;
    static final int MAX_ITEMS = 20;

    /**
     * Slot table: a null entry marks a free slot, and indexOf only matches slots whose entry is
     * non-null.
     */
    private static String[] tabNames;
    /**
     * Per-tab rectangle as read here: [0] left x, [1] top y, [2] width, [3] height; the array
     * passed to an add method is stored as given.
     */
    private static short[][] tabBounds;
    private static short[][][] itemIcons;
    private static String[][] itemTexts;
    /**
     * Selected item per tab, kept as a byte, so item indices stay below 128 (20 at most here).
     */
    private static byte[] selectedIndex;
    /**
     * Horizontal scroll in pixels subtracted from each item position when drawing and hit testing;
     * the code clamps it at 0 from below.
     */
    private static short[] scrollOffset;
    /**
     * Absolute x of each item's left edge, filled by layoutItems; position 0 of the first item
     * doubles as the "not laid out" marker.
     */
    private static short[][] itemPositions;
    /**
     * Row index into styleTable that picks the arrow sprite; addTab and addTabOfType set it, and
     * removeTab resets it to 0.
     */
    private static byte[] tabType;
    private static byte[] tabStyle;
    private static byte[] tabAlign;
    /**
     * Width used for the visible item strip and scroll tests; it starts as bounds[2], but setWidth
     * can change it apart from the bounds.
     */
    private static short[] tabWidth;
    private static boolean hasScrollBar;
    /**
     * Set to -1 for every slot on init and on removal; no other method here reads it.
     */
    private static byte[] hoverIndex;
    private static byte[][] itemStyles;
    /**
     * Pointer x at the previous drag step, or -1 when no drag is in progress; handleInput resets
     * it whenever the pointer is outside the drag area.
     */
    private static int dragStart;
    static final int UI_HEIGHT = RoleInfo.getScreenHeight();
    static final int UI_WIDTH = RoleInfo.getScreenWidth();
    /**
     * Rows indexed by tab type: [0] initial tabStyle, [1] arrow sprite id, [2] initial tabAlign;
     * addTabOfType copies [0] and [2], and the draw and input code reads [1].
     */
    static short[][] styleTable = new short[][] { { 4, 1876, 4 }, { 40, 7792, 4 } };

    /**
     * Pixel width of one item chosen by tabStyle: style 19 keeps sprite 1964's width, 40 uses the
     * item's style box, 37 a fixed box plus 4, icon items their style box plus 3, and text items 3
     * plus the text width, but never less than sprite 1964.
     */
    private static int measureItem(int tab, int item) {
        int width = SpriteApi.getWidth(1964, 0);
        if (tabStyle[tab] != 19) {
            if (tabStyle[tab] == 40) {
                width = SpriteApi.getWidth(TipPopup.ICON_TABLE_BOX[itemStyles[tab][item]][0], 0);
            } else if (tabStyle[tab] == 37) {
                width = SpriteApi.getWidth(TipPopup.ICON_TABLE_BOX[37][0], 0) + 4;
            } else if (itemIcons[tab][item] != null) {
                width = SpriteApi.getWidth(TipPopup.ICON_TABLE_BOX[itemStyles[tab][item]][0], 0) + 3;
            } else {
                // Example: if sprite 1964 is 30 wide and the text measures 40, textWidth is 43 and
                // becomes the width; with 20-pixel text it is 23, so the width stays 30.
                int textWidth = 3 + ClipGraphics.stringWidth(itemTexts[tab][item]);
                if (textWidth >= width) {
                    width = textWidth;
                }
            }
        }

        return width;
    }

    public static void prepare() {
    }

    /**
     * Clears every per-slot array at the found index so a later add can reuse the slot; an unknown
     * name does nothing.
     */
    public static void removeTab(String name) {
        int index = indexOf(name);
        if (index >= 0) {
            tabNames[index] = null;
            tabBounds[index] = null;
            itemIcons[index] = null;
            itemTexts[index] = null;
            itemStyles[index] = null;
            selectedIndex[index] = 0;
            scrollOffset[index] = 0;
            itemPositions[index] = null;
            hoverIndex[index] = -1;
            tabWidth[index] = 0;
            tabType[index] = 0;
        }
    }

    /**
     * Selects an item and scrolls just far enough to show it whole. Example: with viewLeft 12 and
     * viewWidth 100 (right edge 112), an item at 150 that is 20 wide and scroll 0 gives 170 > 112,
     * so the scroll becomes 150 + 20 - 12 - 100 = 58 and the item ends at 112.
     */
    public static void selectItem(String name, int item) {
        int index = indexOf(name);
        if (index >= 0) {
            layoutItems(name);
            int itemWidth = measureItem(index, item);
            short left = tabBounds[index][0];
            short width = tabBounds[index][2];
            int arrowWidth = SpriteApi.getWidth(styleTable[tabType[index]][1], 0);
            int arrowHeight = SpriteApi.getHeight(styleTable[tabType[index]][1], 0);
            if (tabStyle[index] == 37) {
                arrowWidth = SpriteApi.getWidth(8527, 0);
                arrowHeight = SpriteApi.getHeight(8527, 0);
            }

            boolean scrollable = isScrollable(index);
            // The view loses 2 pixels on each side and, when arrows are shown, one arrow width on
            // each side for the left and right arrows.
            int viewWidth = width - 4 - (scrollable ? arrowWidth * 2 : 0);
            int viewLeft = left + (scrollable ? arrowWidth : 0) + 2;
            selectedIndex[index] = (byte)item;
            if (itemPositions[index][item] + itemWidth - scrollOffset[index] > viewLeft + viewWidth) {
                scrollOffset[index] = (short)(itemPositions[index][item] + itemWidth - viewLeft - viewWidth);
            } else if (itemPositions[index][item] - scrollOffset[index] < viewLeft) {
                scrollOffset[index] = (short)(itemPositions[index][item] - viewLeft);
            }

            // Needed because scrolling left to an item whose position is below viewLeft would
            // otherwise yield a negative offset.
            if (scrollOffset[index] < 0) {
                scrollOffset[index] = 0;
            }

        }
    }

    public static void setTabStyle(String name, int style, int align) {
        int index = indexOf(name);
        if (index >= 0) {
            tabStyle[index] = (byte)style;
            tabAlign[index] = (byte)align;
        }
    }

    /**
     * Claims the first free slot with default style 0 and align 23; returns false for a name
     * already present or when all 15 slots are taken, logging the overflow in the second case.
     */
    public static boolean addTab(String name, short[] bounds) {
        if (tabNames == null) {
            initArrays();
        }

        // Duplicate names are refused, because indexOf would only ever find the first of them.
        if (indexOf(name) >= 0) {

            return false;
        } else {
            // Fresh item arrays per slot, so items from a tab removed earlier never carry over.
            for(int i = 0; i < tabNames.length; ++i) {
                if (tabNames[i] == null) {
                    tabNames[i] = name;
                    tabBounds[i] = bounds;
                    itemIcons[i] = new short[20][];
                    itemTexts[i] = new String[20];
                    itemStyles[i] = new byte[20];
                    itemPositions[i] = new short[20];
                    tabStyle[i] = 0;
                    tabAlign[i] = 23;
                    tabType[i] = 0;
                    tabWidth[i] = bounds[2];

                    return true;
                }
            }

            RoleInfo.log("添加标签面板缓冲区溢出！");

            return false;
        }
    }

    /**
     * Like addTab, but the initial style and align come from styleTable row type, and the type is
     * stored so the matching arrow sprite is used; type must be a valid styleTable row.
     */
    public static boolean addTabOfType(String name, short[] bounds, int type) {
        if (tabNames == null) {
            initArrays();
        }

        if (indexOf(name) >= 0) {
            return false;
        } else {
            for(int i = 0; i < tabNames.length; ++i) {
                if (tabNames[i] == null) {
                    tabNames[i] = name;
                    tabBounds[i] = bounds;
                    itemIcons[i] = new short[20][];
                    itemTexts[i] = new String[20];
                    itemPositions[i] = new short[20];
                    tabStyle[i] = (byte)styleTable[type][0];
                    tabAlign[i] = (byte)styleTable[type][2];
                    itemStyles[i] = new byte[20];
                    tabWidth[i] = bounds[2];
                    tabType[i] = (byte)type;

                    return true;
                }
            }

            RoleInfo.log("添加标签面板缓冲区溢出！");

            return false;
        }
    }

    /**
     * False with no items. Otherwise it compares the last item's right edge, measured from the
     * tab's left, against tabWidth less 4.
     */
    private static boolean isScrollable(int tab) {
        int count = countItems(tab);
        if (count == 0) {
            return false;
        }
        int maxWidth = tabWidth[tab] - 4;
        int lastOffset = itemPositions[tab][count - 1] - tabBounds[tab][0];
        int lastWidth = measureItem(tab, count - 1);
        return lastOffset + lastWidth > maxWidth;
    }

    /**
     * Appends to the first slot whose icon and text are both null; a full tab or unknown name
     * drops the item silently. icon must be non-null, since its first sprite is measured.
     */
    public static void addItem(String name, short[] icon, String text) {
        int index = indexOf(name);
        if (index >= 0) {
            for(int i = 0; i < itemIcons[index].length; ++i) {
                // Items are packed from slot 0, so the counting loops stop at the first empty
                // slot.
                if (itemIcons[index][i] == null && itemTexts[index][i] == null) {
                    itemIcons[index][i] = icon;
                    itemTexts[index][i] = text;
                    itemStyles[index][i] = 0;
                    // pick a wider item style when the icon does not fit the tab's style
                    if (SpriteApi.getWidth(icon[0], 0) > TipPopup.iconTextWidth(tabStyle[index])) {
                        if (SpriteApi.getWidth(icon[0], 0) > TipPopup.iconTextWidth(23)) {
                            itemStyles[index][i] = 24;
                        } else {
                            itemStyles[index][i] = 23;
                        }
                    }

                    return;
                }
            }
        }
    }

    /**
     * Drops every table; indexOf then returns -1 for any name until an add method recreates the
     * arrays.
     */
    public static void release() {
        tabNames = null;
        tabBounds = null;
        itemIcons = null;
        itemTexts = null;
        itemStyles = null;
        selectedIndex = null;
        scrollOffset = null;
        itemPositions = null;
        hoverIndex = null;
        tabWidth = null;
        tabStyle = null;
        tabAlign = null;
        hoverIndex = null;
        tabType = null;
    }

    /**
     * Drives the left arrow: it shows whenever any scrolling has happened.
     */
    private static boolean hasScrolled(int tab) {
        return scrollOffset[tab] > 0;
    }

    /**
     * Variant fixed to style 30 and align 14; it does not set tabType, so the slot keeps whatever
     * type value is already stored there.
     */
    public static boolean addSimpleTab(String name, short[] bounds) {
        if (tabNames == null) {
            initArrays();
        }

        if (indexOf(name) >= 0) {
            return false;
        } else {
            for(int i = 0; i < tabNames.length; ++i) {
                if (tabNames[i] == null) {
                    tabNames[i] = name;
                    tabBounds[i] = bounds;
                    itemIcons[i] = new short[20][];
                    itemTexts[i] = new String[20];
                    itemStyles[i] = new byte[20];
                    itemPositions[i] = new short[20];
                    tabStyle[i] = 30;
                    tabAlign[i] = 14;
                    tabWidth[i] = bounds[2];
                    return true;
                }
            }

            RoleInfo.log("添加标签面板缓冲区溢出！");
            return false;
        }
    }

    /**
     * Allocates all per-slot arrays at 15 entries; per-item arrays are created later by the add
     * methods.
     */
    private static void initArrays() {
        tabNames = new String[15];
        tabBounds = new short[15][];
        itemIcons = new short[15][][];
        itemTexts = new String[15][];
        selectedIndex = new byte[15];
        scrollOffset = new short[15];
        itemPositions = new short[15][];
        tabStyle = new byte[15];
        tabType = new byte[15];
        tabAlign = new byte[15];
        hasScrollBar = ModeApi.getMode() != 0;
        hoverIndex = new byte[15];
        tabWidth = new short[15];
        itemStyles = new byte[15][];

        for(int i = 0; i < 15; ++i) {
            hoverIndex[i] = -1;
        }

    }

    /**
     * Draws a framed panel tab: a centered background sprite clipped below the icon row, the box
     * from TipPopup, the visible item icons, the arrows, and the selected item last. It saves the
     * caller's clip and restores it after each clipped stage.
     */
    public static void draw(String name) {
        int index = indexOf(name);
        if (index >= 0) {
            layoutItems(name);
            int count = getItemCount(name);
            short[][] icons = itemIcons[index];
            byte selected = selectedIndex[index];
            short scroll = scrollOffset[index];
            if (scroll < 0) {
                scroll = 0;
            }

            short left = tabBounds[index][0];
            // The top is lifted by 5 and the height grown by 5, so the icon row overlaps the
            // panel's upper edge.
            int top = tabBounds[index][1] - 5;
            short width = tabBounds[index][2];
            int height = tabBounds[index][3] + 5;
            int iconWidth = SpriteApi.getWidth(TipPopup.ICON_TABLE_BOX[itemStyles[index][0]][0], 0);
            int iconHeight = SpriteApi.getHeight(TipPopup.ICON_TABLE_BOX[itemStyles[index][0]][0], 0);
            boolean scrollable = isScrollable(index);
            // Unlike selectItem and handleInput, the arrow width here always comes from styleTable
            // row 0, whatever the tab's type.
            int viewWidth = tabWidth[index] - 4 - (scrollable ? SpriteApi.getWidth(styleTable[0][1], 0) * 2 : 0);
            int viewLeft = left + (scrollable ? SpriteApi.getWidth(styleTable[0][1], 0) : 0) + 2;
            int[] clip = ClipGraphics.getClip();
            // The clip starts below the icon row, so the background sprite cannot paint over the
            // items.
            ClipGraphics.setClip(left, top + iconHeight, width, height - iconHeight);
            SpriteApi.drawSprite(7966, left + 1 + (width - 4 - SpriteApi.getWidth(7966, 0)) / 2, top + iconHeight + 1 + (height - 4 - SpriteApi.getHeight(7966, 0)) / 2, 0);
            ClipGraphics.setClip(clip[0], clip[1], clip[2], clip[3]);
            TipPopup.drawBox(tabAlign[index], left, top + iconHeight, width, height - iconHeight);
            int[] itemClip = ClipGraphics.getClip();
            ClipGraphics.setClip(viewLeft, top - 4, viewWidth, iconHeight + 4);
            int labelHeight = TipPopup.iconWidth(tabStyle[index]);

            for(int i = 0; i < count; ++i) {
                int itemWidth = measureItem(index, i);
                int itemX = itemPositions[index][i] - scroll;
                // Skips items that lie wholly outside the view strip; partly visible ones are
                // drawn and cut by the clip.
                if (itemWidth + itemX >= viewLeft && itemX < viewLeft + viewWidth) {
                    int lift = 0;
                    if (i == selected) {
                        lift = 2;
                    }

                    if (icons[i] != null) {
                        TipPopup.drawIconText(itemStyles[index][i], itemX, (iconHeight - labelHeight) / 2 + top - lift, icons[i][0], 0);
                    }
                }
            }

            ClipGraphics.setClip(itemClip[0], itemClip[1], itemClip[2], itemClip[3]);
            // Arrows are drawn after the item clip is restored, so they appear outside the view
            // strip at the panel's two ends.
            if (hasScrolled(index)) {
                SpriteApi.drawSprite(styleTable[tabType[index]][1], left + 1, top + 1, 0);
            }

            if (hasTrailingOverflow(index)) {
                SpriteApi.drawSprite(styleTable[tabType[index]][1], tabWidth[index] + left - SpriteApi.getWidth(styleTable[0][1], 0) - 1, top + 1, 2);
            }

            // the selected item is drawn last so it stays on top
            ClipGraphics.setClip(viewLeft, top - 4, viewWidth, iconHeight + 10);
            if (icons[selected] != null) {
                TipPopup.drawIconText(itemStyles[index][selected], itemPositions[index][selected] - scroll, top + iconHeight - labelHeight - 1, icons[selected][1], 2);
            } else {
                TipPopup.drawLabel(itemPositions[index][selected] - scroll, top + iconHeight - labelHeight, tabStyle[index], measureItem(index, selected), itemTexts[index][selected], true);
            }

            ClipGraphics.setClip(itemClip[0], itemClip[1], itemClip[2], itemClip[3]);
        }
    }

    /**
     * Changes only the view width used by scroll tests and drawing; the stored bounds and item
     * positions stay as they are.
     */
    public static void setWidth(String name, int width) {
        int index = indexOf(name);
        if (index >= 0) {
            tabWidth[index] = (short)width;
        }
    }

    /**
     * True when the last item's right edge, after scrolling, passes the view's right edge. Like
     * isScrollable, false with no items.
     */
    private static boolean hasTrailingOverflow(int tab) {
        int count = countItems(tab);
        if (count == 0) {
            return false;
        }
        short scroll = scrollOffset[tab];
        short left = tabBounds[tab][0];
        short width = tabBounds[tab][2];
        int arrowWidth = SpriteApi.getWidth(styleTable[tabType[tab]][1], 0);
        int arrowHeight = SpriteApi.getHeight(styleTable[tabType[tab]][1], 0);
        if (tabStyle[tab] == 37) {
            arrowWidth = SpriteApi.getWidth(8527, 0);
            arrowHeight = SpriteApi.getHeight(8527, 0);
        }

        boolean scrollable = isScrollable(tab);
        int maxWidth = tabWidth[tab] - 4;
        // Example: tabWidth 100 gives maxWidth 96; with 8-pixel arrows a scrollable tab has
        // viewWidth 80 and viewLeft left + 10.
        int viewWidth = scrollable ? maxWidth - arrowWidth * 2 : maxWidth;
        int viewLeft = left + (scrollable ? arrowWidth : 0) + 2;
        short lastPosition = itemPositions[tab][count - 1];
        int lastWidth = measureItem(tab, count - 1);
        return lastPosition + lastWidth - scroll > viewLeft + viewWidth;
    }

    /**
     * Counts the leading run of filled item slots; the loop advances i and count together and
     * stops at the first slot with both icon and text null.
     */
    private static int countItems(int tab) {
        short[][] icons = itemIcons[tab];
        int count = 0;

        for(int i = 0; i < icons.length && (icons[i] != null || itemTexts[tab][i] != null); ++count) {
            ++i;
        }

        return count;
    }

    /**
     * Draws a bare strip of item boxes or labels without a panel; the selected item is lifted by 2
     * and overlaid with its second icon. For style 37 the scroll arrows use sprite 8527.
     */
    public static void drawItems(String name) {
        int index = indexOf(name);
        if (index >= 0) {
            layoutItems(name);
            int count = getItemCount(name);
            short[][] icons = itemIcons[index];
            byte selected = selectedIndex[index];
            short scroll = scrollOffset[index];
            short left = tabBounds[index][0];
            short top = tabBounds[index][1];
            short width = tabBounds[index][2];
            short height = tabBounds[index][3];
            int arrowWidth = SpriteApi.getWidth(styleTable[tabType[index]][1], 0);
            int arrowHeight = SpriteApi.getHeight(styleTable[tabType[index]][1], 0);
            if (tabStyle[index] == 37) {
                arrowWidth = SpriteApi.getWidth(8527, 0);
                arrowHeight = SpriteApi.getHeight(8527, 0);
            }

            boolean scrollable = isScrollable(index);
            // The width always reserves both arrows, even when the tab is not scrollable.
            int viewWidth = tabWidth[index] - 4 - arrowWidth * 2;
            int labelHeight = TipPopup.iconWidth(tabStyle[index]);
            int clipTop = top - 4;
            int clipHeight = arrowHeight + 6;
            int clipLeft = tabStyle[index] == 37 && scrollable ? left + arrowWidth : left;
            // Taller labels widen the clip and replace the row height used to center items
            // vertically.
            if (labelHeight > arrowHeight) {
                clipHeight = TipPopup.iconWidth(37) + 4;
                arrowHeight = labelHeight;
            }

            int[] clip = ClipGraphics.getClip();
            ClipGraphics.setClip(clipLeft, clipTop, viewWidth, clipHeight);
            int gap = 0;

            for(int i = 0; i < count; ++i) {
                int itemWidth = measureItem(index, i);
                // gap spaces drawn items 4 pixels apart on top of their laid-out positions; for
                // example, the third visible item is shifted 8 pixels right.
                int itemX = itemPositions[index][i] - scroll + gap;
                if (itemX + itemWidth >= left && itemX < left + viewWidth) {
                    int lift;
                    if (i == selected) {
                        lift = 2;
                    } else {
                        lift = 0;
                    }

                    if (icons[i] != null) {
                        TipPopup.drawIconBox(itemX, (arrowHeight - labelHeight) / 2 + top - lift, tabStyle[index], itemWidth, icons[i][0], false);
                    } else {
                        TipPopup.drawLabel(itemX, (arrowHeight - labelHeight) / 2 + top - lift, tabStyle[index], itemWidth, itemTexts[index][i], false);
                    }

                    if (i == selected) {
                        TipPopup.drawIconBox(itemX, (arrowHeight - labelHeight) / 2 + top - lift, tabStyle[index], itemWidth, icons[selected][1], true);
                    }

                    // Only visible items add to the gap, so hidden items do not push later items
                    // further right.
                    gap = tabStyle[index] == 37 ? gap : gap + 4;
                }
            }

            ClipGraphics.setClip(clip[0], clip[1], clip[2], clip[3]);
            short arrowSprite = styleTable[tabType[index]][1];
            if (tabStyle[index] == 37) {
                if (hasScrolled(index)) {
                    SpriteApi.drawSprite(8527, left + 2, (TipPopup.iconWidth(tabStyle[index]) - SpriteApi.getHeight(8527, 0)) / 2 + top, 0);
                }

                if (hasTrailingOverflow(index)) {
                    SpriteApi.drawSprite(8527, tabWidth[index] + left - arrowWidth - 2, (TipPopup.iconWidth(tabStyle[index]) - SpriteApi.getHeight(8527, 0)) / 2 + top, 2);
                }
            }

        }
    }

    // computes item x positions once, while the first position is still unset
    private static void layoutItems(String name) {
        int index = indexOf(name);
        if (index >= 0) {
            // A tab whose first item is laid out at x 0 is recomputed on every call, since that
            // value is read as "not laid out".
            if (itemPositions[index][0] == 0) {
                int count = getItemCount(name);
                short left = tabBounds[index][0];
                int arrowWidth = SpriteApi.getWidth(styleTable[tabType[index]][1], 0);
                int arrowHeight = SpriteApi.getHeight(styleTable[tabType[index]][1], 0);
                if (tabStyle[index] == 37) {
                    arrowWidth = SpriteApi.getWidth(8527, 0);
                    arrowHeight = SpriteApi.getHeight(8527, 0);
                }

                // Items first start one arrow width in, leaving room for the left arrow;
                // isScrollable below measures against these positions.
                int x = left + arrowWidth;

                for(int i = 0; i < count; ++i) {
                    int itemWidth = measureItem(index, i);
                    itemPositions[index][i] = (short)x;
                    x += itemWidth + 0;
                }

                // Example: left 10, arrow width 8, items 30 and 40 wide give positions 18 and 48;
                // if not scrollable they shift back to 10 and 40, flush with the left edge.
                if (!isScrollable(index)) {
                    for(int i = 0; i < count; ++i) {
                        itemPositions[index][i] -= arrowWidth;
                    }

                }
            }
        }
    }

    /**
     * Returns -1 for an unknown name, otherwise the stored selection, 0 until an item is chosen.
     */
    public static int getSelectedIndex(String name) {
        int index = indexOf(name);
        return index >= 0 ? selectedIndex[index] : -1;
    }

    /**
     * Handles one frame of input: flags bit 1 enables the move keys, and bit 2 enables the pointer
     * for dragging, tapping items and the arrow areas. Returns -1 for an unknown name and 0
     * otherwise.
     */
    public static int handleInput(String name, int flags) {
        int index = indexOf(name);
        if (index < 0) {
            return -1;
        } else {
            layoutItems(name);
            byte selected = selectedIndex[index];
            int count = getItemCount(name);
            short left = tabBounds[index][0];
            short width = tabBounds[index][2];
            int arrowWidth = SpriteApi.getWidth(styleTable[tabType[index]][1], 0);
            int arrowHeight = SpriteApi.getHeight(styleTable[tabType[index]][1], 0);
            if (tabStyle[index] == 37) {
                arrowWidth = SpriteApi.getWidth(8527, 0);
                arrowHeight = SpriteApi.getHeight(8527, 0);
            }

            boolean scrollable = isScrollable(index);
            int viewWidth = tabWidth[index] - 4 - (scrollable ? arrowWidth * 2 : 0);
            int viewLeft = left + (scrollable ? arrowWidth : 0) + 2;
            // key 4 moves the selection back, key 8 moves it forward
            byte heldKey = 0;
            // A held key counts like a fresh press, so the selection moves once per call for as
            // long as the key is held.
            if (InputApi.isKeyHeld(4)) {
                heldKey = 1;
            } else if (InputApi.isKeyHeld(8)) {
                heldKey = 2;
            }

            // Moving back scrolls only when the previous item's left edge would fall left of the
            // view.
            if ((flags & 1) == 1 && (InputApi.isKeyPressed(4) || heldKey == 1)) {
                if (selected > 0) {
                    int previous = selected - 1;
                    if (itemPositions[index][previous] - scrollOffset[index] < viewLeft) {
                        scrollOffset[index] = (short)(itemPositions[index][previous] - viewLeft);
                    }

                    --selectedIndex[index];
                }

                // Key input is consumed whether or not the selection could move, even at the first
                // or last item.
                InputApi.clearInput();
            } else if ((flags & 1) == 1 && (InputApi.isKeyPressed(8) || heldKey == 2)) {
                if (selected < count - 1) {
                    int next = selected + 1;
                    int nextWidth = measureItem(index, next);
                    if (itemPositions[index][next] + nextWidth - scrollOffset[index] > viewLeft + viewWidth) {
                        scrollOffset[index] = (short)(itemPositions[index][next] + nextWidth - viewLeft - viewWidth);
                    }

                    ++selectedIndex[index];
                }

                InputApi.clearInput();
            } else if ((flags & 2) == 2) {
                // Drag area: the tab's full width, starting half an arrow height above the top and
                // twice the arrow height tall, checked only for scrollable tabs.
                if (scrollable && InputApi.isPointerIn(8, left, tabBounds[index][1] - arrowHeight / 2, tabBounds[index][2], arrowHeight * 2)) {
                    int pointerX = InputApi.getPointerX();
                    int pointerY = InputApi.getPointerY();
                    // On the first drag step it records the start x and selects an item from the
                    // rectCollision test; later steps scroll by the pointer's movement.
                    if (dragStart == -1) {
                        dragStart = pointerX;

                        for(int i = 0; i < count; ++i) {
                            int itemWidth = measureItem(index, i);
                            if (RoleInfo.rectCollision(pointerX, pointerY, 2, 2, itemPositions[index][i] - scrollOffset[index], tabBounds[index][1] - 5, itemWidth, arrowHeight + 10) != 1) {
                                selectedIndex[index] = (byte)i;
                                break;
                            }
                        }
                    } else {
                        // Example: a start x of 100 and a pointer at 80 give delta 20, so the
                        // content moves 20 pixels left.
                        int delta = dragStart - pointerX;
                        scrollOffset[index] += (short)delta;
                        if (scrollOffset[index] < 0) {
                            scrollOffset[index] = 0;
                        }

                        int last = count - 1;
                        int lastWidth = measureItem(index, last);
                        // Stops the drag once the last item's right edge would come inside the
                        // view's right edge, pinning the offset there.
                        if (itemPositions[index][last] + lastWidth - scrollOffset[index] < viewLeft + viewWidth) {
                            scrollOffset[index] = (short)(itemPositions[index][last] + lastWidth - viewLeft - viewWidth);
                        }

                        dragStart = pointerX;
                    }
                } else {
                    dragStart = -1;
                    // Hit height is the style 37 label height for that style, or the arrow height
                    // plus 10 otherwise; a tapped item becomes selected and is scrolled fully into
                    // view.
                    if (InputApi.isPointerInRect(1, viewLeft, tabBounds[index][1] - 5, viewWidth, tabStyle[index] == 37 ? TipPopup.iconWidth(37) : arrowHeight + 10)) {
                        for(int i = 0; i < count; ++i) {
                            int itemWidth = measureItem(index, i);
                            if (InputApi.isPointerIn(1, itemPositions[index][i] - scrollOffset[index], tabBounds[index][1] - 5, itemWidth, tabStyle[index] == 37 ? TipPopup.iconWidth(37) : arrowHeight + 10)) {
                                selectedIndex[index] = (byte)i;
                                if (itemPositions[index][i] + itemWidth - scrollOffset[index] > viewLeft + viewWidth) {
                                    scrollOffset[index] = (short)(itemPositions[index][i] + itemWidth - viewLeft - viewWidth);
                                } else if (itemPositions[index][i] - scrollOffset[index] < viewLeft) {
                                    scrollOffset[index] = (short)(itemPositions[index][i] - viewLeft);
                                }

                                InputApi.clearInput();
                                break;
                            }
                        }
                    } else if (scrollable) {
                        // Arrow taps scroll by the selected item's width: a negative amount near
                        // the left end, a positive one near the right edge of the view.
                        int delta = 0;
                        if (InputApi.isPointerIn(1, left - 10, tabBounds[index][1] - 5, arrowWidth + 16, arrowHeight + 10)) {
                            // The hit box extends 10 pixels left of the tab and 16 pixels wider
                            // than the arrow, which gives a larger area to tap.
                            delta = -measureItem(index, selected);
                            InputApi.clearInput();
                        } else {
                            int arrowTop = tabBounds[index][1] - 5;
                            int hitWidth = arrowWidth + 16;
                            int hitHeight = arrowHeight + 10;
                            if (InputApi.isPointerIn(1, viewLeft + viewWidth - 6, arrowTop, hitWidth, hitHeight)) {
                                delta = measureItem(index, selected);
                                InputApi.clearInput();
                            }
                        }

                        scrollOffset[index] += (short)delta;
                        if (scrollOffset[index] < 0) {
                            scrollOffset[index] = 0;
                        }

                        int last = count - 1;
                        int lastWidth = measureItem(index, last);
                        if (itemPositions[index][last] + lastWidth - scrollOffset[index] < viewLeft + viewWidth) {
                            scrollOffset[index] = (short)(itemPositions[index][last] + lastWidth - viewLeft - viewWidth);
                        }
                    }
                }
            }

            return 0;
        }
    }

    /**
     * Linear search over the 15 slots; name must not be null once any tab exists, because equals
     * is called on it.
     */
    private static int indexOf(String name) {
        if (tabNames == null) {
            return -1;
        } else {
            for(int i = 0; i < tabNames.length; ++i) {
                if (tabNames[i] != null && name.equals(tabNames[i])) {
                    return i;
                }
            }

            return -1;
        }
    }

    /**
     * Same leading-run count as countItems, looked up by name; an unknown name gives 0.
     */
    private static int getItemCount(String name) {
        int index = indexOf(name);
        int result = 0;
        if (index >= 0) {
            short[][] icons = itemIcons[index];
            int count = 0;

            for(int i = 0; i < icons.length && (icons[i] != null || itemTexts[index][i] != null); ++count) {
                ++i;
            }

            result = count;
        }
        return result;
    }

    // Name ChatWindow calls: a one-line delegate.
    public static void select(String name, int item) { selectItem(name, item); }
}
