package valneRen.game;

import scriptAPI.core.ClipGraphics;
import scriptAPI.core.PacketCodec;

/**
 * The role's tasks and the task screen (game state 24). Task block: byte n x {long taskId, short
 * kind (19 new, 34 today, 51 yesterday), String name, long time, byte done}, read into a list
 * (0 = the role's tasks). The screen's tabs show all, new, today's and yesterday's tasks, eight a
 * page; style 2 (or sub-tab 2) shows a page of text lines under a title instead, e.g. customer
 * service.
 */
public class RoleItems {
	static final String[] TABS = { "全部", "新任务", "今日", "昨日" };
	static final int[] TAB_KINDS = { -1, 19, 34, 51 };
	static final int PAGE = 8;
	static long[][] taskIds = { new long[0] };
	static int[][] taskKinds = { new int[0] };
	static String[][] taskNames = { new String[0] };
	static boolean[][] taskDone = { new boolean[0] };
	public static long[][] taskTimes = { new long[0] };
	static int tab, page, style, icon;
	static String title = "";
	static String[] lines = new String[0];

	public static void read(String key, int list, boolean append) {
		int n = PacketCodec.readByte(key);
		int old = append ? taskIds[list].length : 0;
		long[] ids = new long[old + n], times = new long[old + n];
		int[] kinds = new int[old + n];
		String[] names = new String[old + n];
		boolean[] done = new boolean[old + n];
		System.arraycopy(taskIds[list], 0, ids, 0, old);
		System.arraycopy(taskTimes[list], 0, times, 0, old);
		System.arraycopy(taskKinds[list], 0, kinds, 0, old);
		System.arraycopy(taskNames[list], 0, names, 0, old);
		System.arraycopy(taskDone[list], 0, done, 0, old);
		for (int i = old; i < old + n; i++) {
			ids[i] = PacketCodec.readLong(key);
			kinds[i] = PacketCodec.readShort(key);
			names[i] = PacketCodec.readString(key);
			times[i] = PacketCodec.readLong(key);
			done[i] = PacketCodec.readByte(key) == 1;
		}
		taskIds[list] = ids;
		taskTimes[list] = times;
		taskKinds[list] = kinds;
		taskNames[list] = names;
		taskDone[list] = done;
	}

	/** Ids of the tasks of one kind (-1 = all) in a list. */
	public static long[] getTaskIds(int kind, int list) {
		int n = 0;
		for (int k : taskKinds[list])
			if (kind == -1 || k == kind)
				n++;
		long[] out = new long[n];
		for (int i = 0, j = 0; i < taskIds[list].length; i++)
			if (kind == -1 || taskKinds[list][i] == kind)
				out[j++] = taskIds[list][i];
		return out;
	}

	public static int indexOfTask(int list, long id) {
		for (int i = 0; i < taskIds[list].length; i++)
			if (taskIds[list][i] == id)
				return i;
		return -1;
	}

	/** Tasks of the list not done yet. */
	public static int countPending(int list) {
		int n = 0;
		for (boolean d : taskDone[list])
			if (!d)
				n++;
		return n;
	}

	public static void init() {
		tab = 0;
		page = 0;
		style = 0;
		title = "";
		lines = new String[0];
	}

	public static void setTab(int t) {
		tab = t;
	}

	public static void setPage(int p) {
		page = p;
	}

	/** Sub-tab 2 is the text page. */
	public static void setSubTab(int s) {
		style = s;
	}

	public static void setTitle(String s) {
		title = s;
	}

	/** Rebuilds the text page from its title. */
	public static void refresh() {
		lines = new String[] { title };
	}

	/** An empty text page. */
	public static void clear() {
		init();
	}

	public static void setStyle(int s) {
		style = s;
	}

	public static void setIcon(int i) {
		icon = i;
	}

	public static void addLine(String s) {
		String[] l = new String[lines.length + 1];
		System.arraycopy(lines, 0, l, 0, lines.length);
		l[lines.length] = s;
		lines = l;
		if (title.length() == 0)
			title = s;
	}

	static int pages() {
		return Math.max(1, (getTaskIds(TAB_KINDS[tab], 0).length + PAGE - 1) / PAGE);
	}

	/** -1 while open, 0 when closed. */
	public static int update() {
		if (HudPanel.backPressed())
			return 0;
		if (style != 2) {
			int t = HudPanel.tabReleased(TABS.length);
			if (t >= 0) {
				tab = t;
				page = 0;
			}
			if (HudPanel.released(HudPanel.width() - 240, HudPanel.height() - 44, 100, 36))
				page = Math.max(0, page - 1);
			if (HudPanel.released(HudPanel.width() - 130, HudPanel.height() - 44, 100, 36))
				page = Math.min(pages() - 1, page + 1);
		}
		return -1;
	}

	public static void draw() {
		if (style == 2) {
			HudPanel.drawFrame(title, false);
			for (int i = 0; i < lines.length; i++)
				HudPanel.text(lines[i], 28, HudPanel.rowY(i), HudPanel.TEXT);
		} else {
			HudPanel.drawFrame("任务", false);
			HudPanel.drawTabs(TABS, tab);
			page = Math.min(page, pages() - 1);
			drawTasks(TAB_KINDS[tab]);
			HudPanel.drawButton("上页", HudPanel.width() - 240, HudPanel.height() - 44, 100, 36, false);
			HudPanel.drawButton("下页", HudPanel.width() - 130, HudPanel.height() - 44, 100, 36, false);
			HudPanel.text((page + 1) + "/" + pages(), 28, HudPanel.height() - 36, HudPanel.DIM);
		}
		ClipGraphics.resetFont();
	}

	/** The current page of the role's tasks of one kind (-1 = all) as rows. */
	static void drawTasks(int kind) {
		long[] ids = getTaskIds(kind, 0);
		for (int r = 0; r < PAGE && page * PAGE + r < ids.length; r++) {
			int i = indexOfTask(0, ids[page * PAGE + r]);
			HudPanel.drawRow(r, taskNames[0][i], taskDone[0][i] ? "已完成" : "未完成", !taskDone[0][i]);
		}
		if (ids.length == 0)
			HudPanel.text("没有任务", 28, HudPanel.rowY(0) + 8, HudPanel.DIM);
	}
}
