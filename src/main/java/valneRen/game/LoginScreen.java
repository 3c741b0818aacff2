/*
 * Parses a passport reply into parallel per-server tables, lays the servers out as a widget group
 * with enter and switch-account buttons, and runs and draws that group each frame; a second widget
 * group is the chat settings panel. load must run before show, update, draw or enterGame, since
 * they index the tables it builds. selected is shared: load sets it to the last server, a tap in
 * update changes it, draw marks it and enterGame connects to it. Each panel's group is removed
 * before it is rebuilt and when the screen is left.
 */
package valneRen.game;

import java.util.Map;

import scriptAPI.core.ClipGraphics;
import scriptAPI.core.InputApi;
import scriptAPI.core.RoleInfo;
import valneRen.GameFlow;
import valneRen.NetConfig;
import valneRen.game.comUI.WidgetSize;
import valneRen.game.comUI.WidgetText;
import valneRen.gameHD.roleload.RoleSessionLoader;

// Server-list screen of the normal client (GameFlow state 4): pick a server, enter the game.
// Each table has three rows: 0 the account's last server, 1 unused, 2 every server (the row
// ServerShiftMenu searches).
public class LoginScreen {
	public static String[][] serverAddresses;
	public static int[][] serverAreas;
	public static int[][] serverFlags;
	public static int[][] serverGroups;
	public static int[] serverIds;
	public static String[][] serverKeys;
	public static int[][] serverLoads;
	public static String[][] serverNames;
	public static String[][] serverNotes;
	public static String[][] serverOpenTimes;
	public static int[][] serverPorts;
	public static String[] serverStateTexts = {"流畅", "繁忙", "爆满", "维护"};
	public static int[][] serverStates;
	public static String[][] serverTags;
	public static int[][] serverTypes;
	public static String[][] serverVersions;

	static final String GROUP = "serverlist";
	static final String ENTER = GROUP + "enter", BACK = GROUP + "back";
	/** Index into row 2 of the server chosen. */
	static int selected;
	static int panelX, panelY, panelW, panelH, rowH;
	/** Settings panel: chat messages received (true) or blocked; the role's receive style as it opens. */
	static boolean chatOn = true;
	static final String SETTINGS = "gameset", SETTINGS_CHAT = SETTINGS + "chat", SETTINGS_OK = SETTINGS + "ok",
			SETTINGS_BACK = SETTINGS + "back";

	/**
	 * Fills the tables from a passport reply: count, serverI =
	 * id|key|name|address|port|group|area|state|url, lastserver = key of the account's last server.
	 */
	public static void load(Map<String, String> reply) {
		int n = RoleInfo.parseInt(reply.get("count"));
		String[][] rows = new String[n][];
		for (int i = 0; i < n; i++) {
			String entry = reply.get("server" + i);
			// The -1 limit keeps trailing empty fields, so "5|k|name||" still gives five fields; a
			// missing entry becomes one empty field.
			rows[i] = (entry == null ? "" : entry).split("\\|", -1);
		}
		serverIds = new int[n];
		serverKeys = table(n);
		serverNames = table(n);
		serverAddresses = table(n);
		serverNotes = table(n);
		serverOpenTimes = table(n);
		serverTags = table(n);
		serverVersions = table(n);
		// Row 0 of each int table is filled only at the end of load; flags, loads and types stay
		// 0, just as notes, open times, tags and versions stay "", because no field of the reply
		// is read into them.
		serverPorts = new int[3][];
		serverGroups = new int[3][];
		serverAreas = new int[3][];
		serverStates = new int[3][];
		serverFlags = new int[3][];
		serverLoads = new int[3][];
		serverTypes = new int[3][];
		int[][][] ints = {serverPorts, serverGroups, serverAreas, serverStates, serverFlags, serverLoads, serverTypes};
		for (int[][] t : ints) {
			t[1] = new int[0];
			t[2] = new int[n];
		}
		selected = 0;
		for (int i = 0; i < n; i++) {
			String[] f = rows[i];
			serverIds[i] = RoleInfo.parseInt(field(f, 0));
			serverKeys[2][i] = field(f, 1);
			serverNames[2][i] = field(f, 2);
			serverAddresses[2][i] = field(f, 3);
			serverPorts[2][i] = RoleInfo.parseInt(field(f, 4));
			serverGroups[2][i] = RoleInfo.parseInt(field(f, 5));
			serverAreas[2][i] = RoleInfo.parseInt(field(f, 6));
			// Clamps the state into 0..3 so draw's lookup in serverStateTexts cannot go out of
			// range: 7 becomes 3 and -2 becomes 0.
			serverStates[2][i] = Math.max(0, Math.min(serverStateTexts.length - 1, RoleInfo.parseInt(field(f, 7))));
			// If no key matches, selected stays 0; if several match, the last one wins.
			if (serverKeys[2][i].equals(reply.get("lastserver"))) {
				selected = i;
			}
		}
		// Row 0: the last server.
		String[][][] strings = {serverKeys, serverNames, serverAddresses, serverNotes, serverOpenTimes, serverTags, serverVersions};
		for (String[][] t : strings) {
			// With no servers, row 0 is empty, so t[2][selected] is never read from an empty row.
			t[0] = n == 0 ? new String[0] : new String[]{t[2][selected]};
		}
		for (int[][] t : ints) {
			t[0] = n == 0 ? new int[0] : new int[]{t[2][selected]};
		}
		ServerConfig.share();
	}

	static String[][] table(int n) {
		// Row 0 stays null here; load fills it last, from the selected entry.
		String[][] t = {null, new String[0], new String[n]};
		java.util.Arrays.fill(t[2], "");
		return t;
	}

	/**
	 * A short entry such as "3|k" gives "" for each missing field, so names and addresses are
	 * never null.
	 */
	static String field(String[] f, int i) {
		return i < f.length ? f[i] : "";
	}

	public static boolean hasServers() {
		return serverIds != null && serverIds.length > 0;
	}

	/** Lays out the list: one button per server, then enter game and switch account. */
	public static void show() {
		int n = serverIds == null ? 0 : serverIds.length;
		WidgetText.removeGroup(GROUP, true);
		WidgetText.createGroup(GROUP);
		panelW = RoleInfo.getScreenWidth() / 2;
		WidgetSize.createButton(ENTER, 26, -1, -1, "进入游戏", panelW / 2 - 30);
		WidgetSize.createButton(BACK, 26, -1, -1, "切换账号", panelW / 2 - 30);
		// Each row is at least the font height plus 10, and 4 px of spacing is added.
		rowH = Math.max(WidgetSize.getHeight(ENTER), ClipGraphics.getFontHeight() + 10) + 4;
		// Room for the n server rows plus the title and button rows; with rowH 40 and two servers
		// this gives 40 * 5 + 30 = 230.
		panelH = rowH * (n + 3) + 30;
		panelX = (RoleInfo.getScreenWidth() - panelW) / 2;
		// Clamped at 0, so a list taller than the screen starts at the top edge.
		panelY = Math.max(0, (RoleInfo.getScreenHeight() - panelH) / 2);
		int y = panelY + rowH + 15;
		for (int i = 0; i < n; i++) {
			WidgetSize.createButton(GROUP + i, 26, -1, -1, serverNames[2][i], panelW - 40);
			WidgetText.addItem(GROUP, GROUP + i, panelX + 20, y);
			y += rowH;
		}
		y += 10;
		WidgetText.addItem(GROUP, ENTER, panelX + 20, y);
		WidgetText.addItem(GROUP, BACK, panelX + panelW / 2 + 10, y);
		// Items were added in the order servers, ENTER, BACK, so index n is the enter button.
		WidgetText.setFocus(GROUP, n);
	}

	/** One frame of the list: choose a server, enter the game, or go back to the account panel. */
	public static void update() {
		// An empty group means the widgets were removed while this state stayed current.
		if (WidgetText.getItemCount(GROUP) == 0) {
			// Back from the system menu (a pending transfer left the list): lay it out again.
			show();
		}
		if (InputApi.isKeyPressed(0x40000)) {
			InputApi.clearInput();
			backToAccount();
			return;
		}
		String r = WidgetText.update(GROUP, 3);
		// Results that do not end in "2" are ignored for this frame.
		if (!r.endsWith("2")) {
			return;
		}
		// Drops the trailing digit to get the item's key, e.g. "serverlist32" gives "serverlist3".
		String key = r.substring(0, r.length() - 1);
		if (key.equals(ENTER)) {
			enterGame();
		} else if (key.equals(BACK)) {
			backToAccount();
		} else if (key.startsWith(GROUP)) {
			selected = RoleInfo.parseInt(key.substring(GROUP.length()));
		}
	}

	/**
	 * Removes the list widgets before the login flow restarts, so they are not left in the widget
	 * set.
	 */
	static void backToAccount() {
		leaveLogin();
		GameFlow.setState(GameFlow.LOGIN);
		LoginScene.startLoginFlow();
	}

	public static void draw() {
		drawBackground();
		CommonUi.drawBox(12, panelX, panelY, panelW, panelH);
		ClipGraphics.setColor(0xffffff);
		String title = "选择服务器";
		ClipGraphics.drawString(title, panelX + (panelW - ClipGraphics.stringWidth(title)) / 2, panelY + 10, 0);
		WidgetText.draw(GROUP, true, false);
		int n = serverIds == null ? 0 : serverIds.length;
		for (int i = 0; i < n; i++) {
			int x = WidgetText.getItemX(GROUP, GROUP + i), y = WidgetText.getItemY(GROUP, GROUP + i);
			// Only the selected row gets the "● " marker and the brighter colour.
			String state = (i == selected ? "● " : "") + serverStateTexts[serverStates[2][i]];
			ClipGraphics.setColor(i == selected ? 0xffe080 : 0xc0c0c0);
			// Right-aligned 50 px inside the panel's width and centred vertically in the row.
			ClipGraphics.drawString(state, x + panelW - 50 - ClipGraphics.stringWidth(state), y + (rowH - ClipGraphics.getFontHeight()) / 2, 0);
		}
	}

	public static void drawBackground() {
		LoginBackdrop.drawBackground();
	}

	/** Enters the game on the chosen server: the game session, state 5 and the role-data request (12560). */
	public static void enterGame() {
		if (!hasServers()) {
			return;
		}
		leaveLogin();
		// serverIds is a flat array, while the other tables use row 2; both are indexed by
		// selected.
		NetConfig.setGameSession(AccountManager.session, serverKeys[2][selected], serverAddresses[2][selected], serverPorts[2][selected]);
		ServerConfig.serverId = serverIds[selected];
		ServerConfig.groupId = "" + serverGroups[2][selected];
		GameFlow.setState(GameFlow.ENTERING);
		CommonUi.showWaiting("进入游戏中...请稍候..");
		// The waiting box is shown before the role request goes out, and it stays up until
		// something else replaces it.
		GameFlow.sendRoleRequest();
	}

	/** Drops the server-list widgets. */
	public static void leaveLogin() {
		WidgetText.removeGroup(GROUP, true);
	}

	/** Forgets the server list (switch account). */
	public static void reset() {
		leaveLogin();
		serverIds = null;
		selected = 0;
	}

	/** The system settings panel: chat messages on or off, confirm, back. */
	public static void openSettings() {
		int w = RoleInfo.getScreenWidth() / 3;
		WidgetText.removeGroup(SETTINGS, true);
		// chatOn is read again from ChatWindow each time the panel opens, so a change that was
		// backed out of leaves nothing behind.
		chatOn = ChatWindow.receiveStyle != ChatWindow.STYLE_OFF;
		WidgetSize.createButton(SETTINGS_CHAT, 26, -1, -1, chatLabel(chatOn), w - 20);
		WidgetSize.createButton(SETTINGS_OK, 26, -1, -1, "确定", w - 20);
		WidgetSize.createButton(SETTINGS_BACK, 26, -1, -1, "返回", w - 20);
		int h = WidgetSize.getHeight(SETTINGS_OK) * 3 + 40;
		int x = (RoleInfo.getScreenWidth() - w) / 2, y = (RoleInfo.getScreenHeight() - h) / 2;
		WidgetText.createGroup(SETTINGS, x, y, w, h);
		WidgetText.addItem(SETTINGS, SETTINGS_CHAT);
		WidgetText.addItem(SETTINGS, SETTINGS_OK);
		WidgetText.addItem(SETTINGS, SETTINGS_BACK);
		// settingsChat is the working copy the toggle flips; only the confirm button copies it
		// into chatOn.
		settingsChat = chatOn;
	}

	static boolean settingsChat;

	static String chatLabel(boolean on) {
		return on ? "聊天消息：接收" : "聊天消息：屏蔽";
	}

	/** 1 = apply (ClientState.applySettings), 0 = back, -1 = open. */
	public static int handleSettings() {
		// The back key behaves like the back button: it removes the group and returns 0.
		if (InputApi.isKeyPressed(0x40000)) {
			InputApi.clearInput();
			WidgetText.removeGroup(SETTINGS, true);
			return 0;
		}
		String r = WidgetText.update(SETTINGS, 3);
		if (r.endsWith("2")) {
			String key = r.substring(0, r.length() - 1);
			if (key.equals(SETTINGS_CHAT)) {
				settingsChat = !settingsChat;
				// The button is rebuilt with the new label at its current width, so the layout
				// does not shift.
				WidgetSize.createButton(SETTINGS_CHAT, 26, -1, -1, chatLabel(settingsChat), WidgetSize.getWidth(SETTINGS_CHAT));
			} else if (key.equals(SETTINGS_OK)) {
				chatOn = settingsChat;
				WidgetText.removeGroup(SETTINGS, true);
				return 1;
			} else if (key.equals(SETTINGS_BACK)) {
				WidgetText.removeGroup(SETTINGS, true);
				return 0;
			}
		}
		return -1;
	}

	public static void drawSettings() {
		short[] b = WidgetText.getBounds(SETTINGS);
		// Pads the box 10 px around the group bounds, which are read as x, y, width, height.
		CommonUi.drawBox(12, b[0] - 10, b[1] - 10, b[2] + 20, b[3] + 20);
		WidgetText.draw(SETTINGS, true, false);
	}
}
