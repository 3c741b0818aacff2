package valneRen.game.comUI;

// Phone kit: scroll lists of variable-height rows, ItemListCache's twin; data {x, y, w, visibleH, offset, totalH}.
public class WidgetFocus {
	// 0 = created, 2 = already there, 1 = table full.
	public static int addList(String name, short[] rect) {
		return 0; // gap
	}

	public static void appendItem(String name, int height) {
		// gap
	}

	// Drops the list (callers re-create and re-fill it right after).
	public static void removeList(String name) {
		// gap
	}

	public static short[] getListData(String name) {
		return new short[6]; // gap
	}

	public static int getItemCount(String name) {
		return 0; // gap
	}

	public static int getItemOffset(String name, int index) {
		return 0; // gap
	}

	public static void selectItem(String name, int index) {
		// gap
	}

	public static int getSelectedIndex(String name) {
		return -1; // gap
	}

	public static void setScrollOffset(String name, int offset) {
		// gap
	}

	// One frame of input (mode bits: 1 keys, 2 touch): selected row; <= -100 touched; == row count past the end; >= 10000 confirmed.
	public static int updateList(String name, int mode) {
		return -1; // gap
	}

	// Scroll bar with the phone sprites (TipPopup.drawScrollBar).
	public static void drawScrollBar(String name, int x, int y, int h) {
		// gap
	}

	public static void setBarPos(String name, int x, int y, int h) {
		// gap
	}

	public static void clearAll() {
		// gap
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
	public static void placeBounds(String name, int x, int y, int h) { setBarPos(name, x, y, h); }
}
