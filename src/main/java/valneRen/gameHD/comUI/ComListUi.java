package valneRen.gameHD.comUI;

// HD kit: named command lists (button keys of ButtonFactory placed at x, y) with one global focus.
public class ComListUi {
	// Focus after the last update: list under the pointer (null = none), item index (-1), state (0 none, >0 pressed).
	static String focusList = null;
	static int focusIndex = -1;
	static int focusState = 0;

	// 0 = created, 2 = already there, 1 = table full.
	public static int createList(String name) {
		return 0; // gap
	}

	// Drops the list; alsoButtons also removes its ButtonFactory entries. A null name is ignored.
	public static void removeList(String name, boolean alsoButtons) {
		// gap
	}

	// Appends an item (creates the list when missing); positions are screen coordinates.
	public static void addItem(String list, String key, int x, int y) {
		// gap
	}

	public static void setItemPos(String list, String key, int x, int y) {
		// gap
	}

	// Draws every item through ButtonFactory, the focused one pressed. A null name is ignored.
	public static void drawList(String list) {
		// gap
	}

	// One frame of touch input: index of the item activated, else -1; sets the focus triple.
	public static int update(String list) {
		return -1; // gap
	}

	public static String getFocusList() {
		return focusList;
	}

	public static int getFocusIndex() {
		return focusIndex;
	}

	public static int getFocusState() {
		return focusState;
	}

	public static int getItemX(String list, String key) {
		return 0; // gap
	}

	public static int getItemY(String list, String key) {
		return 0; // gap
	}

	// Key of the index-th item ("" when out of range).
	public static String getItemKey(String list, int index) {
		return ""; // gap
	}

	public static int getItemCount(String list) {
		return 0; // gap
	}

	// Per-item {x, y}; null when the list does not exist.
	public static short[][] getPositions(String list) {
		return null; // gap
	}

	// Per-item {w, h}; null when the list does not exist.
	public static short[][] getSizes(String list) {
		return null; // gap
	}

	public static void clearAll() {
		// gap
	}

	// Names the files call (each file has its own): delegates. Note create/2, createGroup/2 remove a list.
	public static int create(String name) { return createList(name); }
	public static int open(String name) { return createList(name); }
	public static int register(String name) { return createList(name); }
	public static int initList(String name) { return createList(name); }
	public static int clearGroup(String name) { return createList(name); }
	public static int getCount(String name) { return getItemCount(name); }
	public static void clearList(String name, boolean alsoButtons) { removeList(name, alsoButtons); }
	public static void destroy(String name, boolean alsoButtons) { removeList(name, alsoButtons); }
	public static void destroyList(String name, boolean alsoButtons) { removeList(name, alsoButtons); }
	public static void remove(String name, boolean alsoButtons) { removeList(name, alsoButtons); }
	public static void create(String name, boolean alsoButtons) { removeList(name, alsoButtons); }
	public static void createGroup(String name, boolean alsoButtons) { removeList(name, alsoButtons); }
	public static void add(String list, String key, int x, int y) { addItem(list, key, x, y); }
	public static void addButton(String list, String key, int x, int y) { addItem(list, key, x, y); }
	public static void addCommand(String list, String key, int x, int y) { addItem(list, key, x, y); }
	public static void moveCommand(String list, String key, int x, int y) { setItemPos(list, key, x, y); }
	public static void draw(String list) { drawList(list); }
	public static void paintGroup(String list) { drawList(list); }
	public static int getSelected(String list) { return update(list); }
	public static int getClicked(String list) { return update(list); }
	public static int getClickedIndex(String list) { return update(list); }
	public static int getPressedIndex(String list) { return update(list); }
	public static int updateList(String list) { return update(list); }
	public static String getActiveList() { return getFocusList(); }
	public static String getFocusedList() { return getFocusList(); }
	public static String getPressedList() { return getFocusList(); }
	public static String getHoverName() { return getFocusList(); }
	public static String getPointer() { return getFocusList(); }
	public static String getSelectedName() { return getFocusList(); }
	public static int getFocusedIndex() { return getFocusIndex(); }
	public static int getPressedIndex() { return getFocusIndex(); }
	public static int getHoverIndex() { return getFocusIndex(); }
	public static int getSelectedIndex() { return getFocusIndex(); }
	public static int getFocusedState() { return getFocusState(); }
	public static int getPressedState() { return getFocusState(); }
	public static int getHoverState() { return getFocusState(); }
	public static int getTouchState() { return getFocusState(); }
	public static int getButtonX(String list, String key) { return getItemX(list, key); }
	public static int getCommandX(String list, String key) { return getItemX(list, key); }
	public static int getButtonY(String list, String key) { return getItemY(list, key); }
	public static int getCommandY(String list, String key) { return getItemY(list, key); }
	public static String getItemName(String list, int index) { return getItemKey(list, index); }
	public static String getButtonName(String list, int index) { return getItemKey(list, index); }
	public static String getCommandName(String list, int index) { return getItemKey(list, index); }
	public static String getCommandAt(String list, int index) { return getItemKey(list, index); }
	public static int getButtonCount(String list) { return getItemCount(list); }
	public static void closeGroup(String name, boolean alsoButtons) { removeList(name, alsoButtons); }
	public static void resetGroup(String name, boolean alsoButtons) { removeList(name, alsoButtons); }
	public static int openGroup(String name) { return createList(name); }
	public static int getStatus(String name) { return createList(name); }
	public static void placeItem(String list, String key, int x, int y) { addItem(list, key, x, y); }
	public static void moveItem(String list, String key, int x, int y) { setItemPos(list, key, x, y); }
	public static void endDraw(String list) { drawList(list); }
	public static int getSelectedIndex(String list) { return update(list); }
	public static int itemX(String list, String key) { return getItemX(list, key); }
	public static int itemY(String list, String key) { return getItemY(list, key); }
	public static void reset() { clearAll(); }
	public static void resetAll() { clearAll(); }
}
