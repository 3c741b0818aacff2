package valneRen.game;

import java.util.Map;

import scriptAPI.core.ClipGraphics;
import scriptAPI.core.InputApi;
import scriptAPI.core.RoleInfo;
import valneRen.GameFlow;
import valneRen.game.comUI.WidgetSize;
import valneRen.game.comUI.WidgetText;
import valneRen.network.PassportHandler;

// Server list and login panel for client type 1, and the in-game server list with notices
// (CityPage scene 12). The tables are LoginScreen's (share), the notices by index into serverIds.
public class ServerConfig {
	public static int buttonBarHeight = 0;
	public static int buttonWidth = 0;
	public static String groupId = "";
	public static int loginPromptState = 0;
	public static int panelHeight = 0;
	public static int panelWidth = 0;
	public static int panelX = 0;
	public static int panelY = 0;
	public static int selectedIndex = 0;
	public static String[][] serverAddresses;
	public static int[][] serverAreas;
	public static int[][] serverFlags;
	public static int[][] serverGroups;
	public static int serverId = 0;
	public static int[] serverIds;
	public static String[][] serverKeys;
	public static int[][] serverLoads;
	public static String[][] serverNames;
	public static String[][] serverNotes;
	public static String[] serverNotices;
	public static String[][] serverOpenTimes;
	public static int[][] serverPorts;
	public static int[][] serverStates;
	public static String[][] serverTags;
	public static int[][] serverTypes;
	public static String[][] serverVersions;
	public static int stateActionCode = 0;

	static final String GROUP = "serverconfig";
	static String userName = "", userId = "", sessionKey = "";
	static int loginState;

	/** Uses LoginScreen's tables (the normal client fills them from the login reply). */
	static void share() {
		serverIds = LoginScreen.serverIds;
		serverAddresses = LoginScreen.serverAddresses;
		serverPorts = LoginScreen.serverPorts;
		serverGroups = LoginScreen.serverGroups;
		serverKeys = LoginScreen.serverKeys;
		serverNames = LoginScreen.serverNames;
		serverAreas = LoginScreen.serverAreas;
		serverStates = LoginScreen.serverStates;
		serverFlags = LoginScreen.serverFlags;
		serverTags = LoginScreen.serverTags;
		serverOpenTimes = LoginScreen.serverOpenTimes;
		serverVersions = LoginScreen.serverVersions;
		serverLoads = LoginScreen.serverLoads;
		serverTypes = LoginScreen.serverTypes;
		serverNotes = LoginScreen.serverNotes;
		serverNotices = new String[serverIds == null ? 0 : serverIds.length];
		selectedIndex = 0;
	}

	/** The in-game server list: one row per server and a return button. */
	public static void show() {
		int n = serverIds == null ? 0 : serverIds.length;
		WidgetText.removeGroup(GROUP, true);
		WidgetText.createGroup(GROUP);
		buttonWidth = RoleInfo.getScreenWidth() / 6;
		WidgetSize.createButton(GROUP + "return", 26, -1, -1, "返回", buttonWidth);
		buttonBarHeight = WidgetSize.getHeight(GROUP + "return") + 10;
		int rowH = Math.max(buttonBarHeight, ClipGraphics.getFontHeight() + 12);
		panelWidth = RoleInfo.getScreenWidth() / 2;
		panelHeight = rowH * n + buttonBarHeight + 40;
		panelX = (RoleInfo.getScreenWidth() - panelWidth) / 2;
		panelY = Math.max(0, (RoleInfo.getScreenHeight() - panelHeight) / 2);
		for (int i = 0; i < n; i++) {
			WidgetSize.createButton(GROUP + i, 26, -1, -1, serverNames[2][i] + " " + LoginScreen.serverStateTexts[serverStates[2][i]],
					panelWidth - 40);
			WidgetText.addItem(GROUP, GROUP + i, panelX + 20, panelY + 30 + rowH * i);
		}
		WidgetText.addItem(GROUP, GROUP + "return", panelX + panelWidth - buttonWidth - 10, panelY + panelHeight - buttonBarHeight);
		WidgetText.setFocus(GROUP, Math.min(selectedIndex, n));
	}

	/** 0 = a server chosen (selectedIndex), 4 = closed, -1 = open. */
	public static int update() {
		if (InputApi.isKeyPressed(0x40000)) {
			InputApi.clearInput();
			WidgetText.removeGroup(GROUP, true);
			return 4;
		}
		String r = WidgetText.update(GROUP, 3);
		if (!r.endsWith("2")) {
			return -1;
		}
		String key = r.substring(GROUP.length(), r.length() - 1);
		if (key.equals("return")) {
			WidgetText.removeGroup(GROUP, true);
			return 4;
		}
		selectedIndex = RoleInfo.parseInt(key);
		return 0;
	}

	/** The list at its panel (x and y are the frame's inner margins). */
	public static void draw(int x, int y) {
		CommonUi.drawBox(12, panelX - x, panelY - y, panelWidth + x * 2, panelHeight + y * 2);
		ClipGraphics.setColor(0xffffff);
		String title = "服务器列表";
		ClipGraphics.drawString(title, panelX + (panelWidth - ClipGraphics.stringWidth(title)) / 2, panelY + 5, 0);
		WidgetText.draw(GROUP, true, false);
	}

	/** Asks for a server's notice (passport 101: op=notice). */
	public static void requestNotice(int id) {
		PassportHandler.queueRequest(101, "?op=notice&server=" + id);
	}

	/** A notice arrived: kept by the server's index, and shown if its popup is waiting for it. */
	static void onNotice(Map<String, String> m) {
		int index = -1;
		for (int i = 0; serverIds != null && i < serverIds.length; i++) {
			if (serverIds[i] == RoleInfo.parseInt(m.get("server"))) {
				index = i;
			}
		}
		String text = PassportResult.ok(m) ? m.get("text") : m.get("msg");
		if (index >= 0 && index < serverNotices.length && text != null) {
			serverNotices[index] = text;
			if (index == selectedIndex && DialogScreen.tipText != null) {
				DialogScreen.showPopup(text, (short) 8289, null, 0);
			}
		}
	}

	public static void onType101Response(String payload) {
		onNotice(PassportResult.parse(payload));
	}

	/** Client type 1: the server list for the session set by the channel login. */
	public static void onType50Response(String payload) {
		Map<String, String> m = PassportResult.parse(payload);
		if (!PassportResult.ok(m)) {
			CommonUi.showMessage(m.get("msg"));
			return;
		}
		AccountManager.session = sessionKey;
		CommonUi.setTipShown(false);
		LoginScreen.load(m);
		GameFlow.setState(GameFlow.SERVER_LIST);
		LoginScreen.show();
	}

	// Types 52-59 are not sent by this client; their text is shown.
	public static void onType52Response(String payload) {
		PassportResult.showMessage(PassportResult.parse(payload));
	}

	public static void onType53Response(String payload) {
		PassportResult.showMessage(PassportResult.parse(payload));
	}

	public static void onType54Response(String payload) {
		PassportResult.showMessage(PassportResult.parse(payload));
	}

	public static void onType55Response(String payload) {
		PassportResult.showMessage(PassportResult.parse(payload));
	}

	public static void onType56Response(String payload) {
		PassportResult.showMessage(PassportResult.parse(payload));
	}

	public static void onType57Response(String payload) {
		PassportResult.showMessage(PassportResult.parse(payload));
	}

	public static void onType58Response(String payload) {
		PassportResult.showMessage(PassportResult.parse(payload));
	}

	public static void onType59Response(String payload) {
		PassportResult.showMessage(PassportResult.parse(payload));
	}

	/** Forgets the session and the list (switch account). */
	public static void reset() {
		WidgetText.removeGroup(GROUP, true);
		userName = userId = sessionKey = "";
		loginState = 0;
		selectedIndex = 0;
		serverNotices = new String[0];
	}

	public static void setSessionKey(String key) {
		sessionKey = key;
	}

	/** 3 = the channel login set the credentials: ask for the server list. */
	public static void setState(int state) {
		loginState = state;
		if (state == 3) {
			PassportHandler.queueRequest(50, "?op=servers&token=" + valneRen.NetConfig.encode(sessionKey));
		}
	}

	public static void setUserId(String id) {
		userId = id;
	}

	public static void setUserName(String name) {
		userName = name;
	}

	/** Client type 1: the free-transfer prompt over the login panel (mode 0 offers a cancel). */
	public static void showShiftPrompt(String text, byte mode, int index) {
		if (index >= 0) {
			selectedIndex = index;
		}
		CommonUi.showTip(text, mode == 0 ? 0 : 1);
	}
}
