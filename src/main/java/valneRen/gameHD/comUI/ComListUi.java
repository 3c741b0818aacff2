package valneRen.gameHD.comUI;

import java.util.ArrayList;
import java.util.HashMap;

import scriptAPI.core.InputApi;
import scriptAPI.core.RoleInfo;

// HD kit: named command lists (button keys of ButtonFactory placed at x, y) with one global focus.
public class ComListUi {
	// Focus after the last update: list under the pointer (null = none), item index (-1), state (0 none, >0 pressed).
	static String focusList = null;
	static int focusIndex = -1;
	static int focusState = 0;

	// name -> items in order: keys and their {x, y}
	static final HashMap<String, ArrayList<String>> keys = new HashMap<String, ArrayList<String>>();
	static final HashMap<String, ArrayList<int[]>> positions = new HashMap<String, ArrayList<int[]>>();

	// 0 = created, 2 = already there.
	public static int createList(String name) {
		if (keys.containsKey(name)) {
			return 2;
		}
		keys.put(name, new ArrayList<String>());
		positions.put(name, new ArrayList<int[]>());
		return 0;
	}

	// Drops the list; alsoButtons also removes its ButtonFactory entries. A null name is ignored.
	public static void removeList(String name, boolean alsoButtons) {
		ArrayList<String> items = keys.remove(name);
		positions.remove(name);
		if (items != null && alsoButtons) {
			for (String key : items) {
				ButtonFactory.remove(key);
			}
		}
		if (name != null && name.equals(focusList)) {
			setFocus(null, -1, 0);
		}
	}

	// Appends an item (creates the list when missing), or moves it when the key is there already;
	// positions are screen coordinates.
	public static void addItem(String list, String key, int x, int y) {
		createList(list);
		int i = keys.get(list).indexOf(key);
		if (i >= 0) {
			positions.get(list).set(i, new int[] { x, y });
		} else {
			keys.get(list).add(key);
			positions.get(list).add(new int[] { x, y });
		}
	}

	public static void setItemPos(String list, String key, int x, int y) {
		int i = indexOf(list, key);
		if (i >= 0) {
			positions.get(list).set(i, new int[] { x, y });
		}
	}

	// Draws every item through ButtonFactory, the focused one pressed. A null name is ignored.
	public static void drawList(String list) {
		ArrayList<String> items = keys.get(list);
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				int[] p = positions.get(list).get(i);
				ButtonFactory.draw(items.get(i), p[0], p[1], list.equals(focusList) && focusIndex == i && focusState > 0);
			}
		}
	}

	// One frame of touch input: index of the item activated (the touch went down and came up on
	// it), else -1. Sets the focus triple: this list and the item under the pointer with state 1
	// while the touch is down, 2 on the frame it comes up; else null, -1, 0.
	public static int update(String list) {
		setFocus(null, -1, 0);
		ArrayList<String> items = keys.get(list);
		int state = InputApi.getPointerState();
		if (items == null || state == -1) {
			return -1;
		}
		int[] touch = InputApi.getTouchState();
		for (int i = items.size() - 1; i >= 0; i--) {
			String key = items.get(i);
			int[] p = positions.get(list).get(i);
			int w = ButtonFactory.getWidth(key), h = ButtonFactory.getHeight(key);
			if (RoleInfo.pointInRect(InputApi.getPointerX(), InputApi.getPointerY(), p[0], p[1], w, h)) {
				if (state == InputApi.POINTER_DOWN) {
					setFocus(list, i, 1);
				} else if (RoleInfo.pointInRect(touch[2], touch[3], p[0], p[1], w, h)) {
					setFocus(list, i, 2);
					return i;
				}
				return -1;
			}
		}
		return -1;
	}

	static void setFocus(String list, int index, int state) {
		focusList = list;
		focusIndex = index;
		focusState = state;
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
		int i = indexOf(list, key);
		return i < 0 ? 0 : positions.get(list).get(i)[0];
	}

	public static int getItemY(String list, String key) {
		int i = indexOf(list, key);
		return i < 0 ? 0 : positions.get(list).get(i)[1];
	}

	// Key of the index-th item ("" when out of range).
	public static String getItemKey(String list, int index) {
		ArrayList<String> items = keys.get(list);
		return items == null || index < 0 || index >= items.size() ? "" : items.get(index);
	}

	public static int getItemCount(String list) {
		ArrayList<String> items = keys.get(list);
		return items == null ? 0 : items.size();
	}

	// Per-item {x, y}; null when the list does not exist.
	public static short[][] getPositions(String list) {
		ArrayList<int[]> items = positions.get(list);
		if (items == null) {
			return null;
		}
		short[][] r = new short[items.size()][];
		for (int i = 0; i < r.length; i++) {
			r[i] = new short[] { (short) items.get(i)[0], (short) items.get(i)[1] };
		}
		return r;
	}

	// Per-item {w, h}; null when the list does not exist.
	public static short[][] getSizes(String list) {
		ArrayList<String> items = keys.get(list);
		if (items == null) {
			return null;
		}
		short[][] r = new short[items.size()][];
		for (int i = 0; i < r.length; i++) {
			r[i] = new short[] { (short) ButtonFactory.getWidth(items.get(i)), (short) ButtonFactory.getHeight(items.get(i)) };
		}
		return r;
	}

	public static void clearAll() {
		keys.clear();
		positions.clear();
		setFocus(null, -1, 0);
	}

	static int indexOf(String list, String key) {
		ArrayList<String> items = keys.get(list);
		return items == null ? -1 : items.indexOf(key);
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
	public static String getFocusedList() { return getFocusList(); }
	public static String getPressedList() { return getFocusList(); }
	public static String getHoverName() { return getFocusList(); }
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
	public static int getButtonY(String list, String key) { return getItemY(list, key); }
	public static String getItemName(String list, int index) { return getItemKey(list, index); }
	public static String getButtonName(String list, int index) { return getItemKey(list, index); }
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
}
