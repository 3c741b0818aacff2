package valneRen.game;

// Achievement and nickname notices.
public class GameSession {
	// New-achievement / new-nickname notices: names, seen flags, nickname ids, new flags (noticeCount entries).
	public static int noticeCount = 0;
	public static String[] noticeAchieveNames;
	public static boolean[] noticeAchieveSeen;
	public static long[] noticeNicknameIds;
	public static boolean[] noticeNicknameNew;
	// Achievement ids the achievement page jumps to when it opens locked on a tab.
	public static long[] pendingAchievementIds;
}
