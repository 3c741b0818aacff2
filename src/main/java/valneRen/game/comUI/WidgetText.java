package valneRen.game.comUI;

import java.util.ArrayList;
import java.util.HashMap;

import scriptAPI.core.InputApi;
import valneRen.game.TipPopup;

// Phone kit: named groups of placed WidgetSize buttons with a focus index per group.
public class WidgetText {
	static final class Group {
		short[] rect;
		final ArrayList<String> keys = new ArrayList<String>();
		final ArrayList<int[]> positions = new ArrayList<int[]>();
		int focus;
	}

	static final HashMap<String, Group> groups = new HashMap<String, Group>();
	// keys: confirm, and the previous / next item (up, left / down, right)
	static final int KEY_OK = 0x10000, KEYS_PREVIOUS = 1 | 4, KEYS_NEXT = 2 | 8;
	// x of a parked item: not drawn, not touched
	static final int PARKED = -1;
	// space between the buttons stacked in a group rectangle
	static final int STACK_GAP = 10;

	// 0 = created, 2 = already there.
	public static int createGroup(String g) {
		if (groups.containsKey(g)) {
			return 2;
		}
		groups.put(g, new Group());
		return 0;
	}

	// Same, with a rectangle in which 2-argument adds stack their buttons.
	public static int createGroup(String g, int x, int y, int w, int h) {
		int r = createGroup(g);
		groups.get(g).rect = new short[] { (short) x, (short) y, (short) w, (short) h };
		return r;
	}

	// A null group is ignored.
	public static void removeGroup(String g, boolean alsoButtons) {
		Group group = groups.remove(g);
		if (group != null && alsoButtons) {
			for (String key : group.keys) {
				WidgetSize.remove(key);
			}
		}
	}

	// Adds the item, or moves it when present (x = -1 parks it); creates the group when missing.
	public static void addItem(String g, String key, int x, int y) {
		createGroup(g);
		Group group = groups.get(g);
		int i = group.keys.indexOf(key);
		if (i >= 0) {
			group.positions.set(i, new int[] { x, y });
		} else {
			group.keys.add(key);
			group.positions.add(new int[] { x, y });
		}
	}

	// Adds the item centred below the last one inside the group rectangle, STACK_GAP apart.
	public static void addItem(String g, String key) {
		createGroup(g);
		Group group = groups.get(g);
		short[] rect = group.rect == null ? new short[4] : group.rect;
		int y = rect[1] + STACK_GAP / 2;
		for (String k : group.keys) {
			y += WidgetSize.getHeight(k) + STACK_GAP;
		}
		addItem(g, key, rect[0] + (rect[2] - WidgetSize.getWidth(key)) / 2, y);
	}

	// One frame of input (mode bits: 1 keys, 2 touch): focused key + "0" idle, "1" focus entered,
	// "2" activated; never null. As TipPopup.navigateGrid: a touch that comes up on an item, or the
	// confirm key, focuses it ("1" for the touch) and starts TipPopup's press; the press reported
	// done (computePressState 2) activates the focused item.
	public static String update(String g, int mode) {
		Group group = groups.get(g);
		if (group == null || group.keys.isEmpty()) {
			return "0";
		}
		int press = TipPopup.computePressState();
		if (press != 0) {
			return getItemKey(g, group.focus) + (press == 2 ? "2" : "0");
		}
		if ((mode & 1) != 0) {
			if (InputApi.isKeyPressed(KEY_OK)) {
				TipPopup.resetToStart();
				return getItemKey(g, group.focus) + "0";
			}
			int step = InputApi.isKeyPressed(KEYS_PREVIOUS) ? -1 : InputApi.isKeyPressed(KEYS_NEXT) ? 1 : 0;
			if (step != 0 && group.focus + step >= 0 && group.focus + step < group.keys.size()) {
				group.focus += step;
				return getItemKey(g, group.focus) + "1";
			}
		}
		if ((mode & 2) != 0) {
			for (int i = group.keys.size() - 1; i >= 0; i--) {
				int[] p = group.positions.get(i);
				String key = group.keys.get(i);
				if (p[0] != PARKED && InputApi.isPointerInRect(InputApi.POINTER_RELEASED, p[0], p[1], WidgetSize.getWidth(key), WidgetSize.getHeight(key))) {
					group.focus = i;
					TipPopup.resetToStart();
					InputApi.clearInput();
					return key + "1";
				}
			}
		}
		return getItemKey(g, group.focus) + "0";
	}

	public static byte getFocus(String g) {
		Group group = groups.get(g);
		return group == null ? 0 : (byte) group.focus;
	}

	public static void setFocus(String g, int index) {
		Group group = groups.get(g);
		if (group != null) {
			group.focus = index;
		}
	}

	public static int getItemCount(String g) {
		Group group = groups.get(g);
		return group == null ? 0 : group.keys.size();
	}

	// Key of the index-th item; never null (also for -1 or a null group).
	public static String getItemKey(String g, int index) {
		Group group = groups.get(g);
		return group == null || index < 0 || index >= group.keys.size() ? "" : group.keys.get(index);
	}

	public static int getItemX(String g, String key) {
		Group group = groups.get(g);
		int i = group == null ? -1 : group.keys.indexOf(key);
		return i < 0 ? 0 : group.positions.get(i)[0];
	}

	public static int getItemY(String g, String key) {
		Group group = groups.get(g);
		int i = group == null ? -1 : group.keys.indexOf(key);
		return i < 0 ? 0 : group.positions.get(i)[1];
	}

	// {x, y, w, h}: the given rectangle, else the union of the items (all 0 for none).
	public static short[] getBounds(String g) {
		Group group = groups.get(g);
		if (group == null) {
			return new short[4];
		}
		if (group.rect != null) {
			return group.rect;
		}
		int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE, right = Integer.MIN_VALUE, bottom = Integer.MIN_VALUE;
		for (int i = 0; i < group.keys.size(); i++) {
			int[] p = group.positions.get(i);
			if (p[0] == PARKED) {
				continue;
			}
			left = Math.min(left, p[0]);
			top = Math.min(top, p[1]);
			right = Math.max(right, p[0] + WidgetSize.getWidth(group.keys.get(i)));
			bottom = Math.max(bottom, p[1] + WidgetSize.getHeight(group.keys.get(i)));
		}
		return left == Integer.MAX_VALUE ? new short[4] : new short[] { (short) left, (short) top, (short) (right - left), (short) (bottom - top) };
	}

	// Draws each item that is not parked (WidgetSize.draw: image >= 0 TipPopup.drawIconBox, else
	// TipPopup.drawLabel), the focus item selected while the group has the focus. A null group is
	// ignored; flag changes nothing.
	public static void draw(String g, boolean focused, boolean flag) {
		Group group = groups.get(g);
		if (group == null) {
			return;
		}
		for (int i = 0; i < group.keys.size(); i++) {
			int[] p = group.positions.get(i);
			if (p[0] != PARKED) {
				WidgetSize.draw(group.keys.get(i), p[0], p[1], focused && i == group.focus);
			}
		}
	}

	public static void clearAll() {
		groups.clear();
	}

	// Names the files call (each file has its own): delegates. Note init/2, create/2, setVisible/2 remove a group.
	public static int isReady(String g) { return createGroup(g); }
	public static int getLayoutState(String g) { return createGroup(g); }
	public static int load(String g) { return createGroup(g); }
	public static int reset(String g) { return createGroup(g); }
	public static int layoutButton(String g, int x, int y, int w, int h) { return createGroup(g, x, y, w, h); }
	public static int setBounds(String g, int x, int y, int w, int h) { return createGroup(g, x, y, w, h); }
	public static void clearGroup(String g, boolean alsoButtons) { removeGroup(g, alsoButtons); }
	public static void dispose(String g, boolean alsoButtons) { removeGroup(g, alsoButtons); }
	public static void init(String g, boolean alsoButtons) { removeGroup(g, alsoButtons); }
	public static void create(String g, boolean alsoButtons) { removeGroup(g, alsoButtons); }
	public static void setVisible(String g, boolean alsoButtons) { removeGroup(g, alsoButtons); }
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
	public static int getChildX(String g, String key) { return getItemX(g, key); }
	public static int getChildY(String g, String key) { return getItemY(g, key); }
	public static short[] getGroupRect(String g) { return getBounds(g); }
	public static void draw(String g, boolean focused) { draw(g, focused, false); }
	public static void drawGroup(String g, boolean focused, boolean flag) { draw(g, focused, flag); }
	public static void drawButtons(String g, boolean focused, boolean flag) { draw(g, focused, flag); }
	public static void setVisibleAndFocus(String g, boolean focused, boolean flag) { draw(g, focused, flag); }
}
