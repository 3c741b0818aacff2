package valneRen.game;

import scriptAPI.core.ClipGraphics;

import valneRen.data.RoleProperties;

/**
 * Reports, messages and notices (game state 32). Tab 0 notices and other
 * news, 1 reports, 2 messages; a tap on a report or message marks it read and shows its text.
 */
public class ResourcePanel {
	static final String[] TABS = { "公告", "战报", "消息" };
	static int tab, selected;

	public static void init() {
		setTab(0);
	}

	public static void setTab(int t) {
		tab = t;
		selected = -1;
	}

	public static void showReports() {
		setTab(1);
	}

	public static void showMessages() {
		setTab(2);
	}

	public static void showOthers() {
		setTab(0);
	}

	static int rows() {
		return Math.min(6, tab == 1 ? RoleProperties.getReportIds().length
				: tab == 2 ? RoleProperties.getMessageCount() : RoleProperties.getNoticeCount());
	}

	/** -1 while open, 0 when closed. */
	public static int update() {
		if (HudPanel.backPressed())
			return 0;
		int t = HudPanel.tabReleased(TABS.length);
		if (t >= 0)
			setTab(t);
		int r = HudPanel.rowReleased(rows());
		if (r >= 0) {
			selected = r;
			if (tab == 1)
				RoleProperties.markReportRead(RoleProperties.getReportIds()[r]);
			else if (tab == 2)
				RoleProperties.markMessageRead(RoleProperties.getMessageId(r));
		}
		return -1;
	}

	static void draw() {
		HudPanel.drawFrame("战报与消息", false);
		HudPanel.drawTabs(TABS, tab);
		String text = null;
		for (int r = 0; r < rows(); r++) {
			if (tab == 1) {
				HudPanel.drawRow(r, RoleProperties.getReportTypeName(RoleProperties.getReportType(r)), RoleProperties.getReportState(r) == 1 ? "已读" : "未读", r == selected);
				if (r == selected)
					text = RoleProperties.getReportText(r);
			} else if (tab == 2) {
				HudPanel.drawRow(r, RoleProperties.getMessageTitle(r) + " - " + RoleProperties.getMessageSender(r), RoleProperties.getMessageFlag(r) != 0L ? "已读" : "未读", r == selected);
				if (r == selected)
					text = RoleProperties.getMessageText(r);
			} else {
				HudPanel.drawRow(r, RoleProperties.getNoticeText(r), null, RoleProperties.getNoticeState(r) == 1);
			}
		}
		if (rows() == 0)
			HudPanel.text("没有内容", 28, HudPanel.rowY(0) + 8, HudPanel.DIM);
		if (text != null)
			HudPanel.drawText(text, 28, HudPanel.rowY(6), HudPanel.width() - 56, 90);
		ClipGraphics.resetFont();
	}
}
