package valneRen.game;

// Client mode, flags and notices.
public class ClientState {
	public static void applySettings() {
		// gap
	}

	public static void clear() {
		// gap
	}

	public static int getClientType() {
		return 0; // gap
	}

	public static int getEntryMode() {
		return 0; // gap
	}

	public static int getLoginState() { return getClientType(); }

	public static int getMode() {
		return 0; // gap
	}

	public static int getValue(int a) {
		return 0; // gap
	}

	public static boolean hasExpeditionWar() {
		return false; // gap
	}

	public static boolean hasFiefWar() {
		return false; // gap
	}

	public static void onHostSwitched() {
		// gap
	}

	public static void onType91Response(String a) {
		// gap
	}
	public static void setWarFlags(boolean a, boolean b) {
		// gap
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

	/** True while a new-nickname notice is unseen (GameSession's notice list). */
	public static boolean hasNewNickname() {
		for (int i = 0; i < GameSession.noticeCount; i++) {
			if (GameSession.noticeNicknameNew[i]) {
				return true;
			}
		}
		return false;
	}

	public static boolean isEnabled() { return hasNewNickname(); }

	// Salary flags of a role on a server, "roleId@serverId" -> {can receive, notice}: the role
	// screen's salary state, kept for the role it was read for.
	static final java.util.HashMap<String, boolean[]> salaryFlags = new java.util.HashMap<String, boolean[]>();

	/** The salary was asked for: the role's info is to be refreshed, its salary flags become canReceive. */
	public static void requestRoleInfo(long roleId, int serverId, boolean refresh, boolean canReceive) {
		pendingRefresh = refresh;
		setSalaryFlags(roleId, serverId, canReceive, canReceive);
	}

	public static void setSalaryFlags(long roleId, int serverId, boolean canReceive, boolean notice) {
		salaryFlags.put(roleId + "@" + serverId, new boolean[] { canReceive, notice });
	}
}
