package valneRen.game;

import java.util.Map;

import scriptAPI.core.RoleInfo;

// Client mode, flags and notices. The client type, entry mode and mode come from the client
// config (passport reply 91 to the start's request: type, entry, mode); the stand-in server's
// settings make this build the normal client (type and entry 0: the LoginScene / LoginPage path,
// the server list on LoginScreen) in mode 1 (ResIdMapping's head portraits, passport 101 to
// ServerConfig).
public class ClientState {
	static int clientType, entryMode, mode;
	/** Client values by index (value9 of the config switches CityPage's fief page to ItemOperator). */
	static int[] values = new int[16];
	static boolean expeditionWar, fiefWar;

	/** Applies the system settings (LoginScreen's panel): chat messages received or blocked. */
	public static void applySettings() {
		ChatWindow.setReceiveStyle(LoginScreen.chatOn ? ChatWindow.STYLE_DEFAULT : ChatWindow.STYLE_OFF);
	}

	/** Drops the war notices. */
	public static void clear() {
		expeditionWar = false;
		fiefWar = false;
	}

	/** 1 = the ServerConfig-driven login client. */
	public static int getClientType() {
		return clientType;
	}

	/** 0 = channel logins go through LoginPage, else through ServerConfig. */
	public static int getEntryMode() {
		return entryMode;
	}

	public static int getLoginState() { return getClientType(); }

	public static int getMode() {
		return mode;
	}

	public static int getValue(int index) {
		return index >= 0 && index < values.length ? values[index] : 0;
	}

	public static boolean hasExpeditionWar() {
		return expeditionWar;
	}

	public static boolean hasFiefWar() {
		return fiefWar;
	}

	/** A passport reply arrived from a fallback URL: keep using it (nothing else to redo). */
	public static void onHostSwitched() {
		RoleInfo.log("passport switched to " + valneRen.NetConfig.getPassportUrl());
	}

	/** Client config: type, entry, mode and valueN. */
	public static void onType91Response(String payload) {
		Map<String, String> m = PassportResult.parse(payload);
		if (!PassportResult.ok(m)) {
			return;
		}
		clientType = RoleInfo.parseInt(m.get("type"));
		entryMode = RoleInfo.parseInt(m.get("entry"));
		mode = RoleInfo.parseInt(m.get("mode"));
		for (int i = 0; i < values.length; i++) {
			values[i] = RoleInfo.parseInt(m.get("value" + i));
		}
	}

	public static void setWarFlags(boolean expedition, boolean fief) {
		expeditionWar = expedition;
		fiefWar = fief;
	}

	// Role screen flags (achievement page cursor, nickname page notice, role view open, role info to refresh).
	public static boolean achieveCursor = false;
	public static boolean callPageNotice = false;
	public static boolean inRoleView = false;
	public static boolean pendingRefresh = false;
	static boolean achievementNotice = false;

	public static boolean hasNewAchievement() {
		return achievementNotice;
	}

	public static void setAchievementNotice(boolean b) {
		achievementNotice = b;
	}

	/** A nickname notice not yet seen (GameSession's notices). */
	public static boolean hasNewNickname() {
		for (int i = 0; i < GameSession.noticeCount && GameSession.noticeNicknameNew != null && i < GameSession.noticeNicknameNew.length; i++) {
			if (GameSession.noticeNicknameNew[i]) {
				return true;
			}
		}
		return false;
	}

	public static boolean isEnabled() { return hasNewNickname(); }

	/** Reads the role data again (12560), e.g. after the salary changed coin and food. */
	public static void requestRoleInfo(long roleId, int serverId, boolean refresh, boolean b) {
		valneRen.GameFlow.sendRoleRequest();
	}

	/** Whether the role's salary can still be claimed, per role and server (the country salary reply). */
	static long salaryRoleId;
	static int salaryServerId;
	static boolean salaryClaimable, salaryNotice;

	public static void setSalaryFlags(long roleId, int serverId, boolean claimable, boolean notice) {
		salaryRoleId = roleId;
		salaryServerId = serverId;
		salaryClaimable = claimable;
		salaryNotice = notice;
	}
}
