package valneRen.game.comUI;

// Phone kit: named groups of placed WidgetSize buttons with a focus index per group.
public class WidgetText {
	// 0 = created, 2 = already there.
	public static int createGroup(String g) {
		return 0; // gap
	}

	// Same, with a rectangle in which 2-argument adds stack their buttons.
	public static int createGroup(String g, int x, int y, int w, int h) {
		return 0; // gap
	}

	// A null group is ignored.
	public static void removeGroup(String g, boolean alsoButtons) {
		// gap
	}

	// Adds the item, or moves it when present (x = -1 parks it).
	public static void addItem(String g, String key, int x, int y) {
		// gap
	}

	// Adds the item below the last one inside the group rectangle.
	public static void addItem(String g, String key) {
		// gap
	}

	// One frame of input (mode bits: 1 keys, 2 touch): focused key + "0" idle, "1" focus entered, "2" activated; never null.
	public static String update(String g, int mode) {
		return ""; // gap
	}

	public static byte getFocus(String g) {
		return 0; // gap
	}

	public static void setFocus(String g, int index) {
		// gap
	}

	public static int getItemCount(String g) {
		return 0; // gap
	}

	// Key of the index-th item; never null (also for -1 or a null group).
	public static String getItemKey(String g, int index) {
		return ""; // gap
	}

	public static int getItemX(String g, String key) {
		return 0; // gap
	}

	public static int getItemY(String g, String key) {
		return 0; // gap
	}

	// {x, y, w, h}: the given rectangle, else the union of the items.
	public static short[] getBounds(String g) {
		return new short[4]; // gap
	}

	// Draws each item (image >= 0: TipPopup.drawIconBox, else TipPopup.drawLabel). A null group is ignored.
	public static void draw(String g, boolean focused, boolean flag) {
		// gap
	}

	public static void clearAll() {
		// gap
	}

	// Names the files call (each file has its own): delegates. Note init/2, create/2, setVisible/2 remove a group.
	public static int initGroup(String g) { return createGroup(g); }
	public static int isReady(String g) { return createGroup(g); }
	public static int getLayoutState(String g) { return createGroup(g); }
	public static int load(String g) { return createGroup(g); }
	public static int reset(String g) { return createGroup(g); }
	public static int initGroupAt(String g, int x, int y, int w, int h) { return createGroup(g, x, y, w, h); }
	public static int layoutButton(String g, int x, int y, int w, int h) { return createGroup(g, x, y, w, h); }
	public static int setBounds(String g, int x, int y, int w, int h) { return createGroup(g, x, y, w, h); }
	public static void clearGroup(String g, boolean alsoButtons) { removeGroup(g, alsoButtons); }
	public static void dispose(String g, boolean alsoButtons) { removeGroup(g, alsoButtons); }
	public static void init(String g, boolean alsoButtons) { removeGroup(g, alsoButtons); }
	public static void create(String g, boolean alsoButtons) { removeGroup(g, alsoButtons); }
	public static void setVisible(String g, boolean alsoButtons) { removeGroup(g, alsoButtons); }
	public static void addButton(String g, String key, int x, int y) { addItem(g, key, x, y); }
	public static void addItemAt(String g, String key, int x, int y) { addItem(g, key, x, y); }
	public static void addAt(String g, String key, int x, int y) { addItem(g, key, x, y); }
	public static void placeAt(String g, String key, int x, int y) { addItem(g, key, x, y); }
	public static void setPosition(String g, String key, int x, int y) { addItem(g, key, x, y); }
	public static void setItemPosition(String g, String key, int x, int y) { addItem(g, key, x, y); }
	public static void add(String g, String key) { addItem(g, key); }
	public static void linkWidget(String g, String key) { addItem(g, key); }
	public static String updateGroup(String g, int mode) { return update(g, mode); }
	public static String pollEvent(String g, int mode) { return update(g, mode); }
	public static String getSelection(String g, int mode) { return update(g, mode); }
	public static byte getFocusIndex(String g) { return getFocus(g); }
	public static byte getIndex(String g) { return getFocus(g); }
	public static byte getSelectedIndex(String g) { return getFocus(g); }
	public static void setFocusIndex(String g, int index) { setFocus(g, index); }
	public static void setIndex(String g, int index) { setFocus(g, index); }
	public static void setSelected(String g, int index) { setFocus(g, index); }
	public static void setSelectedIndex(String g, int index) { setFocus(g, index); }
	public static int getCount(String g) { return getItemCount(g); }
	public static int getButtonCount(String g) { return getItemCount(g); }
	public static String getButtonName(String g, int index) { return getItemKey(g, index); }
	public static int getX(String g, String key) { return getItemX(g, key); }
	public static int getButtonX(String g, String key) { return getItemX(g, key); }
	public static int getChildX(String g, String key) { return getItemX(g, key); }
	public static int getY(String g, String key) { return getItemY(g, key); }
	public static int getButtonY(String g, String key) { return getItemY(g, key); }
	public static int getChildY(String g, String key) { return getItemY(g, key); }
	public static short[] getGroupBounds(String g) { return getBounds(g); }
	public static short[] getGroupRect(String g) { return getBounds(g); }
	public static void draw(String g, boolean focused) { draw(g, focused, false); }
	public static void drawGroup(String g, boolean focused) { draw(g, focused, false); }
	public static void drawGroup(String g, boolean focused, boolean flag) { draw(g, focused, flag); }
	public static void drawButtons(String g, boolean focused, boolean flag) { draw(g, focused, flag); }
	public static void setVisibleAndFocus(String g, boolean focused, boolean flag) { draw(g, focused, flag); }
}
