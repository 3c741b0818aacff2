package valneRen.game.comUI;

import scriptAPI.core.InputApi;
import valneRen.game.TipPopup;
import valneRen.gameHD.comUI.ItemListCache;

// Phone kit: scroll lists of variable-height rows, ItemListCache's twin; data {x, y, w, visibleH, offset, totalH}.
public class WidgetFocus {
	// keys: confirm, previous row, next row
	static final int KEY_OK = 0x10000, KEY_UP = 1, KEY_DOWN = 2;
	// a touch that moved more than this is a drag, not a tap
	static final int TAP_SLOP = 10;
	// y of the last pointer position of a drag in a list, and where it went down; -1 none
	static int dragY = -1, anchorY = -1;

	// 0 = created, 2 = already there, 1 = table full.
	public static int addList(String name, short[] rect) { return ItemListCache.addList(name, rect); }
	public static void appendItem(String name, int height) { ItemListCache.appendItem(name, height); }
	// Drops the list (callers re-create and re-fill it right after).
	public static void removeList(String name) { ItemListCache.removeList(name); }
	public static int getItemCount(String name) { return ItemListCache.getItemCount(name); }
	public static int getItemOffset(String name, int index) { return ItemListCache.getItemOffset(name, index); }
	public static void selectItem(String name, int index) { ItemListCache.selectItem(name, index); }
	public static int getSelectedIndex(String name) { return ItemListCache.getSelectedIndex(name); }
	public static void setScrollOffset(String name, int offset) { ItemListCache.setScrollOffset(name, offset); }
	public static void clearAll() { ItemListCache.clearAll(); }

	// {x, y, w, visibleH, offset, totalH}; zeros for a missing list.
	public static short[] getListData(String name) {
		short[] d = ItemListCache.getListData(name);
		return d == null ? new short[6] : d;
	}

	// One frame of input (mode bits: 1 keys, 2 touch), as TipPopup.navigateGrid: the press of
	// TipPopup reported done gives 10000 + the selected row; the confirm key starts that press;
	// up / down select the row before / after (down on the last row gives the row count); a touch
	// that comes up on a row without dragging selects it, starts the press and gives -(row + 100);
	// a drag scrolls. Else the selected row; -1 for a missing list.
	public static int updateList(String name, int mode) {
		short[] d = ItemListCache.getListData(name);
		if (d == null) {
			return -1;
		}
		int count = getItemCount(name);
		int selected = getSelectedIndex(name);
		int press = TipPopup.computePressState();
		if (press != 0) {
			return press == 2 ? ItemListCache.RESULT_OFFSET + selected : selected;
		}
		if ((mode & 1) != 0) {
			if (InputApi.isKeyPressed(KEY_OK)) {
				TipPopup.resetToStart();
				return selected;
			} else if (InputApi.isKeyPressed(KEY_UP)) {
				selectItem(name, selected - 1);
				return getSelectedIndex(name);
			} else if (InputApi.isKeyPressed(KEY_DOWN)) {
				if (selected + 1 >= count) {
					return count;
				}
				selectItem(name, selected + 1);
				return selected + 1;
			}
		}
		if ((mode & 2) != 0) {
			int y = InputApi.getPointerY();
			if (InputApi.isPointerInRect(InputApi.POINTER_DOWN, d[0], d[1], d[2], d[3])) {
				if (dragY == -1) {
					anchorY = y;
				} else {
					d[4] = (short) Math.max(0, Math.min(d[4] + dragY - y, d[5] - d[3]));
				}
				dragY = y;
			} else if (InputApi.isPointerInRect(InputApi.POINTER_RELEASED, d[0], d[1], d[2], d[3])
					&& (anchorY == -1 || Math.abs(y - anchorY) <= TAP_SLOP)) {
				dragY = anchorY = -1;
				for (int i = 0; i < count; i++) {
					int top = d[1] + getItemOffset(name, i) - d[4];
					if (y >= top && y < top + ItemListCache.getItemHeight(name, i)) {
						selectItem(name, i);
						TipPopup.resetToStart();
						InputApi.clearInput();
						return -(i + 100);
					}
				}
			} else if (InputApi.getPointerState() != InputApi.POINTER_DOWN) {
				dragY = anchorY = -1;
			}
		}
		return getSelectedIndex(name);
	}

	// Scroll bar with the phone sprites (TipPopup.drawScrollBar), drawn while the rows are taller
	// than the list.
	public static void drawScrollBar(String name, int x, int y, int h) {
		short[] d = ItemListCache.getListData(name);
		if (d != null && d[5] > d[3]) {
			TipPopup.drawScrollBar(x, y, h, d[5] - d[3], d[4], 0, 1);
		}
	}

	// Names the files call (each file has its own): delegates.
	public static int create(String name, short[] rect) { return addList(name, rect); }
	public static int layoutBounds(String name, short[] rect) { return addList(name, rect); }
	public static int setBounds(String name, short[] rect) { return addList(name, rect); }
	public static void addItem(String name, int height) { appendItem(name, height); }
	public static void addRow(String name, int height) { appendItem(name, height); }
	public static void pushRow(String name, int height) { appendItem(name, height); }
	public static void clear(String name) { removeList(name); }
	public static void reset(String name) { removeList(name); }
	public static void resetFocus(String name) { removeList(name); }
	public static short[] getBounds(String name) { return getListData(name); }
	public static short[] getView(String name) { return getListData(name); }
	public static int getCount(String name) { return getItemCount(name); }
	public static int getRowCount(String name) { return getItemCount(name); }
	public static int getItemTop(String name, int index) { return getItemOffset(name, index); }
	public static int getItemY(String name, int index) { return getItemOffset(name, index); }
	public static int getRowY(String name, int index) { return getItemOffset(name, index); }
	public static void select(String name, int index) { selectItem(name, index); }
	public static int getSelected(String name) { return getSelectedIndex(name); }
	public static void setScroll(String name, int offset) { setScrollOffset(name, offset); }
	public static int update(String name, int mode) { return updateList(name, mode); }
	public static int handleInput(String name, int mode) { return updateList(name, mode); }
	public static int getStepIndex(String name, int mode) { return updateList(name, mode); }
	public static void placeBounds(String name, int x, int y, int h) { drawScrollBar(name, x, y, h); }
}
