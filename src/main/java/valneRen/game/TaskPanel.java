package valneRen.game;

import scriptAPI.core.ClipGraphics;

import valneRen.GameFlow;

/**
 * The to-do panel of game state 28: the role's tasks not done yet; a tap on
 * one opens the task screen (state 24) at its tab.
 */
public class TaskPanel {
	static long[] pending = new long[0];

	public static void open() {
		long[] all = RoleItems.getTaskIds(-1, 0);
		int n = 0;
		long[] todo = new long[all.length];
		for (long id : all)
			if (!RoleItems.taskDone[0][RoleItems.indexOfTask(0, id)])
				todo[n++] = id;
		pending = new long[n];
		System.arraycopy(todo, 0, pending, 0, n);
		GameFlow.setState(28);
	}

	/** -1 while open, 0 when closed; a picked task switches to state 24 itself. */
	public static int update() {
		if (HudPanel.backPressed())
			return 0;
		int r = HudPanel.rowReleased(Math.min(pending.length, 8));
		if (r >= 0) {
			int kind = RoleItems.taskKinds[0][RoleItems.indexOfTask(0, pending[r])];
			RoleItems.init();
			for (int t = 0; t < RoleItems.TAB_KINDS.length; t++)
				if (RoleItems.TAB_KINDS[t] == kind)
					RoleItems.setTab(t);
			GameFlow.setState(24);
		}
		return -1;
	}

	static void draw() {
		HudPanel.drawFrame("待办任务", false);
		for (int r = 0; r < Math.min(pending.length, 8); r++)
			HudPanel.drawRow(r, RoleItems.taskNames[0][RoleItems.indexOfTask(0, pending[r])], "前往", false);
		if (pending.length == 0)
			HudPanel.text("任务都已完成", 28, HudPanel.rowY(0) + 8, HudPanel.DIM);
		ClipGraphics.resetFont();
	}
}
